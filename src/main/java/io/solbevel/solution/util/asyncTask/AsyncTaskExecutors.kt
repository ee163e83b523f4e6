/*
 * Builds the process-wide thread pools and the factories that name their threads. Each shared pool
 * is created on first access under a lock, so one instance serves every caller. The bounded pool's
 * size comes from requireThreads. The unbounded pool and the bounded pool label threads through
 * NumberThreadFactory, while the serial pool gives every thread the same fixed name.
 */
package io.solbevel.solution.util.asyncTask

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.LazyThreadSafetyMode

object AsyncTaskExecutors {

    val UNBOUNDED: ExecutorService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { newCachedThreadPool("unanimous-unbounded") }

    val BOUNDED: ExecutorService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { newFixedThreadExecutor("unanimous-bounded") }

    val SERIAL: ExecutorService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { newCachedSingleThreadExecutor("unanimous-serial") }

    /**
     * Clamps processors minus one to the range 2..4: 8 cores gives 7, capped to 4; 2 cores gives
     * 1, raised to 2.
     */
    private fun requireThreads(): Int {
        return Runtime.getRuntime().run {
            availableProcessors() - 1
        }.coerceAtMost(4)
            .coerceAtLeast(2)
    }


    fun newFixedThreadExecutor(name: String): ExecutorService = Executors.newFixedThreadPool(
        requireThreads(), NumberThreadFactory(name)
    )

    fun newCachedThreadPool(name: String): ExecutorService {
        return Executors.newCachedThreadPool(NumberThreadFactory(name))
    }

    /**
     * One worker with an unbounded queue runs tasks in submission order; core timeout lets that
     * worker end after 15 idle seconds, and a new one is started for the next task.
     */
    fun newCachedSingleThreadExecutor(name: String): ExecutorService {
        return ThreadPoolExecutor(
            1, 1,
            15L, TimeUnit.SECONDS, LinkedBlockingQueue()
        ) { r -> Thread(r, name) }.apply { allowCoreThreadTimeOut(true) }
    }

    private class NumberThreadFactory(private val baseName: String) : ThreadFactory {

        /**
         * Starts at 0 and is per factory, so threads are named like "name-0", "name-1".
         */
        private val counter: AtomicInteger by lazy { AtomicInteger() }

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "$baseName-${counter.getAndIncrement()}")
        }
    }

}
