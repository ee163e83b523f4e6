package io.solbevel.solution.util.cache

import java.util.concurrent.TimeUnit

/**
 * How long [CoroutinesCache] keeps an entry.
 */
sealed class CachePolicy {
    /**
     * Kept with no time limit; with [fromSource] the source is asked every time (and the entry
     * rewritten).
     */
    class EvictProvider(val fromSource: Boolean) : CachePolicy()

    /** Kept until the cache's lifecycle owner is destroyed. */
    object LifecycleCache : CachePolicy()

    /** Kept for [duration] in [timeUnit]. */
    class TimeCache(val duration: Long, val timeUnit: TimeUnit) : CachePolicy()
}
