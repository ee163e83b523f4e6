/*
 * Draws grey placeholder shapes for content that is still loading: a round avatar and a paragraph
 * of bars. Every block paints its background with one brush. That brush is either flat
 * Skeleton.color or, when animated, a gradient of the given colours that slides right on a
 * repeating 1.4 s loop. Each block builds its own infinite transition through skeletonBrush.
 */
package com.teldano.w.weight.skeleton

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The skeleton colours. */
object Skeleton {
    val color = Color(0xFFEEEEEE)
    val iconColor = Color(0xFFBDBDBD)
    /**
     * The base colour sits at both ends and a lighter one in the middle, forming the moving
     * highlight band.
     */
    val brushColorList = listOf(color, Color(0xFFF8F8F8), color)
}

@Composable
private fun skeletonBrush(animated: Boolean, brushColorList: List<Color>): Brush {
    // Returns before any transition is created. Two equal stops give a flat fill.
    if (!animated) return Brush.linearGradient(listOf(Skeleton.color, Skeleton.color))
    val x by rememberInfiniteTransition().animateFloat(
        0f, 1000f, infiniteRepeatable(tween(1400, easing = LinearEasing), RepeatMode.Restart)
    )
    // The gradient spans the 500 px ending at x, in pixels rather than dp. At x = 700 it covers
    // 200..700 px, and beyond it the end colours are clamped.
    return Brush.linearGradient(brushColorList, start = Offset(x - 500f, 0f), end = Offset(x, 0f))
}

@Composable
private fun SkeletonBlock(modifier: Modifier, shape: Shape, animated: Boolean, brushColorList: List<Color>) {
    Box(modifier.background(skeletonBrush(animated, brushColorList), shape))
}

@Composable
fun SkeletonAvatar(animated: Boolean, brushColorList: List<Color>) {
    SkeletonBlock(Modifier.size(40.dp), CircleShape, animated, brushColorList)
}

/** [rows] bars, the last one shorter. */
@Composable
fun SkeletonParagraph(animated: Boolean, rows: Int, brushColorList: List<Color>) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        repeat(rows) {
            // Only the last bar is 60% wide. With rows = 1 the single bar is the short one, and
            // rows = 0 draws nothing.
            SkeletonBlock(
                Modifier.fillMaxWidth(if (it == rows - 1) 0.6f else 1f).height(16.dp),
                RoundedCornerShape(4.dp), animated, brushColorList
            )
        }
    }
}
