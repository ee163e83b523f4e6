/*
 * Collects the inputs for a 公积金, 商业 or 组合 mortgage and turns them into a LoanInfo for the result
 * view. HouseInputScreen keeps every field as remembered state, most as the text the user typed. A
 * tapped row sets inputType and opens InputDlg, which checks the number against that type's range
 * and hands the text back for the matching state. The term row opens a bottom sheet with
 * houseInputScreenYearPicker instead. 计算 calls houseInputScreenCal, which parses the texts, checks
 * the fields the chosen method needs, works out the effective business rate, and writes loanInfo
 * and then showResult.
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import com.teldano.w.ThisTheme
import com.teldano.w.V
import com.teldano.w.textStyle
import com.teldano.w.pages.meause6.AppCheckBtn
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.appColor
import io.solbevel.solution.compose.composeTheme.black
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

/**
 * Corner shape shared by the white method row and the white details card.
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
    // The host view: tips from the dialog and the calculation, and the term sheet, are shown
    // against it.
    val view = LocalView.current

    val scope = rememberCoroutineScope()

    // State variables
    val calcMethod = remember { mutableStateOf(CalculationMethod.Business) }
    // Term in whole years; getTimeDes shows it with 12 periods per year, so the default 20 reads
    // 20年(240期).
    val timeByYear = remember { mutableStateOf(20) }
    // 公积金 amount and rate as typed, in 万元 and percent; only houseInputScreenCal turns them into
    // numbers.
    val hafMoney = remember { mutableStateOf("0") }
    val hafRate = remember { mutableStateOf("3.25") }
    // 商业 amount and quoted rate. The same rate text serves both rate modes, so switching modes
    // keeps the typed rate.
    val busMoney = remember { mutableStateOf("0") }
    val busRate = remember { mutableStateOf("4.6") }
    val busType = remember { mutableStateOf(BusinessType.LPR) }
    // Sign of the LPR margin. It starts at ADD to match the LPR default, and tapping a rate mode
    // resets it.
    val lprPointType = remember { mutableStateOf(LPRPointType.ADD) }
    // LPR margin in ‰. houseInputScreenCal scales it by 0.1 into percent points, so the default
    // "0" leaves the rate as quoted.
    val lprPlus = remember { mutableStateOf("0") }
    // Multiplier on the fixed rate; "1" keeps the quoted rate, and choosing LPR puts it back to
    // "1".
    val busDiscount = remember { mutableStateOf("1") }
    // Chooses which state the dialog's answer is written to, and which range and unit text the
    // dialog uses.
    val inputType = remember { mutableStateOf(ThisInputEnum.BusinessMoney) }
    val showInput = remember { mutableStateOf(false) }
    // The term sheet is open while this is true. The sheet content sets it back to false when it
    // goes, so the next tap reopens it.
    val showYear = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
    }

    Box(
        Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The form scrolls on its own. The dialog layer is a sibling in the outer Box, so it
        // covers the whole screen and does not scroll with the form.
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
                // Each button only sets calcMethod. The rows below recompose from it, and values
                // typed for a hidden loan are kept and come back when its rows return.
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
                // 公积金 rows appear for Hof and Combine.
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

                // 商业 rows appear for Business and Combine, that is for every method but Hof.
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

                        // A two-state switch built from two layers of equal weights: the lower Row
                        // paints the chosen half, and the upper Row lays both labels over their
                        // halves.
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
                                // Filled with appColor only when LPR is chosen; otherwise the grey
                                // track shows through.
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

                            // This Row is drawn over the highlight Row, so its labels take the
                            // taps. Its label colours swap with the highlight: white on appColor,
                            // appColor on grey.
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
                                            // Choosing LPR clears any fixed-rate discount and sets
                                            // the margin sign back to plus, so no value from the
                                            // other mode carries over.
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
                                            busType.value = BusinessType.FixRate
                                            // In fixed mode the margin sign has no effect. The
                                            // rate comes from busRate times busDiscount, and the
                                            // 基点 row with its sign icons is not shown.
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
                    // The label follows the rate mode, but both modes edit the same busRate text.
                    ThisItem(busType.value.des, "-", "%", busRate.value, true) {
                        inputType.value = ThisInputEnum.BusinessRate
                        showInput.value = true
                    }
                    SmallDiv()

                    // Fixed mode asks for a discount multiplier and LPR mode asks for a margin in
                    // ‰. houseInputScreenCal uses only the one that belongs to the chosen mode.
                    if (busType.value == BusinessType.FixRate) {
                        ThisItem("贷款利率折扣", "-", "倍", busDiscount.value, true) {
                            inputType.value = ThisInputEnum.BusinessDiscount
                            showInput.value = true
                        }
                    } else {
                        // Passing lprPointType makes ThisItem show the minus and plus icons.
                        // Tapping one writes SUB or ADD straight back into the state.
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

                // Closes the number dialog first, so the term sheet is never open together with
                // it.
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
                        // validate is true here, so missing amounts or rates stop the calculation
                        // with a tip instead of producing a LoanInfo.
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
            // Dimmed layer behind the dialog. It has no click handler, so only the dialog's own
            // buttons close it.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color(0x45000000)),
                contentAlignment = Alignment.Center
            ) {
                // The when picks the target state by inputType. The dialog has already checked the
                // range, so each state receives the text exactly as typed.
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
            // The effect is keyed on showYear, so it runs again on each change but opens the sheet
            // only on the change to true. The sheet's dispose sets the value back to false.
            if (showYear.value) {
                // The picker gets the same MutableState objects, so a pick in the sheet updates
                // the term row at once.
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

    // InputDlg leaves composition whenever the dialog closes, so this text starts empty on every
    // opening instead of showing the field's current value.
    val str = remember {
        mutableStateOf("")
    }

    val focusRequester = remember { FocusRequester() }

    val focusManager = LocalFocusManager.current

    // Focus the input when the dialog opens, release focus when it closes
    DisposableEffect(Unit) {
        // Focus goes to the field as soon as the dialog enters composition. Clearing focus on
        // dispose lets the field let go of the keyboard when the dialog closes.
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

        // The hint names the unit of the chosen field, such as 万元 or %, taken from
        // inputType.unitName.
        InputEditText(Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
            value = str.value, {
                str.value = it
            }, hint = "请输入${inputType.unitName}", singleLine = true,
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
                    // Cancel only closes the dialog; the field keeps its previous value.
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

                    // The text is parsed only to check it, and anything that is not a number is
                    // rejected. With a min of 0 and a max of 100, "100" passes because both bounds
                    // are inclusive, while "100.5" and "" fail.
                    val d = str.value.toDoubleOrNull()

                    if (d != null && d <= inputType.max && d >= inputType.min) {

                        // The unparsed text is stored, so the row shows exactly what was typed,
                        // for example "05". houseInputScreenCal parses it again later.
                        afterSet(str.value)
                        log("输入结果:${str.value}")

                        showDlg.value = false
                    } else {
                        // On bad input the dialog stays open with the text as typed, so the user
                        // can correct it.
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
    // The whole row is the tap target, so a tap on the label opens the same input as a tap on the
    // value.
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
        Spacer(modifier = Modifier.weight(1f))
        // The sign icons appear only for a type other than NONE. The sign of type.base decides
        // which icon is coloured: minus in blue, plus in green, the other grey.
        if (type != LPRPointType.NONE) {
            Image(painter = painterResource(
                if (type.base < 0) R.drawable.more_house_icon_jian_blue else R.drawable.more_house_icon_jian_gray
            ),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 5.dp)
                    .size(20.dp)
                    .noRippleClickable {
                        // The icon taps report the new sign through onTypeChange, and the row
                        // itself keeps no state.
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
                        onTypeChange(LPRPointType.ADD)
                    })
        }
        H(20)
        // The value shows in black. A blank value is replaced by the hint, drawn in light grey,
        // which is "-" in every call on this screen.
        Text(
            des.ifBlank { hint },
            modifier = Modifier,
            style = if (des.isNotBlank()) ThisTheme.textStyle.sp14.black()
            else ThisTheme.textStyle.sp14.appGrayLight(),
            textAlign = TextAlign.End
        )
        H(10)
        Text(endUnit, style = ThisTheme.textStyle.sp14.appGray())

        // The arrow is an unfold icon turned by -90 degrees. It marks the row as tappable, and
        // every row on this screen passes true.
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

@Composable
internal fun SmallDiv(
) {
    // A one-dp line in the background grey between form rows, inset by 10 dp on each side.
    Box(
        Modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(1.dp).background(ThisTheme.colors.bgGray)
    )
}


private fun moneyToStr(amount: Double): String {
    // Exact decimal value of the double, in plain notation without trailing zeros
    return BigDecimal(amount).stripTrailingZeros().toPlainString()
}

private fun rateToStr(rate: Double): String {
    // Exact decimal value of the double, in plain notation without trailing zeros
    return BigDecimal(rate).stripTrailingZeros().toPlainString()
}

/**
 * Works out a LoanInfo from the form state and publishes it. The loan* parameters are the 公积金
 * fields and the business* ones the 商业 fields. Amounts and rates of a loan the method hides are
 * passed on too, and only calculateMethod tells which of them apply.
 */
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

    // Blank or unreadable text counts as 0.0, so validation reports it as a missing value rather
    // than throwing.
    val loanAmount = loanAmountText.value.toDoubleOrNull() ?: 0.0
    val loanRate = loanRateText.value.toDoubleOrNull() ?: 0.0
    val businessAmount = businessAmountText.value.toDoubleOrNull() ?: 0.0
    val businessRate = businessRateText.value.toDoubleOrNull() ?: 0.0
    val lprMargin = lprMarginText.value.toDoubleOrNull() ?: 0.0
    // Each method checks only the loans it uses: Hof the 公积金 pair, Business the 商业 pair, Combine
    // all four. The checks run in order and stop at the first tip. The margin and the discount are
    // never checked.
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

    // In LPR mode the margin in ‰ becomes percent points through the 0.1 factor and takes the sign
    // of base before moneyAdd joins it to the quoted rate. For example, 30 ‰ gives 3 percent
    // points, so a quoted 4.6 becomes 7.6 with ADD.
    val businessRateResult =
        if (businessType.value == BusinessType.LPR) {
            businessRate.moneyAdd(
                lprMargin.moneyMul(0.1).moneyMul(lprPointType.value.base.toDouble())
            )
        } else {
            // In fixed mode the quoted rate goes through moneyMul with the discount text as a
            // multiplier; for example, 4.9 at 0.85 倍 becomes 4.9 × 0.85.
            businessRate.moneyMul(businessDiscountText.value.toDouble())
        }

    // Amounts stay in 万元 and rates in percent, as typed. The 公积金 rate is passed on without any
    // margin or discount.
    val info = LoanInfo(
        businessAmount = businessAmount,
        businessRate = businessRateResult,
        loanAmount = loanAmount,
        loanRate = loanRate,
        loanCalcYears = years.value,
        calculateMethod = method.value
    )
    log("计算参数:$info")
    // The result is stored before showResult turns true, so whatever reacts to showResult already
    // finds this LoanInfo.
    resultState.value = info
    calculated.value = true
}

/**
 * A year count and its months, for example 30 gives "30年(360期)".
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
    // Runs when the sheet's content leaves composition, however the sheet was closed, so the key
    // in HouseInputScreen can go from false to true again.
    DisposableEffect(Unit) {
        onDispose { showYear.value = false }
    }
    LazyColumn(Modifier.fillMaxWidth().height(300.dp)) {
        // One item for each term from 1 to 30 years; this is the only place the term range is set.
        for (year in 1..30) item {
            // A tap only sets the term and does not close the sheet. The highlight moves to the
            // new year, since its colour is read from timeByYear.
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
