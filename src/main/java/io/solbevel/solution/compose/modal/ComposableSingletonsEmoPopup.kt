/*
 * Holds three shared composable lambdas for popups. Two of them take a content block and call it
 * unchanged. The middle one draws a single quick action for a given modal.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("FunctionName", "ObjectPropertyName", "ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$EmoPopupKt` {
    internal var lambda_1 = composableLambdaInstance(
        -1715653550,
        false,
    ) @Composable { content: @Composable () -> Unit ->
        content()
    } as @Composable (@Composable () -> Unit) -> Unit
    /**
     * Unlike its neighbours, this lambda takes a modal and a quick action and renders
     * QuickActionItem for that pair.
     */
    internal var lambda_2 = composableLambdaInstance(
        -2041120594,
        false,
    ) @Composable { modal: EmoModal, quickAction: QuickAction ->
        QuickActionItem(modal, quickAction)
    } as @Composable (EmoModal, QuickAction) -> Unit
    internal var lambda_3 = composableLambdaInstance(
        -2086236765,
        false,
    ) @Composable { content: @Composable () -> Unit ->
        content()
    } as @Composable (@Composable () -> Unit) -> Unit
}
