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
import kotlin.math.acos
import kotlin.math.sqrt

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
        // Drops the observer and stops the sensor when the lifecycle or helper changes, or on
        // leaving composition.
        onDispose {
            lifecycle.removeObserver(observer)
            helper.onSensorDeActive()
        }
    }
}

/**
 * Reports the angle in degrees between the back camera's axis and straight down: 0 lying flat with
 * the screen up, 90 held upright, 180 with the camera pointing up. Uses the gravity sensor, else
 * the accelerometer.
 */
class GravitySensorHelper(private val getRotationDegree: ((Float) -> Unit)?) : SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null

    fun init(context: Context) {
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager = sm
        sensor = sm.getDefaultSensor(Sensor.TYPE_GRAVITY) ?: sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    fun onSensorActive() {
        sensor?.let { sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
    }

    fun onSensorDeActive() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        val g = sqrt(x * x + y * y + z * z)
        if (g == 0f) return
        getRotationDegree?.invoke(Math.toDegrees(acos((z / g).coerceIn(-1f, 1f)).toDouble()).toFloat())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
