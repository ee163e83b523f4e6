package io.solbevel.solution.compose.custom.views.value_selector.date_time_selector

import java.util.Calendar

/**
 * Days in the month selected in [state] (28 to 31).
 */
internal fun dayCount(state: WDateTimeSelectorState): Int {
    val calendar = Calendar.getInstance()
    calendar.clear()
    calendar.set(state.year.toInt(), state.month.toInt() - 1, 1)
    return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
}
