package io.solbevel.solution.util.tools

import java.util.Calendar

private fun calendarOf(ms: Long): Calendar = Calendar.getInstance().apply { timeInMillis = ms }

fun getYears(ms: Long): Int = calendarOf(ms).get(Calendar.YEAR)

/**
 * 1 for January.
 */
fun getMonthOfYear(ms: Long): Int = calendarOf(ms).get(Calendar.MONTH) + 1

fun getDayOfMonth(ms: Long): Int = calendarOf(ms).get(Calendar.DAY_OF_MONTH)

fun getHourOfDay(ms: Long): Int = calendarOf(ms).get(Calendar.HOUR_OF_DAY)

/**
 * Seconds as "HH:mm:ss", e.g. 3723 gives "01:02:03".
 */
fun Long.second2HourMinuteSecond(): String =
    String.format("%02d:%02d:%02d", this / 3600, this % 3600 / 60, this % 60)
