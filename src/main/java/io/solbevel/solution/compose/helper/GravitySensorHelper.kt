package io.solbevel.solution.compose.helper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun GravitySensorCompose(getRotationDegree: ((Float) -> Unit)? = null) {
    val context = LocalContext.current

    // Created and initialised once per composition, with the context seen on first composition.
    val helper = remember {
        GravitySensorHelper(getRotationDegree).apply {
            init(context)
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle

    DisposableEffect(lifecycle, helper) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // The sensor is active only between resume and pause.
                Lifecycle.Event.ON_RESUME -> helper.onSensorActive()
                Lifecycle.Event.ON_PAUSE -> helper.onSensorDeActive()
                else -> {}
            }
        }
        lifecycle.addObserver(observer)
        // Drops the observer when the lifecycle or helper changes, or on leaving composition.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
