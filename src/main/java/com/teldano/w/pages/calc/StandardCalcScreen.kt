/*
 * Builds the standard calculator page: a scrollable result area on top and a four-column button
 * grid beneath it, both driven by one CalcVM. When the page first enters composition, it resets
 * the calculator and then calls loadConfig with the view model's autoCalc. Button size is derived
 * once from the screen width and passed into every button spec. The grid then renders those specs
 * by index.
 */
package com.teldano.w.pages.calc

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.teldano.w.V
import com.teldano.w.calc.loadConfig
import com.teldano.w.pages.calc.comm.CalcBtn
import com.teldano.w.pages.calc.comm.CalcGridLayout
import com.teldano.w.pages.calc.comm.CalcShowScreen
import com.teldano.w.pages.calc.comm.calcBtnAc
import com.teldano.w.pages.calc.comm.calcBtnAdd
import com.teldano.w.pages.calc.comm.calcBtnAutoP
import com.teldano.w.pages.calc.comm.calcBtnClearAll
import com.teldano.w.pages.calc.comm.calcBtnCopy
import com.teldano.w.pages.calc.comm.calcBtnDel
import com.teldano.w.pages.calc.comm.calcBtnDiv
import com.teldano.w.pages.calc.comm.calcBtnDot
import com.teldano.w.pages.calc.comm.calcBtnEqual
import com.teldano.w.pages.calc.comm.calcBtnHistory
import com.teldano.w.pages.calc.comm.calcBtnMul
import com.teldano.w.pages.calc.comm.calcBtnNum
import com.teldano.w.pages.calc.comm.calcBtnPercent
import com.teldano.w.pages.calc.comm.calcBtnSub
import com.teldano.w.pages.calc.comm.calcBtnToChinese

@Preview("计算器")
@Composable
private fun RenderPreView() {
	StandardCalcScreen(CalcVM())
}

@Composable
fun StandardCalcScreen(vm: CalcVM) {
	val context = LocalContext.current
	val view = LocalView.current
	val configuration = LocalConfiguration.current
	// Width minus 20dp, split eight ways with integer division: a 360dp screen gives 340 / 8 = 42.
	// Because remember has no keys, the first result is kept for as long as this stays composed.
	val btnSize: Int = remember {
		(configuration.screenWidthDp - 20) / 8
	}

	// The Unit key runs this once per entry into composition, not on each recomposition, and the
	// config load always follows the reset.
	LaunchedEffect(Unit) {
		vm.resetCalc()
		loadConfig(vm.autoCalc, context)
	}

	// The result column's weight(1f) gives it whatever height the keyboard leaves. Bottom
	// arrangement with End alignment sits short content at the bottom right, and longer content
	// scrolls.
	Column(Modifier.fillMaxSize()) {
		// 输入结果
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.weight(1f)
				.padding(15.dp)
				.verticalScroll(rememberScrollState()),
			verticalArrangement = Arrangement.Bottom,
			horizontalAlignment = Alignment.End,
			content = {
				CalcShowScreen(vm)
			},
		)

		V(5)

		// 输入界面
		Keyboard(vm, btnSize)

	}
}

/**
 * As a ColumnScope extension, this can only be called inside a Column.
 */
@Composable
private fun ColumnScope.Keyboard(
	vm: CalcVM, btnSize: Int,
) {
	// Built once with no keys, so a later vm or btnSize won't rebuild these 24 specs. The order is
	// row-major: each four entries form one grid row, six rows in all.
	val calcArr = remember {
		listOf(
			calcBtnClearAll(vm, btnSize),
			calcBtnCopy(vm, btnSize),
			calcBtnToChinese(vm, btnSize),
			calcBtnHistory(vm, btnSize),

			calcBtnAc(vm, btnSize),
			calcBtnAutoP(vm, btnSize),
			calcBtnDiv(vm, btnSize),
			calcBtnDel(vm, btnSize),

			calcBtnNum(vm, 7, btnSize),
			calcBtnNum(vm, 8, btnSize),
			calcBtnNum(vm, 9, btnSize),
			calcBtnMul(vm, btnSize),

			calcBtnNum(vm, 4, btnSize),
			calcBtnNum(vm, 5, btnSize),
			calcBtnNum(vm, 6, btnSize),
			calcBtnSub(vm, btnSize),

			calcBtnNum(vm, 1, btnSize),
			calcBtnNum(vm, 2, btnSize),
			calcBtnNum(vm, 3, btnSize),
			calcBtnAdd(vm, btnSize),

			calcBtnPercent(vm, btnSize),
			calcBtnNum(vm, 0, btnSize),
			calcBtnDot(vm, btnSize),
			calcBtnEqual(vm, btnSize),
		)
	}
	
	// The grid asks for each cell by index, so calcArr order, size and columns = 4 together fix
	// the layout.
	CalcGridLayout(
		modifier = Modifier.fillMaxWidth().background(Color.White)
			.padding(horizontal = 15.dp).padding(top = 15.dp, bottom = 20.dp),
		columns = 4,
		size = calcArr.size,
		verPadding = 15.dp,
		block = { i -> CalcBtn(calcArr[i]) })
}
