package io.solbevel.solution.util.cache

import com.google.gson.Gson

/**
 * Turns cached values into JSON and back.
 */
interface JsonMapper {
    fun <T> fromJson(json: String, c: Class<T>): T?

    fun toJson(o: Any?): String

    /** Whether [o] may be stored. */
    fun assertValidJson(o: Any?): Boolean
}

class GsonMapper(private val gson: Gson = Gson()) : JsonMapper {
    override fun <T> fromJson(json: String, c: Class<T>): T? = try {
        gson.fromJson(json, c)
    } catch (e: Exception) {
        null
    }

    override fun toJson(o: Any?): String = gson.toJson(o)

    override fun assertValidJson(o: Any?): Boolean = o != null
}
