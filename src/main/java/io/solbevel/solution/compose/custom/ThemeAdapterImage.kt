/*
 * Draws an Image at 0.8 alpha under the same dark-mode condition that colorAssets uses, so
 * pictures are dimmed on dark backgrounds.
 */
package io.solbevel.solution.compose.custom

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import io.solbevel.solution.compose.composeTheme.AppThemeHolder

/**
 * An image dimmed a little when the dark theme is in use.
 */
@Composable
fun ThemeAdapterImage(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit
) {
    // With themeAdapterAuto off, the image stays fully opaque even in system dark mode.
    val dark = AppThemeHolder.themeAdapterAuto && isSystemInDarkTheme()
    Image(
        painter, contentDescription, modifier,
        contentScale = contentScale, alpha = if (dark) 0.8f else 1f
    )
}
