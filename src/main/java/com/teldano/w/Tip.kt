/*
 * Shows text as a centered emoToast on the given view, for 1500 ms unless showMs says otherwise.
 */
package com.teldano.w

import android.view.View
import androidx.compose.ui.Alignment
import io.solbevel.solution.compose.modal.emoToast

object Tip {
    fun showTip(view: View, info: String, showMs: Long = 1500) {
        view.emoToast(info = info, showTime = showMs, alignment = Alignment.Center).show()
    }
}
