/*
 * Press handler for tap detection that, only when enabled, hands the press position to
 * handlePressInteractionWithDelay along with the shared interaction source and the pressed-press
 * state.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class PressDelay(
    private val enabled: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val pressedInteraction: MutableState<PressInteraction.Press?>
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, event: Offset) {
        // When disabled it returns at once, so this handler writes nothing to pressedInteraction
        // and emits nothing on the interaction source.
        if (enabled) {
            scope.handlePressInteractionWithDelay(
                event,
                interactionSource,
                pressedInteraction
            )
        }
    }
}
