/*
 * Base fragment that inflates a layout chosen by the subclass and then runs setup hooks once the
 * view exists. onCreate passes defaultBackgroundColorRes to supportDelegate, onCreateView inflates
 * layoutId without attaching it to the container, and onViewCreated calls the hooks.
 * startBrotherFgt lets a child fragment open a sibling through its parent.
 */
package io.solbevel.solution.baseView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.solbevel.solution.fragmentation_kt.ISupportActivity
import io.solbevel.solution.fragmentation_kt.ISupportFragment

abstract class BaseLayoutFragment : BaseLazyFragment() {



    /**
     * 布局文件ID
     */
    abstract val layoutId: Int

    open val defaultBackgroundColorRes = android.R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportDelegate.setDefaultBackgroundColor(defaultBackgroundColorRes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId, container, false)
    }


    open fun initView(view: View, savedInstanceState: Bundle?) {}
    open fun initData(view: View, savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs before initView, so view setup can rely on data prepared in initData.
        initData(view, savedInstanceState)
        initView(view, savedInstanceState)
    }



    /**
     * Throws ClassCastException if the host activity does not implement ISupportActivity.
     */
    open fun atySupportBack() {
        (requireActivity() as ISupportActivity).onBackPressedSupport()
    }


    /**
     * 兄弟fgt之间跳转
     */
    fun startBrotherFgt(fgt: ISupportFragment) {
        (parentFragment as ISupportFragment?)?.supportDelegate?.also {
            // The parent's delegate starts fgt in the parent's stack; with no parent fragment, the
            // elvis falls back to this fragment's own start.
            it.start(fgt)
        } ?: start(fgt)
    }

}
