/*
 * Holds mutable, process-wide theme settings as a singleton that the AppTheme composable reads.
 */
package io.solbevel.solution.compose.composeTheme

import androidx.compose.ui.graphics.Color

object AppThemeHolder {

    var blackTint: Boolean = false

    var centerTitle = false

    var themeAdapterAuto = false

    /**
     * app 主色
     */
    var appColor: Color = Color.White

    /**
     * Holds the same ARGB value as appBgColorForView, but the two are separate fields, so setting
     * one leaves the other unchanged.
     */
    var appBgColor: Color = Color(0xfff5f5f5)


    /**
     * app 背景 色
     */
    var appBgColorForView: Int = android.graphics.Color.parseColor("#fff5f5f5")


    var lightColor: ColorAsset = DefLightColorAsset
    var darkColor: ColorAsset = DefDarkColorAsset


}
