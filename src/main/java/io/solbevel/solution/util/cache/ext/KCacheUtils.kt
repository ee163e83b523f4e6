package io.solbevel.solution.util.cache.ext

import android.graphics.Bitmap
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object KCacheUtils {

    /**
     * About how many bytes [v] takes: bytes and bitmaps exactly, strings two bytes a char, other
     * serializable values their serialized size, anything else 1.
     */
    fun sizeofAny(v: Any): Int = when (v) {
        is ByteArray -> v.size
        is String -> v.length * 2
        is Bitmap -> v.allocationByteCount
        is Serializable -> try {
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { it.writeObject(v) }
            bytes.size()
        } catch (e: Exception) {
            1
        }
        else -> 1
    }

    fun logw(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
