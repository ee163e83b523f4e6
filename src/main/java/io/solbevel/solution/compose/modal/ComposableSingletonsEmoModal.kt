/*
 * Holds three shared composable lambdas that each take a composable content block and simply call
 * it, so one reused instance can stand in for a fresh wrapper lambda.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("FunctionName", "ObjectPropertyName", "ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$EmoModalKt` {
    /**
     * Passing false as the tracked argument means the runtime does not track this lambda; the cast
     * restores its typed signature.
     */
    internal var lambda_1 = composableLambdaInstance(
        -24283746,
        false,
    ) @Composable { content: @Composable () -> Unit ->
        content()
    } as @Composable (@Composable () -> Unit) -> Unit
    internal var lambda_2 = composableLambdaInstance(
        -1006174315,
        false,
    ) @Composable { content: @Composable () -> Unit ->
        content()
    } as @Composable (@Composable () -> Unit) -> Unit
    internal var lambda_3 = composableLambdaInstance(
        -1849555134,
        false,
    ) @Composable { content: @Composable () -> Unit ->
        content()
    } as @Composable (@Composable () -> Unit) -> Unit
}
