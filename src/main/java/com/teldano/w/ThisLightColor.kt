/*
 * Supplies the app's light palette as a ColorAsset for the shared theme, plus extra named colors
 * and gradient brushes for pages. Resource-backed colors are getters that go through
 * KApplication.instance on every read, so they throw if read before the application sets instance.
 * The remaining colors are fixed values created when the object first loads.
 */
package com.teldano.w

import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import io.solbevel.solution.compose.composeTheme.ColorAsset

object ThisLightColor : ColorAsset {
    
    private fun res2color(@ColorRes res: Int): Color =
        Color(KApplication.instance.resources.getColor(res, KApplication.instance.theme))
    
    private fun res2int(@ColorRes res: Int) = KApplication.instance.getColor(res)
    
    override val appColor: Color
        get() = res2color(R.color.appColor)
    
    val appColorLight: Color
        get() = res2color(R.color.appColorLight)
    
    override val appBg: Color
        get() = res2color(R.color.appBg)
    
    /**
     * The same appBg resource as an ARGB Int, for View APIs that take int colors.
     */
    val appBgForView get() = res2int(R.color.appBg)
    
    val appStrokeColor: Color
        get() = Color(0xFFF1F2F1)
    
    override val bgBrush: Brush
        get() = Brush.verticalGradient(listOf(Color(0xFFE8F6EF), Color.White))
    override val txtGray: Color
        get() = Color(0xFF5C5656)
    override val white: Color
        get() = Color(0xFFFFFFFF)
    
    
    val f5 = Color(0xFFF5F5F5)
    
    val cf1 = Color(0xFFF1F1F1)
    
    val c66 = Color(0xFF666666)
    
    val c99 = Color(0xFF999999)
    
    val subTxtColor = Color(0xFFC6D1E1)
    
    val subTxtWhiteColor = Color(0xFFEEEEEE)
    
    val divider = Color(0x26000000)
    
    val drinkPbBg = Color(0xFFE7EDF8)
    
    val drinkBlue = Color(0xFF499AFF)
    
    // 顶部浅蓝
    val appBlue = Color(0xFF5A97EC)
    
    val appBlueTrans = Color(0x4D5D9AEE)
    
    // 顶部主色
    val normalBgBrush = Brush.verticalGradient(listOf(appBlue, appBlueTrans, white))
    
    // 晴天
    val sunnyBgBrush =
        Brush.verticalGradient(listOf(Color(0xFFFFA57A), Color(0x4DFFA479), Color(0x4DFFA479)))
    
    // 阴天
    val cloudyBgBrush =
        Brush.verticalGradient(listOf(Color(0xFF5A97EC), Color(0x4D5D9AEE), Color(0xFFF7FAFE)))
}
