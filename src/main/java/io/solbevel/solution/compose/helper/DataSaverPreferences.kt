/*
 * Reads and writes single values in SharedPreferences by key. The runtime type of the value being
 * saved, or of the default being read, picks the typed putter or getter. A null value removes the
 * key. Types other than Long, Int, String, Boolean and Float throw on both save and read.
 */
package io.solbevel.solution.compose.helper

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class DataSaverPreferences(private val preference: SharedPreferences) : DataSaverInterface {

    /**
     * With only a Context, uses the app's private preferences file named after its package name.
     */
    constructor(context: Context) : this(
        context.getSharedPreferences(
            context.packageName,
            Context.MODE_PRIVATE
        )
    )

    /**
     * If the when block throws, edit never applies the editor, so nothing is written.
     */
    override fun <T> saveData(key: String, data: T) = preference.edit {
        when {
            data == null -> remove(key)
            data is Long -> putLong(key, data)
            data is Int -> putInt(key, data)
            data is String -> putString(key, data)
            data is Boolean -> putBoolean(key, data)
            data is Float -> putFloat(key, data)
            // 不支持的类型再pref中直接报错
            else -> {
                throw IllegalArgumentException("Unable to save $data, this type(${data!!::class.java}) cannot be saved using SharedPreferences, call [registerTypeConverters] to support it.")
            }
        }
    }

    /**
     * The default's type decides the getter, so a key saved as Long but read with an Int default
     * makes SharedPreferences throw ClassCastException.
     */
    override fun <T> readData(key: String, default: T): T = when  {
        default is Long -> preference.getLong(key, default)
        default is String -> preference.getString(key, default)!!
        default is Int ->  preference.getInt(key, default)
        default is Boolean ->  preference.getBoolean(key, default)
        default is Float -> preference.getFloat(key, default)
        else -> {
            val converters = DataSaverConfig.typeRestoreConverters
            // The converter is looked up only for the error message; no conversion happens here.
            val converter = converters[default!!.javaClass]
            throw IllegalArgumentException("Unable to read $default, restore:$converter, this type(${default.javaClass}) cannot be get from Preferences, call [registerTypeConverters] to support it.")
        }
    } as T

    override fun remove(key: String) {
        preference.edit { remove(key) }
    }
}
