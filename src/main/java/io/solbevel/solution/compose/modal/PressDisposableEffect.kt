/*
 * Body for a DisposableEffect: it does no setup and returns a PressCancelOnDispose built from the
 * same pressed state and interaction source, so disposal cancels any press still recorded.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

internal class PressDisposableEffect(
    private val pressedInteraction: MutableState<PressInteraction.Press?>,
    private val interactionSource: MutableInteractionSource
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffect: DisposableEffectScope): DisposableEffectResult =
        PressCancelOnDispose(pressedInteraction, interactionSource)
}
