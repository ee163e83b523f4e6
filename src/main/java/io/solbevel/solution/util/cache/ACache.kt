package io.solbevel.solution.util.cache

import io.solbevel.solution.util.cache.encrypt.AesRsaEncrypt
import java.io.File
import java.security.MessageDigest

/**
 * Disk cache of strings, one file per key under a folder, each with its expiry time; kept across
 * restarts.
 */
object ACache {

    @Volatile
    private var cache: Cache? = null

    /**
     * @param encrypt store the values encrypted by [converterProvider]
     */
    fun init(path: String, encrypt: Boolean, converterProvider: AesRsaEncrypt) {
        cache = Cache(File(path), if (encrypt) converterProvider else null)
    }

    fun getCache(): Cache = cache ?: throw IllegalStateException("ACache.init has not been called")

    class Cache internal constructor(private val dir: File, private val encrypt: AesRsaEncrypt?) {

        private fun file(key: String): File {
            val md5 = MessageDigest.getInstance("MD5").digest(key.toByteArray())
            return File(dir, md5.joinToString("") { "%02x".format(it) })
        }

        /**
         * @param liveTimeMs how long the value stays, ms; negative keeps it with no limit
         */
        @Synchronized
        fun putString(key: String, value: String, liveTimeMs: Long) {
            dir.mkdirs()
            val expiry = if (liveTimeMs < 0) -1L else System.currentTimeMillis() + liveTimeMs
            val text = encrypt?.encrypt(value) ?: value
            file(key).writeText("$expiry\n$text")
        }

        /**
         * The stored value, or "" when there is none or it has expired.
         */
        @Synchronized
        fun getString(key: String): String {
            val f = file(key)
            if (!f.exists()) return ""
            val content = f.readText()
            val lineEnd = content.indexOf('\n')
            val expiry = if (lineEnd < 0) null else content.substring(0, lineEnd).toLongOrNull()
            if (expiry == null || (expiry >= 0 && System.currentTimeMillis() >= expiry)) {
                f.delete()
                return ""
            }
            val text = content.substring(lineEnd + 1)
            return try {
                encrypt?.decrypt(text) ?: text
            } catch (e: Exception) {
                f.delete()
                ""
            }
        }

        @Synchronized
        fun remove(key: String) {
            file(key).delete()
        }

        @Synchronized
        fun evictAll() {
            dir.listFiles()?.forEach { it.delete() }
        }
    }
}
