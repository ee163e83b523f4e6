/*
 * Wraps clickable with a remembered timestamp so the handler runs at most once per interval.
 */
package io.solbevel.solution.compose.core.modifier

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * Clickable without indication that lets one click through per [intervalMs].
 */
fun Modifier.throttleClick(intervalMs: Long = 500, onClick: () -> Unit): Modifier = composed {
    // The array keeps the last accepted time across recompositions without causing any; it starts
    // at 0, so the first tap passes.
    val last = remember { longArrayOf(0L) }
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null
    ) {
        val now = System.currentTimeMillis()
        // With 500ms, an accepted tap at 1000 drops a tap at 1400; a tap at 1500 passes.
        if (now - last[0] >= intervalMs) {
            last[0] = now
            onClick()
        }
    }
}
