package io.solbevel.solution.util

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.util.DisplayMetrics

object DisUtility {

    fun setVerticalScreen(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Keeps the device's own density, whatever display size the user picked in the settings, so
     * the layouts keep their sizes.
     */
    @Suppress("DEPRECATION")
    fun disabledDisplayDpiChange(res: Resources) {
        val config = res.configuration
        if (config.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            res.updateConfiguration(config, res.displayMetrics)
        }
    }
}
