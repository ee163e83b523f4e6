package com.teldano.w.pages.calc

import androidx.compose.runtime.Composable
import com.teldano.w.pages.ThisComposeTopBarFgt

class FgtBmiResult : ThisComposeTopBarFgt() {
    companion object {
        /**
         * Must be assigned before this fragment renders; reading it unset throws
         * UninitializedPropertyAccessException.
         */
        lateinit var resultInfo: BmiResultInfo
    }

    @Composable
    override fun Render() {
        BmiResultScreen(resultInfo = resultInfo)
    }

}
