package com.teldano.w.repository

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.teldano.w.AtyMain
import com.teldano.w.stubs.WeatherServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WeatherHolderTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = WeatherServer.start()
    }

    /** When the stored answer under [key] runs out (ms), or null when none is stored. */
    private fun expiry(key: String): Long? {
        val name = MessageDigest.getInstance("MD5").digest("CoroutinesCache.$key".toByteArray()).joinToString("") { "%02x".format(it) }
        val file = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "ACache/$name")
        return if (file.exists()) file.readLines().first().toLong() else null
    }

    @Test
    fun answersAreKeptUntilMidnightButFailuresAreNot() = runBlocking {
        WeatherHolder.init(Robolectric.buildActivity(AtyMain::class.java).setup().get())

        val area = WeatherHolder.fillCareAreaInfo(WeatherHolder.CareArea("成都市", "510100"), false)
        assertEquals(15, area.day15?.dayList?.size)
        val midnight = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
        }.timeInMillis
        // kept until the coming midnight (the code's midnight keeps the current second of the minute, so up to a minute later)
        val until = expiry("WeatherHolder.day15成都市,510100")
        assertTrue("$until vs $midnight", until != null && until in midnight - 1_000..midnight + 61_000)

        // the server refuses a blank code: the empty bean comes back and nothing is kept
        WeatherHolder.fillCareAreaInfo(WeatherHolder.CareArea("无名", ""), false)
        assertEquals(null, expiry("WeatherHolder.netWeatherOfArea无名,"))
    }

    @Test
    fun theLocationCityGoesFirst() = runBlocking {
        WeatherHolder.addDefaultCity()
        WeatherHolder.updateOrInsertCare(WeatherHolder.CareArea("上海市", "310000"))
        val here = WeatherHolder.CareArea("成都市", "510100")
        WeatherHolder.gpsLocation.value = here
        WeatherHolder.updateOrInsertCare(here)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("510100", "110000", "310000"), WeatherHolder.careAreaList.value.map { it.areaCode })
    }
}
