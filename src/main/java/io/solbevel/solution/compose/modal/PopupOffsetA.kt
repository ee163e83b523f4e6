/*
 * Yields a fixed popup offset from two floats, ignoring the Density; toInt truncates toward zero,
 * so 12.9 becomes 12 and -3.7 becomes -3.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

internal class PopupOffsetA(
    private val centreOffsetX: Float,
    private val centreOffsetY: Float
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset = IntOffset(
        centreOffsetX.toInt(),
        centreOffsetY.toInt()
    )
}
