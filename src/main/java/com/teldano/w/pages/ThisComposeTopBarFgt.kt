/*
 * Toolbar variant of the light-themed fragment: composition colors the status bar with appBg and
 * dark icons before calling the parent root, needSetStatusBarByBase is turned off, blackTint is
 * turned on, and onViewCreated fills the view with appBgForView.
 */
package com.teldano.w.pages

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import com.teldano.w.ThisLightColor
import io.solbevel.solution.baseView.BaseComposeToolBarFgt

open class ThisComposeTopBarFgt : BaseComposeToolBarFgt() {


    override fun lazyInit() {


    }


    @Composable
    override fun SetComposeRoot() {
        setStatusBarColorCompose(ThisLightColor.appBg)
        setDarkIcon(true)
        super.SetComposeRoot()
    }

    // 沉浸式状态栏
    override val needSetStatusBarByBase: Boolean
        get() = false

    override val blackTint: Boolean
        get() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ThisLightColor.appBgForView)
    }
}
