/*
 * Gives the theme's text styles and palette. Each read of textStyle builds a new FontSizeStyle
 * from the palette's black, so text colour follows colorAssets. The MaterialTheme extensions
 * forward to the AppThemeHolder ones.
 */
package io.solbevel.solution.compose.composeTheme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The app's text sizes; every style is drawn in [textColor].
 */
class FontSizeStyle(textColor: Color) {
    /**
     * Every size is a copy of default, so they differ only in font size; normal and sp14 are the
     * very object default.
     */
    val default = TextStyle(color = textColor, fontSize = 14.sp)
    val normal = default
    val sp10 = default.copy(fontSize = 10.sp)
    val sp12 = default.copy(fontSize = 12.sp)
    val sp14 = default
    val sp16 = default.copy(fontSize = 16.sp)
    val sp18 = default.copy(fontSize = 18.sp)
    val sp20 = default.copy(fontSize = 20.sp)
}

/**
 * No state is kept: each read creates a fresh instance.
 */
val AppThemeHolder.textStyle: FontSizeStyle
    @Composable
    @ReadOnlyComposable
    get() = FontSizeStyle(colorAssets.black)

val MaterialTheme.textStyle: FontSizeStyle
    @Composable
    @ReadOnlyComposable
    get() = AppThemeHolder.textStyle

/**
 * The light or dark palette: dark only when [AppThemeHolder.themeAdapterAuto] is on and the
 * system is in dark mode.
 */
val AppThemeHolder.colorAssets: ColorAsset
    /**
     * isSystemInDarkTheme reads the configuration, so a change of system mode recomposes readers.
     */
    @Composable
    @ReadOnlyComposable
    get() = if (themeAdapterAuto && isSystemInDarkTheme()) darkColor else lightColor

val MaterialTheme.colorAssets: ColorAsset
    @Composable
    @ReadOnlyComposable
    get() = AppThemeHolder.colorAssets

object SizeAssets {
    val smallHorizontalPadding = 16.dp
}
