/*
 * Builds a fraction calculator screen with a result area on top and a keypad below. Each operand
 * is entered as a whole-number part, a numerator and a denominator. FraCalcScreen keeps one
 * FractionVM across recompositions and passes it, with the shared CalcVM, into KeyBoard.
 * KeyBoard's key callbacks call FractionVM methods to edit digits, pick an operator or compute.
 * The result area reads FractionVM's resultValue and showUpMs, and it draws output only once
 * showUpMs is positive. While isFirstIn is true, three labelled overlays cover the pads, and the
 * first tap on the keypad goes through keyBoardClickTip, which clears the entry and turns the flag
 * off.
 */
package com.teldano.w.pages.calc

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.teldano.w.DashH
import com.teldano.w.DashV
import com.teldano.w.H
import com.teldano.w.R
import com.teldano.w.ThisTheme
import com.teldano.w.V
import com.teldano.w.calc.loadConfig
import com.teldano.w.pages.calc.comm.CalcBtn
import com.teldano.w.pages.calc.comm.CalcBtnInfo
import com.teldano.w.pages.calc.comm.CalcGridLayout
import com.teldano.w.pages.calc.comm.calcGreenColor
import com.teldano.w.pages.calc.comm.calcYellowColor
import com.teldano.w.pages.meause6.appColor
import com.teldano.w.textStyle
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.size
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.composeTheme.white

/**
 * Design-time preview that renders the whole screen with a freshly constructed CalcVM.
 */
@Preview(showBackground = true)
@Composable
private fun RenderPreView() {
    FraCalcScreen(CalcVM())
}


/**
 * Entry composable for the fraction calculator. The caller supplies the CalcVM, but the fraction
 * state lives in a FractionVM created here. So each time this screen leaves and re-enters
 * composition, it starts with a new FractionVM and isFirstIn as that class initialises it.
 */
@Composable
fun FraCalcScreen(vm: CalcVM) {

    val context = LocalContext.current
    val view = LocalView.current
    val configuration = LocalConfiguration.current

    // remember keeps one FractionVM while this composable stays in composition. Without it, every
    // recomposition would build a new one and drop the typed digits, the result and the first-use
    // flag.
    val fractionVM = remember { FractionVM() }

    // Because it is keyed on Unit, this runs once when the screen enters composition, not on
    // recomposition. It first resets the shared CalcVM, then loads config into vm.autoCalc using
    // the Android context.
    LaunchedEffect(Unit) {
        vm.resetCalc()
        loadConfig(vm.autoCalc, context)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The result area takes all the height the keypad leaves through weight(1F). It scrolls
        // vertically when the expression is taller than that space. Bottom and End arrangement
        // keep the output in the lower right corner, next to the keypad.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1F)
                .padding(15.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.End
        ) {
            // Nothing is drawn here until showUpMs is positive. A zero or negative value hides
            // both the expression row and the decimal line below it.
            if (fractionVM.showUpMs.value > 0L) {
                Row(
                    modifier = Modifier
                        .weight(1f),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // originInfo holds the two operands split into whole, numerator and
                    // denominator strings, plus the operator. PartItem draws each piece only when
                    // it is non-blank.
                    val originInfo = fractionVM.resultValue.originInfo

                    PartItem(
                        integer = originInfo.i1,
                        fenZi = originInfo.zi1,
                        fenMu = originInfo.mu1
                    )

                    // A blank operator adds no Text, so no 5 dp gap appears between the two
                    // operands.
                    if (originInfo.op.isNotBlank()) {
                        Text(
                            text = originInfo.op,
                            modifier = Modifier.padding(horizontal = 5.dp),
                            style = MaterialTheme.textStyle.sp14.black()
                        )
                    }

                    PartItem(
                        integer = originInfo.i2,
                        fenZi = originInfo.zi2,
                        fenMu = originInfo.mu2
                    )


                    // The "=" sign and the result as whole part plus fraction appear only when
                    // dotNumResult is non-blank. While it is blank, only the entered expression
                    // shows and the decimal Text below renders an empty string.
                    if (fractionVM.resultValue.dotNumResult.isNotBlank()) {
                        Text(
                            text = "=",
                            modifier = Modifier.padding(horizontal = 5.dp),
                            style = MaterialTheme.textStyle.sp14.black()
                        )
                        PartItem(
                            integer = fractionVM.resultValue.fenInteger,
                            fenZi = fractionVM.resultValue.fenZi,
                            fenMu = fractionVM.resultValue.fenMu
                        )
                        H(10)
                    }
                }
                V(5)
                // The decimal form of the result sits on its own line under the expression, at
                // size 18 and 70 percent opaque black.
                Text(
                    text = fractionVM.resultValue.dotNumResult, style = ThisTheme.textStyle.sp14.black().size(18).copy(
                        color = Color.Black.copy(alpha = 0.7f)
                    )
                )
            }
        }

        V(20)
        // KeyBoard receives both view models. The CalcVM goes into every CalcBtnInfo and into
        // doCalc, while all digit and operator edits go to fractionVM.
        KeyBoard(
            vm = vm,
            fractionVM = fractionVM
        )
    }
}

/**
 * Custom layout that measures every child with the parent's constraints as they are, then places
 * them with no spacing.
 */
@Composable
private fun PartLayout(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Width is the widest child and height is the sum of all heights. For example, children of 30
    // by 20 and 50 by 16 give a 50 by 36 layout, with the second child placed at y = 20. With no
    // children, maxOfOrNull yields null and the size falls back to 0 by 0.
    Layout(
        modifier = modifier,
        content = content,
        // Stacks the children vertically
        measurePolicy = { measurables, constraints ->
            val placeables = measurables.map { it.measure(constraints) }
            val width = placeables.maxOfOrNull { it.width } ?: 0
            val height = placeables.sumOf { it.height }
            layout(width, height) {
                var y = 0
                placeables.forEach { placeable ->
                    placeable.placeRelative(0, y)
                    y += placeable.height
                }
            }
        }
    )
}


/**
 * Draws one mixed number into the caller's Row: an optional whole part followed by an optional
 * stacked fraction. A blank string marks a missing part, so "3", "", "" shows just 3, and "", "1",
 * "2" shows only the fraction.
 */
@Composable
private fun RowScope.PartItem(integer: String, fenZi: String, fenMu: String) {
    if (integer.isNotBlank()) {
        Text(
            text = integer,
            style = MaterialTheme.textStyle.sp14.black()
        )
    }

    // The stacked fraction is drawn when either half is non-blank. If only one half is typed, the
    // other Text is empty, but the bar still shows.
    if (fenZi.isNotBlank() || fenMu.isNotBlank()) {
        // IntrinsicSize.Max sizes the column to the wider of numerator and denominator. That lets
        // the fillMaxWidth bar below match the wider number instead of filling all the width the
        // Row offers.
        Column(
            modifier = Modifier
                .padding(horizontal = 2.dp)
                .width(IntrinsicSize.Max),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 显示分子
            Text(
                text = fenZi, style = MaterialTheme.textStyle.sp14.black()
            )
            // Fraction bar between numerator and denominator: 1 dp high, black, with 3 dp of space
            // above and below.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 3.dp)
                    .height(1.dp)
                    .background(Color.Black)
            )
            Text(
                text = fenMu, style = MaterialTheme.textStyle.sp14.black()
            )
        }
    }
}

/**
 * Lays out the keypad as a left pad for the whole part and a right column with numerator and
 * denominator pads, all above a bottom row of operators. As a ColumnScope extension it is placed
 * inside the caller's Column, below the result area. Every key action goes to fractionVM; only the
 * equals key also uses vm and the View.
 */
@Composable
private fun ColumnScope.KeyBoard(
    vm: CalcVM,
    fractionVM: FractionVM
) {
    val view = LocalView.current
    val configuration = LocalConfiguration.current
    // Keys are sized as a ninth of the screen width in dp, using integer division: 360 dp gives
    // 40, and 365 dp also gives 40. remember without keys keeps this first value while the
    // composable stays in composition.
    val cellWidth = remember {
        configuration.screenWidthDp / 9
    }
    // Height in dp of the main pad row, eight cell widths plus 90. For example, a cellWidth of 40
    // gives 40 * 8 + 90 = 410.
    val height = remember {
        cellWidth * 8 + 90
    }

    // Keys for the whole-number part, in grid order: clear, sign toggle, digits 1 to 9 and 0, then
    // delete. Each digit passes the click's string argument to setInteger. Because the list is
    // remembered, the callbacks keep the fractionVM and vm captured on first composition.
    val integerList = remember {
        listOf<CalcBtnInfo>(
            CalcBtnInfo(vm = vm, str = "C",
                width = cellWidth,
                bgColor = calcYellowColor, textColor = Color.White,
                click = { _, _ ->
                    fractionVM.clear()
                }),
            CalcBtnInfo(vm = vm, str = "+/-", width = cellWidth,
                click = { _, _ ->
                    fractionVM.changeIntegerAddOrSub()
                }),
            CalcBtnInfo(vm, "1", width = cellWidth, click = { _, str ->
                fractionVM.setInteger(str)
            }),
            CalcBtnInfo(vm, "2", width = cellWidth,
                click = { _, str ->
                    fractionVM.setInteger(str)
                }),
            CalcBtnInfo(vm, "3", width = cellWidth,
                click = { _, str ->
                    fractionVM.setInteger(str)
                }),
            CalcBtnInfo(vm, "4", width = cellWidth,
                click = { _, str ->
                    fractionVM.setInteger(str)
                }),
            CalcBtnInfo(vm, "5", width = cellWidth,
                click = { _, str ->
                    fractionVM.setInteger(str)
                }),
            CalcBtnInfo(vm, "6", width = cellWidth,
                click = { _, str ->
                    fractionVM.setInteger(str)
                }),
            CalcBtnInfo(vm, "7", width = cellWidth,
                click = { _, str ->
                    fractionVM.setInteger(str)
                }),
            CalcBtnInfo(vm, "8", width = cellWidth,
                click = { _, str ->
                    fractionVM.setInteger(str)
                }),
            CalcBtnInfo(vm, "9", width = cellWidth,
                click = { _, str ->
                    fractionVM.setInteger(str)
                }),
            CalcBtnInfo(vm, "0", width = cellWidth,
                click = { _, str ->
                    fractionVM.setInteger(str)
                }),
            CalcBtnInfo(
                vm,
                "", R.drawable.reckoner_icon_delete, cellWidth * 2, cellWidth,
                click = { _, _ ->
                    fractionVM.delInteger()
                })
        )
    }


    // Numerator keys use the same digit order as the whole-number pad but have no clear or sign
    // key. Digits go to setFenZi and delete goes to delFenZi.
    val fenZiList = remember {
        listOf<CalcBtnInfo>(
            CalcBtnInfo(
                vm,
                "1",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "2",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "3",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "4",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "5",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "6",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "7",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "8",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "9",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "0",
                width = cellWidth,
                click = { _, str -> fractionVM.setFenZi(str) }),
            CalcBtnInfo(
                vm,
                "",
                R.drawable.reckoner_icon_delete,
                cellWidth * 2,
                cellWidth,
                click = { _, _ -> fractionVM.delFenZi() })
        )
    }


    // Denominator keys match the numerator list, except that digits go to setFenMu and delete goes
    // to delFenMu.
    val fenMuList = remember {
        listOf<CalcBtnInfo>(
            CalcBtnInfo(
                vm,
                "1",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "2",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "3",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "4",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "5",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "6",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "7",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "8",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "9",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "0",
                width = cellWidth,
                click = { _, str ->
                    fractionVM.setFenMu(str)
                }),
            CalcBtnInfo(
                vm,
                "",
                R.drawable.reckoner_icon_delete,
                cellWidth * 2,
                cellWidth,
                click = { _, _ ->
                    fractionVM.delFenMu()
                })
        )
    }

    // Operator row: the add, subtract, multiply and divide icons call add, sub, mul and div on
    // fractionVM. The green equals key calls doCalc with the CalcVM and the View captured when the
    // list was first built.
    val bottomList = remember {
        listOf<CalcBtnInfo>(
            CalcBtnInfo(vm, "", icon = R.drawable.reckoner_icon_jia, cellWidth,
                click = { _, _ ->
                    fractionVM.add()
                }),
            CalcBtnInfo(vm, "", icon = R.drawable.reckoner_icon_jian, cellWidth,
                click = { _, _ ->
                    fractionVM.sub()
                }),
            CalcBtnInfo(
                vm,
                "",
                icon = R.drawable.reckoner_icon_chen,
                width = cellWidth,
                click = { _, _ ->
                    fractionVM.mul()
                }),
            CalcBtnInfo(vm, "", icon = R.drawable.reckoner_icon_chu, cellWidth,
                click = { _, _ ->
                    fractionVM.div()
                }),
            CalcBtnInfo(vm,
                icon = R.drawable.reckoner_icon_equal_to,
                width = cellWidth,
                bgColor = calcGreenColor,
                click = { _, _ ->
                    fractionVM.doCalc(vm, view)
                })
        )
    }

    // Tapping the keypad background also calls keyBoardClickTip. The intro state can therefore be
    // dismissed by a tap that lands outside the three overlays.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .noRippleClickable {
                keyBoardClickTip(fractionVM)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        V(18)

        val roundCorner = RoundedCornerShape(15.dp)
        // The row has the fixed height computed above. The left pad and the right column split the
        // remaining width 2 to 3 by weight, and the 1 dp divider between them stays outside that
        // split.
        Row(
            modifier = Modifier
                .height(height.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // 左侧常数键盘
            Box(
                modifier = Modifier
                    .weight(2F)
                    .height(IntrinsicSize.Min),
                contentAlignment = Alignment.TopStart
            ) {
                // The grid gets 2 from getSpanSize only for the last index. That index is the delete
                // key, built with cellWidth * 2, so it must stay at the end of integerList. A key
                // added after it would take the 2 instead.
                CalcGridLayout(
                    modifier = Modifier.fillMaxWidth(),
                    columns = 2,
                    size = integerList.size,
                    verPadding = 18.dp,
                    getSpanSize = { idx ->
                        if (idx == integerList.lastIndex) 2 else 1
                    },
                    block = { idx ->
                        CalcBtn(info = integerList[idx])
                    }
                )

                // While isFirstIn is true, a tinted, rounded box is drawn over the grid, because
                // it comes after the grid in the same Box and fills it. Its label names the pad
                // beneath, and a tap on it calls keyBoardClickTip.
                if (fractionVM.isFirstIn.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                appColor.copy(alpha = .6f),
                                shape = roundCorner
                            )
                            .noRippleClickable {
                                keyBoardClickTip(fractionVM)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "常数",
                            style = MaterialTheme.textStyle.sp16.white()
                        )
                    }
                }
            }

            // Vertical dashed divider between the whole-number pad and the fraction pads;
            // fillMaxHeight gives it the row's fixed height.
            DashV(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight(),
                color = appColor
            )

            // Right side of the row, with weight 3: the numerator pad on top and the denominator
            // pad below, with a dashed line between them.
            Column(
                modifier = Modifier
                    .weight(3F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The numerator box and the denominator box both use weight(1f). They share the
                // column's height equally after the fixed items between them are measured.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The same rule as the constant pad applies here. Only the last entry, the
                    // delete key, gets 2 from getSpanSize, so new digits go before it.
                    CalcGridLayout(
                        columns = 3,
                        size = fenZiList.size,
                        verPadding = 10.dp,
                        getSpanSize = { idx ->
                            if (idx == fenZiList.lastIndex) 2 else 1
                        },
                        block = { idx ->
                            CalcBtn(info = fenZiList[idx])
                        }
                    )

                    // Same first-use overlay as on the left pad, here covering the numerator grid
                    // and labelled for it.
                    if (fractionVM.isFirstIn.value) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    appColor.copy(alpha = .6f),
                                    shape = roundCorner
                                )
                                .noRippleClickable {
                                    keyBoardClickTip(fractionVM)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "分子",
                                style = MaterialTheme.textStyle.sp16.white()
                            )
                        }
                    }
                }

                V(10)

                DashH(
                    modifier = Modifier
                        .height(1.dp)
                        .fillMaxWidth(),
                    color = appColor
                )

                V(10)

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The denominator grid mirrors the numerator grid, with the delete key kept
                    // last for the same getSpanSize rule.
                    CalcGridLayout(
                        columns = 3,
                        size = fenMuList.size,
                        verPadding = 10.dp,
                        getSpanSize = { idx ->
                            if (idx == fenMuList.lastIndex) 2 else 1
                        },
                        block = { idx ->
                            CalcBtn(info = fenMuList[idx])
                        }
                    )
                    // Same first-use overlay again, covering the denominator grid and labelled for
                    // it.
                    if (fractionVM.isFirstIn.value) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    appColor.copy(alpha = .6f),
                                    shape = roundCorner
                                )
                                .noRippleClickable {
                                    keyBoardClickTip(fractionVM)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "分母",
                                style = MaterialTheme.textStyle.sp16.white()
                            )
                        }
                    }
                }
            }
        }

        // Dashed line in the app color that separates the main pads from the operator row.
        DashH(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth(),
            color = appColor
        )

        // The operator grid uses five columns for its five keys. It passes no getSpanSize or
        // verPadding, so those come from CalcGridLayout's defaults.
        V(10)

        // 底部四则键盘
        CalcGridLayout(
            columns = 5,
            size = bottomList.size,
            block = { idx -> CalcBtn(info = bottomList[idx]) }
        )

        V(15)

    }

}

// 点击提示
private fun keyBoardClickTip(vm: FractionVM) {
    // Acts only while isFirstIn is true, which holds until the first keypad or overlay tap for a
    // given FractionVM. It turns the flag off, which the three overlay checks read, and clears any
    // entry. Later taps skip the body, and key callbacks never call it.
    if (vm.isFirstIn.value) {
        vm.isFirstIn.value = false
        vm.clear()
    }
}
