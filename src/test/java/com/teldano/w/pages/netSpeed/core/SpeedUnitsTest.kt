package com.teldano.w.pages.netSpeed.core

import com.teldano.w.pages.netSpeed.util.Tools
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpeedUnitsTest {
    @Test
    fun kbpsIsShownInTheChosenUnitWithItsMinimum() {
        assertEquals("10.0", Tools.formateKbpsToTarget("10240", "Mbps"))
        assertEquals("1.25", Tools.formateKbpsToTarget("10240", "MB/s"))
        assertEquals("1280.0", Tools.formateKbpsToTarget("10240", "KB/s"))
        // a positive speed never shows as 0; none at all does
        assertEquals("0.1", Tools.formateKbpsToTarget("10", "Mbps"))
        assertEquals("0.01", Tools.formateKbpsToTarget("10", "MB/s"))
        assertEquals("0", Tools.formateKbpsToTarget("0.0", "Mbps"))
    }

    @Test
    fun downloadAndUploadFinalReportsAreBothKbps() {
        val shown = mutableMapOf<String, Float>()
        SpeedTestService.getInstance().setListener(object : SpeedTestContract.View {
            override fun showUploadValue(totalSpeed: Float) { shown["up"] = totalSpeed }
            override fun showDownloadValue(totalSpeed: Float) { shown["down"] = totalSpeed }
            override fun showDashBoard(speedValue: Float, type: String) {}
        })
        // two sockets at 6,000,000 and 4,240,000 bit/s
        val totals = intArrayOf(6_000_000, 4_240_000)
        SpeedTestService.getInstance().callback_fun_download(-1, 10, totals, IntArray(2))
        SpeedTestService.getInstance().callback_fun_upload(-1, 10, totals, IntArray(2))
        SpeedTestService.getInstance().clearListener()
        assertEquals(10000f, shown["down"]!!, 0f)
        assertEquals(10000f, shown["up"]!!, 0f)
    }
}
