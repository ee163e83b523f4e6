/*
 * Lets a composable report taps in window coordinates and show a delayed press indication.
 * ClickPositionCheckerBox records its layout coordinates, feeds one interaction source to both the
 * indication and a remembered tap-gesture block, and converts each tap's local offset before
 * calling onClick. handlePressInteractionWithDelay emits press, release and cancel events to that
 * source, and QuickActionItem draws one tappable row of a popup.
 */
package io.solbevel.solution.compose.modal

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import io.solbevel.solution.compose.common.noRippleClickable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A Box that shows a press and tells [onClick] where it was tapped, in window coordinates (what
 * [emoPopup] takes).
 */
@Composable
fun ClickPositionCheckerBox(
    modifier: Modifier = Modifier,
    onClick: (Offset) -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val pressedInteraction = remember { mutableStateOf<PressInteraction.Press?>(null) }
    val centreOffset = remember { mutableStateOf(Offset.Zero) }
    // A plain one-slot array, not Compose state, so writing the coordinates on each layout pass
    // causes no recomposition.
    val coordinates = remember { arrayOfNulls<LayoutCoordinates>(1) }
    // The gesture block is remembered once per source, so it reads onClick through this state to
    // reach the latest one. A box at window (100, 200) with a tap at (10, 5) gives (110, 205);
    // before the box is attached, the local offset passes through unchanged.
    val onClickState = rememberUpdatedState<(Offset) -> Unit> { tap ->
        onClick(coordinates[0]?.takeIf { it.isAttached }?.localToWindow(tap) ?: tap)
    }
    val onLongClickState = rememberUpdatedState<((Offset) -> Unit)?>(null)
    DisposableEffect(interactionSource, effect = PressDisposableEffect(pressedInteraction, interactionSource))
    // Keyed like pointerInput, so recomposition reuses the same block and does not restart the
    // gesture handling.
    val gestures = remember(interactionSource) {
        TapGestureBlock(
            centreOffset, false, true, onLongClickState, interactionSource, pressedInteraction,
            onClickState
        )
    }
    Box(
        modifier
            .onGloballyPositioned { coordinates[0] = it }
            .indication(interactionSource, LocalIndication.current)
            .pointerInput(interactionSource, block = gestures),
        content = content
    )
}

/**
 * Emits a press to [interactionSource] once the touch has lasted a moment (a quick tap emits
 * press and release together), then its release or cancel; [pressedInteraction] holds the
 * press while it is down.
 */
internal suspend fun PressGestureScope.handlePressInteractionWithDelay(
    pressPoint: Offset,
    interactionSource: MutableInteractionSource,
    pressedInteraction: MutableState<PressInteraction.Press?>
) = coroutineScope {
    val delayJob = launch {
        delay(TAP_INDICATION_DELAY_MS)
        val press = PressInteraction.Press(pressPoint)
        interactionSource.emit(press)
        pressedInteraction.value = press
    }
    val success = tryAwaitRelease()
    // Still active means the finger lifted or the gesture was cancelled within 100 ms. A
    // successful tap then emits press and release back to back so it still flashes, and a cancel
    // emits nothing.
    if (delayJob.isActive) {
        delayJob.cancel()
        if (success) {
            val press = PressInteraction.Press(pressPoint)
            interactionSource.emit(press)
            interactionSource.emit(PressInteraction.Release(press))
        }
    } else {
        // Here the delayed press was already emitted, so it is closed with a release on success or
        // a cancel otherwise.
        pressedInteraction.value?.let {
            interactionSource.emit(if (success) PressInteraction.Release(it) else PressInteraction.Cancel(it))
        }
    }
    // Cleared on every path, so the next gesture starts with no press recorded.
    pressedInteraction.value = null
}

private const val TAP_INDICATION_DELAY_MS = 100L

/**
 * One entry of a quick-action popup: its [text], and [onClick] given the popup.
 */
class QuickAction(val text: String, val onClick: (EmoModal) -> Unit)

@Composable
internal fun QuickActionItem(modal: EmoModal, quickAction: QuickAction) {
    Column(
        Modifier
            .fillMaxWidth()
            .noRippleClickable { quickAction.onClick(modal) }
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(quickAction.text)
    }
}
