package io.solbevel.solution.compose.helper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty

/**
 * Compose state of a list stored under [key] as "[a#@#b#@#c]", each item written through its save
 * converter, the form in which the callers read it back.
 */
class DataSaverMutableListState<T>(
    private val dataSaverInterface: DataSaverInterface,
    private val key: String,
    initialValue: List<T> = emptyList(),
    private val savePolicy: SavePolicy = SavePolicy.IMMEDIATELY,
    private val async: Boolean = true
) : MutableState<List<T>> {

    private val state = mutableStateOf(initialValue)

    override var value: List<T>
        get() = state.value
        set(value) {
            state.value = value
            // Every assignment is written, even of an equal value.
            if (savePolicy == SavePolicy.IMMEDIATELY) saveData()
        }

    fun saveData() {
        val list = state.value
        val data = "[" + list.joinToString("#@#") { convertForSave(it).toString() } + "]"
        if (async) {
            dataSaverScope.launch { dataSaverInterface.saveData(key, data) }
        } else {
            dataSaverInterface.saveData(key, data)
        }
    }

    operator fun getValue(thisObj: Any?, property: KProperty<*>): List<T> = value

    operator fun setValue(thisObj: Any?, property: KProperty<*>, value: List<T>) {
        this.value = value
    }

    override fun component1(): List<T> = value

    override fun component2(): (List<T>) -> Unit = { value = it }
}
