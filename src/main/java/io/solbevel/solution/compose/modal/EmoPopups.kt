package io.solbevel.solution.compose.modal

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.solbevel.solution.compose.common.noRippleClickable

enum class PopupDirection {
    Top, Bottom
}

/**
 * A popup of [width] at [offset] (window coordinates, as [ClickPositionCheckerBox] reports a
 * tap): above it when the point is in the lower half of the activity, else below it. A tap
 * outside or back closes it and calls [onDismiss]; [onShow] runs when it is shown. Call `show()`
 * on the result.
 */
fun View.emoPopup(
    offset: Offset,
    onShow: () -> Unit = {},
    onDismiss: (EmoModal, Offset) -> Unit = { _, _ -> },
    width: () -> Dp = { 150.dp },
    bgColor: @Composable () -> Color = { Color.White },
    content: @Composable (EmoModal) -> Unit
): EmoModal = ViewModal(this, Color.Transparent, true) { modal ->
    var origin by remember { mutableStateOf(Offset.Zero) }
    Layout(
        content = {
            Column(
                Modifier
                    .width(width())
                    .background(bgColor(), RoundedCornerShape(8.dp))
                    .noRippleClickable { }
            ) {
                content(modal)
            }
        },
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { origin = it.positionInWindow() }
    ) { measurables, constraints ->
        val popup = measurables[0].measure(constraints.copy(minWidth = 0, minHeight = 0))
        layout(constraints.maxWidth, constraints.maxHeight) {
            val at = offset - origin
            val direction = DefaultDirectionCalFactory()(constraints.maxHeight, at)
            val x = (at.x - popup.width / 2).toInt()
                .coerceIn(0, (constraints.maxWidth - popup.width).coerceAtLeast(0))
            val y = (if (direction == PopupDirection.Top) at.y - popup.height else at.y).toInt()
                .coerceIn(0, (constraints.maxHeight - popup.height).coerceAtLeast(0))
            popup.place(x, y)
        }
    }
}.doOnShow { onShow() }.doOnDismiss { onDismiss(it, offset) }

/**
 * [emoPopup] shown at once, on the primary colour unless [bgColor] says otherwise.
 */
fun View.showEmoPopup(
    offset: Offset,
    width: () -> Dp = { 150.dp },
    bgColor: @Composable () -> Color = PrimaryColorProvider,
    content: @Composable (EmoModal) -> Unit
): EmoModal = emoPopup(offset, width = width, bgColor = bgColor, content = content).show()
