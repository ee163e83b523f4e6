/*
 * Click handler that dismisses the dialog it was built with, used by that dialog's close button.
 */
package com.teldano.w.pages.calc

import io.solbevel.solution.compose.modal.EmoModal

class EmoDismissAction(private val emo: EmoModal): () -> Unit {
    override fun invoke() {
        emo.dismiss()
    }
}
