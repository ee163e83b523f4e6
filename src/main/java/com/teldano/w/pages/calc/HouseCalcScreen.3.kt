package com.teldano.w.pages.calc

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.pow

// Repayment calculations (equal-principal-and-interest and equal-principal)
// and the coroutine that runs the calculation for the house calculator screen.
private fun calcDEBX(year: Int, mortgage: Double, rate: Double): Pair<RepaymentDes, List<RepaymentInfo>> {
    // 等额本息 borrowedAmount
    //        * (monthRate * (1+monthRate)^totalPeriods)
    //        / ((1+monthRate)^totalPeriods - 1)
    // 每期还款利息
    // repaymentInterest = borrowedAmount * monthRate
    //              * ((1+monthRate)^totalPeriods - (1+monthRate)^(MN-1)) / ((1+monthRate)^totalPeriods-1)
    // 每期还款本金
    // principal = borrowedAmount * monthRate * (1+monthRate)^(MN-1) / ((1+monthRate)^totalPeriods-1)
    // 前n期已还本金
    // repaidPrincipal = borrowedAmount * ((1+monthRate)^MN - 1) / ((1+monthRate)^totalPeriods-1)

    val totalPeriods = year * 12
    // mortgage is given in units of ten thousand, so 100 becomes 1,000,000.
    val borrowedAmount = mortgage * 10000
    // rate is an annual percentage. For example, 4.9 becomes about 0.004083 per month.
    val monthRate = rate / 100 / 12
    val repaymentList = mutableListOf<RepaymentInfo>()
    var repaidPrincipal = 0.0

    // A zero monthRate makes every denominator here zero, so all the amounts come out as NaN.
    for (MN in 1..totalPeriods) {
        val repaymentInterest =
            ((1.0 + monthRate).pow(totalPeriods) - (1.0 + monthRate).pow(MN - 1)) * (borrowedAmount * monthRate) / ((1.0 + monthRate).pow(totalPeriods) - 1.0)
        val principal =
            borrowedAmount * monthRate * (1.0 + monthRate).pow(MN - 1) / ((1.0 + monthRate).pow(totalPeriods) - 1.0)
        val monthlyRepayment =
            borrowedAmount * monthRate * (1.0 + monthRate).pow(totalPeriods) / ((1.0 + monthRate).pow(totalPeriods) - 1.0)
        // The remaining balance comes from a running sum of floating-point principals, so the last
        // period's remainder is near zero rather than exactly zero.
        repaidPrincipal += principal
        val remainPrincipal = borrowedAmount - repaidPrincipal
        repaymentList.add(
            RepaymentInfo(
                MN,
                repaymentInterest,
                principal,
                monthlyRepayment,
                remainPrincipal,
            )
        )
    }
    val monthlyRepaymentDEBX =
        borrowedAmount * monthRate * (1.0 + monthRate).pow(totalPeriods) / ((1.0 + monthRate).pow(totalPeriods) - 1.0)
    val sum = monthlyRepaymentDEBX * totalPeriods
    val paymentDesDEBX = RepaymentDes(
        monthlyRepaymentDEBX,
        sum - borrowedAmount,
        sum,
    )
    return Pair(paymentDesDEBX, repaymentList)
}

private fun calcDEBJ(year: Int, mortgage: Double, rate: Double): Pair<RepaymentDes, List<RepaymentInfo>> {
    // 等额本金 principal
    //        = borrowedAmount / totalPeriods
    // 月还款额 monthlyRepayment
    //        = borrowedAmount / totalPeriods
    //              + borrowedAmount * (1 - repaidPrincipal(前n期已还本金) / borrowedAmount) * monthRate
    // 每月减少的还款额
    //        = borrowedAmount / totalPeriods * monthRate
    // 剩余本金
    //        = borrowedAmount * (1 - repaidPrincipal(前n期已还本金) / borrowedAmount)
    val totalPeriods = year * 12
    val borrowedAmount = mortgage * 10000
    val monthRate = rate / 100 / 12
    var remainPrincipal = 0.0
    // sum holds the outstanding balance and starts at the full borrowed amount.
    var sum = borrowedAmount - remainPrincipal
    val monthlyRepayment = mutableListOf<Double>()
    val monthlyRepaymentList = mutableListOf<RepaymentInfo>()
    var loopIndex = 0

    val principal = borrowedAmount / totalPeriods
    while (loopIndex < totalPeriods) {
        // Interest is charged on the balance left before this period's principal comes off, so it
        // must be computed before sum is reduced. For example, 1,000,000 over 240 periods gives a
        // first interest of 1,000,000 * monthRate.
        val principalRepayment =
            sum * monthRate
        remainPrincipal += principal
        sum = borrowedAmount - remainPrincipal
        monthlyRepayment.add(principal + principalRepayment)
        loopIndex += 1
        monthlyRepaymentList.add(
            RepaymentInfo(
                loopIndex,
                principalRepayment,
                principal,
                monthlyRepayment[loopIndex - 1],
                sum,
            )
        )
    }

    var sumEveryMonthRepaymentDEBJ = 0.0
    for (value in monthlyRepayment) {
        sumEveryMonthRepaymentDEBJ += value
    }
    // The monthly payment is fixed at 0.0 because it changes every period. The first payment and
    // the drop between periods are reported instead, so totalPeriods must be at least 2.
    val paymentDesDEBJ = RepaymentDes(
        0.0,
        sumEveryMonthRepaymentDEBJ - borrowedAmount,
        sumEveryMonthRepaymentDEBJ,
        monthlyRepayment[0],
        monthlyRepayment[0] - monthlyRepayment[1],
    )
    return Pair(paymentDesDEBJ, monthlyRepaymentList)
}

private fun calcOneType(
    payType: MutableState<HousePayType>,
    year: Int,
    loan: Double,
    rate: Double
): Pair<RepaymentDes, List<RepaymentInfo>> {
    // Any pay type other than DEBX is treated as DEBJ.
    if (payType.value === HousePayType.DEBX) {
        return calcDEBX(year, loan, rate)
    }
    return calcDEBJ(year, loan, rate)
}

private fun cal(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    repaymentList: SnapshotStateList<RepaymentInfo>,
    loanInfo: LoanInfo,
    paymentDes: MutableState<RepaymentDes>,
    payType: MutableState<HousePayType>,
) {
    scope.launch(Dispatchers.Default) {
        loading.value = true
        // Clearing first stops a recalculation from being appended to the previous schedule.
        repaymentList.clear()
        val year = loanInfo.commTimeByYear
        val (commLoan, commRate) = Pair(loanInfo.commMortgage, loanInfo.commRate)
        val (hofLoan, hofRate) = Pair(loanInfo.hofMortgage, loanInfo.hofCommRate)
        when (loanInfo.calculationMethod) {
            CalculationMethod.Hof -> {
                val result = calcOneType(payType, year, hofLoan, hofRate)
                paymentDes.value = result.first
                repaymentList.addAll(result.second)
            }

            CalculationMethod.Business -> {
                val result = calcOneType(payType, year, commLoan, commRate)
                paymentDes.value = result.first
                repaymentList.addAll(result.second)
            }

            CalculationMethod.Combine -> {
                val returnHofMortgageRepayment =
                    calcOneType(payType, year, hofLoan, hofRate)
                val returnCommMortgageRepayment =
                    calcOneType(payType, year, commLoan, commRate)
                val monthlyRepayment = mutableListOf<RepaymentInfo>()

                // zip stops at the shorter list. Both lists share the same year, so they have the
                // same length.
                returnHofMortgageRepayment.second.zip(returnCommMortgageRepayment.second)
                    .forEach { (a, b) -> monthlyRepayment.add(a + b) }
                paymentDes.value =
                    returnHofMortgageRepayment.first + returnCommMortgageRepayment.first
                repaymentList.addAll(monthlyRepayment)
            }
        }
        loading.value = false
    }
}
