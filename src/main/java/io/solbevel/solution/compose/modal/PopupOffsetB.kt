/*
 * Builds a popup IntOffset from the stored x and y floats without using the Density; toInt
 * truncates toward zero, so (40.6, 8.2) gives (40, 8).
 */
package io.solbevel.solution.compose.modal

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

internal class PopupOffsetB(
    private val centreOffsetXPx: Float,
    private val centreOffsetY: Float
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset = IntOffset(
        centreOffsetXPx.toInt(),
        centreOffsetY.toInt()
    )
}
