package io.solbevel.solution.compose.helper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun AMSensorCompose(
    getAdjustInfo: ((Triple<Float, Float, Float>) -> Unit)? = null,
    getLevelInfo: ((Pair<Float, Float>) -> Unit)? = null,
    getComPassInfo: ((Pair<Float, String>) -> Unit)? = null,
    getMagnetic: ((Float) -> Unit)? = null,
    getRotationDegree: ((Float) -> Unit)? = null,
) {

    val context = LocalContext.current
    // remember has no keys, so init runs once and the callbacks from the first composition stay in
    // use. Later lambdas are never seen.
    val sensorHelper = remember {
        AMSensorHelper(
            getAdjustInfo,
            getLevelInfo,
            getComPassInfo,
            getMagnetic,
            getRotationDegree
        ).apply {
            init(context)
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Re-registers when the lifecycle owner or the helper changes.
    DisposableEffect(key1 = lifecycle, key2 = sensorHelper) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // 恢复传感器
                    sensorHelper.onSensorActive()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    // 停止传感器
                    sensorHelper.onSensorDeActive()
                }
                else -> Unit
            }
        }

        // If the lifecycle is already resumed, adding the observer replays ON_RESUME, so sensors
        // start at once.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
