package com.teldano.w.pages.measure.magnifyingLens

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

@Composable
private fun ProgressBar(
    modifier: Modifier,
    progress: Float,  // a value between 0 and one
    color: Color,
    cornerRadius: Dp,
    backgroundColor: Color,
) {
    val shape = RoundedCornerShape(cornerRadius)

    Surface(
        modifier = modifier.clip(RoundedCornerShape(cornerRadius))
            .drawWithContent {
                drawContent()

                val totalWidth = size.width
                // progress is not clamped; the clip above keeps any overflow inside the rounded
                // bounds. Example: width 200px at progress 0.25 fills 50px from the left edge.
                val progressWidth = totalWidth * progress

                drawRect(
                    color = color,
                    size = size.copy(width = progressWidth),
                )
            },
        shape = shape,
        color = backgroundColor,
        content = {},
    )
}
