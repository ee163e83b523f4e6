/*
 * When its effect is disposed, emits a Cancel for the press still recorded, so the interaction
 * source is not left with a press that never ended.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * 在 onDispose 时取消最近一次 press，也即 pressedInteraction 的值
 */
internal class PressCancelOnDispose(
    private val pressedInteraction: MutableState<PressInteraction.Press?>,
    private val interactionSource: MutableInteractionSource
) : DisposableEffectResult {
    override fun dispose() {
        pressedInteraction.value?.let { oldValue ->
            interactionSource.tryEmit(PressInteraction.Cancel(oldValue))
            // Clearing the state makes a later dispose a no-op, so the same press is not cancelled
            // twice.
            pressedInteraction.value = null
        }
    }
}
