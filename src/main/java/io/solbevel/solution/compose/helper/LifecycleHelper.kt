/*
 * Bridges an Android lifecycle into a composable: a value is kept across recompositions, and an
 * observer on the current lifecycle owner routes each lifecycle event to the matching callback.
 * The observer is registered when the effect enters composition. It is removed when the effect
 * leaves composition, or when the lifecycle or the kept value changes.
 */
package io.solbevel.solution.compose.helper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun <T> rememberThisWithLifecycle(
        o: T,
        onCreate: () -> Unit = {},
        onStart: () -> Unit = {},
        onResume: () -> Unit = {},
        onPause: () -> Unit = {},
        onStop: () -> Unit = {},
        onDestroy: () -> Unit = {}
): T {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Only the value passed on the first composition is kept, so later arguments for o are
        // ignored and the same instance is returned each time.
        val remember = remember { o }
        DisposableEffect(lifecycleOwner.lifecycle, remember) {
                val observer = LifecycleEventObserver { _, event ->
                        when (event) {
                                Lifecycle.Event.ON_CREATE -> {
                                        onCreate()
                                }
                                Lifecycle.Event.ON_START -> {
                                        onStart()
                                }
                                Lifecycle.Event.ON_RESUME -> {
                                        onResume()
                                }
                                Lifecycle.Event.ON_PAUSE -> {
                                        onPause()
                                }
                                Lifecycle.Event.ON_STOP -> {
                                        onStop()
                                }
                                Lifecycle.Event.ON_DESTROY -> {
                                        onDestroy()
                                }
                                else -> throw IllegalStateException()
                        }
                }
                // Adding an observer replays the events needed to reach the current state, so on
                // an owner that is already resumed, onCreate, onStart and onResume run right away.
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }

        return remember
}
