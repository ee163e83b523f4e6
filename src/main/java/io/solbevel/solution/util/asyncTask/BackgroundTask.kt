package io.solbevel.solution.util.asyncTask

/**
 * The work SimpleAsyncTask runs off the main thread; its result goes to a [ForegroundTask].
 */
interface BackgroundTask<E> {
    fun run(): E
}
