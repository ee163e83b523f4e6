package com.teldano.w.api.constant

object AppConfig {

    /** Umeng analytics key of the app. */
    val uMengAppKey = "YOUR_UMENG_APP_KEY"

    /**
     * Address of the app server behind CommonApiServiceHelper: this machine, where the local server
     * in stubs/ (CommonApiServer) answers. Read once, when the client is first made.
     */
    @JvmField
    var commonBaseUrl = "http://127.0.0.1:18086/"
}
