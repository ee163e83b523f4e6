package com.teldano.w

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.evlavo.basicdemo.SplashActivity
import com.evlavo.config.mmkv.MmkvMgr
import com.teldano.w.api.server.CommonApiServer
import com.teldano.w.pages.calc.FgtCalc
import com.teldano.w.pages.measure.FgtMeasure
import com.teldano.w.pages.mine.FgtMine
import com.teldano.w.pages.weather.FgtWeather
import com.teldano.w.stub.LocalSpeedTestServer
import com.teldano.w.stubs.WeatherServer
import com.umeng.commonsdk.UMConfigure
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.security.Permission

/**
 * The start as a user meets it: launcher splash, policy agreement, the main page and its tabs, the
 * back key. `userOpensTheApp` is also the README's start command: it saves a picture of each tab
 * under target/shots and prints what each shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    companion object {
        private var api: CommonApiServer? = null

        @BeforeClass
        @JvmStatic
        fun servers() {
            api = runCatching { CommonApiServer(18086) }.getOrNull()
            WeatherServer.start()
            LocalSpeedTestServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            api?.stop()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        idle()
    }

    private fun startSplash(agreed: Boolean = false): SplashActivity {
        MmkvMgr.get().setBooleanValue("show_policy_agree", agreed)
        return Robolectric.buildActivity(SplashActivity::class.java).also { started += it }.setup().get()
    }

    private fun shownTexts(view: View): List<String> = when {
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup && view.visibility == View.VISIBLE ->
            (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun userOpensTheApp() {
        val splash = startSplash()
        ShadowDialog.getLatestDialog().findViewById<View>(com.evlavo.R.id.btn_agreement_agree)!!.performClick()
        idle()
        assertTrue(MmkvMgr.get().getBooleanValue("show_policy_agree"))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(AtyMain::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(AtyMain::class.java, next).also { started += it }.setup().get()
        // analytics start once the policy is agreed
        assertTrue(UMConfigure.isInit)
        val tabs = listOf(R.id.ll_tab_a to FgtMeasure::class.java, R.id.ll_tab_b to FgtCalc::class.java,
            R.id.ll_tab_c to FgtWeather::class.java, R.id.ll_tab_d to FgtMine::class.java)
        val shots = File("target/shots").apply { mkdirs() }
        tabs.forEachIndexed { i, (tab, page) ->
            main.findViewById<View>(tab)!!.performClick()
            idle()
            val shown = main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }
            assertEquals(listOf(page), shown)
            val title = main.findViewById<TextView>(listOf(R.id.tv_tab_a, R.id.tv_tab_b, R.id.tv_tab_c, R.id.tv_tab_d)[i])!!
            assertEquals(main.getColor(R.color.appBlack), title.currentTextColor)
            val root = main.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(shots, "tab${i + 1}_${page.simpleName}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("${title.text} (${page.simpleName}): " + shownTexts(root).filter { it.isNotBlank() }.joinToString(" | "))
        }
    }

    @Test
    fun decliningThePolicyClosesTheSplash() {
        val splash = startSplash()
        ShadowDialog.getLatestDialog().findViewById<View>(com.evlavo.R.id.btn_agreement_disagree)!!.performClick()
        idle()
        assertTrue(splash.isFinishing)
        assertFalse(MmkvMgr.get().getBooleanValue("show_policy_agree"))
    }

    @Test
    fun laterStartGoesStraightToMain() {
        val splash = startSplash(agreed = true)
        assertEquals(AtyMain::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun backOnceStaysTwiceWithinTwoSecondsExits() {
        val main = Robolectric.buildActivity(AtyMain::class.java).also { started += it }.setup().get()
        main.onBackPressed()
        idle()
        assertFalse(main.isFinishing)
        val exits = mutableListOf<Int>()
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exits += status
                throw SecurityException("exit")
            }
        })
        try {
            runCatching { main.onBackPressed() }
        } finally {
            System.setSecurityManager(before)
        }
        assertEquals(listOf(0), exits)
    }
}
