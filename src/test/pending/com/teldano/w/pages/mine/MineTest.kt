package com.teldano.w.pages.mine

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.blankj.utilcode.util.GsonUtils
import com.st.helper.PayClient
import com.st.tencentutils.QQUserInfo
import com.st.tencentutils.TencentHelper
import com.teldano.w.KApplication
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The 我的 tab: FgtMine's grid opens each page in AtyContainer; MeVM talks to the local app server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = KApplication::class)
class MineTest {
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

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun feedbackReachesTheAppServerAndItsAnswerIsShown() {
        val before = server.feedbacks.size
        fromMe("意见反馈")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("计算器很好用")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("qq 12345")
        rule.onNodeWithText("提交").performClick()

        waitFor { rule.onAllNodesWithText("感谢您的反馈").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(before + 1, server.feedbacks.size)
        assertEquals("计算器很好用", server.feedbacks.last().getString("info"))
        assertEquals("qq 12345", server.feedbacks.last().getString("contact"))
    }

    @Test
    fun aBlankFieldIsRefusedAndNothingIsSent() {
        val before = server.feedbacks.size
        fromMe("意见反馈")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("计算器很好用")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("   ")
        rule.onNodeWithText("提交").performClick()

        rule.onNodeWithText("请输入联系方式").assertExists()
        assertEquals(before, server.feedbacks.size)
    }

    @Test
    fun aSettingIsSavedWhenTheSettingsPageClosesAndTheCalculatorReadsItOnResume() {
        val set = fromMe("设置")
        rule.onNodeWithText("千分位符").performClick()
        rule.onNodeWithText("大").performClick()
        set.pause().stop().destroy()

        val calc = FgtCalc()
        open(calc)
        assertFalse(calc.vm.thousandth.value)
        assertEquals(2, calc.vm.btnSize.value)
    }

    @Test
    fun aRefusedSignInLeavesAGuestAndASignInLetThroughEndsAtLogout() {
        val me = open(FgtMine()).get()
        val vm = MeVM()
        vm.loginByQQ(me) { error("signed in") }
        vm.loginByWechat(me) { error("signed in") }
        assertFalse(vm.isLogin())
        rule.onNodeWithText(UserHolder.username).assertExists()
        assertTrue(UserHolder.username.startsWith("游客_"))

        // a test's own answer of the sign-in stand-in: the app server then signs the user in
        TencentHelper.nextUser = QQUserInfo("小明", "")
        TencentHelper.nextOpenId = "openid-1"
        vm.loginByQQ(me) {}
        waitFor { UserHolder.isLogin && UserHolder.username == "小明" }

        vm.logout(me.findViewById<View>(android.R.id.content)!!)
        rule.onNodeWithText("确 定").performClick()
        waitFor { !UserHolder.isLogin }
        assertTrue(UserHolder.username.startsWith("游客_"))
    }

    @Test
    fun anUnpaidPurchaseLeavesNoVip() {
        val me = open(FgtMine()).get()
        val view = me.findViewById<View>(android.R.id.content)!!
        val goods = GsonUtils.fromJson("{\"id\":1}", Goods::class.java)
        runBlocking {
            MeVM().createOrderInfo(view, me.supportFragmentManager, goods, PayClient.AliPay)
            MeVM().createOrderInfo(view, me.supportFragmentManager, goods, PayClient.WeChat)
        }
        assertTrue(rule.onAllNodesWithText("下单失败").fetchSemanticsNodes().isNotEmpty())
        assertFalse(UserHolder.isVip)
    }
}
