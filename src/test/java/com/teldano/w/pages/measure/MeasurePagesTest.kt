// Page tests of the measuring jobs, each opened as the app opens it.
package com.teldano.w.pages.measure

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.teldano.app.pages.measure.arMeasure.FgtAr
import com.teldano.w.KApplication
import com.teldano.w.pages.measure.coordinate.FgtCoordinate
import com.teldano.w.pages.measure.decibel.FgtDecibelCircle
import com.teldano.w.pages.measure.level.FgtLevel
import com.teldano.w.pages.measure.pictureAdjusting.FgtPictureAdjusting
import com.teldano.w.pages.measure.ruler.widget.HomeRulerView
import android.graphics.Bitmap
import android.hardware.Camera
import com.teldano.w.pages.measure.magnifyingLens.FgtMagnifyingLens
import com.teldano.w.pages.measure.protractor.FgtProtractor
import com.teldano.w.pages.measure.protractor.ProtractorView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import android.graphics.Canvas
import android.graphics.Paint
import android.location.Location
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.SurfaceView
import androidx.compose.ui.text.AnnotatedString
import io.solbevel.solution.baseView.AtyContainer
import io.solbevel.solution.fragmentation_kt.ISupportFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowSensor
import java.time.Duration
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin

/**
 * Opens each measuring page through AtyContainer, feeds it Robolectric's fake sensors, microphone,
 * camera and touches, and checks what the page shows through its Compose semantics or a drawn
 * canvas.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KApplication::class)
class MeasurePagesTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * With the default of 0 ms, only the tasks already due on the main looper run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens the page the way the app does and returns the container's root view. */
    private fun open(fgt: ISupportFragment): View {
        AtyContainer.startFgt(app, fgt)
        return next()
    }

    /** The page opened last. */
    private lateinit var page: Activity

    /**
     * Builds the page from the intent the app last started and records it in page, so that later
     * checks can ask whether it is finishing.
     */
    private fun next(): View {
        val intent = shadowOf(app).nextStartedActivity
        page = Robolectric.buildActivity(AtyContainer::class.java, intent).setup().get()
        idle()
        return page.window.decorView
    }

    /**
     * Uses the first ComposeView found depth first, whose child 0 is its Compose root. Without
     * merging, each text is its own node.
     */
    private fun nodes(root: View, merged: Boolean = false): List<SemanticsNode> {
        fun find(v: View): ComposeView? = v as? ComposeView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val owner = (find(root)!!.getChildAt(0) as ViewRootForTest).semanticsOwner
        return owner.getAllSemanticsNodes(mergingEnabled = merged)
    }

    /**
     * A node's text parts are joined into one string, and nodes without text are skipped.
     */
    private fun texts(root: View) = nodes(root).mapNotNull { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
    }

    /**
     * Polls for up to 10 s, advancing the looper 50 ms and sleeping 50 ms of real time in each
     * round, so that work done off the main thread can post its result.
     */
    private fun waitForText(root: View, text: String): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            idle(50)
            if (text in texts(root)) return true
            Thread.sleep(50)
        }
        return false
    }

    @Test
    fun decibelPageShowsTheLevelOfTheMicrophoneSamplesAndZeroForSilence() {
        // The source reads this variable on every call, so changing it switches the page to
        // silence in mid-run.
        var amplitude: Short = 1000
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                    // Every sample the page asks for gets the same value, so the mean square is
                    // exactly amplitude².
                    data.fill(amplitude, offset, offset + size)
                    return size
                }
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val root = open(FgtDecibelCircle())

        // mean square 1000² → 10·log10(10⁶) = 60 dB
        assertTrue(texts(root).toString(), waitForText(root, "60.0"))
        // a silent buffer reads 0 dB, not -Infinity
        amplitude = 0
        assertTrue(texts(root).toString(), waitForText(root, "0.0"))
    }

    /**
     * Puts gravity in the y–z plane, with y = g·sin and z = g·cos. At 0° it is (0, 0, 9.81), lying
     * face up, and at 90° it is (0, 9.81, 0), upright.
     */
    private fun tilt(sensorManager: SensorManager, sensor: Sensor, degrees: Double) {
        val r = Math.toRadians(degrees)
        val values = floatArrayOf(0f, (9.81 * sin(r)).toFloat(), (9.81 * cos(r)).toFloat())
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build()
        )
        idle()
    }

    private fun pressConfirm(root: View) {
        // the round confirm button is the lowest clickable on the page
        val button = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .maxBy { it.boundsInRoot.bottom }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        // Waits 600 ms on the looper and 600 ms in real time, so that a second press of the same
        // button comes more than 500 ms after the first.
        idle(600)
        Thread.sleep(600)
    }

    /** Aims at the base, then the top, from the default eye height of 160 cm; the result page's texts. */
    private fun measure(baseTilt: Double, topTilt: Double): List<String> {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)
        // The page needs a gravity sensor, so one is added before it opens.
        shadowOf(sensorManager).addSensor(gravity)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val root = open(FgtAr())

        tilt(sensorManager, gravity, baseTilt)
        pressConfirm(root)
        tilt(sensorManager, gravity, topTilt)
        pressConfirm(root)
        // The second confirm opens a result page, whose texts are read here.
        return texts(next())
    }

    @Test
    fun arPageGivesDistanceAndHeightFromTwoTilts() {
        // 45° down to the base: 1.60 m away; 45° up to the top: 1.60 m above the eye
        val shown = measure(45.0, 135.0)
        assertTrue(shown.toString(), "1.60 m" in shown && "3.20 m" in shown)
    }

    @Test
    fun arHeightOfAnObjectBelowEyeLevelIsLessThanTheEyeHeight() {
        // the top 0.60 m below the eye at 1.60 m: a 1.00 m object
        val shown = measure(45.0, 90 - Math.toDegrees(atan(0.6 / 1.6)))
        assertTrue(shown.toString(), "1.60 m" in shown && "1.00 m" in shown)
    }

    private fun click(root: View, text: String) {
        // With merging on, a cell's label belongs to its clickable, and the text must match
        // exactly.
        nodes(root, merged = true).first {
            it.config.getOrNull(SemanticsActions.OnClick) != null &&
                it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true
        }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(600)
        Thread.sleep(600)
    }

    private fun accelerometer(): Pair<SensorManager, Sensor> {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).addSensor(sensor)
        return sensorManager to sensor
    }

    /**
     * Values are given in g and scaled by 9.81 into m/s².
     */
    private fun send(sensorManager: SensorManager, sensor: Sensor, vararg values: Double) {
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values.map { (9.81 * it).toFloat() }.toFloatArray()).setTimestamp(1).build()
        )
        idle()
    }

    @Test
    fun rulerOpenedFromItsCellShowsTheLengthBetweenTheLines() {
        val grid = open(FgtMeasure())
        // The ruler is reached from its cell on the measuring grid, as a user would reach it.
        click(grid, "直尺")
        val root = next()
        fun find(v: View): HomeRulerView? = v as? HomeRulerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val ruler = find(root)!!
        var label: String? = null
        // Records the last drawn text that ends in "cm", which is the ruler's length label.
        val canvas = object : Canvas(Bitmap.createBitmap(ruler.width, ruler.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                if (text.endsWith("cm")) label = text
                super.drawText(text, x, y, paint)
            }
        }
        ruler.draw(canvas)
        val metrics = ruler.resources.displayMetrics
        // Pixels per millimetre on this display.
        val unit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, metrics)
        // 10 dp rounded to whole pixels. For example, a density of 2 gives 20.5, which becomes 20.
        val padding = (10 * metrics.density + 0.5f).toInt().toFloat()
        // a finger on the window pulls the bottom line (3 paddings down) 10 mm further
        val at = IntArray(2).also { ruler.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        // A press at three paddings down, a move 10 mm lower, and a release there.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to padding * 3, MotionEvent.ACTION_MOVE to padding * 3 + 10 * unit, MotionEvent.ACTION_UP to padding * 3 + 10 * unit)) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + ruler.width / 2f, at[1] + y, 0))
            idle()
        }
        // The drag does not close the page.
        assertTrue(!page.isFinishing)
        ruler.draw(canvas)
        // The expected label is two paddings, in millimetres, plus the 10 mm drag, rounded to a
        // whole millimetre and shown in centimetres. For example, 5.3 + 10 = 15.3 rounds to 15,
        // shown as 1.5cm.
        assertTrue(label, label == "${Math.round(2 * padding / unit + 10) / 10f}cm")
        // the back button still closes the page
        val back = nodes(root).single { it.config.getOrNull(SemanticsActions.OnClick) != null }.boundsInWindow.center
        tap(root, back.x, back.y)
        assertTrue(page.isFinishing)
    }

    @Test
    fun levelShowsTheTwoTiltAnglesOfTheAccelerometer() {
        val (sensorManager, sensor) = accelerometer()
        val root = open(FgtLevel())
        // rolled 10° and pitched 5°
        val c = cos(Math.toRadians(5.0))
        // A unit vector in g: (−sin10°·cos5°, −sin5°, cos10°·cos5°) ≈ (−0.173, −0.087, 0.981),
        // whose squares add up to 1.
        send(sensorManager, sensor, -sin(Math.toRadians(10.0)) * c, -sin(Math.toRadians(5.0)), cos(Math.toRadians(10.0)) * c)
        val shown = texts(root)
        assertTrue(shown.toString(), "10.0°" in shown && "5.0°" in shown)
    }

    @Test
    fun pictureAdjustingStartedByAtyContainerTellsTheTurnToMake() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (sensorManager, sensor) = accelerometer()
        val root = open(FgtPictureAdjusting())
        // Lying flat, face up, the page asks for the phone to be held upright.
        send(sensorManager, sensor, 0.0, 0.0, 1.0)
        assertTrue(texts(root).toString(), "请将手机竖直握持" in texts(root))
        // upright, turned 3° counter-clockwise
        send(sensorManager, sensor, sin(Math.toRadians(3.0)), cos(Math.toRadians(3.0)), 0.0)
        assertTrue(texts(root).toString(), "请向右旋转3°" in texts(root))
        // Exactly upright reads as calibrated.
        send(sensorManager, sensor, 0.0, 1.0, 0.0)
        assertTrue(texts(root).toString(), "已校准" in texts(root))
    }

    @Test
    fun coordinatePageGivesTheDistanceAndRefusesALatitudeOutOfRange() {
        val root = open(FgtCoordinate())
        // key by key, each key added to what the field shows
        fun type(vararg values: String) = values.forEachIndexed { i, value ->
            fun field() = nodes(root).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[i]
            field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(""))
            idle()
            for (c in value) {
                val shown = field().config.getOrNull(SemanticsProperties.EditableText)?.text ?: ""
                field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(shown + c))
                idle()
            }
        }
        // The fields go longitude, then latitude, for each point, so the 91 is a latitude beyond
        // ±90.
        type("-1", "91", "1", "0")
        click(root, "查询")
        // An out-of-range latitude shows no distance line.
        assertTrue(texts(root).none { it.startsWith("距离") })

        type("-1", "0", "1", "0")
        click(root, "查询")
        // The expected distance comes from the platform's own Location.distanceBetween, between
        // (0, −1) and (0, 1).
        val metres = FloatArray(1).also { Location.distanceBetween(0.0, -1.0, 0.0, 1.0, it) }[0]
        // The metres are shown as Float.toString writes them.
        assertTrue(texts(root).toString(), "距离：$metres 米" in texts(root))
    }

    /** Window-coordinate tap on the page (for parts with a pointer handler and no semantics). */
    private fun tap(root: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Down and up share one time, so each touch counts as an instant tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
            idle()
        }
    }

    @Test
    @Config(shadows = [TestCamera::class])
    fun protractorShowsTheAngleTouchedOnTheStill() {
        // A camera with id 0 is registered so that the page has a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val root = open(FgtProtractor())
        fun find(v: View, type: Class<*>): View? = v.takeIf { type.isInstance(it) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }
        // Before the shutter is pressed, the live preview is a SurfaceView.
        assertTrue(find(root, SurfaceView::class.java) != null)
        // the shutter is the right-most clickable of the page, the back button the left-most
        fun clickables() = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.map { it.boundsInWindow }
        val shutter = clickables().maxBy { it.left }.center
        tap(root, shutter.x, shutter.y)
        // the still has taken the live preview's place
        assertTrue(find(root, SurfaceView::class.java) == null)
        // a touch up-left of the base centre, 45° from the left baseline
        val view = find(root, ProtractorView::class.java)!!
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The touch lands 30 px left of the centre and 30 px above the bottom. Equal offsets give
        // atan(30/30) = 45° from the left baseline.
        tap(root, at[0] + view.width / 2f - 30, at[1] + view.height - 30f)
        assertTrue(texts(root).toString(), "45°" in texts(root))
        // back clears the still, then closes the page
        val back = clickables().minBy { it.left }.center
        tap(root, back.x, back.y)
        // The first back press brings the preview back without closing the page.
        assertTrue(find(root, SurfaceView::class.java) != null && !page.isFinishing)
        Thread.sleep(510) // the back button drops a second press within 500 ms
        tap(root, back.x, back.y)
        assertTrue(page.isFinishing)
    }

    /** A camera that can zoom 10 steps and takes a real (small) JPEG. */
    @Implements(Camera::class)
    class TestCamera : ShadowCamera() {
        @Implementation
        override fun getParameters(): Camera.Parameters = super.getParameters().also {
            if (it.get("max-zoom") == null) {
                it.set("zoom-supported", "true")
                it.set("max-zoom", 10)
                it.zoom = 0
            }
            last = it
        }

        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            val bytes = java.io.ByteArrayOutputStream()
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes)
            jpeg?.onPictureTaken(bytes.toByteArray(), null)
        }

        companion object {
            /**
             * Set by the first getParameters call. Reading it before that throws
             * UninitializedPropertyAccessException.
             */
            lateinit var last: Camera.Parameters
        }
    }

    @Test
    @Config(shadows = [TestCamera::class])
    fun magnifierZoomsByTheButtonsAndTheSlider() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val root = open(FgtMagnifyingLens())
        // The slider is the first node with range info.
        fun slider() = nodes(root).first { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null }
        fun shown() = slider().config[SemanticsProperties.ProgressBarRangeInfo].let { it.current to it.range.endInclusive }
        // The slider starts at 0, and its maximum of 10 comes from the camera's max-zoom.
        assertTrue(shown().toString(), shown() == 0f to 10f)
        // the − and + icons sit 10 dp + half their 24 dp beside the slider
        val gap = 22 * app.resources.displayMetrics.density
        val bounds = slider().boundsInWindow
        // Two presses of + and one of − should leave the zoom at 1.
        repeat(2) { tap(root, bounds.right + gap, bounds.center.y) }
        tap(root, bounds.left - gap, bounds.center.y)
        // The zoom must reach the camera's parameters too, not only the slider.
        assertTrue(shown().toString(), shown().first == 1f && TestCamera.last.zoom == 1)
        // Setting the slider directly to 7 must move the camera zoom to 7 as well.
        slider().config[SemanticsActions.SetProgress].action!!.invoke(7f)
        idle()
        assertTrue(shown().toString(), shown().first == 7f && TestCamera.last.zoom == 7)
    }
}
