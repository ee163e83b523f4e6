/*
 * Describes one modal button with a label, color, enabled flag and click handler.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.ui.graphics.Color

class EmoModalAction(
    val text: String,
    val color: Color,
    val enabled: Boolean = true,
    val onClick: (EmoModal) -> Unit
)
