/*
 * Caches the results of suspend data sources as JSON strings in the shared ACache store, and reads
 * them back by deserializing with the supplied JsonMapper. A caller-supplied CachePolicy decides
 * whether data comes from the source or the cache: a fixed time-to-live, entries kept until the
 * LifecycleOwner is destroyed, or plain or source-only storage. Writes, removals and eviction go
 * through one Mutex on a SupervisorJob scope on Dispatchers.Default, while reads are not locked.
 * Lifecycle-bound keys are recorded in a shared set so the destroy observer can remove them.
 */
package io.solbevel.solution.util.cache

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import io.solbevel.solution.logger.WLogUtil
import io.solbevel.solution.util.cache.encrypt.AesRsaEncrypt

import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * ACache + Gson  + coroutine 的缓存工具
 *
 *
 * @param context 上下文,用于初始化ACache使用
 * @param lifecycleOwner 生命周期持有者，用于在指定生命周期销毁时，删除对应的缓存
 */
class CoroutinesCache(
    context: Context,
    @PublishedApi internal val lifecycleOwner: LifecycleOwner? = null,
    @PublishedApi internal val jsonMapper: JsonMapper = GsonMapper(),
    @PublishedApi internal val encrypt: Boolean = false
) : CoroutineScope {
    /**
     * A SupervisorJob keeps one failed clear or delete coroutine from cancelling the others
     * started on this scope.
     */
    private val executionJob: Job by lazy { SupervisorJob() }

    override val coroutineContext: CoroutineContext by lazy { Dispatchers.Default + executionJob }

    /**
     * Serializes this instance's puts, removes and evictAll; getString reads do not take it.
     */
    private val mutex = Mutex()

    /**
     * Holds the full prefixed keys produced by getKey. It is synchronized because puts on Default
     * threads may add to it while the lifecycle callback reads it.
     */
    private val lifeCycleKeys = Collections.synchronizedSet(linkedSetOf<String>())

    init {
        // The store lives under the app cache directory, and the encrypt flag decides whether
        // AesRsaEncrypt converts the stored data.
        ACache.init(
            context.cacheDir.absolutePath + "/ACache",
            encrypt = encrypt,
            converterProvider = AesRsaEncrypt.getInstance(context)
        )

        lifecycleOwner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event.targetState == Lifecycle.State.DESTROYED) {
                WLogUtil.d("缓存,lifecycle销毁, size:${lifeCycleKeys.size} ")
                // Copies the set under its own lock first, so adds running at the same time cannot
                // break the iteration.
                for (key in synchronized(lifeCycleKeys) { lifeCycleKeys.toList() }) {
                    WLogUtil.d("缓存,lifecycle移除：${key}")
                    ACache.getCache().remove(key)
                }
            }
        })
    }

    fun clear() {
        // This returns at once and the eviction happens later on this scope, so a read straight
        // after clear may still find data.
        launch {
            mutex.withLock {
                ACache.getCache().evictAll()
            }
        }
    }

    /**
     * 移除指定Key对应的缓存项
     */
    fun deleteItem(key: String, isLifecycle: Boolean = false) {
        launch {
            mutex.withLock {
                // The caller passes the raw key; isLifecycle must match how the entry was stored,
                // or a different prefixed key is removed.
                ACache.getCache().remove(getKey(key, isLifecycle))
            }
        }
    }

    private suspend fun putStringCache(
        key: String,
        jsonStr: String,
        liveTimeMs: Long = -1,
        isLifecycle: Boolean = false
    ) {
        mutex.withLock {
            val realKey = getKey(key, isLifecycle)
            if (isLifecycle)
                // The key is recorded before the write, so the destroy observer can find every
                // lifecycle entry.
                lifeCycleKeys.add(realKey)
            // A liveTimeMs of -1, the default, is passed for entries that are not stored under a
            // TimeCache duration.
            ACache.getCache()
                .putString(realKey, jsonStr, liveTimeMs)
        }
    }

    fun getString(key: String, isLifecycle: Boolean = false): String {
        // Callers treat a blank string as a cache miss.
        return ACache.getCache().getString(getKey(key, isLifecycle))
    }

    fun getKey(key: String, isLifecycle: Boolean): String {
        // For key "user" this gives "CoroutinesCache.isLifecycle.user" with isLifecycle true and
        // "CoroutinesCache.user" otherwise, so the two namespaces never collide.
        return "CoroutinesCache.${if (isLifecycle) "isLifecycle." else ""}$key"
    }

    /**
     * 缓存拓展使用
     *
     * 1. 当byPassCache为true时，直接通过source读取数据
     * 2. 当byPassCache为false时，通过传入的缓存策略获取缓存
     * 3. [CachePolicy.EvictProvider]只是说数据的实效类型是永久时效，还需要通过[CachePolicy.EvictProvider.fromSource]来判断是否通过source提供的(即每次都请求source来达到永远都不缓存)
     * 4. [CachePolicy.TimeCache] 情况下，如果source提供的时间，那么需要把提供的时间转为ms
     *
     */
    suspend inline fun <reified T> asyncCache(
        noinline source: suspend () -> T,
        key: String,
        cachePolicy: CachePolicy = CachePolicy.TimeCache(30, TimeUnit.MINUTES),
        byPassCache: Boolean = false
    ): T? {
        // Bypass skips both the cache read and the write-back.
        if (byPassCache) return source()

        return when (cachePolicy) {
            is CachePolicy.EvictProvider -> {
                // Even here getFromSource still stores the result, though later calls with
                // fromSource true never read it.
                if (cachePolicy.fromSource) {
                    // 永远都通过source获取数据
                    getFromSource(source, key)
                } else {
                    // evict提供的缓存没有从缓存中取出，或者是空的，或者不存在
                    // 那么就通过source获取数据
                    var data = getString(key).takeIf { it.isNotBlank() }
                        ?.let { jsonMapper.fromJson(it, T::class.java) }
                    // A miss also covers JSON that deserializes to null.
                    if (data == null) {
                        data = getFromSource(source, key)
                    }
                    data
                }
            }
            is CachePolicy.LifecycleCache -> {
                // The check throws before any read, so a cache without a lifecycleOwner cannot
                // store lifecycle entries.
                lifecycleOwner ?: throw IllegalStateException(
                    "Necessary pass a lifecycleOwner to Coroutines Cache Constructor"
                )

                var data = getString(key, true).takeIf { it.isNotBlank() }
                    ?.let { jsonMapper.fromJson(it, T::class.java) }
                if (data == null) {
                    data = getFromSource(source, key, isLifecycle = true)
                }
                data
            }
            is CachePolicy.TimeCache -> {
                var data = getString(key).takeIf { it.isNotBlank() }
                    ?.let { jsonMapper.fromJson(it, T::class.java) }
                if (data == null) {
                    // For example, the default of 30 minutes becomes 1,800,000 ms.
                    val liveTimeMs = cachePolicy.timeUnit.toMillis(cachePolicy.duration)
                    data = getFromSource(source, key, liveTimeMs)
                }
                data
            }
        }
    }

    /**
     * [asyncCache] with the policy and the bypass flag given as lambdas.
     */
    suspend inline fun <reified T> getData(
        key: String,
        noinline source: suspend () -> T,
        cachePolicy: () -> CachePolicy,
        byPassCache: () -> Boolean
    ): T? = asyncCache(source, key, cachePolicy(), byPassCache())

    /**
     * 缓存起来，Key的生命周期由EvictProvider提供
     */
    suspend inline fun <reified T> cacheProviderResolver(
        noinline source: suspend () -> T,
        key: String,
        cachePolicy: CachePolicy.EvictProvider
    ): T? {
        // This is the same logic as the EvictProvider branch of asyncCache, for callers that
        // already hold that policy type.
        return if (cachePolicy.fromSource) {
            // 永远都通过source获取数据
            getFromSource(source, key)
        } else {
            // evict提供的缓存没有从缓存中取出，或者是空的，或者不存在
            // 那么就通过source获取数据
            var data = getString(key, false).takeIf { it.isNotBlank() }
                ?.let { jsonMapper.fromJson(it, T::class.java) }
            if (data == null) {
                data = getFromSource(source, key)
            }
            data
        }
    }

    /**
     * 缓存起来，Key的生命周期由lifecycleOwner提供
     */
    suspend inline fun <reified T> cacheLifecycleResolver(
        noinline source: suspend () -> T,
        key: String
    ): T? {
        // This follows the LifecycleCache branch of asyncCache and needs the same owner check.
        lifecycleOwner ?: throw IllegalStateException(
            "Necessary pass a lifecycleOwner to Coroutines Cache Constructor"
        )

        var data = getString(key, true).takeIf { it.isNotBlank() }
            ?.let { jsonMapper.fromJson(it, T::class.java) }
        if (data == null) {
            data = getFromSource(source, key, isLifecycle = true)
        }
        return data
    }

    /**
     * 缓存起来，Key的生命周期由[CachePolicy.TimeCache]提供
     */
    suspend inline fun <reified T> cacheTimeResolver(
        noinline source: suspend () -> T,
        key: String,
        cachePolicy: CachePolicy.TimeCache
    ): T? {
        var data = getString(key).takeIf { it.isNotBlank() }
            ?.let { jsonMapper.fromJson(it, T::class.java) }
        if (data == null) {
            // Turns the policy duration into milliseconds before the store is written.
            val liveTimeMs = cachePolicy.timeUnit.toMillis(cachePolicy.duration)
            data = getFromSource(source, key, liveTimeMs)
        }
        return data
    }

    /**
     * 从数据源拿数据
     *
     * @param key 用于存储缓存，生命周期(过期时间)为liveTimeMs
     */
    suspend fun <T> getFromSource(
        source: suspend () -> T,
        key: String,
        liveTimeMs: Long = -1,
        isLifecycle: Boolean = false
    ): T {
        // An exception from the source propagates, and nothing is cached.
        val result = source()
        val isValidJson = jsonMapper.assertValidJson(result)
        // Results the mapper rejects are returned to the caller uncached.
        if (!isValidJson) return result
        val json = jsonMapper.toJson(result)
        // The lock covers only the write and not the source call, so two concurrent misses on one
        // key both call the source; the last write wins.
        putStringCache(key, json, liveTimeMs, isLifecycle)
        return result
    }

    /**
     * This reads synchronously without suspending and returns null for a missing or blank entry.
     */
    inline fun <reified T> getFromCache(key: String, isLifecycle: Boolean = false): T? {
        val json = getString(key, isLifecycle)
        if (json.isNotBlank())
            return jsonMapper.fromJson(json, T::class.java)
        return null
    }
}
