/*
 * Builds a settings screen for the calculator config and a reusable row composable that the screen
 * uses for each setting. The config is loaded once into remembered state, and every control
 * replaces it with a copy that has one field changed, so the rows that read `calcConfig.value`
 * recompose with the new choice. The edited config is written back only when the screen leaves
 * composition. `SetItem` lays out a title, an optional description and optional trailing widgets
 * (a custom widget, an arrow, an on/off image), and forwards the tap position to its `onClick`.
 */
package com.teldano.w.pages.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.teldano.w.H
import com.teldano.w.HS
import com.teldano.w.R
import com.teldano.w.ThisTheme
import com.teldano.w.appSubTextColor
import com.teldano.w.colors
import com.teldano.w.textStyle
import com.teldano.w.calc.loadCalcConfig
import com.teldano.w.calc.saveCalcConfig
import com.teldano.w.pages.V
import com.teldano.w.pages.wStatusBarPadding
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.AppTheme
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.modal.ClickPositionCheckerBox
import io.solbevel.solution.compose.modal.emoPopup

@Composable
private fun Preview() {
    AppTheme {
    }
}

@Composable
fun SetScreen(vm: MeVM) {
    val context = LocalContext.current
    val view = LocalView.current
    var apping by remember {
        mutableStateOf(false)
    }
    var needEdit by remember {
        mutableStateOf(false)
    }
    var changeText by remember { mutableStateOf(0) }
    // `remember` runs `loadCalcConfig` only on first composition, so edits survive recomposition
    // while the stored config is read once per visit. Every change assigns a new `copy`, and that
    // new value is what drives recomposition.
    var calcConfig = remember {
        mutableStateOf(loadCalcConfig(context))
    }

    // Persist the edited config when the screen leaves composition
    DisposableEffect(Unit) {
        // The lambda reads `calcConfig.value` at dispose time, so it saves the latest edit rather
        // than the config that existed when the effect started. This is the only save call in this
        // screen.
        onDispose {
            saveCalcConfig(context, calcConfig.value)
        }
    }

    // Padding comes after `verticalScroll`, so the horizontal inset applies to the scrolled
    // content rather than shrinking the scroll viewport.
    val mod = Modifier
        .wStatusBarPadding()
        .fillMaxWidth()
        .verticalScroll(state = rememberScrollState())
        .padding(horizontal = 15.dp)
    Column(
        mod,
        Arrangement.Top,
        Alignment.Start
    ) {

        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(mineItemBg, mineItemRadius),
            Arrangement.Top, Alignment.Start
        ) {
            // The segmented control inside `rightWidget` handles its own taps. The row's `onClick`
            // is empty, so tapping the row outside the segments changes nothing.
            SetItem(title = "按键字号", rightWidget = {
                Row(
                    modifier = Modifier
                        .width(100.dp)
                        .height(30.dp)
                        .background(Color(0xFFF6F6F6), RoundedCornerShape(8.dp)),
                    Arrangement.Start,
                    Alignment.CenterVertically
                ) {
                    // The list index is stored directly as `btnSize` (0, 1 or 2). For example,
                    // tapping the third label sets `btnSize = 2`, which gives that box the
                    // `appColor` background and white text, while the other two boxes turn
                    // transparent with black text.
                    listOf("小", "中", "大").forEachIndexed { i, s ->
                        val selected = calcConfig.value.btnSize == i
                        Box(
                            Modifier
                                .weight(1f)
                                .height(25.dp)
                                .background(
                                    if (selected) ThisTheme.colors.appColor else Color.Transparent,
                                    RoundedCornerShape(8.dp)
                                )
                                .noRippleClickable { calcConfig.value = calcConfig.value.copy(btnSize = i) },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                s, style = ThisTheme.textStyle.sp12
                                    .copy(
                                        color = if (selected) Color.White else Color.Black
                                    )
                            )
                        }
                    }
                }
            }, onClick = {
            })
            // The local value only drives the switch image. The click handler re-reads
            // `calcConfig.value`, so it toggles the current state rather than the snapshot taken
            // at composition.
            val thousandth = calcConfig.value.thousandth
            SetItem("千分位符", switch = if (thousandth) 1 else 0, onClick = {
                val config = calcConfig.value
                calcConfig.value = config.copy(thousandth = !config.thousandth)
            })
            val vibratorShake = calcConfig.value.vibratorShake
            SetItem("按键震动", switch = if (vibratorShake) 1 else 0, onClick = {
                val config = calcConfig.value
                calcConfig.value = config.copy(vibratorShake = !config.vibratorShake)
            })
            // The trailing label follows `numberScale`: 0 shows the default label, and 3 shows the
            // text built as "保留" + 3 + "位小数".
            SetItem("小数点", showArrow = true, rightWidget = {
                Text(
                    if (calcConfig.value.numberScale == 0) "默认"
                    else "保留" + calcConfig.value.numberScale + "位小数",
                    style = ThisTheme.textStyle.sp10.appSubTextColor()
                )
            }, onClick = { offset ->
                view.emoPopup(offset, {}, onDismiss = { _, _ -> }) {
                    // This offers six choices, 0 through 5, where 0 reuses the default label in
                    // the same way as the row's trailing text.
                    for (i in 0..5) {
                        var selected = i == calcConfig.value.numberScale
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .background(if (selected) Color(0xFFF6F6F6) else Color.Transparent)
                            .padding(0.dp, 10.dp)
                            .noRippleClickable {
                                // Writing into the screen's shared state updates the row label
                                // outside the popup, and the change is saved with everything else
                                // on dispose.
                                calcConfig.value = calcConfig.value.copy(numberScale = i)
                            }, Arrangement.Center, Alignment.CenterVertically)
                        {
                            val sp12 = ThisTheme.textStyle.sp12
                            Text((if (i == 0) "默认"
                                  else "保留" + i + "位小数")
                                , style = sp12.copy(fontWeight = FontWeight.W500))
                        }
                    }
                }.show()
            })
        }

        V(20)
        // 文字大小 -小 中 大
        // 千分位符
        // 键盘轻微震动
    }
}

/**
 * Renders one 52dp settings row. The whole row is the click target, and the tap `Offset` is passed
 * to `onClick` so that callers such as the decimal-place row can position a popup at that point.
 */
@Composable
private fun SetItem(
    title: String,
    des: String = "",
    showArrow: Boolean = false,
    rightWidget: (@Composable () -> Unit)? = null,
    switch: Int = -1,//0,1
    onClick: (Offset) -> Unit
) {
    // The background is drawn with `mineItemRadius` and then clipped to the same shape, so any
    // content overflowing the rounded corners is cut off.
    ClickPositionCheckerBox(
        Modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(52.dp)
            .background(mineItemBg, mineItemRadius)
            .clip(mineItemRadius),
        onClick = onClick
    ) {
        Row(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 15.dp),
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            Text(
                title, style = ThisTheme.textStyle.sp16.black()
            )
            H(15)
            // `isBlank` hides the description for whitespace-only text as well as for the empty
            // default.
            if (!des.isBlank()) {
                Text(
                    des, style = ThisTheme.textStyle.sp14.copy(
                        color = Color.Black.copy(alpha = 0.6f),
                    )
                )
            }

            HS()
            // Trailing widgets are drawn in a fixed order: the custom widget, then the arrow, then
            // the switch. A row may combine several of them.
            if (rightWidget != null) {
                rightWidget.invoke()
            }
            if (showArrow)
                Image(
                    painterResource(com.evlavo.R.drawable.bar_ic_right_arrow), null,
                    Modifier.size(15.dp)
                )
            // A negative `switch` hides the image. Any non-negative value other than 1 shows the
            // off icon. The image only reflects state; toggling happens in the caller's `onClick`.
            if (switch > -1) {
                Image(
                    painterResource(if (switch == 1) R.drawable.user_icon_on else R.drawable.user_icon_off),
                    null,
                    Modifier.size(40.dp, 20.dp)
                )
            }
        }
    }
}
