/*
 * Property delegate that stores one value under key in a private SharedPreferences file, returning
 * defaultVal when the key is absent. The getter and setter used depend on the runtime type of the
 * default or assigned value: Long, String, Int, Boolean and Float are stored natively, anything
 * else as a Java-serialized, URL-encoded string. The preferences are opened lazily on first access
 * through MyApplication.mContext.
 */
package com.teldano.w.pages.netSpeed.util

import android.content.Context
import android.content.SharedPreferences

import com.evlavo.basicdemo.MyApplication

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

import kotlin.reflect.KProperty

class Preference<T>(val key: String, private val defaultVal: T) {

    val FILE_NAME = "uuspeed_mvp_file"

    private val prefs: SharedPreferences by lazy {
        MyApplication.mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    val all: Map<String, *>
        get() = prefs.all

    /**
     * Each read and write goes straight to the preferences; nothing is cached in this object.
     */
    var value: T
        get() = getSharedPreferences(key, defaultVal)
        set(t: T) {
            putSharedPreferences(key, t)
        }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getSharedPreferences(key, defaultVal)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putSharedPreferences(key, value)
    }

    // 按类型调用对应的put方法保存，其他类型序列化后保存
    private fun putSharedPreferences(str: String, t: T) {
        val editor = prefs.edit()
        // The branch follows the runtime type of the value, so an Int is stored with putInt;
        // apply() writes asynchronously.
        when (t) {
            is Long -> editor.putLong(str, t)
            is String -> editor.putString(str, t)
            is Int -> editor.putInt(str, t)
            is Boolean -> editor.putBoolean(str, t)
            is Float -> editor.putFloat(str, t)
            else -> editor.putString(str, serialize(t))
        }.apply()
    }

    // 按类型调用对应的get方法返回，其他类型反序列化后返回
    private fun getSharedPreferences(str: String, t: T): T {
        // For other types the serialized default is passed as the fallback, so a missing key
        // decodes back to the default value.
        return when (t) {
            is Long -> prefs.getLong(str, t)
            is String -> prefs.getString(str, t)
            is Int -> prefs.getInt(str, t)
            is Boolean -> prefs.getBoolean(str, t)
            is Float -> prefs.getFloat(str, t)
            else -> deSerialization(prefs.getString(str, serialize(t)))
        } as T
    }


    // 清除全部数据
    fun clearPreference() {
        // Clears every key in the shared file, not only this delegate's key.
        prefs.edit().clear().apply()
    }

    fun clearPreference(key: String) {
        prefs.edit().remove(key).apply()
    }

    // 序列化 object
    @Throws(IOException::class)
    private fun <A> serialize(obj: A): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(obj)
        // ISO-8859-1 maps each byte to exactly one char, so the bytes come back unchanged in
        // deSerialization; URL encoding then escapes the non-ASCII chars.
        val serStr = byteArrayOutputStream.toString("ISO-8859-1")
        val serStr1 = URLEncoder.encode(serStr, "UTF-8")
        objectOutputStream.close()
        byteArrayOutputStream.close()
        return serStr1
    }

    // 反序列化 object
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun <A> deSerialization(str: String?): A {
        // Reverses serialize: URL-decode, then map chars back to bytes through ISO-8859-1 before
        // reading the object.
        val redStr = URLDecoder.decode(str, "UTF-8")
        val byteArrayInputStream = ByteArrayInputStream(
            redStr?.toByteArray(Charset.forName("ISO-8859-1"))
        )
        val objectInputStream = ObjectInputStream(byteArrayInputStream)
        val obj = objectInputStream.readObject() as A
        objectInputStream.close()
        byteArrayInputStream.close()
        return obj
    }

    fun contains(key: String): Boolean {
        return prefs.contains(key)
    }

}
