/*
 * Pointer-input block that records the element's centre, then runs tap detection with PressDelay
 * for presses, ClickCallback for taps and LongClickCallback for long presses. The click and
 * long-click States are read when each event fires, while enabled and hasLongClick are fixed when
 * the block is built.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.center

internal class TapGestureBlock(
    private val centreOffset: MutableState<Offset>,
    private val hasLongClick: Boolean,
    private val enabled: Boolean,
    private val onLongClickState: State<((Offset) -> Unit)?>,
    private val interactionSource: MutableInteractionSource,
    private val pressedInteraction: MutableState<PressInteraction.Press?>,
    private val onClickState: State<(Offset) -> Unit>
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // IntSize.center halves in whole pixels, so a 201 x 100 size gives (100, 50).
        val centre = scope.size.center
        centreOffset.value = Offset(centre.x.toFloat(), centre.y.toFloat())
        // Passing null for onLongPress when long click is absent or disabled means a held press is
        // not reported as a long press.
        scope.detectTapGestures(
            onPress = PressDelay(
                enabled = enabled,
                interactionSource = interactionSource,
                pressedInteraction = pressedInteraction
            ),
            onLongPress = if (hasLongClick && enabled) LongClickCallback(onLongClickState) else null,
            onTap = ClickCallback(enabled, onClickState)
        )
    }
}
