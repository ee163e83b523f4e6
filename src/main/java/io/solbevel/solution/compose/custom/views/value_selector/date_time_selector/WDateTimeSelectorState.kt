/*
 * Holds the selection state for a date and time picker. Six WValueSelectState objects each keep an
 * index into a matching list of option strings, and the year through second getters read the
 * string at that index. mill turns the six current strings into epoch milliseconds through a
 * Calendar in the default time zone.
 */
package io.solbevel.solution.compose.custom.views.value_selector.date_time_selector

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.solbevel.solution.compose.custom.views.value_selector.WValueSelectState

import java.util.Calendar

class WDateTimeSelectorState(
    // 默认选中的时间
    internal val defaultYear: Int,
    internal val defaultMonth: Int,
    internal val defaultDay: Int,

    internal val defaultHour: Int = 0,
    internal val defaultMinute: Int = 0,
    internal val defaultSecond: Int = 0,

    minYear: Int = 1900,
    maxYear: Int = 2100
) {

    val yearState: WValueSelectState = WValueSelectState()
    val monthState: WValueSelectState = WValueSelectState()
    val dayState: WValueSelectState = WValueSelectState()

    /**
     * Built from minYear..maxYear inclusive, so the defaults give 201 entries with index 0 being
     * "1900". Because these lists are Compose state, assigning a new array recomposes anything
     * that reads it.
     */
    internal var years: Array<String> by mutableStateOf((minYear..maxYear).map { it.toString() }.toTypedArray())
    internal var months: Array<String> by mutableStateOf((1..12).map { it.toString() }.toTypedArray())
    internal var days: Array<String> by mutableStateOf((1..31).map { it.toString() }.toTypedArray())

    val hourState: WValueSelectState = WValueSelectState()
    val minuteState: WValueSelectState = WValueSelectState()
    val secondState: WValueSelectState = WValueSelectState()

    internal var hours: Array<String> by mutableStateOf((0 until 24).map { it.toString() }.toTypedArray())
    internal var minutes: Array<String> by mutableStateOf((0 until 60).map { it.toString() }.toTypedArray())
    internal var seconds: Array<String> by mutableStateOf((0 until 60).map { it.toString() }.toTypedArray())

    /**
     * Each of these getters throws if its selectIndex falls outside its list, so the index must
     * stay in range whenever a list is replaced.
     */
    val year: String
        get() = years[yearState.selectIndex]
    val month: String
        get() = months[monthState.selectIndex]
    val day: String
        get() = days[dayState.selectIndex]

    val hour: String
        get() = hours[hourState.selectIndex]
    val minute: String
        get() = minutes[minuteState.selectIndex]
    val second: String
        get() = seconds[secondState.selectIndex]

    val mill: Long
        get() {
            // Starts from the current time; set() leaves MILLISECOND alone, so it is cleared and
            // the result falls on the whole second.
            val instance = Calendar.getInstance()
            instance.set(Calendar.MILLISECOND, 0)
            // Calendar 的月份从 0 开始
            instance.set(
                year.toInt(),
                month.toInt() - 1,
                day.toInt(),
                hour.toInt(),
                minute.toInt(),
                second.toInt()
            )
            // The month string is one-based, so month "3" and day "15" set Calendar MONTH 2 and
            // DAY_OF_MONTH 15. Hours are set in 24-hour form, from 0 to 23.
            return instance.timeInMillis
        }
}
