package io.solbevel.solution.baseView

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import io.solbevel.solution.fragmentation_kt.ISupportActivity
import io.solbevel.solution.fragmentation_kt.ISupportFragment

/**
 * Hosts the root fragments of a screen. The content is laid out edge to edge: the pages pad
 * themselves by the status bar.
 */
open class BaseRootActivity : AppCompatActivity(), ISupportActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) {
        loadMultipleRootFragment(containerId, 0, toFragment)
    }

    /**
     * Adds [toFragments] to [containerId] and shows the one at [showPosition]; the hidden ones are
     * held at STARTED, so that showing one resumes it. A re-created activity gets its fragments
     * back from the fragment manager: they are not added twice, and the given instances are not
     * used.
     */
    fun loadMultipleRootFragment(containerId: Int, showPosition: Int, vararg toFragments: ISupportFragment) {
        if (supportFragmentManager.findFragmentById(containerId) != null) return
        val transaction = supportFragmentManager.beginTransaction()
        toFragments.forEachIndexed { i, fgt ->
            val fragment = fgt as Fragment
            transaction.add(containerId, fragment, fragment.javaClass.name)
            if (i != showPosition) transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
        transaction.commitNow()
    }

    /**
     * Shows [showFragment] and hides [hideFragment]; without one, every other fragment of the
     * same container is hidden. The shown one is resumed, the hidden ones are held at STARTED.
     */
    fun showHideFragment(showFragment: ISupportFragment, hideFragment: ISupportFragment? = null) {
        val show = supportFragmentManager.findFragmentByTag((showFragment as Fragment).javaClass.name)
            ?: showFragment
        val transaction = supportFragmentManager.beginTransaction().show(show)
            .setMaxLifecycle(show, Lifecycle.State.RESUMED)
        if (hideFragment != null) {
            transaction.hide(hideFragment as Fragment).setMaxLifecycle(hideFragment, Lifecycle.State.STARTED)
        } else {
            supportFragmentManager.fragments
                .filter { it !== show && it.id == show.id && !it.isHidden }
                .forEach { transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED) }
        }
        transaction.commit()
    }

    /**
     * A callback on the back dispatcher (an open modal, the fragment back stack) takes the back
     * press first; else it goes to [onBackPressedSupport].
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (onBackPressedDispatcher.hasEnabledCallbacks()) super.onBackPressed() else onBackPressedSupport()
    }

    /**
     * Goes back one fragment when there is one to go back to, else closes the activity.
     */
    override fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
