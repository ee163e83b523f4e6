package com.teldano.w

/**
 * Addresses of the user agreement and privacy policy pages (pages of the app, in its assets), and
 * the ICP filing line shown in About.
 */
object UrlHelper {

    val privacyUrl = "file:///android_asset/privacy_policy.html"

    val userUrl = "file:///android_asset/user_agreement.html"

    /** ICP filing number; blank while the app has none, and then About shows no ICP line. */
    val IPC = ""

    /** The public ICP filing lookup, opened from the ICP line. */
    val IPC_Url = "https://beian.miit.gov.cn/"

    fun showIPC(): Boolean = IPC.isNotBlank()
}
