package io.solbevel.solution.fragmentation_kt

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.solbevel.solution.R

/**
 * Starts fragments over its own fragment and gives its view a background colour.
 */
class SupportFragmentDelegate(private val fragment: Fragment) {

    @ColorRes
    private var defaultBackgroundColorRes = 0

    fun setDefaultBackgroundColor(@ColorRes colorRes: Int) {
        defaultBackgroundColorRes = colorRes
    }

    /**
     * A view without a background of its own gets the default colour, so the fragment below does
     * not show through.
     */
    fun onViewCreated(view: View) {
        if (view.background == null && defaultBackgroundColorRes != 0) {
            view.setBackgroundColor(ContextCompat.getColor(view.context, defaultBackgroundColorRes))
        }
    }

    /**
     * Adds [to] in the same container, hides this fragment, and puts both on the back stack, so a
     * back press returns here.
     */
    fun start(to: ISupportFragment) {
        fragment.parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.w_solution_h_fragment_enter,
                R.anim.w_solution_h_fragment_exit,
                R.anim.w_solution_h_fragment_pop_enter,
                R.anim.w_solution_h_fragment_pop_exit
            )
            .hide(fragment)
            .add(fragment.id, to as Fragment, to.javaClass.name)
            .addToBackStack(to.javaClass.name)
            .commit()
    }
}
