/*
 * Gives Compose code a ThisTheme entry point for the palette and text sizes, plus a few shared
 * widgets. The TextStyle helpers replace only the color and keep the rest of the style. The
 * buttons are rounded boxes in theme colors whose clicks pass through throttleClick, and log
 * forwards to the logger the application initialized.
 */
package com.teldano.w

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.FontSizeStyle
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.composeTheme.white
import io.solbevel.solution.compose.core.modifier.throttleClick
import io.solbevel.solution.logger.WLogUtil

/**
 * Empty object that only serves as a receiver for the extension properties below.
 */
object ThisTheme

@Composable
fun TextStyle.appSubTextColor(): TextStyle = copy(color = ThisTheme.colors.subTxtColor)

@Composable
fun TextStyle.c99(): TextStyle = copy(color = ThisTheme.colors.c99)

@Composable
fun TextStyle.c66(): TextStyle = copy(color = ThisTheme.colors.c66)

val ThisTheme.lightColor: ThisLightColor
    get() = ThisLightColor

// The dark theme currently uses the light palette as well.
val ThisTheme.colors: ThisLightColor
    @Composable get() = if (isSystemInDarkTheme()) {
        ThisLightColor
    } else {
        ThisLightColor
    }

val ThisTheme.textStyle: FontSizeStyle
    @Composable get() = AppThemeHolder.textStyle

@Composable
fun AppWhiteBtn(des: String, click: () -> Unit) {
    // Fixed at 33dp tall and at least 91dp wide. clip comes before background, so the appColor
    // fill is drawn inside the 16dp rounded shape.
    val modifier = Modifier
        .height(33.dp)
        .defaultMinSize(minWidth = 91.dp)
        .clip(RoundedCornerShape(16.dp))
        .background(AppThemeHolder.colorAssets.appColor)
        .throttleClick {
            click()
        }

    Box(modifier, contentAlignment = Alignment.Center) {
        Text(
            des, style = AppThemeHolder.textStyle.sp14.white()
        )
    }
}

@Composable
fun WhiteAppBtn(des: String, click: () -> Unit) {
    // Inverse colors of AppWhiteBtn: an appBg fill with 16sp appColor text, 43dp tall with 20dp
    // corners.
    val modifier = Modifier
        .height(43.dp)
        .clip(RoundedCornerShape(20.dp))
        .background(AppThemeHolder.colorAssets.appBg)
        .throttleClick {
            click()
        }

    Box(modifier, contentAlignment = Alignment.Center) {
        Text(text = des, style = AppThemeHolder.textStyle.sp16.appColor())
    }
}

@Composable
fun AppWhiteBtn(modifier: Modifier, des: String, click: () -> Unit) {
    // Shadows the parameter. The caller's modifier comes first, so its size or padding applies
    // before the fixed 43dp height and the rounded appColor fill.
    val modifier = modifier
        .height(43.dp)
        .clip(RoundedCornerShape(20.dp))
        .background(AppThemeHolder.colorAssets.appColor)
        .throttleClick {
            click()
        }

    Box(modifier, contentAlignment = Alignment.Center) {
        Text(text = des, style = AppThemeHolder.textStyle.sp16.white())
    }
}

fun log(msg: String) = WLogUtil.d(msg)
