package io.solbevel.solution.compose.modal

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.solbevel.solution.compose.common.noRippleClickable

private val DefaultMask = Color(0x80000000)

/**
 * A dialog of [width] in the middle of the activity over a dim mask; back or a tap on the mask
 * closes it. Call `show()` on the result.
 */
fun View.emoDialog(
    width: Dp = 300.dp,
    cancelable: Boolean = true,
    content: @Composable (EmoModal) -> Unit
): EmoModal = ViewModal(this, DefaultMask, cancelable) { modal ->
    Box(
        Modifier
            .align(Alignment.Center)
            .width(width)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .noRippleClickable { }
    ) {
        content(modal)
    }
}

/**
 * A sheet along the bottom of the activity over a dim mask; back or a tap on the mask closes
 * it. Call `show()` on the result.
 */
fun View.emoBottomSheet(
    cancelable: Boolean = true,
    content: @Composable (EmoModal) -> Unit
): EmoModal = ViewModal(this, DefaultMask, cancelable) { modal ->
    Box(
        Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .background(Color.White)
            .noRippleClickable { }
    ) {
        content(modal)
    }
}

/**
 * Dialog body: [title], [msg] and a row of [actions]; each enabled action gets [dialog] when
 * tapped.
 */
@Composable
fun EmoDialogMsg(
    dialog: EmoModal,
    title: String,
    msg: String,
    actions: List<EmoModalAction>
) {
    Column(Modifier.fillMaxWidth().padding(top = 20.dp, start = 20.dp, end = 20.dp, bottom = 8.dp)) {
        Text(title, fontSize = 17.sp, fontWeight = FontWeight.Bold, color = Color.Black)
        Text(msg, Modifier.padding(top = 12.dp), fontSize = 15.sp, color = Color(0xFF666666))
        Row(
            Modifier.fillMaxWidth().padding(top = 12.dp),
            horizontalArrangement = Arrangement.End
        ) {
            actions.forEach { action ->
                TextButton(onClick = { action.onClick(dialog) }, enabled = action.enabled) {
                    Text(action.text, color = action.color)
                }
            }
        }
    }
}
