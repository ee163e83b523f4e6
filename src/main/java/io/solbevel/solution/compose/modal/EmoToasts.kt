/*
 * Builds a toast as a ViewModal with a transparent mask that is not cancelable, so back and taps
 * do not close it; a show listener closes it after a delay.
 */
package io.solbevel.solution.compose.modal

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A short message at [alignment] over the activity that closes itself [showTime] ms after
 * `show()`.
 */
fun View.emoToast(info: String, showTime: Long = 1500, alignment: Alignment = Alignment.Center): EmoModal {
    val modal = ViewModal(this, Color.Transparent, false) {
        Box(
            Modifier
                .align(alignment)
                .padding(40.dp)
                .background(Color(0xCC000000), RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            Text(info, color = Color.White, fontSize = 14.sp)
        }
    }
    val view = this
    // The timer is posted on this view at each show, not at creation. With the default 1500 it
    // closes 1.5 s after show(), and a dismiss after an earlier one returns at once.
    return modal.doOnShow { view.postDelayed({ it.dismiss() }, showTime) }
}
