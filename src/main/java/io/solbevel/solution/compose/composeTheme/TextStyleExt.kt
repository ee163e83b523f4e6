package io.solbevel.solution.compose.composeTheme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils

fun TextStyle.color(c: Color): TextStyle = copy(color = c)

fun TextStyle.size(sp: Int): TextStyle = copy(fontSize = sp.sp)

fun TextStyle.bold(): TextStyle = copy(fontWeight = FontWeight.Bold)

@Composable
@ReadOnlyComposable
fun TextStyle.black(): TextStyle = color(AppThemeHolder.colorAssets.black)

@Composable
@ReadOnlyComposable
fun TextStyle.white(): TextStyle = color(AppThemeHolder.colorAssets.white)

@Composable
@ReadOnlyComposable
fun TextStyle.appColor(): TextStyle = color(AppThemeHolder.colorAssets.appColor)

@Composable
@ReadOnlyComposable
fun TextStyle.appGray(): TextStyle = color(AppThemeHolder.colorAssets.txtGray)

@Composable
@ReadOnlyComposable
fun TextStyle.appGrayLight(): TextStyle = color(AppThemeHolder.colorAssets.txtGrayLight)

/**
 * The colour as the current theme shows it: its dark form only when
 * [AppThemeHolder.themeAdapterAuto] is on and the system is in dark mode.
 */
@Composable
@ReadOnlyComposable
fun Color.themeAdapter(): Color =
    if (AppThemeHolder.themeAdapterAuto && isSystemInDarkTheme()) darkThemeColor else this

/**
 * Same hue and alpha with the lightness turned over: white becomes black, light tints dark.
 */
val Color.darkThemeColor: Color
    get() {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(toArgb(), hsl)
        hsl[2] = 1f - hsl[2]
        return Color(ColorUtils.HSLToColor(hsl)).copy(alpha = alpha)
    }

internal val BlackScrimmed: (Color) -> Color = { original ->
    Color.Black.copy(alpha = 0.3f).compositeOver(original)
}
