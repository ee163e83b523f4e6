/*
 * Checks, under Robolectric, how DataSaverPreferences and its mutable states put values into
 * SharedPreferences and read them back. This covers a plain float and a list of a type registered
 * in DataSaverConfig.typeSaveConverters.
 */
package io.solbevel.solution.compose.helper

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataSaverTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    data class City(val name: String, val code: String)

    @Test
    fun savedValueIsReadBackByANewPreferencesObject() {
        val state = DataSaverMutableState(DataSaverPreferences(context), "arPersonHeight", 160f, SavePolicy.IMMEDIATELY, true)
        state.value = 175.5f

        val fresh = DataSaverPreferences(context)
        // The save may land after the assignment returns, so a fresh preferences object is polled
        // every 10 ms for up to 5 s. The assertion after the loop fails if the deadline passed.
        val deadline = System.currentTimeMillis() + 5000
        while (fresh.readData("arPersonHeight", 160f) != 175.5f && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        assertEquals(175.5f, fresh.readData("arPersonHeight", 160f))
    }

    @Test
    fun listOfAConvertedTypeIsStoredAsBracketedItemsTheReaderSplits() {
        // The converter map lives in DataSaverConfig, so this registration stays in place for any
        // later test in the same process. Each City becomes name|code.
        DataSaverConfig.typeSaveConverters[City::class.java] = { (it as City).let { c -> "${c.name}|${c.code}" } }
        val preferences = DataSaverPreferences(context)
        val state = DataSaverMutableListState(preferences, "careAreaList", emptyList<City>(), SavePolicy.IMMEDIATELY, false)
        state.value = listOf(City("北京市", "110000"), City("上海市", "310000"))

        // the type is not one SharedPreferences holds, so the callers read the text and split it
        val failed = runCatching { preferences.readData("careAreaList", emptyList<City>()) }
        assert(failed.exceptionOrNull() is IllegalArgumentException)
        // The list is kept as text: items are converted, joined by #@# and wrapped in brackets,
        // for callers to split.
        assertEquals("[北京市|110000#@#上海市|310000]", preferences.readData("careAreaList", ""))
    }
}
