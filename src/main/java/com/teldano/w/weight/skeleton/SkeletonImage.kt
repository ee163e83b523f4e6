/*
 * Draws a placeholder box with a refresh icon centred in it, filled either with the flat skeleton
 * colour or with a gradient that sweeps rightward again and again. In the animated form, the box's
 * measured width sets the animation target, so the gradient's end point travels from the left edge
 * past the box every 1.4 seconds and then restarts.
 */
package com.teldano.w.weight.skeleton

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged

@Composable
fun SkeletonImage(
    modifier: Modifier = Modifier,
    animated: Boolean = false,
    brushColorList: List<Color> = Skeleton.brushColorList
) {
    if (animated) {
        // Holds 0 until the first layout, so early frames keep the gradient end at x=0; after
        // measuring, a 100 px box gives 400.
        var width by remember { mutableStateOf(0) }
        val transition = rememberInfiniteTransition()
        // Runs linearly from 0 to the current width over 1400 ms and snaps back to 0 each cycle; a
        // new width changes the target.
        val endOffsetX by transition.animateFloat(
            initialValue = 0f,
            targetValue = width.toFloat(),
            animationSpec = infiniteRepeatable(
                tween(1400, easing = LinearEasing),
                RepeatMode.Restart
            )
        )
        // Runs horizontally from the left edge to the animated x.
        val background = Brush.linearGradient(
            colors = brushColorList,
            start = Offset(0f, 0f),
            end = Offset(endOffsetX, 0f)
        )
        // The caller's modifiers come after the size callback and background, so padding they add
        // falls inside the painted area and is counted in the measured width.
        Box(
            modifier = Modifier
                .onSizeChanged {
                    // The gradient sweeps across four times the measured width
                    width = it.width * 4
                }
                .background(background)
                .then(modifier), contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = "SkeletonImage",
                tint = Skeleton.iconColor
            )
        }
    } else {
        // Static variant with no size tracking or animation.
        Box(
            modifier = Modifier
                .background(Skeleton.color)
                .then(modifier), contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = "SkeletonImage",
                tint = Skeleton.iconColor
            )
        }
    }
}
