/*
 * Defines shared color constants and three fixed-size rounded text buttons whose fill and text
 * colors swap with a checked flag. AppStrokeBtn draws a bordered button and AppSolidBtn a
 * borderless one; AppCheckBtn picks between them by checked and forwards its other arguments
 * unchanged. Every click passes through throttleClick before reaching onClick, and a preview
 * renders each variant.
 */
package com.teldano.w.pages.meause6

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.teldano.w.ThisLightColor
import com.teldano.w.ThisTheme
import com.teldano.w.textStyle

import io.solbevel.solution.compose.composeTheme.AppTheme
import io.solbevel.solution.compose.core.modifier.throttleClick

/**
 * Brand colors are read from ThisLightColor, so these buttons keep the light palette whatever
 * theme wraps them.
 */
val appColor: Color = ThisLightColor.appColor
val lightAppColor: Color = ThisLightColor.appColorLight
val lightGrayTextColor: Color = Color(0xffc9c9d4)
val grayTextColor: Color = Color(0xff3d3d3d)
val darkGaryTextColor: Color = Color(0xff333333)

@Composable
fun AppStrokeBtn(
    text: String,
    width: Int,
    height: Int,
    checked: Boolean,
    corner: Int = 15,
    fontSize: Int = 14,
    onClick: () -> Unit
) {
    // One shape feeds clip, background and border, so the fill, outline and click area share the
    // same outline.
    val shape = RoundedCornerShape(corner.dp)
    // Checked gives an appColor fill and unchecked a white fill, while the border stays appColor,
    // so both states show an outline.
    val modifier = Modifier
        .width(width.dp)
        .height(height.dp)
        .clip(shape)
        .background(if (checked) appColor else Color.White, shape)
        .border(1.dp, appColor, shape)
        .throttleClick { onClick() }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Text color is the inverse of the fill, white on appColor or appColor on white, so the
        // label stays readable in both states.
        Text(
            text = text,
            style = ThisTheme.textStyle.default.copy(
                color = if (checked) Color.White else appColor,
                fontSize = fontSize.sp
            )
        )
    }

}

@Composable
fun AppSolidBtn(
    text: String,
    width: Int,
    height: Int,
    checked: Boolean,
    corner: Int = height / 2,
    fontSize: Int = 14,
    onClick: () -> Unit
) {
    // A corner of zero or less falls back to half the height. For example, height 50 with corner 0
    // gives 25dp, a pill shape.
    val cornerDp: Dp = if (corner > 0) corner.dp else (height / 2).dp
    val shape = RoundedCornerShape(cornerDp)
    // Without a border, an unchecked solid button is only white fill and appColor text.
    val modifier = Modifier
        .width(width.dp)
        .height(height.dp)
        .clip(shape)
        .background(if (checked) appColor else Color.White, shape)
        .throttleClick { onClick() }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text(
            text = text,
            style = ThisTheme.textStyle.default.copy(
                color = if (checked) Color.White else appColor,
                fontSize = fontSize.sp
            )
        )
    }
}

@Composable
fun AppCheckBtn(
    text: String,
    width: Int,
    height: Int,
    checked: Boolean,
    corner: Int = height / 2,
    fontSize: Int = 14,
    onClick: () -> Unit
) {
    // The corner defaults to height / 2 for both branches, so an unchecked button gets a pill
    // shape here rather than AppStrokeBtn's own default of 15.
    if (checked) {
        AppSolidBtn(text, width, height, true, corner, fontSize, onClick)
    } else {
        // A corner of zero or less reaches AppStrokeBtn unchanged, since only AppSolidBtn has the
        // half-height fallback.
        AppStrokeBtn(text, width, height, false, corner, fontSize, onClick)
    }
}

@Preview
@Composable
private fun Preview() {
    AppTheme {
        Column() {
            Row() {
                AppStrokeBtn("", 150, 50, true, fontSize = 16) {

                }

                AppStrokeBtn("", 150, 50, false, fontSize = 16) {

                }
                // The positional 15 sets corner, with fontSize left at 14, so a 50 by 50 button
                // gets 15dp corners.
                AppStrokeBtn("", 50, 50, true, 15) {

                }
            }

            Row() {
                AppSolidBtn("", 150, 50, true, fontSize = 16) {

                }

                AppSolidBtn("", 150, 50, false, fontSize = 16) {

                }
                // A 15 corner is below this button's half-height default of 25, so the corners are
                // flatter than a pill.
                AppSolidBtn("", 50, 50, true, 15) {

                }
            }

            Row() {
                AppCheckBtn("", 150, 50, true, fontSize = 16) {

                }

                AppCheckBtn("", 150, 50, false, fontSize = 16) {

                }
                // Checked is true, so this renders AppSolidBtn with a corner of 15.
                AppCheckBtn("", 50, 50, true, 15) {

                }
            }
        }
    }
}
