/*
 * Checks a pull-down refresh on the weather tab. A live answer for 长沙市 is fetched from
 * WeatherServer, its 风向 is changed and stored in CoroutinesCache. The page therefore first shows
 * the changed value, and only a reload brings back the server's. A change in
 * WeatherHolder.weatherInfoListReqMs marks each finished load. A swipe to the next followed city
 * then checks that 南京市 still shows what it first loaded.
 */
package com.teldano.w.pages.weather

import android.view.View
import com.teldano.w.AtyMain
import com.teldano.w.R
import com.teldano.w.api.bean.response.WeatherOFGpsBean
import com.teldano.w.repository.NetWeatherOfAreaRequest
import com.teldano.w.repository.WeatherHolder
import com.teldano.w.stubs.WeatherServer
import io.solbevel.solution.util.cache.CachePolicy
import io.solbevel.solution.util.cache.CoroutinesCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** A pull down on a city's weather page reloads that city, and the page shows what came back. */
@RunWith(RobolectricTestRunner::class)
class FgtWeatherRefreshTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = WeatherServer.start()
    }

    @Test
    fun pullingACityPageDownShowsItsReloadedFigures() {
        val app = RuntimeEnvironment.getApplication()
        // an earlier answer for 长沙市 stored in the app's cache, its 风向 changed since
        val earlier = runBlocking { NetWeatherOfAreaRequest("长沙市", "430100", WeatherOFGpsBean())() }
        val server = earlier.now!!.wind_direction
        earlier.now!!.wind_direction = "测试风向"
        runBlocking {
            // Stored under this key with a one-hour time policy, so the cached copy is the one the
            // page shows until the pull.
            CoroutinesCache(app).getData("WeatherHolder.netWeatherOfArea长沙市,430100", { earlier }, { CachePolicy.TimeCache(1, TimeUnit.HOURS) }, { false })
            WeatherHolder.updateOrInsertCare(WeatherHolder.CareArea("长沙市", "430100"))
            // A second followed city gives the page somewhere to swipe to.
            WeatherHolder.updateOrInsertCare(WeatherHolder.CareArea("南京市", "320100"))
        }
        val main = Robolectric.buildActivity(AtyMain::class.java).setup().get()
        val root = main.window.decorView
        touch(root, root.findViewById(R.id.ll_tab_c)!!)
        // no location: the page's explanation is put away first
        touch(root, "取 消")
        val weather = main.supportFragmentManager.findFragmentByTag(FgtWeather::class.java.name)!!
        // A non-zero stamp means one load has finished, and the changed value on screen shows it
        // came from the cache.
        waitFor { WeatherHolder.weatherInfoListReqMs.value != 0L && "测试风向" in texts(weather) }
        val nanjing = WeatherHolder.weatherInfoList.first { it.area == "南京市" }.gpsWeather!!.now!!.wind_direction

        // Kept so the wait below ends only on a newer load.
        val loaded = WeatherHolder.weatherInfoListReqMs.value
        // Drags from a third of the height down by half the height.
        touch(root, root.width / 2f, root.height / 3f, dy = root.height / 2f)
        waitFor { WeatherHolder.weatherInfoListReqMs.value != loaded && "测试风向" !in texts(weather) }
        val shown = texts(weather)
        assertTrue(shown.toString(), server in shown && "测试风向" !in shown)
        // a swipe to the next city: 南京市 as it was
        touch(root, root.width * 0.8f, root.height / 3f, dx = -root.width * 0.6f)
        waitFor { server !in texts(weather) }
        assertTrue(texts(weather).toString(), nanjing in texts(weather))
    }
}
