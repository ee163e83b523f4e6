/*
 * Captures screen size and density in init, converts between dp and px, and scales sizes from a
 * 1080x1920 reference layout to the real screen. setCustomDensity rewrites the application's
 * DisplayMetrics so the screen is 360 dp wide, keeping the first-seen original densities and
 * tracking font-scale changes. The width, height and dpi helpers read the values set by init with
 * !!, so init must run first. Only dip2px falls back to the application's metrics; px2dip and dip
 * do not.
 */
package com.teldano.w.pages.netSpeed.util

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

import com.evlavo.basicdemo.MyApplication

import io.solbevel.solution.logger.Logger

object DisplayManager {

    /**
     * Reference layout size in pixels that getRealWidth and getRealHeight scale from by default.
     */
    private const val STANDARD_WIDTH = 1080
    private const val STANDARD_HEIGHT = 1920
    /**
     * Original density, captured once on the first setCustomDensity call; zero means not yet
     * captured and also gates registering the callback.
     */
    private var sNoncompatDensity: Float = 0f
    internal var sNoncompatScaledDensity: Float = 0f
    private var displayMetrics: DisplayMetrics? = null

    var screenWidth: Int? = null
        private set
    var screenHeight: Int? = null
        private set
    private var screenDpi: Int? = null

    fun init(context: Context) {
        // Nothing is read when MyApplication.mContext is null; otherwise the given context's
        // metrics are preferred.
        MyApplication.mContext?.let {
            displayMetrics = context.resources.displayMetrics
            if (displayMetrics == null)
                displayMetrics = it.resources.displayMetrics
            screenWidth = displayMetrics?.widthPixels
            screenHeight = displayMetrics?.heightPixels
            screenDpi = displayMetrics?.densityDpi
        }
    }

    fun setCustomDensity(application: Application) {

        val appDisplayMetrics = application.resources.displayMetrics

        if (sNoncompatDensity == 0f) {
            sNoncompatDensity = appDisplayMetrics.density
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity
            // On a configuration change with a positive font scale only the stored scaled density
            // is refreshed; it takes effect on the next setCustomDensity call.
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(configuration: Configuration) {
                    if (configuration.fontScale > 0)
                        sNoncompatScaledDensity = application.resources.displayMetrics.scaledDensity
                }

                override fun onLowMemory() {

                }
            })
        }
        // Forces the width to 360 dp: 1080 px gives density 3.0 and densityDpi 480, and scaled
        // density keeps the original font ratio, so an original 2.75 and 3.3 yields 3.6.
        val targetDensity = appDisplayMetrics.widthPixels / 360f
        val targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity)
        val targetDensityDpi = (160 * targetDensity).toInt()
        appDisplayMetrics.density = targetDensity
        appDisplayMetrics.scaledDensity = targetScaledDensity
        appDisplayMetrics.densityDpi = targetDensityDpi

        Logger.d("$targetDensity $targetScaledDensity $targetDensityDpi \n${displayMetrics?.density} ${displayMetrics?.scaledDensity} $screenDpi")
    }


    fun getScreenWidthDp(): Float {
        Logger.d(screenDpi)
        // 1080 px at 480 dpi gives 360 dp; throws if init has not set the values.
        return 160f * screenWidth!!.toFloat() / screenDpi!!.toFloat()
    }

    fun getScreenHeightDp(): Float {
        Logger.d(screenDpi)
        return 160f * screenHeight!!.toFloat() / screenDpi!!.toFloat()
    }

    fun getPaintSize(size: Int): Int {
        return getRealHeight(size)
    }

    @JvmOverloads
    fun getRealWidth(size: Int, screenWidthInXml: Float = STANDARD_WIDTH.toFloat()): Int {
        // Scales a size drawn on a layout screenWidthInXml px wide: 540 on the 1080 default with a
        // 720 px screen gives 360.
        return (size / screenWidthInXml * screenWidth!!).toInt()
    }

    @JvmOverloads
    fun getRealHeight(size: Int, screenHeightInXml: Float = STANDARD_HEIGHT.toFloat()): Int {
        return (size / screenHeightInXml * screenHeight!!).toInt()
    }

    fun dip2px(dpValue: Float): Int {
        var scale = displayMetrics?.density
        if (scale == null) {
            displayMetrics = (MyApplication.mContext as MyApplication).resources.displayMetrics
            scale = displayMetrics?.density
        }
        // Adding 0.5 before truncating rounds positive results to nearest: 10 dp at density 2.75
        // gives 28.
        return (dpValue * (scale ?: 1f) + 0.5f).toInt()
    }

    fun px2dip(pxValue: Int): Float {
        val scale = displayMetrics?.density
        return pxValue / scale!!
    }

    fun dip(): Int {
        return displayMetrics?.densityDpi!!
    }

    fun print() {
        Logger.d(displayMetrics?.toString())
    }
}
