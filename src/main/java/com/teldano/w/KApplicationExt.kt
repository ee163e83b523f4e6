/*
 * Helpers around the application. One opens an in-app web page for the current user, and the other
 * two build preference access on the app's private file.
 */
package com.teldano.w

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import com.evlavo.ui.h5.H5WebActivity
import com.teldano.w.api.bean.response.UserInfoHelper
import com.teldano.w.api.util.AESEncryptUtil
import io.solbevel.solution.compose.helper.DataSaverPreferences

fun FragmentActivity.startSerViceActivity() {

    // The user's id is encrypted and placed in the page URL as its token query parameter, then
    // H5WebActivity opens that URL.
    val userName: String = UserInfoHelper.getInstance().getUserInfo().id.toString()
    val userNo = AESEncryptUtil.Encrypt(userName, "YOUR_AES_KEY_16B")
    val url: String = String.format("https://im.example/#/?channel=YOUR_CHANNEL_ID&token=%s", userNo)

    H5WebActivity.onStart(this, url, false)

}

/**
 * The app's private preferences file named after the package, the one DataSaverPreferences(context) opens.
 */
fun KApplication.Companion.createSharedPreferences(): SharedPreferences =
    instance.getSharedPreferences(instance.packageName, Context.MODE_PRIVATE)

fun KApplication.Companion.createDataSaverPreferences(): DataSaverPreferences =
    DataSaverPreferences(createSharedPreferences())
