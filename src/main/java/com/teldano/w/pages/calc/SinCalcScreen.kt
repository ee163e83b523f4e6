/*
 * Builds the scientific calculator page in Compose, with a scrollable result display on top and a
 * three-part keyboard below. Button sizes are worked out from the screen width in dp and passed
 * down to the button factories. A LaunchedEffect resets the view model and loads its config when
 * the screen first composes. Every key, and the separately drawn equals key, sends its action to
 * the shared CalcVM.
 */
package com.teldano.w.pages.calc

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.teldano.w.R
import com.teldano.w.V
import com.teldano.w.calc.loadConfig
import com.teldano.w.pages.calc.comm.CalcBtn
import com.teldano.w.pages.calc.comm.CalcBtnInfo
import com.teldano.w.pages.calc.comm.CalcGridLayout
import com.teldano.w.pages.calc.comm.CalcShowScreen
import com.teldano.w.pages.calc.comm.calcGreenColor
import com.teldano.w.pages.calc.comm.calcBtn2nd
import com.teldano.w.pages.calc.comm.calcBtnAc
import com.teldano.w.pages.calc.comm.calcBtnAdd
import com.teldano.w.pages.calc.comm.calcBtnClearAll
import com.teldano.w.pages.calc.comm.calcBtnCopy
import com.teldano.w.pages.calc.comm.calcBtnCos
import com.teldano.w.pages.calc.comm.calcBtnDel
import com.teldano.w.pages.calc.comm.calcBtnDiv
import com.teldano.w.pages.calc.comm.calcBtnDot
import com.teldano.w.pages.calc.comm.calcBtnE
import com.teldano.w.pages.calc.comm.calcBtnFac
import com.teldano.w.pages.calc.comm.calcBtnHistory
import com.teldano.w.pages.calc.comm.calcBtnLeftP
import com.teldano.w.pages.calc.comm.calcBtnLg
import com.teldano.w.pages.calc.comm.calcBtnLn
import com.teldano.w.pages.calc.comm.calcBtnMul
import com.teldano.w.pages.calc.comm.calcBtnNum
import com.teldano.w.pages.calc.comm.calcBtnPercent
import com.teldano.w.pages.calc.comm.calcBtnPi
import com.teldano.w.pages.calc.comm.calcBtnPow
import com.teldano.w.pages.calc.comm.calcBtnRad
import com.teldano.w.pages.calc.comm.calcBtnRightP
import com.teldano.w.pages.calc.comm.calcBtnRpc
import com.teldano.w.pages.calc.comm.calcBtnSin
import com.teldano.w.pages.calc.comm.calcBtnSqrt
import com.teldano.w.pages.calc.comm.calcBtnSub
import com.teldano.w.pages.calc.comm.calcBtnTan
import com.teldano.w.pages.calc.comm.calcBtnToChinese

import io.solbevel.solution.compose.core.modifier.throttleClick

@Preview
@Composable
private fun RenderPreView() {

    // The preview builds its own CalcVM, so it shows the layout without a view model supplied by
    // the app.
    SinCalcScreen(CalcVM())
}

/**
 * The lint suppression covers the direct read of screenWidthDp below.
 */
@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
fun SinCalcScreen(vm: CalcVM) {

    val ctx = LocalContext.current
    val view = LocalView.current
    val configuration = LocalConfiguration.current

    // Subtracts 20 dp of gaps before dividing into eighths. With integer math, a 360 dp screen
    // gives (360 - 20) / 8 = 42 here and 360 / 8 = 45 for btnSize. remember has no keys, so both
    // values come from the configuration seen on first composition.
    val topBtnSize = remember { (configuration.screenWidthDp - 5 * 4) / 8 }
    val btnSize = remember { configuration.screenWidthDp / 8 }

    // With the Unit key, this runs once when the screen enters composition. It resets the
    // calculator first and then loads config into vm.autoCalc using the context.
    LaunchedEffect(Unit) {
        vm.resetCalc()
        loadConfig(vm.autoCalc, ctx)
    }

    // The display column takes weight 1, so it fills whatever height the keyboard leaves. It
    // aligns content to the bottom-end, which keeps the latest output near the keys.
    Column(modifier = Modifier.fillMaxSize()) {

        // 计算器显示区
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1.0f)
                .padding(horizontal = 15.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.Bottom
        ) {

            CalcShowScreen(vm)
        }

        V(5)
        Keyboard(vm, topBtnSize, btnSize)
    }
}

/**
 * This is declared on ColumnScope so it can only be placed inside a Column. The three button lists
 * are remembered without keys, so the vm and sizes from the first call stay in the buttons after
 * later recompositions.
 */
@Composable
fun ColumnScope.Keyboard(vm: CalcVM, topBtnSize: Int, btnSize: Int) {

    // Four buttons laid out with columns = 4 form a single row.
    val topList = remember {
        listOf(
            calcBtnClearAll(vm, topBtnSize),
            calcBtnCopy(vm, topBtnSize),
            calcBtnToChinese(vm, topBtnSize),
            calcBtnHistory(vm, topBtnSize)

        )
    }

    // There are 25 buttons for five columns, grouped here in fives to match five full rows.
    val gridList = remember {
        listOf(
            calcBtn2nd(vm, btnSize),
            calcBtnRad(vm, btnSize),
            calcBtnSin(vm, btnSize),
            calcBtnCos(vm, btnSize),
            calcBtnTan(vm, btnSize),

            calcBtnPow(vm, btnSize),
            calcBtnLg(vm, btnSize),
            calcBtnLn(vm, btnSize),
            calcBtnSqrt(vm, btnSize),
            calcBtnAc(vm, btnSize),

            calcBtnLeftP(vm, btnSize),
            calcBtnRightP(vm, btnSize),
            calcBtnDiv(vm, btnSize),
            calcBtnMul(vm, btnSize),
            calcBtnDel(vm, btnSize),

            calcBtnFac(vm, btnSize),
            calcBtnNum(vm, 7, btnSize),
            calcBtnNum(vm, 8, btnSize),
            calcBtnNum(vm, 9, btnSize),
            calcBtnSub(vm, btnSize),

            calcBtnRpc(vm, btnSize),
            calcBtnNum(vm, 4, btnSize),
            calcBtnNum(vm, 5, btnSize),
            calcBtnNum(vm, 6, btnSize),
            calcBtnAdd(vm, btnSize)

        )
    }

    // There are ten entries for two rows of five. The fifth and tenth entries sit in the last
    // column, which is the column the tall equals key below is drawn over.
    val bottomList = remember {
        listOf(
            calcBtnPi(vm, btnSize),
            calcBtnNum(vm, 1, btnSize),
            calcBtnNum(vm, 2, btnSize),
            calcBtnNum(vm, 3, btnSize),
            CalcBtnInfo(vm, "", width = btnSize),
            calcBtnE(vm, btnSize),
            calcBtnPercent(vm, btnSize),
            calcBtnNum(vm, 0, btnSize),
            calcBtnDot(vm, btnSize),
            CalcBtnInfo(vm, "", width = btnSize),
        )
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        V(15)

        CalcGridLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp),
            columns = 4, size = topList.size
        ) {
            // The grid passes the index, which selects the matching prebuilt button info.
            CalcBtn(topList[it])
        }

        V(15)
        // Unlike the top row, this grid gets an explicit 15 dp horizontal padding and uses five
        // columns.
        CalcGridLayout(
            modifier = Modifier.fillMaxWidth(),
            columns = 5, size = gridList.size, horPadding = 15.dp
        ) {
            CalcBtn(gridList[it])
        }
        V(10)

        // The Box stacks the equals key on top of the bottom grid, aligned to the centre-end. With
        // btnSize 45, its end padding is 45 / 8 * 5 / 2 = 12 dp and its height is 45 * 2 + 15 =
        // 105 dp, spanning both rows. A throttled click on it calls vm.doCalc.
        Box(contentAlignment = Alignment.TopStart) {
            CalcGridLayout(
                modifier = Modifier.fillMaxWidth(),
                columns = 5, size = bottomList.size, horPadding = 15.dp
            ) {
                CalcBtn(bottomList[it])

            }

            // 等于号单独做, 长度撑起两个按钮
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = (btnSize / 8 * 5 / 2).dp)
                    .width(btnSize.dp)
                    .height((btnSize * 2 + 15).dp)
                    .background(
                        calcGreenColor,
                        RoundedCornerShape(btnSize.dp)
                    )
                    .clip(RoundedCornerShape(btnSize.dp))
                    .throttleClick { vm.doCalc() },
                contentAlignment = Alignment.Center

            ) {
                // Integer division runs before the multiply, so btnSize 45 gives 45 / 5 * 4 = 36
                // dp for the icon.
                Image(
                    painter = painterResource(id = R.drawable.reckoner_icon_equal_to),
                    contentDescription = null,
                    modifier = Modifier.size((btnSize / 5 * 4).dp)
                )
            }
        }

        V(15)

    }
}
