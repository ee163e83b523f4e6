/*
 * Supplies the shared QuickActionDirectionCalLambda as the popup direction calculator, the same
 * object on every call.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.ui.geometry.Offset

@Suppress("UnusedReceiverParameter")
internal object QuickActionDirectionCalFactory : () -> ((Int, Offset) -> PopupDirection) {
    override fun invoke(): (Int, Offset) -> PopupDirection = QuickActionDirectionCalLambda
}
