package io.solbevel.solution.compose.helper

/**
 * Registry of the converters for types that the storage cannot hold itself: a save converter turns a
 * value into a String, a restore converter turns that String back into the value.
 */
object DataSaverConfig

private val saveConverters: MutableMap<Class<*>, (Any?) -> String> = HashMap()

private val restoreConverters: MutableMap<Class<*>, (String) -> Any?> = HashMap()

val DataSaverConfig.typeSaveConverters: MutableMap<Class<*>, (Any?) -> String>
    get() = saveConverters

val DataSaverConfig.typeRestoreConverters: MutableMap<Class<*>, (String) -> Any?>
    get() = restoreConverters
