package io.solbevel.solution.compose.helper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty

internal val dataSaverScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * A value with a registered save converter is stored as that converter's String.
 */
internal fun convertForSave(value: Any?): Any? {
    if (value == null) return null
    val converter = DataSaverConfig.typeSaveConverters[value.javaClass] ?: return value
    return converter(value)
}

/**
 * Compose state whose value is written to [dataSaverInterface] under [key]; [initialValue] is the
 * value the caller has already read back from it.
 */
class DataSaverMutableState<T>(
    private val dataSaverInterface: DataSaverInterface,
    private val key: String,
    initialValue: T,
    private val savePolicy: SavePolicy = SavePolicy.IMMEDIATELY,
    private val async: Boolean = true
) : MutableState<T> {

    private val state = mutableStateOf(initialValue)

    override var value: T
        get() = state.value
        set(value) {
            state.value = value
            // Every assignment is written, even of an equal value.
            if (savePolicy == SavePolicy.IMMEDIATELY) saveData()
        }

    fun saveData() {
        val data = convertForSave(state.value)
        if (async) {
            dataSaverScope.launch { dataSaverInterface.saveData(key, data) }
        } else {
            dataSaverInterface.saveData(key, data)
        }
    }

    operator fun getValue(thisObj: Any?, property: KProperty<*>): T = value

    operator fun setValue(thisObj: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    override fun component1(): T = value

    override fun component2(): (T) -> Unit = { value = it }
}
