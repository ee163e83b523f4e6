/*
 * Runs the speed page end to end in AtyContainer. Its settings point either at the local server or
 * at a socket that never answers, and a Wi-Fi network is set on the shadow ConnectivityManager.
 * The case taps 开始测量, then idles the main looper in real time until 重新测速 shows. Figures are read
 * as text from the page's merged semantics tree and compared with those on the details page.
 */
package com.teldano.w.pages.netSpeed

import android.app.Application
import android.content.Context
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
import com.teldano.w.KApplication
import com.teldano.w.stub.LocalSpeedTestServer
import io.solbevel.solution.baseView.AtyContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = KApplication::class)
class NetSpeedPageTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds the container from the most recent intent the app started, then idles once so its
     * Compose content is in place.
     */
    private fun next(): View {
        val activity = Robolectric.buildActivity(AtyContainer::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        return activity.window.decorView
    }

    /**
     * Searches depth-first for the first ComposeView and takes its first child as the Compose
     * root; !! throws when the page has none.
     */
    private fun nodes(root: View): List<SemanticsNode> {
        fun find(v: View): ComposeView? = v as? ComposeView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return (find(root)!!.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(true)
    }

    private fun texts(root: View) = nodes(root).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()
    }

    private fun click(root: View, text: String) {
        val node = nodes(root).first { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The text that follows [label] on the page, as a number (the unit cut off). */
    private fun figureAfter(all: List<String>, label: String): Double =
        all.zipWithNext().first { (l, v) -> l == label && v.matches(Regex("[0-9.]+.*")) }
            .second.let { Regex("[0-9.]+").find(it)!!.value.toDouble() }

    /** A Wi-Fi network with internet, as on a phone: the page then shows a placeholder ping until the measured one. */
    private fun onWifi() {
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)!!
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Opens the page, starts a test and waits for its end (or [seconds]); gives the page and what it shows. */
    private fun runTest(fgt: FgtNetSpeed = FgtNetSpeed(), seconds: Long = 60): Pair<View, List<String>> {
        AtyContainer.startFgt(app, fgt)
        val page = next()
        click(page, "开始测量")
        val deadline = System.currentTimeMillis() + seconds * 1000
        while ("重新测速" !in texts(page) && System.currentTimeMillis() < deadline) {
            Thread.sleep(200)
            idle()
        }
        return page to texts(page)
    }

    @Test
    fun speedTestRunsAgainstTheLocalServerAndTheDetailsShowItsFigures() {
        LocalSpeedTestServer.start().pointSettingsHere(app)
        onWifi()
        val (page, shown) = runTest()
        assertTrue(shown.toString(), "重新测速" in shown)
        // the server sends 10,000,000 B/s per connection (76.3 Mbps; its paced chunks give a little more in a report)
        val down = figureAfter(shown, "下载速度")
        val up = figureAfter(shown, "上传速度")
        assertTrue(shown.toString(), down > 1 && down <= 80)
        assertTrue(shown.toString(), up > 0 && up < 1000)
        // the measured loopback ping, not the 100–149 ms placeholder
        assertTrue(shown.toString(), figureAfter(shown, "网络时延") < 100)

        click(page, "查看详情")
        val details = texts(next())
        // Exact equality of the parsed numbers: the details page must show the same figures the
        // main page did.
        assertTrue(details.toString(), figureAfter(details, "下载速度") == down)
        assertTrue(details.toString(), figureAfter(details, "上传速度") == up)
    }

    @Test
    fun aStalledDownloadIsChartedAsZero() {
        // a server that takes the connections and never answers
        val stalled = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) { val held = mutableListOf<Socket>(); while (true) held += stalled.accept() }
        // commit writes before it returns, so both values are in place before the page opens.
        app.getSharedPreferences("uuspeed_mvp_file", Context.MODE_PRIVATE).edit()
            .putString("download_url", "1&http://127.0.0.1:${stalled.localPort}/download/1000000").putString("ping_url", "127.0.0.1").commit()
        onWifi()
        val crashes = mutableListOf<Throwable>() // what would end the app on a phone
        // The test thread's handler is swapped for one that collects exceptions, and it is put
        // back after the run.
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val fgt = FgtNetSpeed()
        runTest(fgt, 13) // the 10 s download window and its final report; a zero download ends the test there
        Thread.currentThread().uncaughtExceptionHandler = handler
        // There must be more than two samples, and every one must be 0f.
        assertTrue(fgt.vm.yDownRaw.toString(), fgt.vm.yDownRaw.size > 2 && fgt.vm.yDownRaw.all { it == 0f })
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aSlowDownloadScoresNoLowerThanZero() {
        LocalSpeedTestServer.start().pointSettingsHere(app)
        // bytesPerSecond is shared by all cases. The finally block puts back 10,000,000 so later
        // cases get that rate even if this one fails.
        LocalSpeedTestServer.bytesPerSecond = 40_000 // 0.04 MB/s
        onWifi()
        try {
            val (page, shown) = runTest()
            assertTrue(shown.toString(), "重新测速" in shown)
            click(page, "查看详情")
        } finally {
            LocalSpeedTestServer.bytesPerSecond = 10 * 1000 * 1000
        }
        val scores = texts(next()).filter { it.endsWith("分") }
        // Exactly four texts end with 分, and each reads 0分.
        assertEquals(scores.toString(), listOf("0分", "0分", "0分", "0分"), scores)
    }
}
