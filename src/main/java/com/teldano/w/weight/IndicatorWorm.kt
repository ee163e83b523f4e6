package com.teldano.w.weight

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * This composable represents a transition effect in a pager indicator,
 * it draws the active indicator, progressively elongating it between
 * pages to create a worm effect.
 *
 * @param pageCount The total number of pages in the pager.
 * @param currentPage The index of the current page in the pager.
 * @param indicatorProgress Represents the progress of the indicator's transition between pages.
 * @param activeIndicatorWidth The width of the active indicator.
 * @param activeIndicatorHeight The height of the active indicator.
 * @param activeColor The color of the active indicator.
 * @param indicatorShape The shape of the active indicator.
 * @param spacingPx The spacing between indicators, in pixels.
 *
 */
@Composable
fun IndicatorWorm(
    pageCount: Int,
    currentPage: Int,
    indicatorProgress: Float,
    activeIndicatorWidth: Dp,
    activeIndicatorHeight: Dp,
    activeColor: Color,
    indicatorShape: Shape,
    spacingPx: Int
) {

    val activeIndicatorWidthPx = with(LocalDensity.current) { activeIndicatorWidth.roundToPx() }
    val activeIndicatorHeightPx = with(LocalDensity.current) { activeIndicatorHeight.roundToPx() }
    val indicatorWithSpacing = activeIndicatorWidthPx + spacingPx

    // raw matches offset's fractional part: progress -0.3 on page 2 gives raw 0.7 and offset 1.7.
    val raw = if (indicatorProgress >= 0f) {
        indicatorProgress
    } else {
        // Reverse the progress when the indicator is moving from right to left
        abs(indicatorProgress).let { 1 - it }
    }

    // Clamped so the worm stays between the first and last slots; page 1 with progress 0.3 gives
    // 1.3.
    val offset = (currentPage + indicatorProgress).coerceIn(
        0f,
        (pageCount - 1).toFloat()
    )

    Canvas(
        modifier = Modifier.wrapContentSize()
    ) {
        val indicatorPaint = Paint().apply { color = activeColor }

        // First half (raw < 0.5): left stays at floor(offset) while right stretches. Second half:
        // left follows offset and right rests at ceil(offset).
        drawContext.canvas.drawRoundRect(
            left = if (raw >= 0.5f) {
                (indicatorWithSpacing) * offset
            } else {
                (indicatorWithSpacing) * floor(offset)
            },
            top = -activeIndicatorHeightPx / 2f,
            right = when {
                // The clamp makes offset whole here, so the right edge stays on the last slot.
                offset.toInt() == pageCount - 1 -> {
                    activeIndicatorWidthPx + (indicatorWithSpacing) * ceil(offset)
                }

                raw >= 0.5f -> {
                    activeIndicatorWidthPx + (indicatorWithSpacing) * ceil(offset)
                }

                else -> {
                    // Reaches the next slot's right edge at raw 0.5; width 10, spacing 5, offset
                    // 1.3 gives 10 + 15 + 15*0.6 = 34.
                    activeIndicatorWidthPx - 0f + (activeIndicatorWidthPx + spacingPx) * floor(offset) + (activeIndicatorWidthPx + spacingPx) * raw * 2
                }
            },
            bottom = activeIndicatorHeightPx / 2f,
            if (indicatorShape == RectangleShape) 0f else activeIndicatorHeightPx / 2f,
            if (indicatorShape == RectangleShape) 0f else activeIndicatorHeightPx / 2f,
            indicatorPaint,
        )

    }
}
