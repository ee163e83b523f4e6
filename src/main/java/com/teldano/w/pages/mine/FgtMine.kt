/*
 * Fragment that renders MeScreen with a lazily built MeVM and calls setDarkIcon(true) in lazyInit;
 * also exports a white item colour and a 15dp rounded shape at file level.
 */
package com.teldano.w.pages.mine

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import io.solbevel.solution.baseView.BaseComposeFragment

class FgtMine : BaseComposeFragment() {
    override fun lazyInit() {
        setDarkIcon(true)
    }


    /**
     * This preview calls the real Render, so it also builds the lazy MeVM.
     */
    @Preview("我的")
    @Composable
    fun RenderPreView() {
        Render()
    }

    /**
     * Built on first access, and shared by Render and the preview.
     */
    private val vm: MeVM by lazy { MeVM() }

    @Composable
    override fun Render() {
        MeScreen(vm)
    }

}

val mineItemBg = Color.White

val mineItemRadius = RoundedCornerShape(15.dp)
