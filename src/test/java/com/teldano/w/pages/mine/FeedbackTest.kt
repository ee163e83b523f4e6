/*
 * Reaches the feedback page the way a user does: FgtMine is opened in AtyContainer, its 意见反馈 cell
 * is tapped, and the next container's two text fields are filled through their semantics actions.
 * Clicks invoke each Compose node's OnClick action directly, and the main looper is idled after
 * each step so posted work runs. Both cases compare the server's feedbacks count with the count
 * read before acting, because the server and its list last for the whole class.
 */
package com.teldano.w.pages.mine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import com.teldano.w.KApplication
import com.teldano.w.api.server.CommonApiServer
import io.solbevel.solution.baseView.AtyContainer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Feedback through the 我的 tab's 意见反馈 cell. No compose test rule here: the page's coroutine must
 * come back on the main thread as it does in the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KApplication::class)
class FeedbackTest {
    /**
     * One server serves both cases: it is built before the first case and stopped after the last,
     * so entries from one case stay in its feedbacks list for the next.
     */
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

    /** Every semantics node of every Compose root shown by [v], the page and its tips. */
    private fun nodes(v: View): List<SemanticsNode> = when (v) {
        is ViewRootForTest -> v.semanticsOwner.getAllSemanticsNodes(true)
        is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Joins every Text entry of the node with ", ", and a node with no Text gives an empty string,
     * so a match needs the joined texts to equal the wanted string exactly.
     */
    private fun SemanticsNode.text() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString { it.text }

    /**
     * Takes the first node in tree order that both shows the text and carries OnClick, and throws
     * NoSuchElementException when none does. The idle then runs what the click posted before the
     * caller looks again.
     */
    private fun tap(v: View, text: String) {
        nodes(v).first { it.text() == text && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens 我的, taps 意见反馈 and fills the page's two fields. */
    private fun feedbackPage(info: String, contact: String): View {
        // startFgt leaves an intent on the application, and each nextStartedActivity call takes
        // one. The first build therefore gets the 我的 page and the second gets the page its cell
        // started.
        AtyContainer.startFgt(RuntimeEnvironment.getApplication(), FgtMine())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val me = Robolectric.buildActivity(AtyContainer::class.java, app.nextStartedActivity).setup().get()
        tap(me.window.decorView, "意见反馈")
        val page = Robolectric.buildActivity(AtyContainer::class.java, app.nextStartedActivity).setup().get().window.decorView
        // Fields come in semantics tree order: the first gets the feedback text and the second the
        // contact. A page with fewer than two fields throws here.
        val fields = nodes(page).filter { SemanticsActions.SetText in it.config }
        fields[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(info))
        fields[1].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(contact))
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    @Test
    fun feedbackReachesTheAppServerAndItsAnswerIsShown() {
        val before = server.feedbacks.size
        val page = feedbackPage("计算器很好用", "qq 12345")
        tap(page, "提交")
        // Polls up to 100 times at 50 ms, about 5 s of real time, and each idle shows whatever
        // answer has reached the main looper. return@repeat ends only the current pass, so once
        // the text shows, the remaining passes return at once without sleeping.
        repeat(100) {
            if (nodes(page).any { it.text() == "感谢您的反馈" }) return@repeat
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(nodes(page).any { it.text() == "感谢您的反馈" })
        assertEquals(before + 1, server.feedbacks.size)
        assertEquals("计算器很好用", server.feedbacks.last().getString("info"))
        assertEquals("qq 12345", server.feedbacks.last().getString("contact"))
    }

    @Test
    fun aBlankFieldIsRefusedAndNothingIsSent() {
        val before = server.feedbacks.size
        val page = feedbackPage("计算器很好用", "   ")
        tap(page, "提交")
        // Checked right after the tap's idle with no polling, so the refusal is already on screen
        // by then.
        assertTrue(nodes(page).any { it.text() == "请输入联系方式" })
        assertEquals(before, server.feedbacks.size)
    }
}
