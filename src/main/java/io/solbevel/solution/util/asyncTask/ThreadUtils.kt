package io.solbevel.solution.util.asyncTask

import android.os.Handler
import android.os.Looper
import io.solbevel.solution.util.tryFinally
import java.util.concurrent.CountDownLatch

/**
 * 线程相关 工具
 */
object ThreadUtils {

    /**
     * Created once, on first use from any thread; bound to the main looper whatever thread
     * triggers it.
     */
    private val uiHandler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Handler(Looper.getMainLooper())
    }

    fun isUiThread(): Boolean {
        // myLooper() is null on threads without a looper, so this is false there.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun assertUiThread() {
        check(isUiThread()) { "当前不是主线程" }
    }


    fun runTaskMainThread(task: Runnable) {
        if (isUiThread()) {
            task.run()
            return
        }
        postTaskMainThread(task)
    }

    fun postTaskMainThread(task: Runnable) {
        uiHandler.post(task)
    }

    fun postTaskMainThreadDelay(delayMillis: Long, task: Runnable) {
        uiHandler.postDelayed(task, delayMillis)
    }

    fun postTaskIoThread(task: Runnable) {
        AsyncTaskExecutors.UNBOUNDED.execute(task)
    }

    fun removeUiTask(task: Runnable) {
        uiHandler.removeCallbacks(task)
    }

    /**
     * Runs the given Runnable on the UI thread. If the current thread is the UI
     * thread, then the Runnable is executed directly. Otherwise, the Runnable is
     * posted to the event queue. This will cause a deadlock if the UI thread
     * blocks waiting for [task] to complete.
     */
    fun runOnUiTaskSync(task: Runnable) {
        if (isUiThread()) {
            task.run()
            return
        }
        val latch = CountDownLatch(1)
        // Always posts here, since the main-thread case returned above.
        runTaskMainThread {
            tryFinally({ task.run() }, { latch.countDown() })
        }
        try {
            // Blocks the caller until the posted block counts the latch down.
            latch.await()
        } catch (e: InterruptedException) {
            throw AssertionError(e)
        }
    }
}
