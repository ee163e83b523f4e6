/*
 * Builds a rectangular outline whose bottom edge bows downward: both sides stop `padding` above
 * the bottom, and a quadratic curve joins them.
 */
package io.solbevel.solution.compose.composeTheme

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class BezierShape(private val padding: Float) : Shape {

    override fun createOutline(
        size: Size, layoutDirection: LayoutDirection, density: Density
    ): Outline {
        return Outline.Generic(Path().apply {
            lineTo(0f, size.height - padding)
            // The control point sits at the bottom centre, so the curve's lowest point is
            // padding/2 above the bottom; with height 100 and padding 20, the sides end at y=80
            // and the curve's middle reaches y=90.
            quadraticBezierTo(
                size.width / 2, size.height, size.width, size.height - padding
            )
            lineTo(size.width, size.height - padding)
            lineTo(size.width, 0f)
            lineTo(0f, 0f)
        })
    }

    override fun toString(): String {
        return "DiagonalShape"
    }

}
