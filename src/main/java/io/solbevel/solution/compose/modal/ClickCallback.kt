/*
 * Forwards a tap offset to the click handler held in a State, reading the latest handler on each
 * tap and doing nothing when disabled.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal class ClickCallback(
    private val enabled: Boolean,
    private val onClickState: State<(Offset) -> Unit>
) : (Offset) -> Unit {
    override fun invoke(event: Offset) {
        if (enabled) onClickState.value.invoke(event)
    }
}
