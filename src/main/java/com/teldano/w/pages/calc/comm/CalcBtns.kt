/*
 * Builds the calculator's key descriptors: each factory wraps a CalcVM, a label or drawable icon,
 * a size and a click callback into a CalcBtnInfo, and height defaults to width, so calcBtnNum(vm,
 * 7, 80) yields an 80×80 key labelled "7". The callbacks hold no state of their own and forward
 * each press to the view model, mostly as a token passed to writeText with two flags. The keys for
 * square root, the three trigonometric functions and the decimal point read vm.is2rnd in
 * dynamicStr and write the second callback argument, so pressing 2nd (switch2rnd) first changes
 * what they insert, e.g. sin becomes "arcsin(". Other keys take their colour or label from
 * view-model state: AC/C from btnCAsAcState, deg/rad from isdeg, and copy and 大写 turn gray
 * whenever finalCanCopyResult is blank.
 */
package com.teldano.w.pages.calc.comm

import androidx.compose.ui.graphics.Color
import com.teldano.w.R
import com.teldano.w.pages.calc.CalcVM

/**
 * 数字按钮
 */
fun calcBtnNum(vm: CalcVM, num: Int, width: Int, height: Int = width) = CalcBtnInfo(vm, str = num.toString(), width = width, height = height) {_, content -> vm.writeText(content, false, false) }

/**
 * 加号
 */
fun calcBtnAdd(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_jia, width = width, height = height) { _, _ -> vm.writeText("+", true, false) }

/**
 * 减号
 */
fun calcBtnSub(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_jian, width = width, height = height) { _, _ -> vm.writeText("-", true, false) }

/**
 * 乘号
 */
fun calcBtnMul(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_chen, width = width, height = height) { _, _ -> vm.writeText("×", true, false) }

/**
 * 除号
 */
fun calcBtnDiv(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_chu, width = width, height = height) { _, _ -> vm.writeText("÷", true, false) }

/**
 * 删除符号
 */
fun calcBtnDel(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_delete, width = width, height = height) { _, _ -> vm.delText() }

/**
 * 倒数
 */
fun calcBtnRpc(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "1/x", icon = 0, width = width, height = height) { _, _ -> vm.writeText("1/", true, true) }

/**
 * 百分号
 */
fun calcBtnPercent(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "%", icon = 0, width = width, height = height) { _, content -> vm.writeText(content, true, false) }

/**
 * 阶乘
 */
fun calcBtnFac(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "n!", icon = 0, width = width, height = height) { _, _ -> vm.writeText("!", true, false) }

/**
 * 2rnd-pi
 */
fun calcBtnPi(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "\u03C0", icon = 0, width = width, height = height) { _, content -> vm.writeText(content, false, false) }

/**
 * 2rnd-e
 */
fun calcBtnE(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "\u0435", icon = 0, width = width, height = height) { _, content -> vm.writeText(content, false, false) }


/**
 * 2rnd-exp
 */
fun calcBtnPow(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "^", icon = 0, width = width, height = height) { _, content -> vm.writeText(content, true, false) }

/**
 * 2rnd-lg
 */
fun calcBtnLg(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "lg", icon = 0, width = width, height = height) { _, _ -> vm.writeText("lg(", true, true) }

/**
 * 2rnd-ln
 */
fun calcBtnLn(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "ln", icon = 0, width = width, height = height) { _, _ -> vm.writeText("ln(", true, true) }

/**
 * 左括号
 */
fun calcBtnLeftP(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_parenthesis_a, width = width, height = height) { _, _ -> vm.writeText("(", true, true) }

/**
 * 右括号
 */
fun calcBtnRightP(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_parenthesis_b, width = width, height = height) { _, _ -> vm.writeText(")", false, false) }

/**
 * 自动括号
 */
fun calcBtnAutoP(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_parenthesis, width = width, height = height) { _, _ -> vm.writeText("()", false, false) }

/**
 * 2nd
 */
fun calcBtn2nd(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "2nd", width = width, height = height, dynamicBgColor = { if(vm.is2rnd) calcYellowColor else Color.Transparent }) { _, _ -> vm.switch2rnd() }

/**
 * sqrt
 */
fun calcBtnSqrt(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, icon = 0, width = width, height = height, dynamicStr = { if(vm.is2rnd) "\u221B" else "\u221A" }) { _, content -> vm.writeText(content, true, true) }

/**
 * clearAll
 */
fun calcBtnAc(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, width = width, height = height, textColor = Color.White, bgColor = calcYellowColor, dynamicStr = { if(vm.btnCAsAcState.value) "AC" else "C" }) { _, _ -> vm.clearTextOrLog() }

/**
 * rad
 */
fun calcBtnRad(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, width = width, height = height, dynamicStr = { if(vm.isdeg) "deg" else "rad" }) { _, _ -> vm.switchDegRad() }

/**
 * sin
 */
fun calcBtnSin(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, icon = 0, width = width, height = height, dynamicStr = { if(vm.is2rnd) "arcsin" else "sin" }) { _, content -> vm.writeText("$content(", true, true) }

/**
 * cos
 */
fun calcBtnCos(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, icon = 0, width = width, height = height, dynamicStr = { if(vm.is2rnd) "arccos" else "cos" }) { _, content -> vm.writeText("$content(", true, true) }

/**
 * tan
 */
fun calcBtnTan(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, icon = 0, width = width, height = height, dynamicStr = { if(vm.is2rnd) "arctan" else "tan" }) { _, content -> vm.writeText("$content(", true, true) }

/**
 * .
 */
fun calcBtnDot(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, icon = 0, width = width, height = height, dynamicStr = { if(vm.is2rnd) "," else "." }) { _, content -> vm.writeText(content, false, false) }

/**
 * equal=
 */
fun calcBtnEqual(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_equal_to, bgColor = calcGreenColor, width = width, height = height) { _, content -> vm.doCalc() }

/**
 * clear
 */
fun calcBtnClearAll(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_clear_away, width = width, height = height) { _, content -> vm.clearCalcLog() }

/**
 * copy
 */
fun calcBtnCopy(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_copy, width = width, height = height, dynamicBgColor = { if (vm.finalCanCopyResult.value.isBlank()) Color.Gray else Color.Transparent }) { view, _ -> vm.doCopy(view) }

/**
 * toChinese
 */
fun calcBtnToChinese(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "大写", icon = 0, width = width, height = height, dynamicBgColor = { if (vm.finalCanCopyResult.value.isBlank()) Color.Gray else Color.Transparent }) { view, _ -> vm.doResultToChinese(view) }

/**
 * Icon-only history key whose empty str leaves the drawable as its only visual. Like copy and 大写,
 * it passes the first callback argument (the view) to the view model and ignores the content
 * string, but unlike them it has no dynamicBgColor, so it is never grayed out, even when there is
 * no result.
 */
fun calcBtnHistory(vm: CalcVM, width: Int, height: Int = width) = CalcBtnInfo(vm, str = "", icon = R.drawable.reckoner_icon_time, width = width, height = height) { view, _ -> vm.showCalcHistory(view) }
