package com.teldano.w.pages.weather

import android.graphics.Paint
import android.graphics.Path
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Draws the day series in yellow and the night series in blue, each as a line with a dot and a
 * temperature label per point. Point i sits at x = lineChartStart + i * pointWidth.
 */
fun DrawScope.drawLineChart(
    day: List<Int>,
    night: List<Int>,
    lineChartStart: Float,
    lineChartHeight: Float,
    max: Double,
    min: Double,
    pointWidth: Float
) {
    val strokePaint = Paint()
    strokePaint.style = Paint.Style.STROKE
    strokePaint.strokeWidth = 1.dp.toPx()
    // max must exceed min, or this divides by zero. With height 100, max 30 and min 10, one degree
    // is 5 px.
    val lineChartHeightUnit = lineChartHeight / (max - min)
    val tempTextSize = 10.sp.toPx()
    val tempTextPaint = Paint()
    tempTextPaint.color = Color(0xFF5E8294).toArgb()
    tempTextPaint.textSize = tempTextSize
    strokePaint.strokeJoin = Paint.Join.ROUND

    listOf(day, night).forEachIndexed { index, l ->
        val path = Path()

        strokePaint.color = if (index == 0) Color(0xFFFFC230).toArgb() else Color(0xFF499AFF).toArgb()
        // Dots are drawn filled, and the style is set back to STROKE before the path is drawn.
        strokePaint.style = Paint.Style.FILL

        l.forEachIndexed { itemIndex, it ->
            val x = lineChartStart + itemIndex * pointWidth
            val pointATemp = it.toDouble()
            var lastX = x
            if (itemIndex != 0)
                lastX = lineChartStart + (itemIndex - 1) * pointWidth
            val y = getY(lineChartHeight, max, min, pointATemp)
            val lastY = if (itemIndex == 0) {
                y
            } else {
                ((max - pointATemp) * lineChartHeightUnit).toFloat()
            }
            // The first point only moves the pen, and each later point adds a segment.
            if (path.isEmpty)
                path.moveTo(lastX, lastY)

            path.lineTo(x, y)

            drawContext.canvas.nativeCanvas.let { nativeCanvas ->
                val tip = "$it℃"
                val len = tempTextPaint.measureText(tip)

                // Day labels sit above their point and night labels below it, which keeps the two
                // series' labels apart.
                nativeCanvas.drawText(
                    tip,
                    x - len / 2, // 居中对齐
                    if (index == 0) y - tempTextSize * 1.13f else y + tempTextSize * 1.5f,
                    tempTextPaint
                )
                nativeCanvas.drawCircle(x, y, 6f, strokePaint)
            }
        }

        strokePaint.style = Paint.Style.STROKE

        drawContext.canvas.nativeCanvas.drawPath(path, strokePaint)
    }
}

private fun getY(
    containerHeight: Float,
    max: Double,
    min: Double,
    value: Double
): Float {
    // Higher values map nearer the top. With height 100, max 30, min 10 and value 20, y is 50.
    return ((max - value) * (containerHeight / (max - min))).toFloat()
}
