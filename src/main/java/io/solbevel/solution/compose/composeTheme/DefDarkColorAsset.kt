/*
 * Supplies the dark-theme ColorAsset. Most colors read the ColorAsset default and pass it through
 * darkThemeColor, so editing a default in ColorAsset changes both themes. The two brushes are
 * built here from their own fixed colors, and three colors are returned unconverted. Each getter
 * recomputes its value on every read, so a new Brush object is created on each access.
 */
package io.solbevel.solution.compose.composeTheme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object DefDarkColorAsset : ColorAsset {
    /**
     * Vertical gradient from a fixed color to white, with both stops passed through darkThemeColor
     * instead of converting the default brush.
     */
    override val bgBrush: Brush
        get() = Brush.verticalGradient(
            listOf(Color(0xFFE0EAFF).darkThemeColor, Color.White.darkThemeColor)
        )

    /**
     * Horizontal gradient between two fixed colors, each passed through darkThemeColor, replacing
     * the ColorAsset default rather than deriving from it.
     */
    override val appColor2RedBrush: Brush
        get() = Brush.horizontalGradient(
            listOf(
                Color(0xFF5961FF).darkThemeColor,
                Color(0xFFFFA59C).darkThemeColor
            )
        )
    /**
     * statusBar, transBlack and transWhite skip darkThemeColor, so they stay identical to the
     * light theme's values.
     */
    override val statusBar: Color
        get() = super.statusBar
    override val transBlack: Color
        get() = super.transBlack
    override val transWhite: Color
        get() = super.transWhite

    /**
     * From here on, each color is the ColorAsset default run through darkThemeColor.
     */
    override val appBg: Color
        get() = super.appBg.darkThemeColor
    override val white: Color
        get() = super.white.darkThemeColor
    override val black: Color
        get() = super.black.darkThemeColor
    override val appColor: Color
        get() = super.appColor.darkThemeColor
    override val appYellow: Color
        get() = super.appYellow.darkThemeColor
    override val appOrange: Color
        get() = super.appOrange.darkThemeColor
    override val appRed: Color
        get() = super.appRed.darkThemeColor
    override val appPartColor: Color
        get() = super.appPartColor.darkThemeColor
    override val appDivider: Color
        get() = super.appDivider.darkThemeColor
    override val appLoginBg: Color
        get() = super.appLoginBg.darkThemeColor
    override val appLoginDivider: Color
        get() = super.appLoginDivider.darkThemeColor
    override val bgWhite: Color
        get() = super.bgWhite.darkThemeColor
    override val bgGray: Color
        get() = super.bgGray.darkThemeColor
    override val txtGray: Color
        get() = super.txtGray.darkThemeColor
    override val txtGrayLight: Color
        get() = super.txtGrayLight.darkThemeColor
    override val searchBarBg: Color
        get() = super.searchBarBg.darkThemeColor
}
