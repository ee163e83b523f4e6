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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.platform.LocalView
import io.solbevel.solution.compose.modal.emoBottomSheet
import com.teldano.w.H
import com.teldano.w.colors
import com.teldano.w.pages.meause6.appColor
import io.solbevel.solution.compose.composeTheme.white
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import com.teldano.w.Tip
import com.teldano.w.log
import com.teldano.w.pages.meause6.lightAppColor
import io.solbevel.solution.compose.common.InputEditText
import androidx.compose.foundation.Image
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.teldano.w.R
import io.solbevel.solution.compose.composeTheme.appGray
import io.solbevel.solution.compose.composeTheme.appGrayLight
import com.teldano.w.pages.calc.comm.moneyAdd
import com.teldano.w.pages.calc.comm.moneyMul
import java.math.BigDecimal


@Composable
private fun Preview() {
    val show = remember { mutableStateOf(true) }
    HouseResultScreen(show, LoanInfo())
}

// region screen state, event
@Composable
fun HouseCalcScreen(vm: CalcVM) {
    var showResult = remember { mutableStateOf(false) }
    // The input screen receives the whole state holder, while the result screen receives only its
    // current value.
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
        // Composed after the input screen inside the Box, so the result draws on top of it, and
        // only while showResult is true.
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

    // Selects both the labels shown and the figures read from resultInfo. It starts at DEBX to
    // match the first calculation.
    val calType = remember { mutableStateOf(HousePayType.DEBX) }
    val resultInfo = remember { mutableStateOf<RepaymentDes>(RepaymentDes()) }
    val subResultInfo = remember { mutableStateListOf<RepaymentInfo>() }
    // Starts true so the first frames show LoadingPage instead of the default RepaymentDes()
    // values. The flag is handed to houseResultScreenCal along with the result states.
    val loading = remember { mutableStateOf(true) }

    // region  开始计算
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so this runs once when the screen enters composition and computes with
        // the initial DEBX type. A later change to loanInfo does not rerun it. After that,
        // recalculation happens only through the two buttons.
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


                    AppCheckBtn(HousePayType.DEBX.des, 90, 30, calType.value == HousePayType.DEBX) {
                        // on  click
                        calType.value = HousePayType.DEBX
                        // calType is set on the line above, before this call, so any read of
                        // calType inside the call sees the newly chosen type rather than the
                        // previous one.
                        houseResultScreenCal(scope, loading, subResultInfo, loanInfo, resultInfo, calType)
                    }

                    HS()

                    AppCheckBtn(HousePayType.DEBJ.des, 90, 30, calType.value == HousePayType.DEBJ) {
                        // on  click
                        calType.value = HousePayType.DEBJ
                        // Same order as the DEBX button: switch the type first, then recalculate
                        // with it.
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

                    // DEBX has one fixed payment for every month, while DEBJ payments change each
                    // month. That is why DEBJ shows the first month's payment under a different
                    // label.
                    Text(
                        if (calType.value == HousePayType.DEBX) "每月月供" else "首月月供",
                        style = ThisTheme.textStyle.sp14.black()
                    )

                    HS()

                    // The figure follows the same choice as the label: monthPay for DEBX,
                    // firstMonthPay for DEBJ.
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

                        // The monthly decrease column appears only for DEBJ. Under DEBX the
                        // payment does not change, so monthReduce is not shown.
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

                    // The five titles share the row width equally through weight(1f).
                    arrayOf("期数", "月供(元)", "本金(元)", "利息(元)", "剩余贷款(元)").forEach { title ->
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                            Text(title, style = ThisTheme.textStyle.sp10.copy(color = Color(0xFF757575)))
                        }
                    }

                }


                // weight(1f) gives the list only the height left after the header rows and the
                // back button. A LazyColumn inside a Column needs that bounded height, and it
                // keeps the button on screen however many periods there are.
                LazyColumn(modifier = Modifier.weight(1f)) {

                    // Reads the snapshot list, so the rows are rebuilt whenever the calculation
                    // replaces its contents.
                    subResultInfo.forEach {
                        item { RepaymentItem(it) }
                    }
                }


                V(30)


                AppSolidBtn("返回", 163, 35, true) {
                    // Clearing the flag leaves this screen. The caller decides what to show
                    // instead.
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
    var repaidPrincipal = 0.0
    // remainPrincipal holds the outstanding balance and starts at the full borrowed amount.
    var remainPrincipal = borrowedAmount - repaidPrincipal
    val monthlyRepayment = mutableListOf<Double>()
    val monthlyRepaymentList = mutableListOf<RepaymentInfo>()
    var loopIndex = 0

    val principal = borrowedAmount / totalPeriods
    while (loopIndex < totalPeriods) {
        // Interest is charged on the balance left before this period's principal comes off, so it
        // must be computed before remainPrincipal is reduced. For example, 1,000,000 over 240
        // periods gives a first interest of 1,000,000 * monthRate.
        val interestRepayment =
            remainPrincipal * monthRate
        repaidPrincipal += principal
        remainPrincipal = borrowedAmount - repaidPrincipal
        monthlyRepayment.add(principal + interestRepayment)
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

internal fun houseResultScreenCal(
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
        val year = loanInfo.loanCalcYears
        val (commLoan, commRate) = Pair(loanInfo.businessAmount, loanInfo.businessRate)
        val (hofLoan, hofRate) = Pair(loanInfo.loanAmount, loanInfo.loanRate)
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


/**
 * This shape is shared by the white cards so their corners match.
 */
private val thisBgCorner = RoundedCornerShape(15.dp)

/**
 * Loan input form: calculation method, loan amounts and rates, term,
 * the calculate button and the value input dialog.
 */
@Composable
fun HouseInputScreen(
    showResult: MutableState<Boolean>,
    loanInfo: MutableState<LoanInfo>
) {
    val context = LocalContext.current
    val view = LocalView.current

    val scope = rememberCoroutineScope()

    // State variables
    val calcMethod = remember { mutableStateOf(CalculationMethod.Business) }
    // The term is in whole years; getTimeDes turns it into the label shown in the row.
    val timeByYear = remember { mutableStateOf(20) }
    // Amounts and rates are held as text because the input dialog returns strings. Amounts are in
    // 万元 (units of ten thousand), as the row units show.
    val hafMoney = remember { mutableStateOf("0") }
    val hafRate = remember { mutableStateOf("3.25") }
    val busMoney = remember { mutableStateOf("0") }
    val busRate = remember { mutableStateOf("4.6") }
    val busType = remember { mutableStateOf(BusinessType.LPR) }
    val lprPointType = remember { mutableStateOf(LPRPointType.ADD) }
    val lprPlus = remember { mutableStateOf("0") }
    // "1" is the neutral multiplier and is also the value restored when switching back to LPR.
    val busDiscount = remember { mutableStateOf("1") }
    val inputType = remember { mutableStateOf(ThisInputEnum.BusinessMoney) }
    val showInput = remember { mutableStateOf(false) }
    val showYear = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
    }

    Box(
        Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The whole form scrolls because, with Combine selected, the card can outgrow the screen
        // height.
        Column(
            Modifier
                .padding(vertical = 15.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Calculation method selection
            Row(
                Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color.White, thisBgCorner)
                    .padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("贷款类型", style = ThisTheme.textStyle.sp14.black())
                Spacer(Modifier.weight(1f))
                AppCheckBtn(
                    CalculationMethod.Business.shortDes,
                    50,
                    26,
                    calcMethod.value == CalculationMethod.Business,
                    8,
                    12
                ) {
                    calcMethod.value = CalculationMethod.Business
                }
                H(10)
                AppCheckBtn(
                    CalculationMethod.Hof.shortDes,
                    50,
                    26,
                    calcMethod.value == CalculationMethod.Hof,
                    8,
                    12
                ) {
                    calcMethod.value = CalculationMethod.Hof
                }
                H(10)
                AppCheckBtn(
                    CalculationMethod.Combine.shortDes,
                    50,
                    26,
                    calcMethod.value == CalculationMethod.Combine,
                    8,
                    12
                ) {
                    calcMethod.value = CalculationMethod.Combine
                }
            }

            V(15)

            // Loan details section
            Column(
                Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth()
                    .background(Color.White, thisBgCorner),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The housing-fund rows show for Hof and Combine. The business rows below show for
                // every method except Hof, so Combine shows both groups.
                if (arrayOf(CalculationMethod.Hof, CalculationMethod.Combine).contains(
                        calcMethod.value
                    )
                ) {
                    ThisItem("公积金贷款", "-", "万元", hafMoney.value, true) {
                        inputType.value = ThisInputEnum.HafMoney
                        showInput.value = true
                    }
                    SmallDiv()
                    ThisItem("公积金利率", "-", "%", hafRate.value, true) {
                        inputType.value = ThisInputEnum.HafRate
                        showInput.value = true
                    }
                    SmallDiv()
                }

                if (calcMethod.value != CalculationMethod.Hof) {
                    ThisItem("商业贷款", "-", "万元", busMoney.value, true) {
                        inputType.value = ThisInputEnum.BusinessMoney
                        showInput.value = true
                    }
                    SmallDiv()

                    // Interest rate method selection
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .padding(horizontal = 15.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("利率方式", style = ThisTheme.textStyle.sp14.black())
                        Spacer(Modifier.weight(1f))

                        Box(
                            Modifier
                                .height(26.dp)
                                .width(135.dp)
                                .background(
                                    ThisTheme.colors.bgGray,
                                    RoundedCornerShape(8.dp)
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Row(
                                Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Each half takes weight 1f, matching the label widths below, so
                                // the highlight lines up with its label in the 135dp track.
                                Box(
                                    Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .background(
                                            if (busType.value == BusinessType.LPR) appColor
                                            else Color.Transparent,
                                            RoundedCornerShape(8.dp)
                                        )
                                )
                                Box(
                                    Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .background(
                                            if (busType.value == BusinessType.FixRate) appColor
                                            else Color.Transparent,
                                            RoundedCornerShape(8.dp)
                                        )
                                )
                            }

                            // This row is drawn after the highlight row in the same Box, so the
                            // labels sit on top of the coloured halves. Swapping the two rows
                            // would hide the text under the highlight.
                            Row(
                                Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    BusinessType.LPR.des,
                                    modifier = Modifier
                                        .weight(1f)
                                        .noRippleClickable {
                                            // Switching to LPR hides the discount row, so the
                                            // discount goes back to "1" (a 1x multiplier) and the
                                            // basis-point sign goes back to ADD. The hidden value
                                            // cannot carry over, because the calculation receives
                                            // both whatever the rate type.
                                            busType.value = BusinessType.LPR
                                            busDiscount.value = "1"
                                            lprPointType.value = LPRPointType.ADD
                                        },
                                    textAlign = TextAlign.Center,
                                    style = ThisTheme.textStyle.sp14.copy(
                                        color = if (busType.value == BusinessType.LPR) Color.White
                                        else appColor
                                    )
                                )
                                Text(
                                    BusinessType.FixRate.des,
                                    modifier = Modifier
                                        .weight(1f)
                                        .noRippleClickable {
                                            // Setting the point type to NONE marks the basis-point
                                            // adjustment as not applying for a fixed rate. The
                                            // calculation still receives lprPointType with every
                                            // call.
                                            busType.value = BusinessType.FixRate
                                            lprPointType.value = LPRPointType.NONE
                                        },
                                    textAlign = TextAlign.Center,
                                    style = ThisTheme.textStyle.sp12.copy(
                                        color = if (busType.value == BusinessType.FixRate) Color.White
                                        else appColor
                                    )
                                )
                            }
                        }
                    }

                    SmallDiv()
                    // The row label follows the rate type, so the same busRate field reads as the
                    // LPR rate or the fixed rate.
                    ThisItem(busType.value.des, "-", "%", busRate.value, true) {
                        inputType.value = ThisInputEnum.BusinessRate
                        showInput.value = true
                    }
                    SmallDiv()

                    // A fixed rate takes a multiplier (unit 倍), while LPR takes basis points (unit
                    // ‰) with an add/subtract sign. Only one of the two rows shows at a time.
                    if (busType.value == BusinessType.FixRate) {
                        ThisItem("贷款利率折扣", "-", "倍", busDiscount.value, true) {
                            inputType.value = ThisInputEnum.BusinessDiscount
                            showInput.value = true
                        }
                    } else {
                        // The current sign and its setter are passed in so the row can flip
                        // between adding and subtracting points without opening the dialog.
                        ThisItem(
                            "基点",
                            "-",
                            "‰",
                            lprPlus.value,
                            true,
                            lprPointType.value,
                            { lprPointType.value = it }
                        ) {
                            inputType.value = ThisInputEnum.LPRPlus
                            showInput.value = true
                        }
                    }
                    SmallDiv()
                }

                // Opening the year picker closes the input dialog first, so the two overlays are
                // never up at once.
                ThisItem("按揭年数", "-", "", timeByYear.value.getTimeDes(), true) {
                    showInput.value = false
                    showYear.value = true
                }
                V(15)
            }

            V(30)

            // Calculate button
            Box(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(180.dp, 40.dp)
                    .background(ThisTheme.colors.appColor, RoundedCornerShape(20.dp))
                    .noRippleClickable {
                        // The state holders themselves are passed, not their values, so the
                        // calculation can write loanInfo and showResult back to the caller.
                        houseInputScreenCal(
                            hafMoney,
                            hafRate,
                            busMoney,
                            busRate,
                            lprPlus,
                            calcMethod,
                            view,
                            busType,
                            lprPointType,
                            busDiscount,
                            timeByYear,
                            loanInfo,
                            showResult,
                            true
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
                Text("计算", style = ThisTheme.textStyle.sp14.white())
            }
            V(40)
        }

        // Input dialog
        if (showInput.value) {
            // The dim layer is black with alpha 0x45, about 27%, and covers the whole screen
            // behind the dialog.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color(0x45000000)),
                contentAlignment = Alignment.Center
            ) {
                // The dialog only returns text. inputType, set by whichever row was tapped,
                // decides which state receives it. Enum values not listed here are dropped.
                InputDlg(showInput, inputType.value) {
                    when (inputType.value) {
                        ThisInputEnum.HafMoney -> hafMoney.value = it
                        ThisInputEnum.HafRate -> hafRate.value = it
                        ThisInputEnum.BusinessMoney -> busMoney.value = it
                        ThisInputEnum.BusinessRate -> busRate.value = it
                        ThisInputEnum.BusinessDiscount -> busDiscount.value = it
                        ThisInputEnum.LPRPlus -> lprPlus.value = it
                        else -> {}
                    }
                }
            }
        }

        // Year picker
        LaunchedEffect(showYear.value) {
            if (showYear.value) {
                // The sheet is shown from the effect, not drawn in the layout, so it needs the
                // host view rather than a place in this Box.
                view.emoBottomSheet {
                    houseInputScreenYearPicker(showYear, timeByYear)
                }.show()
            }
        }
    }
}


/**
 * 指标输入弹窗
 */
@Composable
private fun BoxScope.InputDlg(
    showDlg: MutableState<Boolean>,
    inputType: ThisInputEnum,
    afterSet: (v: String) -> Unit
) {

    val context = LocalContext.current
    val view = LocalView.current
    val appColor = ThisTheme.colors.appColor

    // The text starts empty every time the dialog enters composition.
    val str = remember {
        mutableStateOf("")
    }

    val focusRequester = remember { FocusRequester() }

    val focusManager = LocalFocusManager.current

    // Focus the input when the dialog opens, release focus when it closes
    DisposableEffect(Unit) {
        focusRequester.requestFocus()
        onDispose {
            focusManager.clearFocus()
        }
    }


    Column(
        Modifier
            .width(282.dp)
            .wrapContentHeight()
            .align(Alignment.Center)
            .background(Color.White, RoundedCornerShape(15.dp))
            .padding(20.dp),
        Arrangement.Top,
        Alignment.CenterHorizontally
    ) {

        V(10)

        // KeyboardType.Number only hints which keyboard to show and does not filter what is typed,
        // so the check on confirm is what enforces a number.
        InputEditText(Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
            value = str.value, {
                str.value = it
            }, placeHolder = "请输入${inputType.unitName}", singleLine = true,
            keyboardType = KeyboardType.Number
        )

        V(15)

        Row(Modifier
            .fillMaxWidth()
            .height(40.dp), Arrangement.Start, Alignment.CenterVertically
        ) {

            Box(Modifier
                .weight(1f)
                .fillMaxHeight()
                .background(lightAppColor, RoundedCornerShape(10.dp))
                .noRippleClickable {
                    // Cancel closes the dialog without calling afterSet, and the typed text is
                    // dropped.
                    showDlg.value = false
                }, Alignment.Center
            ) {
                Text(
                    "取消", Modifier, style = ThisTheme.textStyle.sp14.copy(color = appColor)
                )
            }

            H(44)

            Box(Modifier
                .weight(1f)
                .fillMaxHeight()
                .background(appColor, RoundedCornerShape(10.dp))
                .noRippleClickable {

                    // An empty or non-numeric entry parses to null and is rejected. "NaN" parses,
                    // but every comparison with NaN is false, so it fails the range check too.
                    val d = str.value.toDoubleOrNull()

                    // Both bounds are inclusive: with min 0 and max 300, "0" and "300" are
                    // accepted and "300.5" is not.
                    if (d != null && d <= inputType.max && d >= inputType.min) {

                        // The caller gets the raw text rather than the parsed double, so it must
                        // parse the string again itself.
                        afterSet(str.value)
                        log("输入结果:${str.value}")

                        // The dialog closes only after a valid value has been handed over. Invalid
                        // input keeps it open and shows a tip.
                        showDlg.value = false
                    } else {
                        Tip.showTip(view, "请输入正确的${inputType.des}")
                    }
                }, Alignment.Center
            ) {
                Text(
                    "确认", Modifier, style = ThisTheme.textStyle.sp14.copy(
                        color = Color.White
                    )
                )
            }
        }

        V(10)

    }

}


// A form row: label, optional minus/plus buttons, value (or hint when blank), unit and an optional drop-down arrow.
@Composable
private fun ThisItem(
    name: String,
    hint: String = "",
    endUnit: String = "",
    des: String = "",
    showDropDown: Boolean = false,
    type: LPRPointType = LPRPointType.NONE,
    onTypeChange: (LPRPointType) -> Unit = {},
    onClick: () -> Unit = {},
) {
    val context = LocalContext.current
    Row(
        Modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 15.dp)
            .noRippleClickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            name, style = ThisTheme.textStyle.sp14.black()
        )
        // The weighted spacer takes all free width, so the buttons, value, unit and arrow stay
        // packed at the row's end.
        Spacer(modifier = Modifier.weight(1f))
        // The minus and plus buttons appear only when a type is set. The sign of type.base picks
        // which one is highlighted: blue minus when negative, green plus when positive, both gray
        // otherwise.
        if (type != LPRPointType.NONE) {
            Image(painter = painterResource(
                if (type.base < 0) R.drawable.more_house_icon_jian_blue else R.drawable.more_house_icon_jian_gray
            ),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 5.dp)
                    .size(20.dp)
                    .noRippleClickable {
                        // This always reports SUB, even when it is already selected. The caller
                        // decides whether that toggles or keeps the choice.
                        onTypeChange(LPRPointType.SUB)
                    })
            Image(painter = painterResource(
                if (type.base > 0) R.drawable.more_house_icon_jia_green else R.drawable.more_house_icon_jia_gray
            ),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 15.dp)
                    .size(20.dp)
                    .noRippleClickable {
                        // This always reports ADD, even when it is already selected. The caller
                        // decides what a repeat press means.
                        onTypeChange(LPRPointType.ADD)
                    })
        }
        H(20)
        // A blank des falls back to the hint, drawn in light gray so it reads as a placeholder.
        Text(
            des.ifBlank { hint },
            modifier = Modifier,
            style = if (des.isNotBlank()) ThisTheme.textStyle.sp14.black()
            else ThisTheme.textStyle.sp14.appGrayLight(),
            textAlign = TextAlign.End
        )
        H(10)
        Text(endUnit, style = ThisTheme.textStyle.sp14.appGray())

        // The unfold icon is turned a quarter turn counter-clockwise.
        if (showDropDown) Image(
            painter = painterResource(id = R.drawable.more_icon_unfold),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 10.dp)
                .size(15.dp)
                .rotate(-90f)
        )
    }
}

/**
 * A 1dp divider in bgGray, inset 10dp on each side.
 */
@Composable
private fun SmallDiv(
) {
    Box(
        Modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(1.dp).background(ThisTheme.colors.bgGray)
    )
}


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

internal fun houseInputScreenCal(
    loanAmountText: MutableState<String>,
    loanRateText: MutableState<String>,
    businessAmountText: MutableState<String>,
    businessRateText: MutableState<String>,
    lprMarginText: MutableState<String>,
    method: MutableState<CalculationMethod>,
    view: View,
    businessType: MutableState<BusinessType>,
    lprPointType: MutableState<LPRPointType>,
    businessDiscountText: MutableState<String>,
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
                lprMargin.moneyMul(0.1).moneyMul(lprPointType.value.base.toDouble())
            )
        } else {
            // Unlike the fields above, this multiplier has no 0.0 fallback, so blank or
            // non-numeric text throws here.
            businessRate.moneyMul(businessDiscountText.value.toDouble())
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

/**
 * The term sheet's content: 1 to 30 years; a tap picks one (the row behind shows it at once) and a
 * tap outside closes the sheet. showYear goes back to false when the sheet goes, so the row can
 * open it again.
 */
@Composable
internal fun houseInputScreenYearPicker(showYear: MutableState<Boolean>, timeByYear: MutableState<Int>) {
    DisposableEffect(Unit) {
        onDispose { showYear.value = false }
    }
    LazyColumn(Modifier.fillMaxWidth().height(300.dp)) {
        for (year in 1..30) item {
            Text(
                year.getTimeDes(),
                Modifier
                    .fillMaxWidth()
                    .noRippleClickable { timeByYear.value = year }
                    .padding(12.dp),
                color = if (year == timeByYear.value) appColor else Color.Black,
                textAlign = TextAlign.Center,
            )
        }
    }
}
