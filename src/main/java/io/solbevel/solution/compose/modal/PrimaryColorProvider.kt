/*
 * Composable colour provider returning the primary colour of the current MaterialTheme at the
 * point where it is called.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object PrimaryColorProvider : @Composable () -> Color {
    @Composable
    override fun invoke(): Color = MaterialTheme.colors.primary
}
