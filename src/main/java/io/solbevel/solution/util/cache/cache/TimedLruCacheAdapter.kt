/*
 * Lets android.util.LruCache handle LRU ordering, while the sizing of each entry and the removal
 * callbacks are forwarded to the owning TimedLruCache.
 */
package io.solbevel.solution.util.cache.cache

import android.util.LruCache

class TimedLruCacheAdapter<K, V> constructor(maxSize: Int, private val timedCache: TimedLruCache<K, V>) :
    LruCache<K, V>(maxSize) {

    // 对象每次被使用的时候，都会调用一次sizeOf()方法。
    // 该函数可以在子线程中访问，因此必须返回的是线程安全的，否则可能会抛异常
    override fun sizeOf(key: K, value: V): Int {
        return timedCache.sizeOf(key, value)
    }

    /**
     * LruCache passes a non-null newValue only when a put replaced the value already stored under
     * this key.
     */
    override fun entryRemoved(evicted: Boolean, key: K, oldValue: V, newValue: V?) {
        timedCache.entryRemoved(evicted, key, oldValue, newValue)
    }
}
