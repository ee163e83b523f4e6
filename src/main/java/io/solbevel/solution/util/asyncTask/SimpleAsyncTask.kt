/*
 * Runs a background step and then hands its result to a main-thread step, either through
 * ThreadUtils callbacks or through a shared CoroutineTask that switches to Dispatchers.Main. The
 * overloads that take a Lifecycle or LifecycleOwner skip the work once the lifecycle is below
 * CREATED. The overloads without one always deliver the result, and one of them waits a given
 * delay before the foreground step. runSuspend differs from run only in giving both lambdas a
 * CoroutineScope receiver.
 */
package io.solbevel.solution.util.asyncTask

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.solbevel.solution.util.coroutine.CoroutineTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.LazyThreadSafetyMode

object SimpleAsyncTask {

    fun <E> run(
        lifecycle: Lifecycle,
        backgroundTask: BackgroundTask<E>,
        foregroundTask: ForegroundTask<E>
    ) {
        // Checked before any work is posted, so nothing is queued for a lifecycle that is already
        // destroyed or not yet created.
        if (!isValid(lifecycle)) return

        ThreadUtils.postTaskIoThread {

            val bgResult = backgroundTask.run()

            // Rechecked after the background work, because the lifecycle may have ended while it
            // ran; in that case the result is dropped.
            if (!isValid(lifecycle)) return@postTaskIoThread

            ThreadUtils.runTaskMainThread {
                // Checked once more on the main thread, since state can change between posting and
                // running.
                if (!isValid(lifecycle)) return@runTaskMainThread

                foregroundTask.run(bgResult)
            }
        }
    }

    fun <E> run(
        lifecycleOwner: LifecycleOwner,
        backgroundTask: BackgroundTask<E>,
        foregroundTask: ForegroundTask<E>
    ) {
        if (!isValid(lifecycleOwner.lifecycle)) return

        ThreadUtils.postTaskIoThread {

            val bgResult = backgroundTask.run()

            // The owner's lifecycle is read afresh at each check rather than captured once.
            if (!isValid(lifecycleOwner.lifecycle)) return@postTaskIoThread

            ThreadUtils.runTaskMainThread {
                if (!isValid(lifecycleOwner.lifecycle)) return@runTaskMainThread

                foregroundTask.run(bgResult)
            }
        }
    }

    fun <E> run(
        backgroundTask: BackgroundTask<E>,
        foregroundTask: ForegroundTask<E>
    ) {
        // No lifecycle guard: the foreground task runs even if its screen is gone.
        ThreadUtils.postTaskIoThread {

            val bgResult = backgroundTask.run()

            ThreadUtils.runTaskMainThread {

                foregroundTask.run(bgResult)
            }
        }
    }

    fun <E> run(
        delay: Long,
        backgroundTask: BackgroundTask<E>,
        foregroundTask: ForegroundTask<E>
    ) {

        ThreadUtils.postTaskIoThread {

            val bgResult = backgroundTask.run()

            // The delay applies only to the main-thread step, after the background work has
            // finished; no lifecycle check is made.
            ThreadUtils.postTaskMainThreadDelay(delay) {
                foregroundTask.run(bgResult)
            }
        }

    }


    /**
     * True for CREATED, STARTED and RESUMED; false for INITIALIZED and DESTROYED.
     */
    private fun isValid(lifecycle: Lifecycle): Boolean {
        return lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
    }

    /**
     * One CoroutineTask, created on first use under a lock, is shared by all coroutine overloads
     * below.
     */
    private val coroutineTask: CoroutineTask by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CoroutineTask() }

    fun <E> run(
        lifecycle: Lifecycle,
        backgroundTask: () -> E,
        foregroundTask: (E) -> Unit
    ) {

        if (!isValid(lifecycle)) return

        coroutineTask.runIoThread {
            val bgResult = backgroundTask()

            // Unlike the ThreadUtils overloads, there is no further check after switching to the
            // main dispatcher.
            if (!isValid(lifecycle)) return@runIoThread

            withContext(Dispatchers.Main) {
                foregroundTask(bgResult)
            }
        }
    }

    fun <E> run(
        lifecycleOwner: LifecycleOwner,
        backgroundTask: () -> E,
        foregroundTask: (E) -> Unit
    ) {

        if (!isValid(lifecycleOwner.lifecycle)) return

        coroutineTask.runIoThread {
            val bgResult = backgroundTask()

            if (!isValid(lifecycleOwner.lifecycle)) return@runIoThread

            withContext(Dispatchers.Main) {
                foregroundTask(bgResult)
            }
        }
    }

    fun <E> run(
        backgroundTask: () -> E,
        foregroundTask: (E) -> Unit
    ) {
        coroutineTask.runIoThread {
            val bgResult = backgroundTask()

            withContext(Dispatchers.Main) {
                foregroundTask(bgResult)
            }
        }
    }

    fun <E> runSuspend(
        lifecycle: Lifecycle,
        background: CoroutineScope.() -> E,
        foreground: CoroutineScope.(E) -> Unit
    ) {

        if (!isValid(lifecycle)) return

        coroutineTask.runIoThread {
            // The background lambda runs with the coroutine's scope as receiver, and the
            // foreground lambda gets the Main context's scope.
            val bgResult = background()

            if (!isValid(lifecycle)) return@runIoThread

            withContext(Dispatchers.Main) {
                foreground(bgResult)
            }
        }
    }

    fun <E> runSuspend(
        lifecycleOwner: LifecycleOwner,
        background: CoroutineScope.() -> E,
        foreground: CoroutineScope.(E) -> Unit
    ) {

        if (!isValid(lifecycleOwner.lifecycle)) return

        coroutineTask.runIoThread {
            val bgResult = background()

            if (!isValid(lifecycleOwner.lifecycle)) return@runIoThread

            withContext(Dispatchers.Main) {
                foreground(bgResult)
            }
        }
    }

    fun <E> runSuspend(
        background: CoroutineScope.() -> E,
        foreground: CoroutineScope.(E) -> Unit
    ) {
        coroutineTask.runIoThread {
            val bgResult = background()

            withContext(Dispatchers.Main) {
                foreground(bgResult)
            }
        }
    }


}
