/*
 * Shows a house-loan input screen with a repayment result panel laid over it, and computes that
 * panel's figures. HouseCalcScreen holds a visibility flag and a LoanInfo state and passes both to
 * HouseInputScreen; while the flag is true it also draws HouseResultScreen. HouseResultScreen
 * keeps the chosen pay type, a summary, a per-period list and a loading flag, and calls
 * houseResultScreenCal when it first appears and on every pay-type button click. That function
 * runs in a background coroutine, picks the loan amounts by calculation method and passes them to
 * calcOneType, which picks the equal-payment (calcDEBX) or equal-principal (calcDEBJ) schedule;
 * for a combined loan it adds the two schedules period by period. The loading flag is true while
 * this runs, and the table is hidden until it ends.
 */
package com.teldano.w.pages.calc

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import com.teldano.w.ThisTheme
import com.teldano.w.V
import com.teldano.w.HS
import com.teldano.w.textStyle
import com.teldano.w.pages.calc.comm.moneyStr
import com.teldano.w.pages.meause6.AppCheckBtn
import com.teldano.w.pages.meause6.AppSolidBtn
import io.solbevel.solution.compose.common.LoadingPage
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.black
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.pow
import androidx.compose.foundation.layout.width
import com.teldano.w.pages.meause6.appColor
import io.solbevel.solution.compose.composeTheme.white



/**
 * Preview of the result panel alone, with its visibility flag already true and a default LoanInfo.
 */
@Composable
private fun Preview() {
    val show = remember { mutableStateOf(true) }
    HouseResultScreen(show, LoanInfo())
}

// region screen state, event
@Composable
fun HouseCalcScreen(vm: CalcVM) {
    // The same state object goes to both child screens, so the result panel's back button, which
    // sets it false, removes the overlay from this Box.
    var showResult = remember { mutableStateOf(false) }
    // The input screen gets the MutableState itself, while the result screen gets only the
    // LoanInfo value read at the moment it is composed.
    var info = remember { mutableStateOf(LoanInfo()) }
    DisposableEffect(Unit) {
        // Hide the result when the screen leaves the composition
        onDispose { showResult.value = false }
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        HouseInputScreen(showResult, info)
        // Drawn after HouseInputScreen in the same Box, so the result panel sits on top of the
        // inputs rather than replacing them.
        if (showResult.value){
            HouseResultScreen(showResult, info.value)
        }
    }
}
// endregion



@Composable
fun HouseResultScreen(showResult: MutableState<Boolean>, loanInfo: LoanInfo) {

    val context = LocalContext.current

    val scope = rememberCoroutineScope()

    // calType starts at DEBX and is remembered only while this panel is in the composition, so
    // every new opening starts from equal payments again.
    val calType = remember { mutableStateOf(HousePayType.DEBX) }
    val resultInfo = remember { mutableStateOf<RepaymentDes>(RepaymentDes()) }
    val subResultInfo = remember { mutableStateListOf<RepaymentInfo>() }
    // Starts true so LoadingPage is shown from the first frame until the first calculation
    // finishes.
    val loading = remember { mutableStateOf(true) }

    // region  开始计算
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so this runs once each time the panel enters the composition; a change to
        // loanInfo while the panel stays open does not start a new calculation.
        houseResultScreenCal(scope, loading, subResultInfo, loanInfo, resultInfo, calType)

    }


    // endregion


    Box(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .padding(vertical = 15.dp)
            .fillMaxSize()
            .background(Color.White, thisBgCorner)
            .noRippleClickable { }, contentAlignment = Alignment.TopStart
    ) {

        // loading is written from the background coroutine in houseResultScreenCal, and the change
        // recomposes this branch.
        if (loading.value) {
            LoadingPage()
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                V(10)

                // region 不同还款方式 按钮
                Row(
                    modifier = Modifier.height(58.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    HS()


                    // calType is set before the call, and calcOneType reads payType.value inside
                    // the coroutine, so the new schedule uses the type just chosen.
                    AppCheckBtn(HousePayType.DEBX.des, 90, 30, calType.value == HousePayType.DEBX) {
                        // on  click
                        calType.value = HousePayType.DEBX
                        houseResultScreenCal(scope, loading, subResultInfo, loanInfo, resultInfo, calType)
                    }

                    HS()

                    AppCheckBtn(HousePayType.DEBJ.des, 90, 30, calType.value == HousePayType.DEBJ) {
                        // on  click
                        calType.value = HousePayType.DEBJ
                        houseResultScreenCal(scope, loading, subResultInfo, loanInfo, resultInfo, calType)
                    }

                    HS()
                }

                // endregion

                SmallDiv()


                // region 计算结果 月供

                Row(
                    modifier = Modifier
                        .height(46.dp)
                        .padding(horizontal = 5.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    // Equal payments keep one amount for every period, while equal principal falls
                    // each month, so only its first month's payment is shown here.
                    Text(
                        if (calType.value == HousePayType.DEBX) "每月月供" else "首月月供",
                        style = ThisTheme.textStyle.sp14.black()
                    )

                    HS()

                    // For DEBJ the amount comes from firstMonthPay, because calcDEBJ passes 0.0 as
                    // the first summary value.
                    Text(
                        (if (calType.value == HousePayType.DEBX) resultInfo.value.monthPay else resultInfo.value.firstMonthPay).moneyStr(),
                        style = ThisTheme.textStyle.sp18.appColor()
                    )

                    HS()

                    Text("元", style = ThisTheme.textStyle.sp14.black())
                }

                // endregion

                SmallDiv()


                // region 计算结果 汇总

                Row(
                    modifier = Modifier.height(60.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    Column(
                        modifier = Modifier.padding(horizontal = 10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Text(
                            resultInfo.value.interestTotal.moneyStr(),
                            textAlign = TextAlign.Center,
                            style = ThisTheme.textStyle.sp12.appColor()
                        )

                        V(5)

                        Text(
                            "累计利息（元）",
                            textAlign = TextAlign.Center,
                            style = ThisTheme.textStyle.sp12.black()
                        )
                    }

                    HS()

                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Text(
                            resultInfo.value.sum.moneyStr(),
                            textAlign = TextAlign.Center,
                            style = ThisTheme.textStyle.sp12.appColor()
                        )

                        V(5)

                        Text(
                            "还款总额（元）",
                            textAlign = TextAlign.Center,
                            style = ThisTheme.textStyle.sp12.black()
                        )
                    }

                    // region 每月递减
                    if (calType.value == HousePayType.DEBJ) {

                        // The monthly-decrease column appears only for equal principal, the one
                        // type whose payment drops by a fixed amount each period.
                        HS()

                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            Text(
                                resultInfo.value.monthReduce.moneyStr(),
                                textAlign = TextAlign.Center,
                                style = ThisTheme.textStyle.sp12.appColor()
                            )

                            V(5)

                            Text(
                                "每月递减（元）",
                                textAlign = TextAlign.Center,
                                style = ThisTheme.textStyle.sp12.black()
                            )
                        }
                    }
                    // endregion

                }

                // endregion

                SmallDiv()

                V(10)

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(35.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    // Each of the five headers takes an equal 1f share of the row width.
                    arrayOf("期数", "月供(元)", "本金(元)", "利息(元)", "剩余贷款(元)").forEach { title ->
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                            Text(title, style = ThisTheme.textStyle.sp10.copy(color = Color(0xFF757575)))
                        }
                    }

                }


                // weight(1f) gives the list whatever height is left between the header row and the
                // back button, so long schedules scroll inside it.
                LazyColumn(modifier = Modifier.weight(1f)) {

                    // Adds one item for each period in the current list; the list is snapshot
                    // state, so it redraws when the coroutine clears it or fills it.
                    subResultInfo.forEach {
                        item { RepaymentItem(it) }
                    }
                }


                V(30)


                // Setting the shared flag false makes HouseCalcScreen drop this panel, which
                // throws away its remembered pay type and results.
                AppSolidBtn("返回", 163, 35, true) {
                    showResult.value = false
                }

                V(30)
            }
        }
    }
}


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
    // Turns a yearly percentage into a monthly fraction: 4.9 gives 0.049 / 12 ≈ 0.0040833. At 0%
    // every denominator below is 0.0, and Double division then gives NaN.
    val monthRate = rate / 100 / 12
    val repaymentList = mutableListOf<RepaymentInfo>()
    var repaidPrincipal = 0.0

    // MN is the 1-based period number, and it drives the (1+monthRate)^(MN-1) terms.
    for (MN in 1..totalPeriods) {
        // Interest falls with each period because the (1+monthRate)^(MN-1) term grows while the
        // rest of the numerator stays fixed.
        val repaymentInterest =
            ((1.0 + monthRate).pow(totalPeriods) - (1.0 + monthRate).pow(MN - 1)) * (borrowedAmount * monthRate) / ((1.0 + monthRate).pow(totalPeriods) - 1.0)
        val principal =
            borrowedAmount * monthRate * (1.0 + monthRate).pow(MN - 1) / ((1.0 + monthRate).pow(totalPeriods) - 1.0)
        // The same value in every period: it is the fixed payment, and it equals interest plus
        // principal for that period.
        val monthlyRepayment =
            borrowedAmount * monthRate * (1.0 + monthRate).pow(totalPeriods) / ((1.0 + monthRate).pow(totalPeriods) - 1.0)
        // The balance is reduced by the running sum of principal, so after the last period it is
        // zero up to floating-point rounding.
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
    // Worked example: 1,000,000 at 4.9% over 20 years (240 periods) gives (1.0040833)^240 ≈ 2.6592
    // and a payment of about 6,544.44.
    val monthlyRepaymentDEBX =
        borrowedAmount * monthRate * (1.0 + monthRate).pow(totalPeriods) / ((1.0 + monthRate).pow(totalPeriods) - 1.0)
    // For that example the total is about 6,544.44 × 240 ≈ 1,570,666, so the interest passed below
    // is about 570,666.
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
    var repaidPrincipal = 0.0
    // remainPrincipal holds the outstanding balance and starts at the full borrowed amount.
    var remainPrincipal = borrowedAmount - repaidPrincipal
    val monthlyRepayment = mutableListOf<Double>()
    val monthlyRepaymentList = mutableListOf<RepaymentInfo>()
    var loopIndex = 0

    // Fixed principal share: 1,000,000 over 240 periods is about 4,166.67, and with 4.9% the first
    // payment is about 4,166.67 + 4,083.33 = 8,250.00.
    val principal = borrowedAmount / totalPeriods
    while (loopIndex < totalPeriods) {
        // Interest is charged on the balance left before this period's principal comes off, so it
        // must be computed before remainPrincipal is reduced. For example, 1,000,000 over 240
        // periods gives a first interest of 1,000,000 * monthRate.
        val interestRepayment =
            remainPrincipal * monthRate
        // The balance is rebuilt from the running total of principal rather than by subtraction,
        // so it reaches about zero after the last period.
        repaidPrincipal += principal
        remainPrincipal = borrowedAmount - repaidPrincipal
        monthlyRepayment.add(principal + interestRepayment)
        // The counter is raised before it is used, so it serves as the 1-based period number and,
        // minus one, as the index of the payment just added.
        loopIndex += 1
        monthlyRepaymentList.add(
            RepaymentInfo(
                loopIndex,
                interestRepayment,
                principal,
                monthlyRepayment[loopIndex - 1],
                remainPrincipal,
            )
        )
    }

    // Totalling the varying payments gives the sum repaid; in the example it is about 1,492,042,
    // so total interest is about 492,042.
    var sumEveryMonthRepaymentDEBJ = 0.0
    for (value in monthlyRepayment) {
        sumEveryMonthRepaymentDEBJ += value
    }
    // Reading [0] and [1] needs at least two periods, so year must be at least 1; the decrease is
    // principal × monthRate, about 17.01 in the example.
    val paymentDesDEBJ = RepaymentDes(
        0.0,
        sumEveryMonthRepaymentDEBJ - borrowedAmount,
        sumEveryMonthRepaymentDEBJ,
        monthlyRepayment[0],
        monthlyRepayment[0] - monthlyRepayment[1],
    )
    return Pair(paymentDesDEBJ, monthlyRepaymentList)
}

/**
 * Reads payType.value when called; any value other than DEBX takes the equal-principal path.
 */
private fun calcOneType(
    payType: MutableState<HousePayType>,
    year: Int,
    loan: Double,
    rate: Double
): Pair<RepaymentDes, List<RepaymentInfo>> {
    if (payType.value == HousePayType.DEBX) {
        return calcDEBX(year, loan, rate)
    }
    return calcDEBJ(year, loan, rate)
}

internal fun houseResultScreenCal(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    repaymentList: SnapshotStateList<RepaymentInfo>,
    loanInfo: LoanInfo,
    paymentDes: MutableState<RepaymentDes>,
    payType: MutableState<HousePayType>,
) {
    // Each call launches a new coroutine on Dispatchers.Default, so the loops run off the main
    // thread and their results reach the UI through snapshot state.
    scope.launch(Dispatchers.Default) {
        // The flag is raised before the list is cleared, so the screen shows LoadingPage rather
        // than an empty table.
        loading.value = true
        repaymentList.clear()
        val year = loanInfo.loanCalcYears
        val (commLoan, commRate) = Pair(loanInfo.businessAmount, loanInfo.businessRate)
        val (hofLoan, hofRate) = Pair(loanInfo.loanAmount, loanInfo.loanRate)
        // Hof uses the loan amount and rate, Business uses the business amount and rate, and
        // Combine uses both with the same number of years.
        when (loanInfo.calculateMethod) {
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

                // Both schedules share one year count and so have the same length; zip pairs them
                // period by period, and RepaymentInfo's plus operator joins each pair.
                returnHofMortgageRepayment.second.zip(returnCommMortgageRepayment.second)
                    .forEach { (a, b) -> monthlyRepayment.add(a + b) }
                // The two summaries are joined with RepaymentDes's plus operator to give the
                // combined totals.
                paymentDes.value =
                    returnHofMortgageRepayment.first + returnCommMortgageRepayment.first
                repaymentList.addAll(monthlyRepayment)
            }
        }
        // Cleared only after the summary and list are both written, so the table never shows
        // half-written results.
        loading.value = false
    }
}


/**
 * Rounded shape for the result panel's white background.
 */
private val thisBgCorner = RoundedCornerShape(15.dp)
