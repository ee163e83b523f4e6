/*
 * Draws calculator keys and arranges them in a grid where items can span several columns. CalcBtn
 * takes its label and background from optional dynamic providers on CalcBtnInfo and falls back to
 * the static values. It scales its size by the view model's btnSize setting and passes each tap,
 * with the view and the shown text, to info.click. CalcGridLayout builds the rows in order, asks
 * getSpanSize for each index, and calls block only for indices below size.
 */
package com.teldano.w.pages.calc.comm

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import io.solbevel.solution.compose.composeTheme.color
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.core.modifier.throttleClick
import kotlin.math.ceil

@Composable
private fun RenderPreView() {
}

val calcBtnBgColor = Color(0xFFF8F8FA)
val calcYellowColor = Color(0xFFFFD569)
val calcGreenColor = Color(0xFF48DA4D)

/**
 * 计算器的按钮
 */
@Composable
fun CalcBtn(info: CalcBtnInfo) {
    // Captured here so the click lambda can hand the current view to info.click.
    val view = LocalView.current

    // Read the states so that generated text/colors recompose when they change
    if (info.dynamicStr != null || info.dynamicBgColor != null) {
        // Only buttons with a dynamic provider read these states, so static buttons do not
        // recompose when they change.
        info.vm.switch2rndMs.value
        info.vm.switchDegRadMs.value
        info.vm.finalCanCopyResult.value
    }

    // A provider that returns non-null wins; otherwise the static bgColor or str is used.
    val finalBgColor = info.dynamicBgColor?.invoke() ?: info.bgColor
    val finalStr = info.dynamicStr?.invoke() ?: info.str


    // Recomputed only when btnSize changes: 0 gives 0.8, 2 gives 1.2, and any other value,
    // including 1, gives 1.0. For example, width 60 at setting 0 becomes 48 dp.
    val insScale = remember(info.vm.btnSize.value) {
        when (info.vm.btnSize.value) {
            0 -> {
                0.8f
            }

            2 -> {
                1.2f
            }

            else -> {
                1.0f
            }
        }
    }

    val finalWidth = remember(insScale) { info.width * insScale }
    val finalHeight = remember(insScale) { info.height * insScale }

    // An icon of 0 means no icon; with blank text too, an empty unsized Box is emitted instead of
    // a button.
    if (!finalStr.isBlank() || info.icon != 0) {
        Box(
            modifier = Modifier
                .width(finalWidth.dp)
                .height(finalHeight.dp)
                .background(
                    if (finalBgColor == Color.Transparent) {
                        // A transparent background is swapped for the theme's app background so
                        // the key stays visible.
                        MaterialTheme.colorAssets.appBg
                    } else {
                        finalBgColor
                    },
                    RoundedCornerShape((finalWidth / 2).dp)
                )
                .clip(RoundedCornerShape((finalWidth / 2).dp))
                .throttleClick {
                    // Receives finalStr, so a dynamic label is what the handler sees, before the
                    // "arc" shortening used for display.
                    info.click(view, finalStr)
                },
            contentAlignment = Alignment.Center
        ) {
            if (info.icon != 0) {
                // The icon takes 80% of the button width, for example 48 dp for a 60 dp button.
                Image(
                    painter = painterResource(info.icon),
                    contentDescription = null,
                    modifier = Modifier.size((finalWidth / 10 * 8).dp)
                )
            }
            if (!finalStr.isBlank()) {
                // Only the displayed text is shortened; the click still gets the unshortened
                // string.
                Text(
                    text = finalStr.replace("arc", "a"),
                    style = MaterialTheme.textStyle.sp14.color(info.textColor)
                )
            }
        }
    } else Box(modifier = Modifier)
}

/**
 * @compose  layout
 * @param columns - The number of columns in the grid.
 * @param size - The total number of items to be displayed in the grid.
 * @param horPadding - The horizontal padding between items.
 * @param verPadding - The vertical padding between items.
 * @param getSpanSize - A function that determines the number of columns each item should span.
 * @param block - A composable function that renders each item in the grid.
 *
 * @comment: the content of `block` should align center!!!  the content of `block` should align center!!!  the content of `block` should align center!!!
 */
@Composable
fun CalcGridLayout(
    modifier: Modifier = Modifier,
    columns: Int,
    size: Int,
    horPadding: Dp = 0.dp,
    verPadding: Dp = 0.dp,
    getSpanSize: (index: Int) -> Int = { 1 },
    block: @Composable (index: Int) -> Unit,
) {

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Rows round up, so size 10 with 4 columns gives 3 rows, and the last row has two empty
        // cells.
        val lines = ceil(size.toDouble() / columns).toInt()
        // Each gap is split into halves, one on each side, so two adjoining halves add up to the
        // full padding.
        val _horizontalPaddingDPHalf = horPadding / 2
        val _verticalPaddingDPHalf = verPadding / 2

        for (i in 0 until lines) {
            if (i != 0) {
                Spacer(modifier = Modifier.height(_verticalPaddingDPHalf))
            }
            Row( // Row one line;[col index start at 0 end at columns -1]
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Cell indices come from row and column position, not from summed spans. With 4
                // columns and spans 2,1,1, row 0 shows indices 0, 1 and 2, reaches a total of 4
                // and stops, so index 3 is never requested.
                var totalSpanSize = 0
                for (col in 0 until columns) {
                    if (totalSpanSize == columns) break
                    val index = i * columns + col
                    val spanSize = getSpanSize(index)
                    totalSpanSize += spanSize
                    if (col != 0) {
                        // With horPadding 8 dp and spans of 1, cell 0 adds 4 dp after itself and
                        // cell 1 adds 4 dp before, giving an 8 dp gap.
                        Spacer(modifier = Modifier.width(spanSize * _horizontalPaddingDPHalf))
                    }
                    // Weight equals the span, so a span-2 cell gets twice the leftover width of a
                    // span-1 cell.
                    Box(
                        modifier = Modifier.weight(spanSize.toFloat()),
                        contentAlignment = Alignment.Center // if you need left or right, can diy.
                    ) {
                        // Cells past size stay as empty weighted boxes, so a short last row keeps
                        // the same column widths.
                        if (index < size) {
                            block(index)
                        }
                    }
                    if (totalSpanSize != columns) {
                        Spacer(modifier = Modifier.width(spanSize * _horizontalPaddingDPHalf))
                    }
                }
            }
            if (i != lines - 1) {
                // 最后一行不设下边距
                Spacer(modifier = Modifier.height(_verticalPaddingDPHalf))
            }

        }
    }
}
