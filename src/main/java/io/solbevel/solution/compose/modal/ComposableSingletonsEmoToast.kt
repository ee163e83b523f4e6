/*
 * Holds two shared composable lambdas for toasts, each taking a content block and calling it with
 * nothing added.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("FunctionName", "ObjectPropertyName", "ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$EmoToastKt` {
    /**
     * The unchecked cast gives this lambda its typed content-block signature.
     */
    internal var lambda_1 = composableLambdaInstance(
        -953365801,
        false,
    ) @Composable { content: @Composable () -> Unit ->
        content()
    } as @Composable (@Composable () -> Unit) -> Unit
    internal var lambda_2 = composableLambdaInstance(
        -1003619077,
        false,
    ) @Composable { content: @Composable () -> Unit ->
        content()
    } as @Composable (@Composable () -> Unit) -> Unit
}
