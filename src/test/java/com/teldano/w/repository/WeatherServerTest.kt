/*
 * Calls each network request class directly against the WeatherServer stub, started once before
 * the class, and checks the fields of what comes back. Each request is given an empty bean to
 * return when the call fails.
 */
package com.teldano.w.repository

import com.teldano.w.api.bean.response.WeatherOFGpsBean
import com.teldano.w.api.bean.response.WeatherOFHour24
import com.teldano.w.api.bean.response.WeatherOfDay15
import com.teldano.w.stubs.WeatherServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WeatherServerTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = WeatherServer.start()
    }

    @Test
    fun requestsGetTheWeatherOfTheCityAskedFor() = runBlocking {
        // The area request's city info echoes the code that was asked for, and the first forecast
        // entry carries a wind direction.
        val area = NetWeatherOfAreaRequest("北京市", "110000", WeatherOFGpsBean()).invoke()
        assertEquals("110000", area.cityInfo?.c0)
        assertFalse(area.f1?.day_wind_direction.isNullOrBlank())

        // coordinates in Chengdu give the nearest city, whose code and name the GPS branch takes
        val gps = NetWeatherOfGpsRequest(104.1, 30.6, WeatherOFGpsBean()).invoke()
        assertEquals("510100", gps.cityInfo?.c0)
        assertEquals("成都市", gps.cityInfo?.c5)

        val days = NetWeatherOfDay15Request("成都市", "510100", WeatherOfDay15()).invoke().dayList!!
        assertEquals(15, days.size)
        // The 15-day list begins with today's date, formatted yyyyMMdd in the device's time zone.
        // The hourly list holds 24 entries.
        assertEquals(SimpleDateFormat("yyyyMMdd").format(Date()), days[0].daytime)
        assertEquals(24, NetWeatherOfHour24Request("成都市", "510100", WeatherOFHour24()).invoke().hourList!!.size)
    }

    @Test
    fun aFailedRequestGivesTheEmptyValue() = runBlocking {
        val empty = WeatherOFGpsBean()
        // assertSame checks identity: on a blank name and code the very bean passed in comes back,
        // and the next line shows it was left unfilled.
        assertSame(empty, NetWeatherOfAreaRequest("", "", empty).invoke())
        assertTrue(empty.now == null)
    }
}
