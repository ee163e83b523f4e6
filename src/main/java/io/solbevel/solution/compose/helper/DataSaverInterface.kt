package io.solbevel.solution.compose.helper

/**
 * Storage behind [DataSaverMutableState]; [DataSaverPreferences] keeps the values in SharedPreferences.
 */
interface DataSaverInterface {
    fun <T> saveData(key: String, data: T)

    fun <T> readData(key: String, default: T): T

    fun remove(key: String)
}
