/*
 * Tests the 我的 tab through FgtMine's grid: each page is opened by taking the intent the app just
 * started and building AtyContainer from it. An empty Compose rule then finds and clicks nodes in
 * whatever activities the case has built. A shared app server is up for the whole class, and
 * waitFor idles the main looper in real time while answers arrive. Cases check what a tap changed
 * by reading shared stores such as MmkvMgr and UserHolder directly.
 */
package com.teldano.w.pages.mine

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.GsonUtils
import com.evlavo.basicdemo.AtyWeb
import com.evlavo.config.mmkv.MmkvMgr
import com.st.helper.PayClient
import com.st.tencentutils.QQUserInfo
import com.st.tencentutils.TencentHelper
import com.teldano.w.AtyMain
import com.teldano.w.KApplication
import com.teldano.w.R
import com.teldano.w.UrlHelper
import com.teldano.w.startSerViceActivity
import com.evlavo.ui.h5.H5WebActivity
import com.teldano.w.api.bean.AppBean
import com.teldano.w.api.bean.response.AppUpdateInfo
import com.teldano.w.api.bean.response.Goods
import com.teldano.w.api.server.CommonApiServer
import com.teldano.w.pages.calc.FgtCalc
import com.teldano.w.repository.UserHolder
import io.solbevel.solution.baseView.AtyContainer
import io.solbevel.solution.fragmentation_kt.ISupportFragment
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The 我的 tab: FgtMine's grid opens each page in AtyContainer; MeVM talks to the local app server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KApplication::class)
class MineTest {
    /**
     * The empty rule launches nothing itself. It searches the Compose roots of the activities each
     * case builds, and waitForIdle lets Compose settle.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    companion object {
        private lateinit var server: CommonApiServer

        @BeforeClass
        @JvmStatic
        fun start() {
            server = CommonApiServer(18086)
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.stop()
    }

    private fun show(intent: Intent): ActivityController<AtyContainer> =
        Robolectric.buildActivity(AtyContainer::class.java, intent).setup()

    /**
     * startFgt records an intent, and taking it back at once leaves the next started intent to
     * whatever the case taps afterwards.
     */
    private fun open(fgt: ISupportFragment): ActivityController<AtyContainer> {
        AtyContainer.startFgt(RuntimeEnvironment.getApplication(), fgt)
        return show(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** Opens the 我的 tab and taps one cell of its grid; gives the page the cell started. */
    private fun fromMe(cell: String): ActivityController<AtyContainer> {
        open(FgtMine())
        rule.onNodeWithText(cell).performClick()
        return show(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /**
     * Allows up to 10,000 ms of real time. Each pass idles the main looper and then sleeps 20 ms
     * so other threads can post their results, and the check ends the case with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theAgreementAndPrivacyCellsOpenTheirPagesInAtyWeb() {
        open(FgtMine())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each intent is read right after its own click, so each one is paired with the cell that
        // started it.
        rule.onNodeWithText("用户协议").performClick()
        val user = app.nextStartedActivity
        rule.onNodeWithText("隐私协议").performClick()
        val privacy = app.nextStartedActivity
        assertEquals(AtyWeb::class.java.name, user.component?.className)
        assertEquals(UrlHelper.userUrl, user.getStringExtra("url"))
        assertEquals(UrlHelper.privacyUrl, privacy.getStringExtra("url"))
    }

    @Test
    fun withdrawingConsentClearsTheAgreementAndClosesTheApp() {
        // Set to true first, so reading false afterwards can only come from the withdrawal.
        MmkvMgr.get().setBooleanValue("show_policy", true)
        val me = open(FgtMine()).get()
        rule.onNodeWithText("撤回隐私协议").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(MmkvMgr.get().getBooleanValue("show_policy"))
        assertTrue(me.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndTheChannelFromTheThirdTapOnTheName() {
        fromMe("关于我们")
        rule.onNodeWithText("关于").assertExists()
        val version = "ver:2.0.0(200)"
        rule.onNodeWithText(version).assertExists()
        // Three taps on the name add the channel suffix to the same version string.
        repeat(3) { rule.onNodeWithText("测量").performClick() }
        rule.onNodeWithText("$version-baidu").assertExists()
    }

    /** A finger's tap on [a]'s window at ([x], [y]). */
    private fun touch(a: Activity, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
        rule.waitForIdle()
    }

    private fun touch(a: Activity, v: View) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        // Aims at the view's centre, worked out from its top-left corner in the window.
        touch(a, at[0] + v.width / 2f, at[1] + v.height / 2f)
    }

    @Test
    fun settingsChangedInTheSettingsPageReachTheCalculatorTabOnTheWayBack() {
        val main = Robolectric.buildActivity(AtyMain::class.java).setup()
        val aty = main.get()
        touch(aty, aty.findViewById<View>(R.id.ll_tab_d)!!)
        rule.onNodeWithText("设置").performClick()
        // Runs the order Android uses when one activity covers another: the old one pauses, the
        // new one is set up, then the old one stops. Going back runs in reverse: the settings page
        // pauses, the main activity restarts and resumes, and only then is the settings page
        // stopped and destroyed.
        main.pause()
        val set = show(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        main.stop()
        rule.onNodeWithText("小").performClick()
        rule.onNodeWithText("千分位符").performClick()
        rule.onNodeWithText("小数点").performClick()
        rule.onNodeWithText("保留2位小数").performClick()
        // back, in the order Android runs it; then the 计算器 tab
        set.pause()
        main.restart().resume()
        set.stop().destroy()
        touch(aty, aty.findViewById<View>(R.id.ll_tab_b)!!)

        // The fragment is tagged with its class name, and the cast fails unless touching ll_tab_b
        // has added it.
        val calc = aty.supportFragmentManager.findFragmentByTag(FgtCalc::class.java.name) as FgtCalc
        // The fragment's root view holds the Compose root as its first child. The nodes are read
        // again for each press because the tree changes.
        fun nodes() = ((calc.view as ViewGroup).getChildAt(0) as ViewRootForTest).semanticsOwner
            .getAllSemanticsNodes(mergingEnabled = true)
        fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        // 12345.6789+1= (+ and = are the icons after 3 and .)
        for ((label, off) in "12345.6789".map { it.toString() to 0 } + listOf("3" to 1, "1" to 0, "." to 1)) {
            val keys = nodes().filter { SemanticsActions.OnClick in it.config }
            // The offset counts only clickable nodes, so an offset of 1 selects the next clickable
            // node in tree order after the labelled key.
            val key = keys[keys.indexOfFirst { label in it.texts() } + off].boundsInWindow.center
            // The "1" node is the only one pressed twice, and 510 ms of real time pass before its
            // second press.
            Thread.sleep(if (label == "1" && off == 0) 510 else 0)
            touch(aty, key.x, key.y)
        }
        // 12345.6789 + 1 = 12346.6789, which shows as 12346.68 with 2 decimals kept. The message
        // lists every text, so a failure shows what the screen held.
        assertTrue(nodes().flatMap { it.texts() }.toString(), "12346.68" in nodes().flatMap { it.texts() })
        assertEquals(0, calc.vm.btnSize.value)
    }

    @Test
    fun aRefusedSignInLeavesAGuestAndASignInLetThroughEndsAtLogoutOrDeletion() {
        val me = open(FgtMine()).get()
        val vm = MeVM()
        // Both callbacks fail the case if they are ever called, so these two lines show that
        // TencentHelper's default answer signs nobody in.
        vm.loginByQQ(me) { error("signed in") }
        vm.loginByWechat(me) { error("signed in") }
        assertFalse(vm.isLogin())
        rule.onNodeWithText(UserHolder.username).assertExists()
        assertTrue(UserHolder.username.startsWith("游客_"))
        // let through by the sign-in stand-in, but refused by the app server (no open id)
        val toasts = ShadowToast.shownToastCount()
        TencentHelper.nextUser = QQUserInfo("小明", "")
        TencentHelper.nextOpenId = ""
        vm.loginByQQ(me) { error("signed in") }
        waitFor { ShadowToast.shownToastCount() > toasts }
        assertFalse(vm.isLogin())

        // a test's own answer of the sign-in stand-in: the app server then signs the user in;
        // logging out and deleting the account each leave a guest again
        val view = me.findViewById<View>(android.R.id.content)!!
        // Each pass signs in again because the previous pass ended with a guest. Both ways out are
        // member references that take the content view.
        for (leave in listOf(vm::logout, vm::cancelUser)) {
            TencentHelper.nextUser = QQUserInfo("小明", "")
            TencentHelper.nextOpenId = "openid-1"
            vm.loginByQQ(me) {}
            waitFor { UserHolder.isLogin && UserHolder.username == "小明" }

            leave(view)
            // The confirm text contains a space, and the case then waits until UserHolder reports
            // no sign-in.
            rule.onNodeWithText("确 定").performClick()
            waitFor { !UserHolder.isLogin }
            assertTrue(UserHolder.username.startsWith("游客_"))
        }
    }

    @Test
    fun theServicePageOpensWithTheUsersToken() {
        open(FgtMine()).get().startSerViceActivity()
        val web = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(H5WebActivity::class.java.name, web.component?.className)
        // Keeps whatever follows "token=" in the url and prints it as the assertion message. It
        // must be neither empty nor the text "null", which is what a null put into a Kotlin string
        // template gives.
        val token = web.getStringExtra("url")!!.substringAfter("token=")
        assertFalse(token, token.isEmpty() || token == "null")
    }

    @Test
    fun anUpdateIsNeededOnlyForANewerVersionStillListed() {
        // the installed version code is 200
        fun info(code: Int, isOut: String) = AppUpdateInfo.convertFrom(AppBean().apply { versionCode = code; setIsOut(isOut) })
        // Against installed code 200: 201 with isOut "0" needs an update, 200 does not, and 201
        // with isOut "1" does not.
        assertTrue(info(201, "0").isNeedUpdate)
        assertFalse(info(200, "0").isNeedUpdate)
        assertFalse(info(201, "1").isNeedUpdate)
    }

    @Test
    fun anUnpaidPurchaseLeavesNoVip() {
        val me = open(FgtMine()).get()
        val view = me.findViewById<View>(android.R.id.content)!!
        // Only id is set to 1; every other field keeps the value Gson leaves it.
        val goods = GsonUtils.fromJson("{\"id\":1}", Goods::class.java)
        runBlocking {
            MeVM().createOrderInfo(view, me.supportFragmentManager, goods, PayClient.AliPay)
            MeVM().createOrderInfo(view, me.supportFragmentManager, goods, PayClient.WeChat)
        }
        // onAllNodesWithText allows the message to show more than once, where onNodeWithText would
        // fail on two matches.
        assertTrue(rule.onAllNodesWithText("下单失败").fetchSemanticsNodes().isNotEmpty())
        assertFalse(UserHolder.isVip)
    }
}
