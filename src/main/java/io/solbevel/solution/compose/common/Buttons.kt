/*
 * Buttons and a loading spinner that take every colour from AppThemeHolder.colorAssets, so they
 * follow the light or dark palette. Each button is a Box built in the same order: caller modifier,
 * size, clip, fill or outline, then throttleClick. Repeat taps within 500ms are therefore dropped
 * and no ripple is drawn.
 */
package io.solbevel.solution.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.composeTheme.white
import io.solbevel.solution.compose.core.modifier.throttleClick

/**
 * Full-width button filled with the app colour.
 */
@Composable
fun SolidBtn(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // A 22dp radius is half the 44dp height, which gives fully round ends.
    val shape = RoundedCornerShape(22.dp)
    // The caller's modifier comes first, so padding passed in acts as an outer margin around the
    // 44dp button.
    Box(
        modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(shape)
            .background(AppThemeHolder.colorAssets.appColor, shape)
            .throttleClick(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, style = AppThemeHolder.textStyle.sp16.white())
    }
}

/**
 * Full-width button outlined in the app colour.
 */
@Composable
fun StrokeBtn(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Only a 1dp border in the same shape is drawn, with no fill, so whatever is behind the button
    // shows through.
    val shape = RoundedCornerShape(22.dp)
    Box(
        modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(shape)
            .border(1.dp, AppThemeHolder.colorAssets.appColor, shape)
            .throttleClick(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The text takes the app colour to match the border.
        Text(text, style = AppThemeHolder.textStyle.sp16.appColor())
    }
}

/**
 * Pill button on the app's horizontal gradient. Sizes are dp.
 */
@Composable
fun HorizontalGradientBtn(
    text: String,
    modifier: Modifier = Modifier,
    width: Int = 200,
    height: Int = 44,
    radius: Int = height / 2,
    topMargin: Int = 0,
    bottomMargin: Int = 0,
    onClick: () -> Unit
) {
    // radius defaults to height / 2 of the height actually passed, so height 60 gives radius 30
    // and still round ends; passing radius overrides this.
    val shape = RoundedCornerShape(radius.dp)
    // Padding comes before width and height, so topMargin and bottomMargin add space outside. The
    // drawn pill stays exactly width by height dp.
    Box(
        modifier
            .padding(top = topMargin.dp, bottom = bottomMargin.dp)
            .width(width.dp)
            .height(height.dp)
            .clip(shape)
            .background(AppThemeHolder.colorAssets.appColor2RedBrush, shape)
            .throttleClick(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // White text is drawn over the gradient brush.
        Text(text, style = AppThemeHolder.textStyle.sp16.white())
    }
}

/**
 * A spinner in the middle of the space it is given.
 */
@Composable
fun LoadingPage() {
    // fillMaxSize centres the 40dp spinner in all the space the parent gives.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            Modifier.size(40.dp), color = AppThemeHolder.colorAssets.appColor
        )
    }
}
