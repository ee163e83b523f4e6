/*
 * Turns lifecycle and hide/show changes into single visible and invisible callbacks. onResume,
 * onPause and onHiddenChanged all feed dispatchVisible, which drops repeats by comparing with the
 * last state, so subclasses see onVisible and onInvisible strictly alternating. Navigation goes
 * through the lazily built SupportFragmentDelegate, which is also told when the view is created.
 */
package io.solbevel.solution.baseView

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import io.solbevel.solution.fragmentation_kt.ISupportFragment
import io.solbevel.solution.fragmentation_kt.SupportFragmentDelegate

/**
 * Tells the fragment when it becomes visible to the user (resumed and not hidden) and when it
 * stops being so; the first time, [onLazyInitView] runs first.
 */
abstract class BaseLazyFragment : Fragment(), ISupportFragment {

    override val supportDelegate: SupportFragmentDelegate by lazy { SupportFragmentDelegate(this) }

    private var visibleToUser = false

    private var lazyInitDone = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        supportDelegate.onViewCreated(view)
    }

    override fun onResume() {
        super.onResume()
        // A fragment resumed while hidden stays invisible until onHiddenChanged(false).
        if (!isHidden) dispatchVisible(true)
    }

    override fun onPause() {
        super.onPause()
        dispatchVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide and show only count while resumed. A paused fragment that is shown waits for
        // onResume.
        if (isResumed) dispatchVisible(!hidden)
    }

    private fun dispatchVisible(visible: Boolean) {
        // onResume and onHiddenChanged can both report visible, so the second report is dropped
        // here.
        if (visible == visibleToUser) return
        visibleToUser = visible
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true
                onLazyInitView()
            }
            onVisible()
        } else {
            onInvisible()
        }
    }

    /**
     * Runs once, when the fragment is first visible.
     */
    open fun onLazyInitView() {
        lazyInit()
    }

    open fun lazyInit() {}

    open fun onVisible() {}

    open fun onInvisible() {}

    fun start(fgt: ISupportFragment) {
        supportDelegate.start(fgt)
    }

    fun hideSoftInput() {
        val activity = activity ?: return
        // The focused view's window token is used, else this fragment's view. With neither,
        // nothing is hidden.
        val token = (activity.currentFocus ?: view)?.windowToken ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(token, 0)
    }
}
