/*
 * Returns the given Dp unchanged, for use where a Dp transform is expected.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.ui.unit.Dp

internal object DpIdentity : (Dp) -> Dp {
    override fun invoke(it: Dp): Dp = it
}
