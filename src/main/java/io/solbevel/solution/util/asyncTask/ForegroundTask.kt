package io.solbevel.solution.util.asyncTask

/**
 * Takes a [BackgroundTask]'s result on the main thread.
 */
interface ForegroundTask<E> {
    fun run(result: E)
}
