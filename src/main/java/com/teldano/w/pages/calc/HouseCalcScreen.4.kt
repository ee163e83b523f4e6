package com.teldano.w.pages.calc

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.solbevel.solution.compose.modal.emoBottomSheet
import com.teldano.w.H
import com.teldano.w.ThisTheme
import com.teldano.w.V
import com.teldano.w.colors
import com.teldano.w.textStyle
import com.teldano.w.pages.meause6.AppCheckBtn
import com.teldano.w.pages.meause6.appColor
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.white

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
    loanInfo: MutableState<LoanInfo?>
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
                Text("贷款类型", style = black(ThisTheme.textStyle.sp14))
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
                        Text("利率方式", style = black(ThisTheme.textStyle.sp14))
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
                ThisItem("按揭年数", "-", "", getTimeDes(timeByYear.value), true) {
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
                Text("计算", style = white(ThisTheme.textStyle.sp14))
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
