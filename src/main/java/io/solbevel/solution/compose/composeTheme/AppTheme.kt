/*
 * Defines a two-value light/dark enum with a toggle, and a composable that wraps content in
 * MaterialTheme coloured from AppThemeHolder's colour assets. Dark Material colours are used only
 * when automatic adaptation is enabled and the system is dark.
 */
package io.solbevel.solution.compose.composeTheme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

enum class AppTheme(val type: Int) {
    Light(0),
    Dark(1);

    fun isDarkTheme(): Boolean {
        return this == Dark
    }

    /**
     * Swaps between the two values, so calling it twice returns the starting theme.
     */
    fun nextTheme() = when (this) {
        Light -> Dark
        Dark -> Light
    }
}

/**
 * MaterialTheme built on the app's colour assets ([AppThemeHolder]).
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val c = AppThemeHolder.colorAssets
    // Both conditions must hold; with themeAdapterAuto false the light palette is used even in
    // system dark mode.
    val colors = if (AppThemeHolder.themeAdapterAuto && isSystemInDarkTheme()) {
        darkColors(primary = c.appColor, background = c.appBg, surface = c.bgWhite)
    } else {
        lightColors(primary = c.appColor, background = c.appBg, surface = c.bgWhite)
    }
    MaterialTheme(colors = colors, content = content)
}
