/*
 * Holds the state of a multi-mode calculator screen: the mode shown, the typed expression, a live
 * preview result and a history list. Key presses go through writeText and delText, which edit the
 * private textBuffer and then call updateText. updateText runs preCalc on a copy of the buffer to
 * show an "=" preview, then publishes the buffer as mainStr. doCalc evaluates the buffer itself
 * with the same AutoCalc instance, logs the formula and replaces the buffer with the result. It
 * also sets the flags that decide whether the next key starts a new expression, and the copy,
 * Chinese-money and history actions read what doCalc leaves behind.
 */
package com.teldano.w.pages.calc

import android.view.View

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel

import io.solbevel.solution.compose.modal.emoDialog

import com.blankj.utilcode.util.ClipboardUtils
import com.teldano.w.KApplication
import com.teldano.w.Tip
import com.teldano.w.calc.vibratorShake
import com.teldano.w.calc.core.ConvertUpMoney
import com.teldano.w.calc.core.autoCalc.AutoCalc
import com.teldano.w.calc.core.autoCalc.AutoCalcException
import com.teldano.w.pages.calc.comm.CalcHistory
import com.teldano.w.pages.calc.comm.exceptionToString

import io.solbevel.solution.baseView.AtyContainer

class CalcVM : ViewModel() {

    /**
     * This is a getter, so it reads KApplication.instance on every access instead of storing a
     * context in the ViewModel.
     */
    private val ctx get() = KApplication.instance

    /**
     * num is the key under which history is stored and cleared, through showType.value.num.
     */
    enum class CalcShowType(val num: Int, val des: String) {
        Stan(0, "标准计算器"), Sin(1, "科学计算器"), Fra(2, "分数计算器"), Morse(3, "摩斯计算器"),
        House(4, "房贷计算器"), Bmi(5, "BMI计算器"),
    }

    enum class CalcMosType {
        Encryp, Decryp, Introduce,
    }

    fun showStan() {
        showType.value = CalcShowType.Stan
    }

    fun showSin() {
        showType.value = CalcShowType.Sin
    }

    fun showFra() {
        showType.value = CalcShowType.Fra
    }

    /**
     * Entering Morse mode always resets its sub-mode to Encryp; the other show functions change
     * only showType.
     */
    fun showMos() {
        showType.value = CalcShowType.Morse
        mosType.value = CalcMosType.Encryp
    }

    fun showHouse() {
        showType.value = CalcShowType.House
    }

    fun showBmi() {
        showType.value = CalcShowType.Bmi
    }

    val autoCalc: AutoCalc by lazy { AutoCalc() }

    /**
     * is2rnd and isdeg are plain fields, not Compose state, so their switch functions also write a
     * timestamp that observers can react to.
     */
    var is2rnd = false
        private set
    val thousandth = mutableStateOf(true)
    val btnSize = mutableStateOf(1)
    val switch2rndMs = mutableStateOf(0L)

    private fun vibratorVibrate() = vibratorShake(ctx)

    fun clearCalcLog() {
        finalCanCopyResult.value = ""
        memHistoryList.clear()
        CalcHistory.clearHistory(showType.value.num)
    }

    fun switch2rnd() {
        vibratorVibrate()
        is2rnd = !is2rnd
        switch2rndMs.value = System.currentTimeMillis()
    }

    var isdeg = true
        private set

    val switchDegRadMs = mutableStateOf(0L)

    /**
     * Keeps isdeg and the angle mode of autoCalc in step; autoCalc is told only on a toggle.
     */
    fun switchDegRad() {
        vibratorVibrate()
        isdeg = !isdeg
        autoCalc.setUseDegree(isdeg)
        switchDegRadMs.value = System.currentTimeMillis()
    }

    /**
     * Records the formula both in the in-memory list and in the stored history of the current
     * mode.
     */
    private fun addCalcLog(formula: String) {
        memHistoryList.add(formula)
        CalcHistory.addHistory(formula, showType.value.num)
    }

    val showType = mutableStateOf(CalcShowType.Stan)
    val mosType = mutableStateOf(CalcMosType.Encryp)
    val reRender = mutableStateOf(false)
    val memHistoryList = mutableStateListOf<String>()

    /**
     * The length check runs only before appending, so a longer key can push the text past 50: at
     * 49 characters, appending "sin(" gives 53.
     */
    private val TEXT_MAX_LENGTH = 50
    private var textBuffer: StringBuilder = StringBuilder("0")
    private val errorStr = "错误"

    private fun setMainStr(result: String) {
        mainStr.value = result
    }

    private fun setMainResult(result: String) {
        mainPreResultStr.value = result
    }

    private fun showException(e: Exception) {
        setMainResult(e.exceptionToString())
    }

    private fun updateText() {
        preCalc()
        setMainStr(textBuffer.toString())
    }

    /**
     * isCalcAndError is set when doCalc fails: the next key replaces the text, and doCalc refuses
     * to run. isCalced is set after any doCalc, so the next non-operator key starts a new
     * expression, while an operator continues from the result.
     */
    private var isCalcAndError = false
    private var isCalced = false

    /**
     * Calls writeText with "0" so that the buffer goes through the first branch and updateText
     * refreshes both the preview and mainStr.
     */
    private fun clearText() {
        isCalcAndError = false
        textBuffer = StringBuilder("0")
        writeText("0", isOp = false, isLeft = false)
    }

    /**
     * btnCAsAcState starts true, and while it is true this key clears the history rather than the
     * expression; resetCalc sets it false.
     */
    fun clearTextOrLog() {
        if (btnCAsAcState.value) {
            clearCalcLog()
        } else {
            clearText()
        }
    }

    /**
     * isOp marks keys that may continue from a computed result. isLeft marks keys that wrap a
     * plain number from the left.
     */
    fun writeText(s: String, isOp: Boolean, isLeft: Boolean) {
        vibratorVibrate()
        // "0" is replaced by the key, except for ".", so "0" then "." gives "0.". A fresh start
        // with the bracket key "()" opens a bracket.
        val first = if (s == "()") "(" else s
        if (textBuffer.toString() == "0" && s != ".") {
            textBuffer = StringBuilder(first)
        } else if (isCalcAndError) {
            textBuffer = StringBuilder(first)
        } else if (isCalced && !isOp) {
            textBuffer = StringBuilder(first)
        } else {
            if (textBuffer.length < TEXT_MAX_LENGTH) {
                // A prefix key is inserted in front when autoCalc.testIsNumber accepts the whole
                // text, and a key ending in "(" also gets a closing bracket: "sin(" on "12" gives
                // "sin(12)".
                if (isLeft && autoCalc.testIsNumber(textBuffer.toString())) {
                    textBuffer.insert(0, s)
                    if (s.endsWith("(")) {
                        textBuffer.append(")")
                    }
                } else {

                    // The bracket key closes when there are more open brackets than closed ones:
                    // "(3+4" has 1 and 0, so ")" is appended, while "(3)" gets "(".
                    if (s == "()") {

                        var leftCount: Int = 0
                        var rightCount: Int = 0

                        textBuffer.forEach {
                            if (it == '(') leftCount++
                            if (it == ')') rightCount++
                        }

                        textBuffer.append(
                            if (leftCount > rightCount)
                                ")"
                            else
                                "("
                        )


                    } else {
                        textBuffer.append(s)
                    }

                }

            }
        }
        // Both flags are cleared after every key, so only the key right after doCalc sees them.
        isCalcAndError = false
        isCalced = false
        updateText()
    }

    /**
     * delText leaves isCalced untouched, so after a result a number key still starts over even if
     * digits were deleted.
     */
    fun delText() {
        vibratorVibrate()
        if (textBuffer.length > 0) textBuffer.deleteCharAt(textBuffer.lastIndex)
        if (textBuffer.isEmpty()) {
            textBuffer.append("0")
        }
        updateText()
    }

    val finalCanCopyResult = mutableStateOf("")

    val mainStr = mutableStateOf("")
    val mainPreResultStr = mutableStateOf("")
    val btnCAsAcState = mutableStateOf(true)

    /**
     * The buffer is reset to "0" but mainStr is set to "", and btnCAsAcState goes false so the
     * clear key then clears the text.
     */
    fun resetCalc() {
        textBuffer.clear()
        textBuffer.append("0")
        isCalced = false
        isCalcAndError = false
        finalCanCopyResult.value = ""
        setMainStr("")
        setMainResult("")
        btnCAsAcState.value = false
        memHistoryList.clear()
    }

    /**
     * With isPre, a copy is edited so the preview never changes the real buffer. A ")" is added
     * only when the first "(" is not the last character, no ")" exists and the text after "(" is a
     * number: "sin(30" becomes "sin(30)".
     */
    private fun preSolveParentheses(isPre: Boolean): String {
        val textBuffer = (if (isPre) StringBuilder(textBuffer) else textBuffer)
        val t = textBuffer.toString()
        val idx = t.indexOf('(')
        if (0 <= idx && idx < t.length - 1) {
            if (!t.contains(")")) {
                if (autoCalc.testIsNumber(t.substring(idx + 1))) {
                    return textBuffer.append(')').toString()
                }
            }
        }
        return t
    }

    private fun preCalc() {
        val t = preSolveParentheses(true)
        if (t == "" || t == "0") {
            setMainResult("")
            return
        }

        // No preview while the text ends in an operator or "(", since it is still incomplete.
        if (
            autoCalc.isOperator(t[t.length - 1], 2) ||
            autoCalc.isOperator(t[t.length - 1], 0) ||
            t[t.length - 1] == '('
        ) {
            setMainResult("")
            return
        }
        setMainResult("")
        val r = autoCalc.calc(t)
        val sb = StringBuilder("=")
        if (autoCalc.isLastSuccess()) {
            sb.append(r)
        } else {
            // On failure the "=" is removed, leaving an empty preview, when the text ends in an
            // operator or bracket or is shorter than 3 characters; otherwise the preview shows
            // "=错误".
            if (
                autoCalc.isOperatorOrParentheses(t[t.length - 1]) ||
                (t.length < 3)
            ) {
                sb.deleteCharAt(0)
            } else {
                sb.append(errorStr)
            }
        }
        setMainResult(sb.toString())
        // The success flag is cleared after it is read here.
        autoCalc.resetLastSuccess()
    }

    fun doCalc() {
        val t = preSolveParentheses(false)
        if (t == "0") return
        if (isCalcAndError) return
        val r = autoCalc.calc(t)
        // Logs only when evaluation changed the text, so pressing "=" on a bare result like "5"
        // adds nothing.
        if (t != r) {
            addCalcLog(t + "=" + (if (autoCalc.isLastSuccess()) r else errorStr))
        }
        // The buffer takes the returned text even on failure; isCalcAndError then makes the next
        // key replace it.
        textBuffer = StringBuilder(r)
        setMainStr(r)
        setMainResult("")
        isCalcAndError = !autoCalc.isLastSuccess()
        isCalced = true
        if (isCalcAndError) {
            val exception = autoCalc.getLastException()
            // AutoCalcException is not shown in the preview; any other exception is shown there as
            // text.
            if (exception != null && exception !is AutoCalcException) {
                showException(exception)
            }
        } else {
            // The copyable result changes only on success, so after an error it still holds the
            // last good value.
            finalCanCopyResult.value = r
        }
    }

    // 复制按钮
    fun doCopy(view: View) {
        val result = finalCanCopyResult.value
        // Does nothing when there is no successful result yet.
        if (result.isBlank()) return
        ClipboardUtils.copyText(result)
        Tip.showTip(view, "复制成功")
    }

    // 数字转人民币大写
    fun doResultToChinese(view: View) {
        // Converts the last successful result, shown in a 320dp dialog with close and copy
        // buttons.
        if (finalCanCopyResult.value.isBlank()) return
        val result = finalCanCopyResult.value
        val resultChineseStr = ConvertUpMoney.toChinese(result)

        view.emoDialog(width = 320.dp) { modal ->
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = resultChineseStr)
                Row {
                    TextButton(onClick = EmoDismissAction(modal)) {
                        Text(text = "关闭")
                    }
                    TextButton(onClick = CopyChineseResultAction(resultChineseStr, view)) {
                        Text(text = "复制")
                    }
                }
            }
        }.show()
    }

    fun showCalcHistory(view: View) {
        // The mode is passed through a class-level property of FgtCalcHistory, so it must be set
        // before the fragment starts.
        FgtCalcHistory.showType = showType.value
        AtyContainer.startFgt(view.context, FgtCalcHistory())
    }

}
