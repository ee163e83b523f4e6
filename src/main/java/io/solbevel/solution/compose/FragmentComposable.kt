/*
 * Hosts a Fragment inside Compose. It uses the FragmentManager of the enclosing added Fragment, or
 * else the activity's manager, and the AndroidView factory puts the fragment into a fresh
 * FrameLayout container with a replace transaction. A listener registered in the effect keeps a
 * weak reference to each fragment attached to that manager. On dispose it removes the listener.
 * Unless state is saved, it then pops the back stack and removes the recorded fragments, newest
 * first.
 */
package io.solbevel.solution.compose

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.findFragment
import java.lang.ref.WeakReference

/**
 * 在 Compose 中使用 Fragment
 *
 * 待完善的地方：fragments 这个集合没有办法准确的存储移除相关的 Fragment。因为用户除了可能用 T 这个 Fragment ，还可能把其他 Fragment add 进去
 */
@Composable
fun <T : Fragment> FragmentComposable(
    modifier: Modifier = Modifier, fragment: T, update: (T) -> Unit = {}
) {
    val currentView = LocalView.current
    // Recomputed only when the view changes. findFragment throws IllegalStateException when no
    // Fragment owns the view. That case, like an unadded Fragment, gives null here, so the
    // activity's manager is used instead.
    val parent = remember(currentView) {
        try {
            val fragment = currentView.findFragment<Fragment>()
            fragment.takeIf { it.isAdded }
        } catch (ignore: IllegalStateException) {
            null
        }
    }

    // 用于跟进 Compose 对应 Fragment 被 detached 时 将其对应通过反向栈的调用 remove
    val fragments = remember { mutableListOf<WeakReference<Fragment>>() }

    val fragmentOnAttachListener = remember {
        FragmentOnAttachListener { _, fragment_ ->
            Log.d("FragmentComposable", "fragment: $fragment_")
            fragments.add(WeakReference(fragment_))
        }
    }
    val ctx = LocalContext.current

    DisposableEffect(ctx) {
        val fm =
            parent?.childFragmentManager ?: (ctx as? FragmentActivity)?.supportFragmentManager

        fm?.addFragmentOnAttachListener(fragmentOnAttachListener)
        onDispose {
            fm?.removeFragmentOnAttachListener(fragmentOnAttachListener)

            // Transactions after the state is saved would throw, so cleanup is skipped in that
            // case.
            if (fm?.isStateSaved == false) {
                fm.popBackStack(null, POP_BACK_STACK_INCLUSIVE) // pop all fragments

                // Reversed so the most recently attached fragments are removed first. Cleared
                // references and fragments already being removed are skipped.
                fragments.filter { it.get()?.isRemoving == false }.reversed().forEach {
                    Log.d("FragmentComposable", "remove:" + it.get())
                    fm.beginTransaction().remove((it.get())!!).commitAllowingStateLoss()
                }
            }
        }
    }
    AndroidView(factory = {
        val fragmentContainerView = FrameLayout(it)

        fragmentContainerView.id = View.generateViewId()

        if (fragment.isAdded) {
            // A fragment can have only one host, so an instance that is already added is refused.
            throw IllegalArgumentException(
                "$fragment must not attach to any host"
            )
        }

        val fm =
            parent?.childFragmentManager ?: (ctx as? FragmentActivity)?.supportFragmentManager

        fm?.beginTransaction()?.setReorderingAllowed(true)
            ?.replace(fragmentContainerView.id, fragment, fragment.javaClass.name)
            ?.commitAllowingStateLoss()
        fragments.clear()
        fragmentContainerView
    }, modifier, update = { update(fragment) })
}
