package com.teldano.w.pages.weather

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Opens [fgt] the way the app opens a page and returns the activity showing it. */
internal fun open(fgt: Fragment): FragmentActivity {
    val app: Application = ApplicationProvider.getApplicationContext()
    AtyContainer.startFgt(app, fgt as io.solbevel.solution.fragmentation_kt.ISupportFragment)
    return Robolectric.buildActivity(AtyContainer::class.java, shadowOf(app).nextStartedActivity).setup().get()
}

internal fun nodes(fgt: Fragment): List<SemanticsNode> = nodes(fgt.view!!)

/** The semantics nodes of every Compose root under [v], laid out as the next frame would (Robolectric draws none). */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
internal fun nodes(v: View): List<SemanticsNode> = when (v) {
    is ViewRootForTest -> v.run { measureAndLayoutForTest(); semanticsOwner.getAllSemanticsNodes(true) }
    is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) }
    else -> emptyList()
}

internal fun texts(fgt: Fragment) = nodes(fgt).flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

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
        waitFor { "15日天气预报" in texts(fgt) }
        val shown = texts(fgt)
        assertTrue(shown.toString(), listOf("24小时天气预报", "15日天气预报", "今日建议", "今天", "风向").all { it in shown })

        // W4: the page's control opens the city manager
        click(fgt, "城市管理")
        assertEquals(AtyContainer::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun theCurrentPlaceComesFirst() {
        WeatherHolder.init(Robolectric.buildActivity(AtyMain::class.java).setup().get())
        runBlocking { WeatherHolder.addDefaultCity() }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val fgt = FgtWeather()
        open(fgt)
        waitFor { "15日天气预报" in texts(fgt) }
        val fix = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 30.6; longitude = 104.1; time = System.currentTimeMillis() }
        shadowOf(lm).simulateLocation(fix)
        waitFor { WeatherHolder.weatherInfoList.firstOrNull()?.areaCode == "510100" }
        assertEquals("成都市", WeatherHolder.weatherInfoList.first().area)
        assertEquals("510100", WeatherHolder.careAreaList.value.first().areaCode)
    }
}
