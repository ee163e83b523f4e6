package io.solbevel.solution.compose.channel

import android.content.Context
import android.content.pm.PackageManager

/**
 * The manifest meta-data UMENG_CHANNEL, or [default] when there is none.
 */
fun Context.getChannel(default: String): String {
    val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    return info.metaData?.getString("UMENG_CHANNEL") ?: default
}
