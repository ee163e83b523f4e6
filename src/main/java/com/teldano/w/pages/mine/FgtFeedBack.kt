/*
 * Top-bar fragment titled 意见反馈 whose body renders FeedbackScreen with a MeVM built together with
 * the fragment; once the view exists, it gets the light app background.
 */
package com.teldano.w.pages.mine

import android.os.Bundle
import android.view.View

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.teldano.w.ThisLightColor
import com.teldano.w.pages.ThisComposeTopBarFgt

/**
 * 意见反馈
 */
class FgtFeedBack : ThisComposeTopBarFgt() {
    /**
     * A fresh instance for each fragment instance, separate from the MeVM objects that FgtMine and
     * FgtSet create.
     */
    private val vm = MeVM()
    override fun lazyInit() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the base class has finished its view setup first.
        view.setBackgroundColor(ThisLightColor.appBgForView)
    }

    @Preview("意见反馈")
    @Composable
    fun RenderPreView() {
    }

    @Composable
    override fun Render() {
        FeedbackScreen(vm)
    }

    override val title: String
        get() = "意见反馈"
}
