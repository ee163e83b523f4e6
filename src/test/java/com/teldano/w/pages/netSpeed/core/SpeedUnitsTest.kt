/*
 * Checks the speed unit arithmetic without opening a page. Tools.formateKbpsToTarget turns a kbps
 * string into the chosen unit, and UUDashPointer maps a value to a dial angle and back.
 * SpeedTestService's final download and upload reports are caught through a listener set on its
 * singleton.
 */
package com.teldano.w.pages.netSpeed.core

import com.teldano.w.pages.netSpeed.dashboard.UUDashPointer
import com.teldano.w.pages.netSpeed.util.Tools
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpeedUnitsTest {
    @Test
    fun kbpsIsShownInTheChosenUnitWithItsMinimum() {
        // 10240 kbps is 10240/1024 = 10.0 Mbps, 10240/8192 = 1.25 MB/s and 10240/8 = 1280.0 KB/s.
        assertEquals("10.0", Tools.formateKbpsToTarget("10240", "Mbps"))
        assertEquals("1.25", Tools.formateKbpsToTarget("10240", "MB/s"))
        assertEquals("1280.0", Tools.formateKbpsToTarget("10240", "KB/s"))
        // a positive speed never shows as 0; none at all does
        assertEquals("0.1", Tools.formateKbpsToTarget("10", "Mbps"))
        assertEquals("0.01", Tools.formateKbpsToTarget("10", "MB/s"))
        assertEquals("0", Tools.formateKbpsToTarget("0.0", "Mbps"))
    }

    @Test
    fun theDialAngleAndItsInverseAgreeInEveryBand() {
        // kbps in the middle of each band: 3 MB/s, 15 MB/s, 75 Mbps, 150 Mbps, 20000 KB/s
        for ((kbps, unit) in listOf(24576f to "MB/s", 122880f to "MB/s", 76800f to "Mbps", 153600f to "Mbps", 160000f to "KB/s")) {
            val angle = UUDashPointer.calculateAngle(kbps, unit)
            val shown = Tools.formateKbpsToTarget(kbps.toString(), unit).toFloat()
            // The value recovered from the angle must match the shown value to within a thousandth
            // of it.
            assertEquals("$kbps $unit", shown, UUDashPointer.calculateValue(angle, unit), shown / 1000)
        }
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
        // The two totals add up to 10,240,000, and 10,240,000/1024 gives the 10000 that both
        // reports must equal exactly.
        SpeedTestService.getInstance().callback_fun_download(-1, 10, totals, IntArray(2))
        SpeedTestService.getInstance().callback_fun_upload(-1, 10, totals, IntArray(2))
        // Cleared so the singleton keeps no listener into later cases.
        SpeedTestService.getInstance().clearListener()
        assertEquals(10000f, shown["down"]!!, 0f)
        assertEquals(10000f, shown["up"]!!, 0f)
    }
}
