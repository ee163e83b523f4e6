package com.teldano.w.pages.weather

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.teldano.w.AtyMain
import com.teldano.w.repository.WeatherHolder
import com.teldano.w.stubs.WeatherServer
import io.solbevel.solution.baseView.AtyContainer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** W3: a pull down on the weather page reloads its city. */
@RunWith(RobolectricTestRunner::class)
class FgtWeatherRefreshTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = WeatherServer.start()
    }

    @Test
    fun pullingThePageDownReloadsIt() {
        val app = RuntimeEnvironment.getApplication()
        WeatherHolder.init(Robolectric.buildActivity(AtyMain::class.java).setup().get())
        runBlocking { WeatherHolder.addDefaultCity() }
        AtyContainer.startFgt(app, FgtWeather())
        Robolectric.buildActivity(AtyContainer::class.java, shadowOf(app).nextStartedActivity).setup()
        rule.waitUntil(15_000) { rule.onAllNodesWithText("15日天气预报").fetchSemanticsNodes().isNotEmpty() }
        val loaded = WeatherHolder.weatherInfoListReqMs.value

        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performTouchInput { swipeDown() }
        rule.waitUntil(15_000) { WeatherHolder.weatherInfoListReqMs.value != loaded }
        assertNotEquals(loaded, WeatherHolder.weatherInfoListReqMs.value)
    }
}
