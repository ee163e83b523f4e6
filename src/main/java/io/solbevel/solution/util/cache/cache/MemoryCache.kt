package io.solbevel.solution.util.cache.cache

import io.solbevel.solution.util.cache.ext.KCacheUtils

/**
 * memoryMaxSize is read by the size mode: with the default of 1024 * 1024 it means 1048576 size
 * units in Size mode but 1048576 entries in Count mode.
 */
class MemoryCache @JvmOverloads constructor(memoryMaxSize: Int = 1024 * 1024, mode: SizeMode = SizeMode.Size) {

    enum class SizeMode {
        /**
         * 使用缓存的到的数据的大小作为计算容量的标准，这样能更精确的控制内存
         */
        Size,

        /**
         * 使用条目数作为计算容量的标准，这样比较符合传统意义上的LRU算法
         */
        Count
    }

    /**
     * 缓存内存计算模式，默认使用[SizeMode.Size]，修改后会清空缓存
     */
    var mSizeMode: SizeMode = mode
        set(value) {
            // Stored entries were sized under the old mode, so they are dropped before the mode
            // changes, keeping the cache total consistent with sizeOf.
            mLruCache.evictAll()
            field = value
        }


    private val mLruCache: TimedLruCache<String, Any> by lazy {
        object : TimedLruCache<String, Any>(memoryMaxSize) {
            // 按当前计算模式返回条目占用：数据大小或固定为1
            override fun sizeOf(key: String, value: Any): Int {
                // mSizeMode is read on every call, so sizes always follow the current mode.
                return if (mSizeMode == SizeMode.Size) KCacheUtils.sizeofAny(value) else 1
            }
        }
    }


    operator fun <T> get(key: String) = get<T>(key, null)

    /**
     * 尝试从缓存中取对象
     *
     * @param key          键
     * @param defaultValue 缓存读取失败时的默认值
     * @return 查询结果不存在时（包括缓存失效或缓存已被清除）返回`defaultValue`
     */
    operator fun <T> get(key: String, defaultValue: T?): T? {
        return try {
            // A missing or expired key gives defaultValue, but a failed cast below gives null.
            mLruCache[key]?.let { it as T } ?: defaultValue
        } catch (e: ClassCastException) {
            KCacheUtils.logw("CacheManager", e.toString())
            null
        } catch (e: ClassNotFoundException) {
            KCacheUtils.logw("CacheManager", e.toString())
            null
        }
    }

    /**
     * 缓存对象（不能是文件等系统资源）
     *
     * @param key      缓存key
     * @param lifeTime 若小于0，则无超时限制
     */
    @JvmOverloads
    fun put(key: String, value: Any?, lifeTime: Long = -1) {
        mLruCache.put(key, value, lifeTime)
    }

    /**
     * 从缓存中移除对象
     *
     * @param key 缓存Key
     */
    fun remove(key: String) {
        mLruCache.remove(key)
    }

    /**
     * clear cache
     */
    fun evictAll() {
        mLruCache.evictAll()
    }

    /**
     * 当前缓存占用
     */
    fun size(): Int {
        return mLruCache.size()
    }

    /**
     * 总共可用缓存
     */
    fun maxSize(): Int {
        return mLruCache.maxSize()
    }
}
