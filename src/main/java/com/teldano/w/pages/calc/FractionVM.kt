/*
 * Holds the input of a two-operand fraction calculator and runs the calculation. Key presses
 * append to or delete from six string buffers: the integer, fenZi and fenMu parts of a left and a
 * right operand. Whether an operator is set decides which side is edited. Every change copies the
 * buffers into resultValue.originInfo and writes the current time to showUpMs, which Compose
 * readers observe. doCalc validates the buffers, computes through Fraction and replaces
 * resultValue.
 */
package com.teldano.w.pages.calc

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.teldano.w.KApplication
import com.teldano.w.Tip
import com.teldano.w.calc.core.Fraction
import com.teldano.w.calc.core.FractionCalculatorBean
import io.solbevel.solution.compose.helper.DataSaverConfig
import io.solbevel.solution.compose.helper.DataSaverInterface
import io.solbevel.solution.compose.helper.DataSaverMutableState
import io.solbevel.solution.compose.helper.SavePolicy
import io.solbevel.solution.compose.helper.typeRestoreConverters

class FractionVM : ViewModel() {

    /**
     * Left operand parts, kept as the raw typed strings and passed as strings to
     * Fraction.fractionOp.
     */
    private val integerBufferLeft: StringBuilder = StringBuilder()
    private val fenZiBufferLeft: StringBuilder = StringBuilder()
    private val fenMuBufferLeft: StringBuilder = StringBuilder()

    private val integerBufferRight: StringBuilder = StringBuilder()
    private val fenZiBufferRight: StringBuilder = StringBuilder()
    private val fenMuBufferRight: StringBuilder = StringBuilder()

    /**
     * Blank until an operator setter succeeds; setRight reads it to pick the side that edits go
     * to.
     */
    private var operator: String = ""

    val isFirstIn: DataSaverMutableState<Boolean> = run {
        val dataSaverPreferences: DataSaverInterface = KApplication.dataSaverPreferences
        val key = "FractionVM.isFirstIn"
        val initialValue = true
        val data = try {
            dataSaverPreferences.readData(key, initialValue)
        } catch (e: Exception) {
            // Fall back to the stored string form and convert it back
            val restore = DataSaverConfig.typeRestoreConverters[Boolean::class.javaObjectType] ?: throw e
            val stored = dataSaverPreferences.readData(key, "")
            if (stored != "") restore(stored) as Boolean else initialValue
        }
        DataSaverMutableState(dataSaverPreferences, key, data, SavePolicy.IMMEDIATELY, true)
    }

    var resultValue: FractionCalculatorBean = FractionCalculatorBean()

    /**
     * Timestamp written after every change. Each new value notifies Compose readers, which then
     * reread resultValue, a plain property that is not observable itself.
     */
    val showUpMs: MutableState<Long> = mutableStateOf(0L)

    /**
     * True when the left side has both fenZi and fenMu, or an integer alone (&& binds before ||).
     * Integer "2" alone passes; integer "2" with fenZi "1" but no fenMu fails. Only the left side
     * is checked.
     */
    private val canSetOperator: Boolean
        get() {
            return fenZiBufferLeft.isNotBlank() && fenMuBufferLeft.isNotBlank() ||
                    integerBufferLeft.isNotBlank() && fenZiBufferLeft.isBlank() && fenMuBufferLeft.isBlank()
        }


    private val setRight: Boolean
        get() {
            return operator.isNotBlank()
        }

    /**
     * Copies all six buffers and the operator into resultValue.originInfo, then bumps showUpMs so
     * the expression being typed is redrawn.
     */
    private fun updateCalcInfo() {
        resultValue.originInfo.i1 = integerBufferLeft.toString()
        resultValue.originInfo.zi1 = fenZiBufferLeft.toString()
        resultValue.originInfo.mu1 = fenMuBufferLeft.toString()
        resultValue.originInfo.op = operator
        resultValue.originInfo.i2 = integerBufferRight.toString()
        resultValue.originInfo.zi2 = fenZiBufferRight.toString()
        resultValue.originInfo.mu2 = fenMuBufferRight.toString()
        showUpMs.value = System.currentTimeMillis()
    }

    fun clear() {
        integerBufferLeft.clear()
        fenZiBufferLeft.clear()
        fenMuBufferLeft.clear()

        integerBufferRight.clear()
        fenZiBufferRight.clear()
        fenMuBufferRight.clear()

        operator = ""


        // A fresh bean replaces resultValue, dropping any earlier result together with its
        // originInfo.
        resultValue = FractionCalculatorBean()
        showUpMs.value = System.currentTimeMillis()
    }

    /**
     * Toggles a leading minus on the integer buffer of the active side. This method inserts the
     * minus only at index 0, so when one is found the first character is removed. An empty buffer
     * becomes a lone "-".
     */
    fun changeIntegerAddOrSub() {
        if (setRight) {
            if (integerBufferRight.toString().contains("-")) {
                integerBufferRight.replace(0, 1, "")
            } else {
                integerBufferRight.insert(0, "-")
            }
        } else {
            if (integerBufferLeft.toString().contains("-")) {
                integerBufferLeft.replace(0, 1, "")
            } else {
                integerBufferLeft.insert(0, "-")
            }
        }
        updateCalcInfo()
    }

    fun setInteger(s: String) {
        if (setRight)
            integerBufferRight.append(s)
        else
            integerBufferLeft.append(s)

        updateCalcInfo()
    }

    /**
     * Runs only after right-side deletions. Once all three right buffers are blank, the operator
     * is cleared and the next edit goes back to the left operand.
     */
    private fun judgeAfterDel() {
        if (integerBufferRight.isBlank()
            && fenZiBufferRight.isBlank()
            && fenMuBufferRight.isBlank()
        )
            operator = ""
    }

    /**
     * Deleting from an empty buffer changes nothing, but on the right side judgeAfterDel still
     * runs, so a delete with an empty right operand removes the operator. Left-side deletes never
     * touch the operator.
     */
    fun delInteger() {
        if (setRight) {
            if (integerBufferRight.isNotEmpty()) {
                integerBufferRight.deleteCharAt(integerBufferRight.lastIndex)
            }

            judgeAfterDel()
        } else {
            if (integerBufferLeft.isNotEmpty()) {
                integerBufferLeft.deleteCharAt(integerBufferLeft.lastIndex)
            }
        }

        updateCalcInfo()
    }

    fun setFenZi(s: String) {

        if (setRight)
            fenZiBufferRight.append(s)
        else
            fenZiBufferLeft.append(s)

        updateCalcInfo()
    }

    /**
     * Same rules as delInteger, applied to the fenZi buffers.
     */
    fun delFenZi() {
        if (setRight) {
            if (fenZiBufferRight.isNotEmpty()) {
                fenZiBufferRight.deleteCharAt(fenZiBufferRight.lastIndex)
            }
            judgeAfterDel()
        } else {
            if (fenZiBufferLeft.isNotEmpty()) {
                fenZiBufferLeft.deleteCharAt(fenZiBufferLeft.lastIndex)
            }
        }

        updateCalcInfo()
    }

    fun setFenMu(s: String) {

        if (setRight)
            fenMuBufferRight.append(s)
        else
            fenMuBufferLeft.append(s)

        updateCalcInfo()
    }

    /**
     * Same rules as delInteger, applied to the fenMu buffers.
     */
    fun delFenMu() {
        if (setRight) {
            if (fenMuBufferRight.isNotEmpty())
                fenMuBufferRight.deleteCharAt(fenMuBufferRight.lastIndex)

            judgeAfterDel()
        } else {
            if (fenMuBufferLeft.isNotEmpty())
                fenMuBufferLeft.deleteCharAt(fenMuBufferLeft.lastIndex)
        }

        updateCalcInfo()
    }

    /**
     * Each operator setter returns silently unless canSetOperator holds. Calling one while an
     * operator is already set replaces it.
     */
    fun add() {
        if (!canSetOperator) return
        operator = "+"
        updateCalcInfo()
    }

    fun sub() {
        if (!canSetOperator) return
        operator = "-"
        updateCalcInfo()
    }

    fun mul() {
        if (!canSetOperator) return
        operator = "×"
        updateCalcInfo()
    }

    fun div() {
        if (!canSetOperator) return
        operator = "÷"
        updateCalcInfo()
    }

    /**
     * On success, replaces resultValue and bumps showUpMs; on bad input, shows a tip and returns
     * with all state unchanged.
     */
    fun doCalc(calcVM: CalcVM, view: View) {
        val i1 = integerBufferLeft.toString()
        val zi1 = fenZiBufferLeft.toString()
        val mu1 = fenMuBufferLeft.toString()
        val i2 = integerBufferRight.toString()
        val zi2 = fenZiBufferRight.toString()
        val mu2 = fenMuBufferRight.toString()
        // Each side must have fenZi and fenMu both filled or both blank: zi1 "3" with an empty mu1
        // shows the tip before any arithmetic.
        if (zi1.isBlank() && mu1.isNotBlank()
            || zi1.isNotBlank() && mu1.isBlank()
            || zi2.isBlank() && mu2.isNotBlank()
            || zi2.isNotBlank() && mu2.isBlank()
        ) return Tip.showTip(view, "表达式不正确")

        // A zero denominator (entered, or a ÷ by zero) gets the same tip instead of a crash.
        val resultVal = try {
            Fraction.fractionOp(i1, zi1, mu1, operator, i2, zi2, mu2)
        } catch (e: ArithmeticException) {
            return Tip.showTip(view, "表达式不正确")
        }

        // dotNumResult is set from the result and calcVM.autoCalc before the bean is published.
        resultVal.dotNumResult = Fraction.calcDotNum(calcVM.autoCalc, resultVal)

        resultValue = resultVal
        showUpMs.value = System.currentTimeMillis()
    }
}
