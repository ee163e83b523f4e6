/*
 * Draws a circular progress indicator: a full background ring plus a foreground arc whose sweep
 * follows an animated progress value. Both start at the top (270 degrees) and run clockwise. A
 * change to progress is tweened by animateFloatAsState. The stroke width is turned from dp to
 * pixels with the current density, and both arcs are inset by half the stroke so it stays inside
 * the canvas.
 */
package com.teldano.w.weight.progress

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun CircleProgress(
    modifier: Modifier = Modifier,
    progress: Float = 0f,
    color: Color = MaterialTheme.colors.primary,
    backgroundColor: Color = color.copy(alpha = 0.24f),
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth,
    strokeCap: StrokeCap = StrokeCap.Round,
    animationSpec: AnimationSpec<Float> = tween(
        durationMillis = 1000,
        easing = FastOutSlowInEasing
    ),
) {
    val realProgress by animateFloatAsState(targetValue = progress, animationSpec = animationSpec)
    // Progress is a fraction of a full turn: 0.25 sweeps 90 degrees and 1 closes the ring, and
    // values are not clamped.
    val sweepAngle = realProgress * 360f
    with(LocalDensity.current) {
        val stroke = Stroke(
            width = strokeWidth.toPx(),
            cap = strokeCap
        )
        val diameterOffset = stroke.width / 2
        Canvas(modifier = modifier) {
            // With a 4 dp stroke at density 2 the stroke is 8 px, so on a 100 px wide canvas the
            // arcs sit at (4, 4) in a 92 px square and the stroke's outer edge meets the canvas
            // edges.
            val lineSize = size.width - diameterOffset * 2
            // Background stroke
            drawArc(
                color = backgroundColor,
                startAngle = 270f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = Offset(diameterOffset, diameterOffset),
                size = Size(lineSize, lineSize),
                style = stroke
            )
            // Progress stroke
            drawArc(
                color = color,
                startAngle = 270f,
                sweepAngle = sweepAngle,
                useCenter = false,
                topLeft = Offset(diameterOffset, diameterOffset),
                size = Size(lineSize, lineSize),
                style = stroke
            )
        }
    }
}
