/*
 * Supplies the shared DefaultDirectionCalLambda as the popup direction calculator, the same object
 * on every call.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.ui.geometry.Offset

@Suppress("UnusedReceiverParameter")
internal object DefaultDirectionCalFactory : () -> ((Int, Offset) -> PopupDirection) {
    override fun invoke(): (Int, Offset) -> PopupDirection = DefaultDirectionCalLambda
}
