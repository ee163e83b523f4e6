/*
 * Draws a looping loading graphic made of a ring, a filled disc and eight radiating strokes, all
 * spun around the canvas centre. An infinite transition moves an angle from 0 to 360 degrees every
 * 2000 ms and then restarts. The Canvas reads that angle through its rotate modifier, so each
 * frame draws the same shapes at a new rotation. Every size is a fraction of the canvas width, so
 * the caller must give the modifier a size, as the preview does.
 */
package com.teldano.w.weight

import android.annotation.SuppressLint
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/**
 * innerColor fills the disc and draws the rays, while outColor is used only for the ring.
 */
private val innerColor = Color(0xFFFFE346)
private val outColor = Color(0xFFCBD8FF)
@SuppressLint("UnusedTransitionTargetStateParameter")
@Composable
fun WeatherLoading(modifier: Modifier = Modifier) {
    // 创建一个Infinite Transition
    val infiniteTransition = rememberInfiniteTransition()

    // 创建一个角度动画值，它会从0度变化到360度，并且无限重复
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000), // 动画持续时间为2000毫秒
            repeatMode = RepeatMode.Restart // 当动画结束时，重新开始
        )
    )
    // Because angle is read here, the composable recomposes on every animation frame. For example,
    // at 300 px width the radius is 50, the stroke is 15 and the offset is 10 on each axis. The
    // ring's radius of 57.5 puts its inner edge on the disc's rim. The rays run from 90 to 120 px
    // out from the shifted centre, and their round caps reach 127.5.
    Canvas(
        modifier = modifier
            .rotate(angle)
    ) {
        // 定义内圆的半径
        val radius = size.width / 6
        // 定义线条的宽度
        val strokeWidth = size.width / 20
        // 定义外圆的偏移量
        val offset = Offset(size.width / 30f, size.width / 30f)
        // 画外圆
        drawCircle(
            color = outColor,
            radius = radius + strokeWidth / 2,
            center = center + offset,
            style = Stroke(width = strokeWidth)
        )
        // 画内圆
        drawCircle(
            color = innerColor,
            radius = radius,
            center = center + offset,
            style = Fill
        )
        // 定义线条的长度
        val lineLength = radius * .6f
        // 定义线条的开始偏移量
        val lineStartOffset = radius * 1.8f
        // 画8条线
        for (i in 0..7) {
            // 计算当前线条的角度
            val lineAngle = Math.toRadians(i * 45.0)
            // 计算当前线条的X坐标
            val lineX = size.width / 2 + cos(lineAngle).toFloat() * lineStartOffset + offset.x
            // 计算当前线条的Y坐标
            val lineY = size.height / 2 + sin(lineAngle).toFloat() * lineStartOffset + offset.y
            // 画当前线条
            drawLine(
                color = innerColor,
                start = Offset(lineX, lineY),
                end = Offset(
                    lineX + cos(lineAngle).toFloat() * lineLength,
                    lineY + sin(lineAngle).toFloat() * lineLength
                ),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round
            )
        }
    }
}

@Preview
@Composable
fun PreviewWeatherLoading() {
    WeatherLoading(modifier = Modifier.size(100.dp))
}
