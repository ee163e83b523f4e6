/*
 * Drives the weather page under Robolectric against the WeatherServer stub, which starts once
 * before the class. The top-level helpers work together: open hosts a fragment in an AtyContainer,
 * nodes and texts read what its Compose roots show, touch sends gestures, and waitFor lets
 * background work and posted main-thread work advance. Each test first sets up WeatherHolder,
 * either through init with an AtyMain or through the location flow. It then opens the page or the
 * tab and waits for the forecast heading. Finally it checks the texts shown, the next started
 * activity or WeatherHolder's lists. WeatherHolder's lists are shared by every test in the
 * process.
 */
package com.teldano.w.pages.weather

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.teldano.w.AtyMain
import com.teldano.w.R
import com.teldano.w.repository.WeatherHolder
import com.teldano.w.stubs.WeatherServer
import io.solbevel.solution.baseView.AtyContainer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Opens [fgt] the way the app opens a page and returns the activity showing it. */
internal fun open(fgt: Fragment): FragmentActivity {
    val app: Application = ApplicationProvider.getApplicationContext()
    // startFgt takes an ISupportFragment, so a fragment that does not implement it fails here with
    // a ClassCastException.
    AtyContainer.startFgt(app, fgt as io.solbevel.solution.fragmentation_kt.ISupportFragment)
    // Robolectric records the start instead of launching it. The recorded intent is taken as the
    // next started activity and an AtyContainer is built from it through setup, which creates,
    // starts and resumes it so the fragment attaches. Taking the intent consumes it.
    return Robolectric.buildActivity(AtyContainer::class.java, shadowOf(app).nextStartedActivity).setup().get()
}

/**
 * Throws if the fragment has no view yet, that is, before open has set its activity up.
 */
internal fun nodes(fgt: Fragment): List<SemanticsNode> = nodes(fgt.view!!)

/** The semantics nodes of every Compose root under [v], laid out as the next frame would (Robolectric draws none). */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
internal fun nodes(v: View): List<SemanticsNode> = when (v) {
    is ViewRootForTest -> v.run { measureAndLayoutForTest(); semanticsOwner.getAllSemanticsNodes(true) }
    is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) }
    else -> emptyList()
}

/**
 * A node without a Text property gives an empty list, so texts skips it. Only the plain strings of
 * the annotated texts are kept.
 */
internal fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

internal fun texts(fgt: Fragment) = nodes(fgt).flatMap { it.texts() }

/** A finger's touch on [root]'s window at ([x], [y]), moved by ([dx], [dy]) in steps, once what is pending has run. */
internal fun touch(root: View, x: Float, y: Float, dx: Float = 0f, dy: Float = 0f) {
    // Running pending main-thread work first makes the layout current before the coordinates are
    // used.
    shadowOf(Looper.getMainLooper()).idle()
    val t = SystemClock.uptimeMillis()
    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    // The ten moves spread (dx, dy) evenly, 20 ms apart. For example, dx = 100 gives x+10, x+20
    // and so on up to x+100 on the tenth move. With no offset every move stays on the point, and
    // the up follows at 220 ms.
    for (i in 1..10) root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0))
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    // Idling afterwards runs whatever the gesture posted, so the caller's next check sees its
    // effect.
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun touch(root: View, v: View) {
    val at = IntArray(2).also { v.getLocationInWindow(it) }
    // The centre of v in window coordinates. For example, a view at (40, 100) sized 200×80 is
    // touched at (140, 140). This is only meaningful once v has been laid out.
    touch(root, at[0] + v.width / 2f, at[1] + v.height / 2f)
}

/** A tap on the Compose text [text] in [root]'s window, once it shows. */
internal fun touch(root: View, text: String) {
    // waitFor gives up silently, so a text that never shows makes the first on the next line throw
    // NoSuchElementException.
    waitFor { nodes(root).any { text in it.texts() } }
    val at = nodes(root).first { text in it.texts() }.boundsInWindow.center
    touch(root, at.x, at.y)
}

/**
 * Runs up to 150 rounds, about 15 s. Each round sleeps 100 ms of real time, letting network
 * threads progress, then advances the main looper by 100 ms so delayed posts run. A condition that
 * is never met does not fail here, so the caller's checks decide.
 */
internal fun waitFor(cond: () -> Boolean) {
    repeat(150) {
        if (cond()) return
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

@RunWith(RobolectricTestRunner::class)
class FgtWeatherTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = WeatherServer.start()
    }

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Invokes the OnClick semantics action of the first node whose content description contains
     * the given text, rather than sending a touch. A missing node or a null action throws. Idling
     * afterwards runs what the click posted.
     */
    private fun click(fgt: Fragment, description: String) {
        nodes(fgt).first { description in it.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun weatherPageShowsTheFollowedCityAndOpensTheCityManager() {
        WeatherHolder.init(Robolectric.buildActivity(AtyMain::class.java).setup().get())
        runBlocking { WeatherHolder.addDefaultCity() }
        val fgt = FgtWeather()
        open(fgt)
        // Waits for the forecast heading to appear before reading everything shown at once. The
        // list goes into the failure message.
        waitFor { "15日天气预报" in texts(fgt) }
        val shown = texts(fgt)
        assertTrue(shown.toString(), listOf("24小时天气预报", "15日天气预报", "今日建议", "今天", "风向").all { it in shown })

        // the page's control opens the city manager
        click(fgt, "城市管理")
        // open already consumed the first start, so this reads the start made by the click.
        assertEquals(AtyContainer::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /** AtyMain's 天气 tab on a first start, 确 定 on the explanation: the activity and what it asked the system for. */
    private fun askedOnTheWeatherTab(): Pair<AtyMain, ShadowActivity.PermissionsRequest> {
        val main = Robolectric.buildActivity(AtyMain::class.java).setup().get()
        val root = main.window.decorView
        touch(root, root.findViewById(R.id.ll_tab_c)!!)
        touch(root, "确 定")
        // Robolectric shows no system dialog. The tests answer the recorded request themselves by
        // calling onRequestPermissionsResult with its code and permissions.
        return main to shadowOf(main).lastRequestedPermission
    }

    @Test
    fun allowingWhatThePageAsksForPutsTheCurrentPlaceFirst() {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        // Location and the network provider are switched on before the request, so the granted
        // path can receive a fix.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val (main, asked) = askedOnTheWeatherTab()
        // Granting in the shadow application as well makes later permission checks pass, not just
        // the delivered result.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()
        // Per WeatherServerTest, these coordinates resolve on the stub server to 510100, 成都市.
        val fix = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 30.6; longitude = 104.1; time = System.currentTimeMillis() }
        shadowOf(lm).simulateLocation(fix)
        // The located city must end up first both in the fetched weather list and in the
        // followed-area list.
        waitFor { WeatherHolder.weatherInfoList.firstOrNull()?.areaCode == "510100" }
        assertEquals("成都市", WeatherHolder.weatherInfoList.first().area)
        assertEquals("510100", WeatherHolder.careAreaList.value.first().areaCode)
    }

    @Test
    fun refusingItLeavesTheFollowedCities() {
        val (main, asked) = askedOnTheWeatherTab()
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // After a refusal only the default city remains, and the page still renders its forecast.
        assertEquals(listOf("北京市"), WeatherHolder.weatherInfoList.map { it.area })
        assertTrue("15日天气预报" in nodes(main.window.decorView).flatMap { it.texts() })
    }
}
