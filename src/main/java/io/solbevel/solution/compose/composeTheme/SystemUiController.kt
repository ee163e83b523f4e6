package io.solbevel.solution.compose.composeTheme

import android.os.Build
import android.view.View
import android.view.Window
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb

/**
 * Writes bar colors and content flags straight to [window]. Each call overwrites what an earlier
 * call set.
 */
class SystemUiController(private val window: Window) {

    /**
     * Sets the status bar color to [color].
     *
     * @param color The color to set as the status bar color.
     * @param darkIcons Whether the status bar content should use dark or light colors. Defaults to dark
     * content when [color] is light.
     * @param transformColorForLightContent Accepted for symmetry with the other setters; the status bar
     * color is applied unchanged.
     */
    fun setStatusBarColor(
        color: Color,
        darkIcons: Boolean = color.luminance() > 0.5f,
        transformColorForLightContent: (Color) -> Color = BlackScrimmed
    ) {
        window.statusBarColor = color.toArgb()
        // Only the light-status-bar bit is set or cleared. Other systemUiVisibility flags survive
        // the or / and-inv masking.
        if (darkIcons) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * darkIcons defaults to true only when luminance exceeds 0.5, e.g. White (1.0) gets dark icons
     * and Black (0.0) does not.
     */
    fun setNavigationBarColor(
        color: Color,
        darkIcons: Boolean = color.luminance() > 0.5f,
        transformColorForLightContent: (Color) -> Color = BlackScrimmed
    ) {
        // Navigation bar
        window.navigationBarColor = when {
            // On API 29+ the bar is always transparent, and [color] is not applied at all.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                // If we're API 29+, we can force the contrast scrim to be transparent
                Color.Transparent
            }
            // Below API 26 dark content cannot be shown, so the transform's result is used instead
            // of [color].
            darkIcons && Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                // Light navigation bar content is only supported on API 26+
                transformColorForLightContent(color)
            }
            else -> color
        }.toArgb()
        // Below API 26 the flag is never touched, so any existing value stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This only exists on API 26+
            if (darkIcons) {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }

    /**
     * Sets the status and navigation bars color to [color].
     *
     * @param color The color to set as the source color for the system bars.
     * @param darkIcons Whether the system bar content should use dark or light colors. Defaults to dark
     * content when [color] is light.
     * @param transformColorForLightContent A lambda which will be invoked to transform [color] if
     * dark icons were requested but are not available. Defaults to applying a black scrim.
     */
    fun setSystemBarsColor(
        color: Color,
        darkIcons: Boolean = color.luminance() > 0.5f,
        transformColorForLightContent: (Color) -> Color = BlackScrimmed
    ) {
        // Both bars get the same darkIcons value. The navigation bar may still end up transparent
        // on API 29+.
        setStatusBarColor(color, darkIcons, transformColorForLightContent)
        setNavigationBarColor(color, darkIcons, transformColorForLightContent)
    }
}
