/*
 * Reports barometer readings to a callback while the screen is resumed. PressureSensorCompose
 * builds one PressureSensorHelper per composition and calls init, which finds the pressure sensor.
 * A lifecycle observer then registers the listener on ON_RESUME and unregisters it on ON_PAUSE.
 * Until init has run, the manager and sensor are null, so the activate and deactivate calls do
 * nothing.
 */
package io.solbevel.solution.compose.helper

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun PressureSensorCompose(
    getInfo: ((Pair<Boolean, Float>) -> Unit)? = null
) {
    val context = LocalContext.current
    val pressureSensorHelper = remember {
        // remember has no key, so the getInfo passed first is kept for the whole composition. On a
        // device without a barometer, init reports (false, 0f) during that first composition.
        PressureSensorHelper(getInfo).apply { init(context) }
    }
    
    val lifeCompose = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(
        key1 = lifeCompose,
        key2 = pressureSensorHelper
    ) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                pressureSensorHelper.onSensorActive()
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                pressureSensorHelper.onSensorDeActive()
            }
        }
        lifeCompose.addObserver(observer)
        onDispose {
            lifeCompose.removeObserver(observer)
            // Once the observer is removed, no later ON_PAUSE reaches the helper, so this call
            // stops readings if the composable leaves while resumed.
            pressureSensorHelper.onSensorDeActive()
        }
    }
}

/**
 * Air pressure: getInfo gets (false, 0) when the device has no barometer, else (true, hPa) on each
 * reading.
 */
class PressureSensorHelper(private val getInfo: ((Pair<Boolean, Float>) -> Unit)?) : SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null

    fun init(context: Context) {
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager = sm
        sensor = sm.getDefaultSensor(Sensor.TYPE_PRESSURE)
        if (sensor == null) getInfo?.invoke(Pair(false, 0f))
    }

    fun onSensorActive() {
        // With no sensor nothing is registered, so getInfo receives no further calls after init's
        // (false, 0f).
        sensor?.let { sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
    }

    fun onSensorDeActive() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // For TYPE_PRESSURE, values[0] is atmospheric pressure in hPa.
        getInfo?.invoke(Pair(true, event.values[0]))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
