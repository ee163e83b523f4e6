/*
 * Shows and hides a Compose overlay on top of an activity. show() finds or creates a full-size
 * layer in the activity's content view, adds a new ComposeView to it, registers the back callback
 * when cancelable and runs the show listeners. dismiss() removes the view and the callback, then
 * runs the dismiss listeners. composeView doubles as the showing flag, so a repeated show or
 * dismiss does nothing.
 */
package io.solbevel.solution.compose.modal

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import io.solbevel.solution.R
import io.solbevel.solution.compose.common.noRippleClickable

/**
 * A modal drawn over the whole activity: a ComposeView added to a modal layer (id `emo_modals`)
 * on top of the activity's content. With [cancelable], back and a tap on the [mask] close it.
 */
internal class ViewModal(
    private val view: View,
    private val mask: Color,
    private val cancelable: Boolean,
    private val content: @Composable BoxScope.(EmoModal) -> Unit
) : EmoModal {
    private var composeView: ComposeView? = null
    private val showActions = mutableListOf<EmoModal.Action>()
    private val dismissActions = mutableListOf<EmoModal.Action>()
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = dismiss()
    }

    override fun show(): EmoModal {
        // Already shown: no second view is added and the show listeners do not run again.
        if (composeView != null) return this
        val layer = modalLayer(view)
        composeView = ComposeView(view.context).apply {
            setContent {
                var box = Modifier.fillMaxSize()
                // A modal that is neither cancelable nor masked gets no full-screen background or
                // click handler. A masked one that is not cancelable gets the handler, but the tap
                // does nothing.
                if (cancelable || mask != Color.Transparent) {
                    box = box.background(mask).noRippleClickable { if (cancelable) dismiss() }
                }
                Box(box) { content(this@ViewModal) }
            }
        }
        layer.addView(composeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (cancelable) {
            // Without a dispatcher owner in the view tree no callback is added, and back does not
            // close the modal.
            view.findViewTreeOnBackPressedDispatcherOwner()?.onBackPressedDispatcher?.addCallback(backCallback)
        }
        // Iterates a copy, so a listener may add or remove listeners while the list is walked.
        showActions.toList().forEach { it.invoke(this) }
        return this
    }

    override fun dismiss() {
        val shown = composeView ?: return
        // Cleared first, so a dismiss() made from a dismiss listener returns early instead of
        // running the listeners again.
        composeView = null
        backCallback.remove()
        (shown.parent as? ViewGroup)?.removeView(shown)
        dismissActions.toList().forEach { it.invoke(this) }
    }

    override fun isShowing(): Boolean = composeView != null

    override fun doOnShow(listener: EmoModal.Action): EmoModal = apply { showActions.add(listener) }

    override fun doOnDismiss(listener: EmoModal.Action): EmoModal = apply { dismissActions.add(listener) }

    override fun removeOnShowAction(listener: EmoModal.Action): EmoModal =
        apply { showActions.remove(listener) }

    override fun removeOnDismissAction(listener: EmoModal.Action): EmoModal =
        apply { dismissActions.remove(listener) }

    private companion object {
        fun modalLayer(view: View): ViewGroup {
            val content = view.rootView.findViewById<ViewGroup>(android.R.id.content)
                ?: view.rootView as ViewGroup
            // The layer is created once per content view and reused; each later modal is added
            // after the earlier ones and so draws above them.
            return content.findViewById(R.id.emo_modals) ?: FrameLayout(view.context).also {
                it.id = R.id.emo_modals
                content.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }
}
