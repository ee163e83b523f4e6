/*
 * Ties an accelerometer and magnetometer listener to the Compose lifecycle and passes tilt,
 * rotation, compass heading and field strength to optional callbacks. AMSensorCompose creates one
 * helper and runs its init, registers it on ON_RESUME and unregisters it on ON_PAUSE and on
 * dispose. The helper caches the latest gravity and field vectors. Accelerometer events drive the
 * tilt callbacks, and magnetometer events drive the heading once a gravity reading exists. The
 * last heading is kept and shared with the accelerometer's adjust callback, which reports 0 until
 * the first heading is computed.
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
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.sqrt

@Composable
fun AMSensorCompose(
    getAdjustInfo: ((Triple<Float, Float, Float>) -> Unit)? = null,
    getLevelInfo: ((Pair<Float, Float>) -> Unit)? = null,
    getComPassInfo: ((Pair<Float, String>) -> Unit)? = null,
    getMagnetic: ((Float) -> Unit)? = null,
    getRotationDegree: ((Float) -> Unit)? = null,
) {

    val context = LocalContext.current
    // remember has no keys, so init runs once; the helper reads the callbacks through updated
    // states, so lambdas passed on a later composition are the ones called.
    val adjustInfo = rememberUpdatedState(getAdjustInfo)
    val levelInfo = rememberUpdatedState(getLevelInfo)
    val comPassInfo = rememberUpdatedState(getComPassInfo)
    val magnetic = rememberUpdatedState(getMagnetic)
    val rotationDegree = rememberUpdatedState(getRotationDegree)
    val sensorHelper = remember {
        AMSensorHelper(
            { adjustInfo.value?.invoke(it) },
            { levelInfo.value?.invoke(it) },
            { comPassInfo.value?.invoke(it) },
            { magnetic.value?.invoke(it) },
            { rotationDegree.value?.invoke(it) }
        ).apply {
            init(context)
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle and helper: if the owner changes, the old observer is removed and the
    // sensors are unregistered before the new observer is added. Adding an observer to a lifecycle
    // that is already resumed replays ON_RESUME, so sensors start at once.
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

        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            // Unregistering here covers a composable that leaves while still resumed, when no
            // ON_PAUSE arrives.
            sensorHelper.onSensorDeActive()
        }
    }
}

/**
 * Accelerometer and magnetometer listener. Angles as the callers read them:
 * getLevelInfo (roll, pitch) in radians, 0 when lying flat;
 * getAdjustInfo (pitch, roll, azimuth) in degrees, pitch -90 when held upright;
 * getRotationDegree the turn about the screen normal in [0, 360), 0 upright, growing counter-clockwise;
 * getComPassInfo (azimuth in [0, 360), direction); getMagnetic the field strength in µT.
 */
class AMSensorHelper(
    private val getAdjustInfo: ((Triple<Float, Float, Float>) -> Unit)?,
    private val getLevelInfo: ((Pair<Float, Float>) -> Unit)?,
    private val getComPassInfo: ((Pair<Float, String>) -> Unit)?,
    private val getMagnetic: ((Float) -> Unit)?,
    private val getRotationDegree: ((Float) -> Unit)?,
) : SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null

    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    /**
     * getRotationMatrix needs a real gravity vector, and until the first accelerometer event the
     * gravity array holds only zeros.
     */
    private var hasGravity = false
    /**
     * Holds the last computed heading. It is read by the accelerometer branch and reported there
     * as 0 until the first heading is computed.
     */
    private var azimuth = 0f

    /**
     * Must run before onSensorActive, which otherwise returns without registering. A sensor the
     * device lacks comes back null and is then skipped.
     */
    fun init(context: Context) {
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager = sm
        accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    }

    fun onSensorActive() {
        val sm = sensorManager ?: return
        accelerometer?.let { sm.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        magnetometer?.let { sm.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
    }

    fun onSensorDeActive() {
        // A single call removes this listener from both sensors it was registered for.
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                // The values are copied into a fixed buffer so that later magnetometer events can
                // combine them with the field.
                System.arraycopy(event.values, 0, gravity, 0, 3)
                hasGravity = true
                val (ax, ay, az) = gravity
                val g = sqrt(ax * ax + ay * ay + az * az)
                // A zero magnitude would divide by zero, so the event ends before any callback is
                // invoked.
                if (g == 0f) return
                // The same angles SensorManager.getOrientation gives, which need only gravity.
                val pitch = asin((-ay / g).coerceIn(-1f, 1f))
                val roll = atan2(-ax, az)
                getLevelInfo?.invoke(Pair(roll, pitch))
                getAdjustInfo?.invoke(
                    Triple(Math.toDegrees(pitch.toDouble()).toFloat(), Math.toDegrees(roll.toDouble()).toFloat(), azimuth)
                )
                // Adding 360 and then taking the remainder maps atan2's range of -180..180 onto
                // 0..360, so -90 becomes 270. Upright (ax 0, ay 9.81) gives 0, and ax 9.81 with ay
                // 0 gives 90.
                getRotationDegree?.invoke(((Math.toDegrees(atan2(ax, ay).toDouble()) + 360) % 360).toFloat())
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                System.arraycopy(event.values, 0, geomagnetic, 0, 3)
                val (mx, my, mz) = geomagnetic
                // The field strength is reported on every magnetometer event, even before any
                // gravity reading exists.
                getMagnetic?.invoke(sqrt(mx * mx + my * my + mz * mz))
                if (!hasGravity) return
                val r = FloatArray(9)
                // When getRotationMatrix returns false, for example when the device is in free
                // fall, the heading is not updated and keeps its last value.
                if (SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
                    val orientation = FloatArray(3)
                    SensorManager.getOrientation(r, orientation)
                    // orientation[0] is in radians from -π to π, so -π/2 becomes -90 and then 270.
                    azimuth = ((Math.toDegrees(orientation[0].toDouble()) + 360) % 360).toFloat()
                    getComPassInfo?.invoke(Pair(azimuth, direction(azimuth)))
                }
            }
        }
    }

    /**
     * Splits the circle into eight 45° sectors, each centred on its direction, with index 0
     * centred on 0°. For example, 350 gives 372.5/45 = 8.27, which truncates to 8 and wraps to 0,
     * while 30 gives 1.16, which truncates to 1.
     */
    private fun direction(degree: Float): String =
        arrayOf("北", "东北", "东", "东南", "南", "西南", "西", "西北")[((degree + 22.5f) / 45f).toInt() % 8]

    /**
     * Accuracy changes are ignored, and readings are used the same way at any accuracy.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
