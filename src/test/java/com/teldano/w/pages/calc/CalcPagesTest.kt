/*
 * Drives the calculator fragment inside AtyContainer under Robolectric. Each page test opens
 * FgtCalc with a chosen show type, finds Compose semantics nodes under every Compose root in the
 * window, and invokes their click or set-text actions. It then checks the view model's strings,
 * the shown texts, the clipboard or a newly started page. The main looper is advanced 500 ms after
 * each step so that compositions and posted work settle. Pages built by startNext are destroyed
 * after each test and the default locale is restored. The last test calls the loan calculation
 * directly and compares it with closed-form figures.
 */
package com.teldano.w.pages.calc

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.ClipboardUtils
import com.teldano.w.KApplication
import com.teldano.w.pages.calc.comm.moneyStr
import io.solbevel.solution.baseView.AtyContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.After
import org.robolectric.android.controller.ActivityController
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

/** The calculator tab's jobs C1–C10, keys in and the shown result out, through FgtCalc in AtyContainer. */
@OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class CalcPagesTest {
    private val app = ApplicationProvider.getApplicationContext<KApplication>()
    private lateinit var aty: Activity
    private lateinit var fgt: FgtCalc

    /**
     * Advances the paused main looper by 500 ms, which runs everything posted within that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Every container page built in the test, kept so that close can tear them down.
     */
    private val started = mutableListOf<ActivityController<AtyContainer>>()

    /**
     * Builds the page from the intent the app last started, the same intent a real launch would
     * use. The idle lets its first composition run.
     */
    private fun startNext(): Activity = Robolectric.buildActivity(AtyContainer::class.java, shadowOf(app).nextStartedActivity)
        .also { started += it }.setup().get().also { idle() }

    /** Closed pages leave the main looper empty, so the next test's compositions run again. */
    @After
    fun close() {
        // The newest page is destroyed first, so a result or history page goes before the
        // calculator page that opened it.
        started.reversed().forEach { it.pause().stop().destroy() }
        idle()
        // c5 and c6 switch the default locale to German, so it is put back here.
        Locale.setDefault(locale)
    }

    /**
     * Read when JUnit creates the test instance, which is before any test body can change the
     * default locale.
     */
    private val locale = Locale.getDefault()

    /**
     * The show type is set only after the activity is set up, because the fragment's vm is used
     * from there; the idle then recomposes the page for that type.
     */
    private fun open(type: CalcVM.CalcShowType) {
        fgt = FgtCalc()
        AtyContainer.startFgt(app, fgt)
        aty = startNext()
        fgt.vm.showType.value = type
        idle()
    }

    /**
     * Collects, depth first, each Compose root view under v, and stops descending at a root.
     */
    private fun roots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Each root is measured and laid out first so that the semantics tree is current. Merging is
     * on, so a key's child text counts as the key's own label.
     */
    private fun nodes(a: Activity = aty) =
        roots(a.window.decorView).flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(true) }

    /**
     * Gives both the plain text and an editable field's content, so a field can be matched by what
     * it holds.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun shown(a: Activity = aty) = nodes(a).flatMap { it.texts() }

    /**
     * The time of the last tap on each node id, used to wait out the keys' 500 ms repeat guard.
     */
    private val lastTap = mutableMapOf<Int, Long>()

    /** Taps the clickable node offset [off] from the [nth] one showing [label] (keys drop a repeat within 500 ms). */
    private fun tap(label: String, nth: Int = 0, off: Int = 0, a: Activity = aty) {
        val keys = nodes(a).filter { SemanticsActions.OnClick in it.config }
        // Positions are counted in the list of clickable nodes. nth picks among several keys with
        // the same label, and off then steps to a neighbour in that list, which reaches icon keys
        // that have no text.
        val at = keys.withIndex().filter { label in it.value.texts() }.getOrNull(nth) ?: error("$label not in ${keys.map { it.texts() }}")
        val node = keys[at.index + off]
        // Sleeps until 510 ms have passed since the last tap on the same node. For example, a node
        // tapped 200 ms ago waits another 310 ms.
        lastTap[node.id]?.let { Thread.sleep(maxOf(0, 510 - (System.currentTimeMillis() - it))) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        lastTap[node.id] = System.currentTimeMillis()
        idle()
    }

    private fun type(text: String, a: Activity = aty) {
        // Replaces the whole content of the first editable field on the page.
        nodes(a).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    private fun keys(vararg k: String) = k.forEach { tap(it) }

    /** Types [text] one key at a time at the end of what the field shows, as a keyboard does. */
    private fun typeKeys(text: String) = text.forEach { c ->
        type(nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsProperties.EditableText].text + c)
    }

    // Standard pad icon keys, found beside their text neighbours.
    private fun plus() = tap("3", off = 1)
    /**
     * The equals key is the clickable just after "." in the pad order, and plus is the one after
     * "3".
     */
    private fun equal() = tap(".", off = 1)

    @Test
    fun c1StandardShowsPreviewThenResultAndLogsIt() {
        open(CalcVM.CalcShowType.Stan)
        keys("1", "2"); plus(); keys("3")
        assertEquals("12+3", fgt.vm.mainStr.value)
        // The preview of the result is shown before equals is pressed.
        assertTrue("=15" in shown())
        tap("7", off = -2) // ÷
        keys("5", "%")
        // The percent key makes the 5 into 0.05, and the division goes before the addition: 3÷0.05
        // = 60, then 12 + 60 = 72.
        assertTrue("=72" in shown()) // 12+3÷0.05
        equal()
        assertEquals("72", fgt.vm.mainStr.value)
        // After equals, the whole formula and its result are shown on one line.
        assertTrue(shown().toString(), "12+3÷5%=72" in shown())
        tap("7", off = -3) // () after a result opens a bracket
        assertEquals("(", fgt.vm.mainStr.value)
    }

    @Test
    fun c2ScientificKeysDegRadAnd2nd() {
        open(CalcVM.CalcShowType.Sin)
        keys("3", "0", "sin")
        assertEquals("sin(30)", fgt.vm.mainStr.value)
        // sin(30) = 0.5 only in degrees, so the pad starts in degree mode.
        assertTrue("=0.5" in shown())
        // With 2nd on, the sin key gives asin, and asin(1) is 90 degrees.
        tap("C"); keys("2nd", "1", "asin")
        assertTrue("=90" in shown())
        keys("deg")
        tap("C"); keys("2nd", "3", "0", "sin") // 2nd off again: sin(30) in rad
        // In radians, sin(30) ≈ -0.988.
        assertTrue(shown().toString(), shown().any { it.startsWith("=-0.988") })
        // lg is base 10, so lg(100) = 2.
        tap("C"); keys("1", "0", "0", "lg")
        assertEquals("lg(100)", fgt.vm.mainStr.value)
        assertTrue("=2" in shown())
    }

    @Test
    fun c3FractionAddsMixedNumbersAndSurvivesZeroDenominator() {
        open(CalcVM.CalcShowType.Fra)
        tap("常数") // the first-use overlay goes
        // The same digit appears once per key group. nth 1 and 2 reach the second and third
        // groups, which together with the first build the mixed number.
        tap("1"); tap("1", 1); tap("2", 2) // 1 1/2
        tap("0", 2, off = 2) // +
        tap("1", 1); tap("3", 2)
        tap("0", 2, off = 6) // =
        val r = shown()
        // 1 1/2 + 1/3 = 3/2 + 2/6 = 11/6 = 1 5/6 ≈ 1.8333333333. The 5 and the 6 of the fraction
        // are shown as separate texts.
        assertTrue(r.toString(), "1.8333333333" in r.joinToString() && "5" in r && "6" in r)
        tap("C"); tap("1", 1); tap("0", 2); tap("0", 2, off = 6) // 1/0
        // A zero denominator shows an error text instead of a result.
        assertTrue(shown().toString(), "表达式不正确" in shown())
    }

    @Test
    fun c4MorseEncodesDecodesAndExplains() {
        open(CalcVM.CalcShowType.Morse)
        type("SOS")
        tap("转换")
        assertTrue("... --- ..." in shown())
        // Switches the page to decoding before the next input.
        tap("解密")
        type(".- -...")
        tap("转换")
        // .- and -... are A and B, joined without a space.
        assertTrue("AB" in shown())
        tap("原理")
        // Either spelling of the name counts.
        assertTrue(shown().any { "摩尔斯" in it || "摩斯" in it })
    }

    @Test
    fun c5HouseLoanShowsBothRepaymentKinds() {
        Locale.setDefault(Locale.GERMANY) // a decimal comma
        open(CalcVM.CalcShowType.House)
        // Enters 100 in the commercial-loan dialog.
        tap("商业贷款"); type("100"); tap("确认")
        tap("计算")
        // The result is computed off the main thread, so the test polls up to 50 times, sleeping
        // 50 ms and idling each time.
        repeat(50) { if ("6380.6" !in shown()) { Thread.sleep(50); idle() } }
        // The expected figure uses a point even though the default locale now writes a decimal
        // comma.
        assertTrue(shown().toString(), "6380.6" in shown())
        tap("等额本金")
        // Waits the same way for the equal-principal view to appear.
        repeat(50) { if ("每月递减" !in shown()) { Thread.sleep(50); idle() } }
        assertTrue("首月月供" in shown())
    }

    @Test
    fun c6BmiOpensItsResultPage() {
        Locale.setDefault(Locale.GERMANY) // a decimal comma
        open(CalcVM.CalcShowType.Bmi)
        // Height and weight are typed key by key, so the field's own input handling sees every
        // character.
        tap("身高"); typeKeys("175"); tap("确认")
        tap("体重"); typeKeys("70"); tap("确认")
        tap("开始计算")
        // The result is shown on a new page, built here from the intent that was started.
        val result = shown(startNext())
        // 70 / 1.75² = 22.857…, which is shown as 22.9.
        assertTrue(result.toString(), "22.9" in result && "正常" in result && "64.9" in result)
    }

    @Test
    fun c7c8CopyAndUppercaseTakeTheLastResult() {
        open(CalcVM.CalcShowType.Stan)
        keys("1", "2"); plus(); keys("3"); equal()
        // The copy icon is the clickable just before 大写.
        tap("大写", off = -1) // copy
        // The clipboard holds the plain result of 12+3.
        assertEquals("15", ClipboardUtils.getText().toString())
        tap("大写")
        // 15 in capitals is 壹拾伍元整.
        assertTrue(shown().toString(), "壹拾伍元整" in shown())
        tap("复制")
        // 复制 copies the capitals text, not the number.
        assertEquals("壹拾伍元整", ClipboardUtils.getText().toString())
    }

    @Test
    fun c9HistoryIsPerTypeAndClears() {
        open(CalcVM.CalcShowType.Stan)
        keys("1", "2"); plus(); keys("3"); equal()
        // The history icon is the clickable just after 大写, and it opens its own page.
        tap("大写", off = 1) // history
        val page = startNext()
        assertTrue(shown(page).toString(), "12+3=15" in shown(page))
        // Clearing empties the list on the same history page.
        tap("清空", a = page)
        assertTrue("暂无记录" in shown(page))
    }

    @Test
    fun c10ToolbarPopupSwitchesTheCalculator() {
        open(CalcVM.CalcShowType.Stan)
        // The toolbar pill that shows the current calculator's name.
        val pill = nodes().first { "标准计算器" in it.texts() }
        val root = roots(aty.window.decorView).first().view
        val c = pill.boundsInRoot.center
        val t = SystemClock.uptimeMillis()
        // A raw down and up at the pill's centre, 50 ms apart, go to the first Compose root.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
        idle()
        tap("科学计算器")
        // Picking an item in the popup changes the vm's show type, and the scientific keys appear.
        assertEquals(CalcVM.CalcShowType.Sin, fgt.vm.showType.value)
        assertTrue("sin" in shown())
    }

    @Test
    fun loanFormulasMatchTheClosedForms() {
        // The Job is the parent of whatever the calculation launches in the scope, so joining its
        // children waits for all of that work.
        fun run(method: CalculationMethod, pay: HousePayType): RepaymentDes {
            val job = Job()
            val des = mutableStateOf(RepaymentDes())
            val list = mutableStateListOf<RepaymentInfo>()
            // Going by the figures asserted below, 100.0 at 4.9 stands for 1,000,000 borrowed
            // commercially, 50.0 at 3.25 is the housing-fund part, and 30 gives a schedule of 360
            // monthly rows.
            houseResultScreenCal(CoroutineScope(job), mutableStateOf(true), list,
                LoanInfo(100.0, 4.9, 50.0, 3.25, 30, method), des, mutableStateOf(pay))
            runBlocking { job.children.toList().joinAll() }
            assertEquals(360, list.size)
            // The last row leaves nothing owed, within a thousandth.
            assertEquals(0.0, list.last().remain, 1e-3)
            return des.value
        }
        val debx = run(CalculationMethod.Business, HousePayType.DEBX)
        // r = 4.9%/12 = 0.0040833 and (1+r)^360 ≈ 4.336, so 1,000,000 × r × 4.336 / 3.336 ≈
        // 5307.27.
        assertEquals("5307.27", debx.monthPay.moneyStr())
        // 5307.27 × 360 − 1,000,000 ≈ 910,616 in interest.
        assertEquals("910616.19", debx.interestTotal.moneyStr())
        val debj = run(CalculationMethod.Business, HousePayType.DEBJ)
        // 1,000,000/360 + 1,000,000 × r = 2777.78 + 4083.33 = 6861.11.
        assertEquals("6861.11", debj.firstMonthPay.moneyStr())
        // Each month the payment falls by 2777.78 × r ≈ 11.34.
        assertEquals("11.34", debj.monthReduce.moneyStr())
        val hof = run(CalculationMethod.Hof, HousePayType.DEBX)
        // The combined loan's payment is the sum of its commercial and fund parts, each computed
        // on its own.
        assertEquals(debx.monthPay + hof.monthPay, run(CalculationMethod.Combine, HousePayType.DEBX).monthPay, 1e-6)
    }
}
