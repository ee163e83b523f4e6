/*
 * Converts byte arrays to and from Base64 text using the platform's DEFAULT flags, so encoded
 * output is wrapped with line breaks.
 */
package io.solbevel.solution.util.cache.encrypt

import android.util.Base64

object Base64Util {
    fun encode(data: ByteArray): String =
        Base64.encodeToString(data, Base64.DEFAULT)

    fun decode(decode: String): ByteArray =
        Base64.decode(decode, Base64.DEFAULT)
}
