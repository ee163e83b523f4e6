package io.solbevel.solution.util.coroutine

import kotlinx.coroutines.CoroutineScope

object CoroutineTaskHelper {

    private val task by lazy { CoroutineTask() }

    /**
     * Runs [block] on an IO thread; an exception it throws is printed, not passed on.
     */
    fun runIoThreadTryCatchPrintTrack(block: suspend CoroutineScope.() -> Unit) {
        task.runIoThread {
            try {
                block()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
