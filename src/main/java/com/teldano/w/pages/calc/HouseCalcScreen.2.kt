package com.teldano.w.pages.calc

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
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

private val thisBgCorner = RoundedCornerShape(15.dp)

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
                        moneyStr(if (calType.value == HousePayType.DEBX) resultInfo.value.monthPay else resultInfo.value.firstMonthPay),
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
                            moneyStr(resultInfo.value.interestTotal),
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
                            moneyStr(resultInfo.value.sum),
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
                                moneyStr(resultInfo.value.monthReduce),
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
