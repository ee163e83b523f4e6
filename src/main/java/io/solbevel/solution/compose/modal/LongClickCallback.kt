/*
 * Forwards a long-press offset to the handler currently held in the State, and does nothing when
 * that handler is null.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal class LongClickCallback(
    private val onLongClickState: State<((Offset) -> Unit)?>
) : (Offset) -> Unit {
    override fun invoke(event: Offset): Unit = onLongClickState.value?.invoke(event) ?: Unit
}
