/*
 * Supplies a palette of named Compose colours and gradient brushes. Every member has a default
 * getter, so an implementation overrides only the entries it changes, and each read builds a fresh
 * value.
 */
package io.solbevel.solution.compose.composeTheme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

interface ColorAsset {

    //app配色
    val appColor: Color get() = Color(0xFFa16cff) //特别强调的配色
    /**
     * Literals are 0xAARRGGBB, and alpha 0x1F (31 of 255) leaves this divider mostly transparent.
     */
    val appDivider: Color get() = Color(0x1Fadb2ba)

    /**
     * Horizontal gradient runs left to right across the drawn width.
     */
    val appColor2RedBrush
        get() = Brush.horizontalGradient(
            listOf(
                Color(0xFF5961ff), Color(0xFFffa59c)
            )
        )
    val appRed: Color get() = Color(0xFFef5a42)
    val appYellow: Color get() = Color(0xFFff9d3b)
    val appOrange: Color get() = Color(0xFFff8643)
    val appPartColor: Color get() = Color(0xFFf8f8f8)

    val appLoginBg: Color get() = Color(0xFFf7f9fc)
    val appLoginDivider: Color get() = Color(0x33adb2ba)

    val appBg: Color get() = Color(0xfffcf5ff)

    val statusBar: Color get() = Color(0xFFffffff)

    //背景
    val bgGray: Color get() = Color(0xfff9f9f9)
    val bgWhite: Color get() = Color(0xffffffff)

    /**
     * Vertical gradient runs from the first colour at the top to white at the bottom.
     */
    val bgBrush get() = Brush.verticalGradient(listOf(Color(0xffe0eaff), Color(0xffffffff)))


    //基本色
    val transBlack: Color get() = Color(0x85000000)
    val transWhite: Color get() = Color(0x85ffffff)
    val white: Color get() = Color.White
    val black: Color get() = Color.Black


    val txtGray: Color get() = Color(0xff7f7f7f)
    val txtGrayLight: Color get() = Color(0xff868686)

    // 输入框 背景颜色
    val searchBarBg get() = Color(0x17868686)
}
