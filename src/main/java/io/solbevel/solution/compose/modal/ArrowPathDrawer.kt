/*
 * Draws a filled triangle in the background colour, its tip on the bottom edge of the draw area at
 * centreOffsetX and its base quickActionHeightPx above it.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class ArrowPathDrawer(
    private val backgroundColor: Color,
    private val centreOffsetX: Float,
    private val arrowWidthPx: Float,
    private val quickActionHeightPx: Float
) : (DrawScope) -> Unit {
    override fun invoke(value: DrawScope) {
        val arrowPath = Path()
        val halfArrowWidthPx = arrowWidthPx / 2
        // Tip first, then the base corners: with height 200, centreOffsetX 100, arrowWidthPx 20
        // and quickActionHeightPx 12, the points are (100,200), (90,188) and (110,188).
        arrowPath.moveTo(
            x = centreOffsetX,
            y = value.size.height
        )
        arrowPath.lineTo(
            x = centreOffsetX - halfArrowWidthPx,
            y = value.size.height - quickActionHeightPx
        )
        arrowPath.lineTo(
            x = centreOffsetX + halfArrowWidthPx,
            y = value.size.height - quickActionHeightPx
        )
        arrowPath.close()

        value.drawPath(
            path = arrowPath,
            color = backgroundColor
        )
    }
}
