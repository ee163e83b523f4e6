package com.teldano.w.pages.netSpeed.core

import com.teldano.w.pages.netSpeed.util.JSpeedTestUtils
import com.teldano.w.stub.LocalSpeedTestServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SpeedTestPipelineTest {
    @Test
    fun downloadThenUploadAgainstTheLocalServerGiveKbps() {
        val server = LocalSpeedTestServer.start()
        var down = 0f
        var up = 0f
        val done = CountDownLatch(2)
        SpeedTestService.getInstance().setListener(object : SpeedTestContract.View {
            override fun showDownloadValue(totalSpeed: Float) {
                down = totalSpeed
                done.countDown()
                JSpeedTestUtils.getInstance().init(arrayOf(server.uploadUrl()), false)
                JSpeedTestUtils.getInstance().test()
            }
            override fun showUploadValue(totalSpeed: Float) { up = totalSpeed; done.countDown() }
            override fun showDashBoard(speedValue: Float, type: String) {}
        })
        JSpeedTestUtils.getInstance().init(arrayOf(server.downloadUrl(20_000_000)), true)
        JSpeedTestUtils.getInstance().test()
        assertTrue(done.await(40, TimeUnit.SECONDS))
        SpeedTestService.getInstance().clearListener()
        // the server sends 10,000,000 B/s: 78,125 Kbit/s at most
        assertTrue("download $down", down > 1_000 && down <= 80_000)
        assertTrue("upload $up", up > 0 && up < 1_000_000)
    }
}
