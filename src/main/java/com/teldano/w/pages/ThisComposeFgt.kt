/*
 * Open Compose fragment base with the app's light background: composition sets the status bar to
 * appBg with dark icons before calling the parent root, then onViewCreated fills the view with
 * appBgForView.
 */
package com.teldano.w.pages

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import com.teldano.w.ThisLightColor
import io.solbevel.solution.baseView.BaseComposeFragment

open class ThisComposeFgt : BaseComposeFragment() {

    override fun lazyInit() {
    }

    @Composable
    override fun SetComposeRoot() {
        setStatusBarColorCompose(ThisLightColor.appBg)
        setDarkIcon(true)
        super.SetComposeRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ThisLightColor.appBgForView)
    }
}
