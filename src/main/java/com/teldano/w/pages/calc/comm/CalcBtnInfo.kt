package com.teldano.w.pages.calc.comm

import android.view.View
import androidx.compose.ui.graphics.Color
import com.teldano.w.pages.calc.CalcVM

/**
 * height defaults to width, so a button is square unless a height is passed.
 */
data class CalcBtnInfo(
    val vm: CalcVM, //持有viewModel 用于取用某些数值
    val str: String = "", //按钮上的字符  text for button to show
    val icon: Int = 0, //按钮上图标的id icon id for button
    val width: Int, //按钮的普通宽度
    val height: Int = width, //按钮的普通高度
    val textColor: Color = Color.Black,
    val bgColor: Color = Color.Transparent,
    val dynamicBgColor: (() -> Color)? = null, //根据状态变化的颜色属性
    val dynamicStr: (() -> String)? = null,  //如果传入这个参数,用动态得到的字符替换参数2
    val click: (View, String) -> Unit = { _: View, _: String -> },
)
