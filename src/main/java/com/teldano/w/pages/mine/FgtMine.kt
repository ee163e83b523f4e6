package com.teldano.w.pages.mine

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import io.solbevel.solution.baseView.BaseComposeFragment

class FgtMine : BaseComposeFragment() {
    override fun lazyInit() {
        setDarkIcon(true)
    }


    @Preview("我的")
    @Composable
    fun RenderPreView() {
        // The preview draws the real screen, which also creates the lazy MeVM.
        Render()
    }

    /**
     * Built on first access, so the MeVM is created when Render first runs.
     */
    private val vm: MeVM by lazy { MeVM() }

    @Composable
    override fun Render() {
        MeScreen(vm)
    }

}
