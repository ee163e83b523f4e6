package io.solbevel.solution.util.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs blocks on the IO threads; one failed block does not cancel the others.
 */
class CoroutineTask {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun runIoThread(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
