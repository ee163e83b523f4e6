/*
 * Settings fragment with the fixed top-bar title 设置; its body renders SetScreen with a MeVM it
 * creates itself.
 */
package com.teldano.w.pages.mine

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.teldano.w.pages.ThisComposeTopBarFgt

class FgtSet : ThisComposeTopBarFgt() {
    override val title: String
        get() = "设置"
    private val vm = MeVM()

    @Preview("设置")
    @Composable
    fun RenderPreView() {
    }

    @Composable
    override fun Render() {
        SetScreen(vm)
    }

}
