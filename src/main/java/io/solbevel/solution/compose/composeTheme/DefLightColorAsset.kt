/*
 * Supplies the light-theme ColorAsset, where every override just returns the ColorAsset default,
 * so the light theme is exactly the interface defaults. The overrides are listed alphabetically
 * and give the same member list as DefDarkColorAsset.
 */
package io.solbevel.solution.compose.composeTheme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object DefLightColorAsset : ColorAsset {
    override val appBg: Color
        get() = super.appBg
    override val appColor: Color
        get() = super.appColor
    /**
     * Returns the default brush unchanged, while the dark asset builds its own gradient from fixed
     * colors.
     */
    override val appColor2RedBrush: Brush
        get() = super.appColor2RedBrush
    override val appDivider: Color
        get() = super.appDivider
    override val appLoginBg: Color
        get() = super.appLoginBg
    override val appLoginDivider: Color
        get() = super.appLoginDivider
    override val appOrange: Color
        get() = super.appOrange
    override val appPartColor: Color
        get() = super.appPartColor
    override val appRed: Color
        get() = super.appRed
    override val appYellow: Color
        get() = super.appYellow
    /**
     * The default brush is used as is, unlike the dark asset's own vertical gradient.
     */
    override val bgBrush: Brush
        get() = super.bgBrush
    override val bgGray: Color
        get() = super.bgGray
    override val bgWhite: Color
        get() = super.bgWhite
    override val black: Color
        get() = super.black
    override val searchBarBg: Color
        get() = super.searchBarBg
    /**
     * These three values also match DefDarkColorAsset, since neither asset converts them.
     */
    override val statusBar: Color
        get() = super.statusBar
    override val transBlack: Color
        get() = super.transBlack
    override val transWhite: Color
        get() = super.transWhite
    override val txtGray: Color
        get() = super.txtGray
    override val txtGrayLight: Color
        get() = super.txtGrayLight
    override val white: Color
        get() = super.white
}
