/*
 * Draws two analog clock faces with Compose, one labelled with numerals and one marked with ticks,
 * and each refreshes from the system calendar about once a second. In each composable, a
 * LaunchedEffect loop writes hour, minute and second into remembered mutable state. The Canvas
 * lambda reads that state, so it redraws when the values change. Drawing moves the origin to the
 * centre, draws the hands as lines from the origin and then moves it back. Angle zero points to 3
 * o'clock, and angles grow clockwise because screen y points down.
 */
package com.teldano.w.pages.measure.decibel

import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import java.util.Calendar
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay

/**
 * Shows a dial with a grey gradient background and the numerals 1 to 12, plus hour, minute and
 * second hands.
 */
@Composable
fun NumberedClock() {
    // 用于保存当前时间
    val hour = remember { mutableStateOf(0f) }
    val minute = remember { mutableStateOf(0f) }
    val second = remember { mutableStateOf(0f) }

    // 启动协程更新时间
    LaunchedEffect("") {
        // Runs until the coroutine is cancelled when the composable leaves composition; the
        // constant key means the effect is started only once.
        while (true) {
            val calendar = Calendar.getInstance()
            // Calendar.HOUR is the 12-hour field (0 to 11), so noon reads 0; the hour angle
            // divides by 12, so 0 and 12 point the same way.
            hour.value = calendar.get(Calendar.HOUR).toFloat()
            minute.value = calendar.get(Calendar.MINUTE).toFloat()
            second.value = calendar.get(Calendar.SECOND).toFloat()
            delay(1000L) // 每秒更新一次
        }
    }

    // 定义时钟颜色
    val clockColor = Color.Black

    Canvas(modifier = Modifier.size(200.dp, 200.dp)) {

        // Radius comes from the width only, which fits because the canvas is square.
        val radius = size.width / 2
        // Numerals and the hour and minute hands are placed on this ring; for a 400 px wide
        // canvas, radius is 200 and innerRing is 160.
        val innerRing = (size.width / 2 * 0.8).toFloat()  // 内圆的半径

        // 绘制时钟背景圆
        drawCircle(brush = Brush.radialGradient(listOf(Color.DarkGray, Color.Gray)), radius = radius, alpha = 0.5f)

        // 绘制时钟中心圆点
        drawCircle(color = clockColor, radius = 0.02f * size.width)

        // 绘制外圆边框
        drawCircle(color = clockColor, radius = radius, style = Stroke(width = 4f))

        val centerX = size.width / 2
        val centerY = size.height / 2

        // 移动坐标系
        drawContext.transform.translate(centerX, centerY)
            // The framework Paint is needed because the numerals are drawn with the native canvas;
            // textSize is in pixels.
            val paint = Paint().asFrameworkPaint().apply {
                isAntiAlias = true
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                textAlign = android.graphics.Paint.Align.CENTER
                color = android.graphics.Color.BLACK
                textSize = 50f
            }
            // The native canvas is taken from the same draw context that was translated, so text
            // coordinates are relative to the centre.
            val nativeCanvas = drawContext.canvas.nativeCanvas
            // 绘制表盘数字，从 3 点方向开始
            var number = 3
            // Angle 0 is 3 o'clock and 90 is 6 o'clock, so counting up from 3 and wrapping 13 to 1
            // labels all twelve positions; the +25f, half the text size, lowers the baseline so
            // each digit sits roughly centred on its point.
            for (angle in 0..330 step 30) {
                nativeCanvas.drawText(
                    number.toString(),
                    (innerRing * cos(angle * PI / 180)).toFloat(),
                    (innerRing * sin(angle * PI / 180)).toFloat() + 25f,
                    paint
                )
                number++
                if (number > 12) number = 1
            }

        // 绘制时针
        val hourAngle = ((hour.value + minute.value / 60 - 3) / 12) * 360 * PI / 180
        // hourAngle is in radians: at 9:30, (9.5 - 3) / 12 of a turn is 195 degrees, halfway
        // between 9 and 10; the hand reaches 0.6 of innerRing.
        drawLine(
            clockColor,
            start = Offset.Zero,
            end = Offset(
                (0.6f * innerRing * cos(hourAngle)).toFloat(),
                (0.6f * innerRing * sin(hourAngle)).toFloat()
            ), // 偏移量：圆附近的点
            strokeWidth = 8f,
            cap = StrokeCap.Round
        )

        // 绘制分针
        val minuteAngle = ((minute.value + second.value / 60 - 15) / 60) * 360
        // minuteAngle is in degrees; subtracting 15 minutes puts minute 0 at -90 degrees (straight
        // up), and minute 30 gives 90 degrees (straight down).
        drawLine(
            clockColor,
            start = Offset.Zero,
            end = Offset(
                (0.9f * innerRing * cos(minuteAngle * PI / 180)).toFloat(),
                (0.9f * innerRing * sin(minuteAngle * PI / 180)).toFloat()
            ), // 偏移量：圆附近的点
            strokeWidth = 6f,
            cap = StrokeCap.Round
        )

        // 绘制秒针
        val secondAngle = ((second.value - 15) / 60) * 360
        // The second hand moves only in whole seconds; it uses 0.9 of the outer radius, which
        // makes it longer than the minute hand's 0.72 of radius.
        drawLine(
            clockColor,
            start = Offset.Zero,
            end = Offset(
                (0.9f * radius * cos(secondAngle * PI / 180)).toFloat(),
                (0.9f * radius * sin(secondAngle * PI / 180)).toFloat()
            ), // 偏移量：圆附近的点
            strokeWidth = 2f,
            cap = StrokeCap.Round
        )

        // Undoes the earlier translate and restores the original origin.
        drawContext.transform.translate(-centerX, -centerY)
    }
}

/**
 * Same time logic and hands as NumberedClock, but it draws an inner ring and twelve tick marks
 * instead of a background and numerals.
 */
@Composable
fun Clock() {
    // 用于保存当前时间
    val hour = remember { mutableStateOf(0f) }
    val minute = remember { mutableStateOf(0f) }
    val second = remember { mutableStateOf(0f) }

    // 启动协程更新时间
    LaunchedEffect("") {
        // Same update loop as in NumberedClock, keyed to run once.
        while (true) {
            val calendar = Calendar.getInstance()
            hour.value = calendar.get(Calendar.HOUR).toFloat()
            minute.value = calendar.get(Calendar.MINUTE).toFloat()
            second.value = calendar.get(Calendar.SECOND).toFloat()
            delay(1000L) // 每秒更新一次
        }
    }

    // 定义时钟颜色
    val clockColor = Color.Black

    // 画布
    Canvas(modifier = Modifier.size(200.dp, 200.dp)) {

        val radius = size.width / 2
        val innerRing = (size.width / 2 * 0.8).toFloat()  // 内圆的半径

        // 绘制时钟中心圆点
        drawCircle(color = clockColor, radius = 0.02f * size.width)

        // 绘制外圆边框
        drawCircle(color = clockColor, radius = radius, style = Stroke(width = 4f))

        // 绘制内圆边框
        drawCircle(
            color = clockColor,
            radius = innerRing,
            style = Stroke(width = 2f)
        )

        // 移动画布到画布中央
        val centerX = size.width / 2
        val centerY = size.height / 2
        // Ticks and hands below are computed around the origin, so this shift must come before
        // them.
        drawContext.transform.translate(centerX, centerY)

        // 绘制刻度
        for (i in 0..330 step 30) {
            // Each tick runs from 1.05 of innerRing (0.84 of radius) to 0.95 of radius; with
            // radius 200 that is 168 to 190 px from the centre.
            drawLine(
                clockColor,
                start = Offset(
                    (1.05f * innerRing * cos(i * PI / 180)).toFloat(),
                    (1.05f * innerRing * sin(i * PI / 180)).toFloat()
                ), // 偏移量：圆附近的点
                end = Offset(
                    (0.95f * radius * cos(i * PI / 180)).toFloat(),
                    (0.95f * radius * sin(i * PI / 180)).toFloat()
                ), // 偏移量：圆外部的点
                strokeWidth = 8f,
                cap = StrokeCap.Round
            )
        }

        // 绘制时针
        val hourAngle = ((hour.value + minute.value / 60 - 3) / 12) * 360 * PI / 180
        // As in NumberedClock, hourAngle is in radians with 3 o'clock at angle 0; the hand reaches
        // 0.6 of innerRing, that is 0.48 of radius.
        drawLine(
            clockColor,
            start = Offset.Zero,
            end = Offset(
                (0.6f * innerRing * cos(hourAngle)).toFloat(),
                (0.6f * innerRing * sin(hourAngle)).toFloat()
            ), // 偏移量：圆附近的点
            strokeWidth = 8f,
            cap = StrokeCap.Round
        )

        // 绘制分针
        val minuteAngle = ((minute.value + second.value / 60 - 15) / 60) * 360
        // Same minute-hand geometry as NumberedClock, reaching 0.9 of innerRing.
        drawLine(
            clockColor,
            start = Offset.Zero,
            end = Offset(
                (0.9f * innerRing * cos(minuteAngle * PI / 180)).toFloat(),
                (0.9f * innerRing * sin(minuteAngle * PI / 180)).toFloat()
            ), // 偏移量：圆附近的点
            strokeWidth = 6f,
            cap = StrokeCap.Round
        )

        // 绘制秒针
        val secondAngle = ((second.value - 15) / 60) * 360
        // Same second-hand geometry as NumberedClock, reaching 0.9 of the outer radius.
        drawLine(
            clockColor,
            start = Offset.Zero,
            end = Offset(
                (0.9f * radius * cos(secondAngle * PI / 180)).toFloat(),
                (0.9f * radius * sin(secondAngle * PI / 180)).toFloat()
            ), // 偏移量：圆附近的点
            strokeWidth = 2f,
            cap = StrokeCap.Round
        )

        // Restores the origin shifted before the ticks were drawn.
        drawContext.transform.translate(-centerX, -centerY)
    }
}

/**
 * The preview has an empty body, so it renders nothing.
 */
@Preview
@Composable
fun RenderPreView() {
}
