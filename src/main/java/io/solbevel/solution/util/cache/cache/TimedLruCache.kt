package io.solbevel.solution.util.cache.cache

/**
 * LRU cache whose entries may also expire: an entry put with a lifetime of 0 or more ms is gone
 * once that time has passed.
 */
open class TimedLruCache<K, V>(maxSize: Int) {

    private val cache = TimedLruCacheAdapter(maxSize, this)

    private val expiry = HashMap<K, Long>()

    open fun sizeOf(key: K, value: V): Int = 1

    open fun entryRemoved(evicted: Boolean, key: K, oldValue: V, newValue: V?) {}

    @Synchronized
    operator fun get(key: K): V? {
        val until = expiry[key]
        if (until != null && System.currentTimeMillis() >= until) {
            remove(key)
            return null
        }
        return cache.get(key)
    }

    /**
     * A null value removes the key; a negative [lifeTime] keeps the entry with no time limit.
     */
    @Synchronized
    fun put(key: K, value: V?, lifeTime: Long) {
        if (value == null) {
            remove(key)
            return
        }
        if (lifeTime >= 0) expiry[key] = System.currentTimeMillis() + lifeTime else expiry.remove(key)
        cache.put(key, value)
    }

    @Synchronized
    fun remove(key: K) {
        expiry.remove(key)
        cache.remove(key)
    }

    @Synchronized
    fun evictAll() {
        expiry.clear()
        cache.evictAll()
    }

    fun size(): Int = cache.size()

    fun maxSize(): Int = cache.maxSize()
}
