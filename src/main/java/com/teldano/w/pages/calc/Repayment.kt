package com.teldano.w.pages.calc

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.teldano.w.pages.calc.comm.moneyStr

/**
 * The house-loan input: amounts in 万元, annual rates in %, the term in years.
 */
data class LoanInfo(
    val businessAmount: Double = 0.0,
    val businessRate: Double = 0.0,
    val loanAmount: Double = 0.0,
    val loanRate: Double = 0.0,
    val loanCalcYears: Int = 30,
    val calculateMethod: CalculationMethod = CalculationMethod.Business,
)

/**
 * The summary of a repayment plan, in 元. For 等额本金 monthPay is 0 and firstMonthPay /
 * monthReduce are set. A 组合贷 adds the plans of its two loans.
 */
data class RepaymentDes(
    val monthPay: Double = 0.0,
    val interestTotal: Double = 0.0,
    val sum: Double = 0.0,
    val firstMonthPay: Double = 0.0,
    val monthReduce: Double = 0.0,
) {
    operator fun plus(o: RepaymentDes) = RepaymentDes(
        monthPay + o.monthPay, interestTotal + o.interestTotal, sum + o.sum,
        firstMonthPay + o.firstMonthPay, monthReduce + o.monthReduce,
    )
}

/**
 * One period of the schedule, in 元. Adding two loans' rows keeps the period.
 */
data class RepaymentInfo(
    val period: Int,
    val interest: Double,
    val principal: Double,
    val monthPay: Double,
    val remain: Double,
) {
    operator fun plus(o: RepaymentInfo) = RepaymentInfo(
        period, interest + o.interest, principal + o.principal, monthPay + o.monthPay, remain + o.remain,
    )
}

/**
 * A schedule row, in the header's order: 期数, 月供, 本金, 利息, 剩余贷款.
 */
@Composable
fun RepaymentItem(info: RepaymentInfo) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(30.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        arrayOf(
            info.period.toString(), info.monthPay.moneyStr(), info.principal.moneyStr(),
            info.interest.moneyStr(), info.remain.moneyStr(),
        ).forEach { s ->
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Text(s, style = TextStyle(fontSize = 11.sp, color = Color(0xFF333333)))
            }
        }
    }
}
