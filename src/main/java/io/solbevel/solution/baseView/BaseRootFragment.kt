/*
 * Adds status bar handling to the layout fragment. On every resume it applies color, light-mode
 * text and inset settings through statusBar. When the fragment becomes invisible it hides the soft
 * keyboard.
 */
package io.solbevel.solution.baseView

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import io.solbevel.solution.util.statusBar
import io.solbevel.solution.util.statusPadding

abstract class BaseRootFragment : BaseLayoutFragment() {

    /**
     * 是否需要 子view 插入到 状态栏内容区域内，
     * 设置true，状态栏就透明了
     */
    open val insert2StatusBar = false


    /**
     * 是否主动设置状态栏的 字体色和阴影
     */
    open val needSetStatusBarByBase = true

    /**
     * 是否设置状态栏 黑色字体
     */
    open val setStatusBarLightMode = true

    /**
     * 状态栏色
     */
    open val statusBarColorRes: Int get() = defaultBackgroundColorRes

    /**
     * 状态栏颜色，值要修改，请重写该属性
     */
    open val statusBarColor: Int? = null

    open fun addStatusBarTopPadding(view: View) {
        view.statusPadding()
    }

    /**
     * Color order: transparent when insert2StatusBar is true, else statusBarColor if set, else the
     * color resolved from statusBarColorRes, which defaults to defaultBackgroundColorRes. Any
     * exception thrown while applying is caught and ignored.
     */
    open fun dealStatusBar() {
        try {
            if (needSetStatusBarByBase) {
                statusBar
                    .color(
                        if (insert2StatusBar) {
                            Color.TRANSPARENT
                        } else statusBarColor ?: ContextCompat.getColor(requireContext(), statusBarColorRes)
                    )
                    .light(setStatusBarLightMode)
                    .insert2StatusBar(insert2StatusBar)
                    .userFakeStatusBar(false)
                    .apply()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Reapplied on each resume, so returning to this fragment restores its own status bar style
     * after another screen changed it.
     */
    override fun onResume() {
        super.onResume()
        dealStatusBar()
    }

    override fun onInvisible() {
        hideSoftInput()
    }

    override fun onVisible() {

    }
}
