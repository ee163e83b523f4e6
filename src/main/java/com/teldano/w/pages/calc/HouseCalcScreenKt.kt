package com.teldano.w.pages.calc

import android.view.View
import androidx.compose.runtime.MutableState
import com.teldano.w.log
import com.teldano.w.Tip
import com.teldano.w.pages.calc.comm.moneyAdd
import com.teldano.w.pages.calc.comm.moneyMul
import java.math.BigDecimal

/**
 * For example, 0.1 prints its full binary expansion rather than "0.1".
 */
private fun moneyToStr(amount: Double): String {
    // Exact decimal value of the double, in plain notation without trailing zeros
    return BigDecimal(amount).stripTrailingZeros().toPlainString()
}

private fun rateToStr(rate: Double): String {
    // Exact decimal value of the double, in plain notation without trailing zeros
    return BigDecimal(rate).stripTrailingZeros().toPlainString()
}

private fun cal(
    loanAmountText: MutableState<String>,
    loanRateText: MutableState<String>,
    businessAmountText: MutableState<String>,
    businessRateText: MutableState<String>,
    lprMarginText: MutableState<String>,
    method: MutableState<CalculationMethod>,
    view: View,
    businessType: MutableState<BusinessType>,
    lprPointType: MutableState<LPRPointType>,
    businessRateInput: MutableState<String>,
    years: MutableState<Int>,
    resultState: MutableState<LoanInfo>,
    calculated: MutableState<Boolean>,
    validate: Boolean = false
) {

    // Blank or unparsable text becomes 0.0, which the checks below treat as not entered.
    val loanAmount = loanAmountText.value.toDoubleOrNull() ?: 0.0
    val loanRate = loanRateText.value.toDoubleOrNull() ?: 0.0
    val businessAmount = businessAmountText.value.toDoubleOrNull() ?: 0.0
    val businessRate = businessRateText.value.toDoubleOrNull() ?: 0.0
    val lprMargin = lprMarginText.value.toDoubleOrNull() ?: 0.0
    // Without validation, zero amounts and rates pass through and still yield a result. Each
    // branch stops at the first missing field, so only one tip shows.
    if (validate) {
        when (method.value) {
            CalculationMethod.Hof -> {
                if (loanAmount <= 0.0) {
                    Tip.showTip(view, "请输入公积金贷款金额")
                    return
                }
                if (loanRate <= 0.0) {
                    Tip.showTip(view, "请输入公积金贷款利率")
                    return
                }
            }

            CalculationMethod.Business -> {
                if (businessAmount <= 0.0) {
                    Tip.showTip(view, "请输入商业贷款金额")
                    return
                }
                if (businessRate <= 0.0) {
                    Tip.showTip(view, "请输入商业贷款利率")
                    return
                }
            }

            CalculationMethod.Combine -> {
                if (loanAmount <= 0.0) {
                    Tip.showTip(view, "请输入公积金贷款金额")
                    return
                }
                if (loanRate <= 0.0) {
                    Tip.showTip(view, "请输入公积金贷款利率")
                    return
                }
                if (businessAmount <= 0.0) {
                    Tip.showTip(view, "请输入商业贷款金额")
                    return
                }
                if (businessRate <= 0.0) {
                    Tip.showTip(view, "请输入商业贷款利率")
                    return
                }
            }

            else -> {}
        }
    }

    val businessRateResult =
        if (businessType.value == BusinessType.LPR) {
            // An LPR rate adds margin × 0.1 × the point type's base to the entered rate; a margin
            // of 5 with base b adds 0.5·b.
            businessRate.moneyAdd(
                lprMargin.moneyMul(0.1).moneyMul(lprPointType.value.base)
            )
        } else {
            // Unlike the fields above, this multiplier has no 0.0 fallback, so blank or
            // non-numeric text throws here.
            businessRate.moneyMul(businessRateInput.value.toDouble())
        }

    val info = LoanInfo(
        businessAmount = businessAmount,
        businessRate = businessRateResult,
        loanAmount = loanAmount,
        loanRate = loanRate,
        loanCalcYears = years.value,
        calculateMethod = method.value
    )
    log("计算参数:$info")
    resultState.value = info
    calculated.value = true
}

/**
 * For example, 30 gives "30年(360期)".
 */
fun Int.getTimeDes(): String {
    return "${this}年(" + "${this * 12}期)"
}
