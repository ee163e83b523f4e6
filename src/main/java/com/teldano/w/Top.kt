/*
 * Shared Compose building blocks: a full-screen column whose background also colours the status
 * bar, a 48dp title bar, the login agreement line with two tappable document links, a checkbox
 * image, fixed and weighted spacers, and dashed lines and rectangles drawn on a Canvas. None of
 * these composables keep state of their own; checked values and click handlers come from the
 * caller, who must store and update any state. AvoidTop wraps its content in AppTheme and
 * ProvideWindowInsets, so the other pieces can be placed inside its column. All the dashed shapes
 * share one pattern of 10px dashes and 10px gaps.
 */
package com.teldano.w

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.statusBarsPadding
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.evlavo.R
import com.evlavo.basicdemo.AtyWeb
import com.evlavo.basicdemo.MyApplication
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.AppTheme
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.color
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.composeTheme.themeAdapter
import io.solbevel.solution.compose.core.modifier.throttleClick
import io.solbevel.solution.compose.custom.ThemeAdapterImage

/**
 * 带透明状态栏的Column
 * @param bgColor Background color and color of transparent state on status bar at the same time
 * @param darkIcon The state bar icon is black when it is true
 */
@Composable
fun AvoidTop(
    bgColor: Color = Color.White,
    darkIcon: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    AppTheme {
        ProvideWindowInsets {
            // The status bar colour and icon tint are applied again on every recomposition, so a
            // new bgColor or darkIcon value takes effect on the next recomposition.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = bgColor,
                darkIcons = darkIcon
            )
            // statusBarsPadding reads the insets that ProvideWindowInsets supplies just above. It
            // keeps the content below the status bar while the background still paints behind the
            // bar.
            Column(
                Modifier
                    .fillMaxSize()
                    .background(bgColor)
                    .statusBarsPadding(),
                content = content
            )
        }
    }
}

/**
 * 顶部标题
 * @param leftRes 左侧res
 * @param rightRes 右侧res
 */
@Composable
fun TopBar(
    title: String = "标题",
    leftRes: Int = R.drawable.bar_ic_back,
    leftClick: () -> Unit = {},
    bgColor: Color = Color.Transparent,
    rightStartRes: Int = 0,
    rightStr: String = "",
    rightStrColor: Color = Color.Transparent,
    rightRes: Int = 0,
    rightClick: () -> Unit = {},
    tintWhite: Boolean = false
) {
    // The title stays centred because it sits between two boxes of equal weight. For example, with
    // a 360dp row and a 100dp title, each side box gets 130dp whatever its icons or text need.
    Row(
        Modifier
            .height(48.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.weight(1f)) {
            // A leftRes of 0 removes the back button. The default is a real drawable, so callers
            // must pass 0 explicitly to hide it.
            if (leftRes != 0)
                IconButton(onClick = { leftClick() }) {
                    ThemeAdapterImage(
                        painter = painterResource(id = leftRes),
                        contentDescription = "left",
                        modifier = Modifier
                            .padding(start = 20.dp)
                            .align(Alignment.CenterStart)
                            .size(22.dp)
                    )
                }

        }
        Text(
            title,
            color = if (tintWhite) Color.White else Color.Black,
            fontSize = 18.sp
        )

        Box(Modifier.weight(1f)) {
            // The click target is this whole right-hand row, so the icon, the text and any space
            // between them all call rightClick. It is attached even when all three right-side
            // items are hidden.
            Row(
                modifier = Modifier
                    .padding(end = 20.dp)
                    .align(Alignment.CenterEnd)
                    .throttleClick(onClick = { rightClick() }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // As on the left, a resource id of 0 means the item is not shown.
                if (rightStartRes != 0) {
                    // The 2.5dp padding comes after the 22dp size, so it sits inside that box and
                    // leaves 19.5dp for the drawable. ContentScale.Inside only scales images down
                    // to fit that space, never up.
                    ThemeAdapterImage(
                        painter = painterResource(id = rightStartRes),
                        contentDescription = "rightStart",
                        modifier = Modifier
                            .size(22.dp)
                            .padding(end = 2.5.dp),
                        contentScale = ContentScale.Inside
                    )
                }


                // A blank string, including one made only of spaces, hides the text.
                if (rightStr.isNotBlank()) {
                    // Transparent is the "not set" marker. It falls back to the same white or
                    // black as the title, so passing Transparent can never make the text
                    // invisible.
                    val color =
                        if (rightStrColor != Color.Transparent) rightStrColor else if (tintWhite) Color.White else Color.Black
                    Text(
                        text = rightStr,
                        modifier = Modifier,
                        color = color,
                        fontSize = 14.sp
                    )
                }

                if (rightRes != 0) {
                    ThemeAdapterImage(
                        painter = painterResource(id = rightRes),
                        contentDescription = "right",
                        modifier = Modifier
                            .size(22.dp)
                            .padding(start = 2.5.dp),
                        contentScale = ContentScale.Inside
                    )
                }
            }
        }


    }
}

/**
 * 隐私协议文本
 */
@Composable
fun Protocol(preStr: String = "点击登录即表示同意用") {
    Row(
        Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        Text(
            preStr,
            style = AppThemeHolder.textStyle.sp12.black()
        )
        // The context is read once during composition and captured by both click lambdas below.
        val context = LocalContext.current
        Text(
            "《用户服务协议》",
            modifier = Modifier.noRippleClickable {
                // The URL is fetched when the link is tapped, not when the text is composed.
                AtyWeb.start(
                    context, "用户服务协议", MyApplication.getUserUrl()
                )
            },
            style = AppThemeHolder.textStyle.sp12.color(ThisTheme.colors.appColor.themeAdapter())
        )
        Text(
            "和",
            style = AppThemeHolder.textStyle.sp12.black()
        )
        Text(
            "《平台隐私政策》",
            modifier = Modifier.noRippleClickable {
                AtyWeb.start(
                    context, "平台隐私政策", MyApplication.getPrivacyUrl()
                )
            },
            style = AppThemeHolder.textStyle.sp12.color(ThisTheme.colors.appColor.themeAdapter())
        )
    }
}

/**
 * Stateless: a tap only reports the opposite of the current value, so the image changes only after
 * the caller stores that value and recomposes with it.
 */
@Composable
private fun AppCheck(
    modifier: Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Image(
        painter = painterResource(
            if (checked) io.solbevel.solution.R.drawable.ic_checkbox_checked
            else io.solbevel.solution.R.drawable.ic_checkbox_normal
        ),
        contentDescription = null,
        modifier = modifier.noRippleClickable {
            onCheckedChange(!checked)
        }
    )
}

/**
 * Fixed horizontal gap of number dp, e.g. H(8) gives an 8dp-wide empty box.
 */
@Composable
fun H(number: Int) {
    Box(Modifier.width(number.dp))
}

/**
 * Fixed vertical gap of number dp.
 */
@Composable
fun V(number: Int) {
    Box(Modifier.height(number.dp))
}

/**
 * Flexible spacer that takes the row's leftover width. Several of them in one row share that width
 * equally.
 */
@Composable
fun RowScope.HS() {
    Box(Modifier.weight(1f))
}

/**
 * Column counterpart of HS, taking the leftover height.
 */
@Composable
fun ColumnScope.VS() {
    Box(Modifier.weight(1f))
}

@Composable
fun DashV(modifier: Modifier, color: Color) {
    // Dash and gap lengths are in pixels, not dp. At density 3, a 76dp line is 228px, which gives
    // eleven full dashes and part of a twelfth. The stroke uses drawLine's default hairline width.
    Canvas(modifier = modifier, onDraw = {
        drawLine(
            color = color,
            start = Offset(size.center.x, 0F),
            end = Offset(size.center.x, size.height),// 竖线终点（距离左边宽度的一半，距离顶端为整个高度）
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f) // 虚线(长度，空隙)
        )
    })
}

@Composable
fun DashH(modifier: Modifier, color: Color) {
    // Same pattern as DashV, laid along the vertical centre of the canvas.
    Canvas(modifier = modifier, onDraw = {
        drawLine(
            color = color,
            start = Offset(0F, size.center.y),
            end = Offset(size.width, size.center.y),// 水平线终点（距离左边为整个宽度，距离顶端高度的一半）
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f) // 虚线(长度，空隙)
        )
    })
}

@Composable
fun DashRect(modifier: Modifier, color: Color, corner: Float) {
    // Stroke width and corner are pixel values. Because the stroke is centred on the canvas edge,
    // about 1px of it falls outside the bounds.
    val stroke = Stroke(
        width = 2F, pathEffect = PathEffect.dashPathEffect(
            floatArrayOf(10f, 10f), 0F
        )
    )
    Canvas(modifier = modifier, onDraw = {
        drawRoundRect(
            color = color,
            cornerRadius = CornerRadius(corner),
            style = stroke
        )
    })
}

@Preview
@Composable
fun DashPreview() {
    // Each modifier applies padding before its size. The 10dp sides surround the 5dp or 76dp
    // canvas rather than shrinking it, so DashV takes 25dp of width in total.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DashV(
            Modifier
                .padding(horizontal = 10.dp)
                .height(76.dp)
                .width(5.dp), AppThemeHolder.appColor
        )

        DashH(
            Modifier
                .padding(horizontal = 10.dp)
                .width(76.dp)
                .height(5.dp), AppThemeHolder.appColor
        )
    }
}
