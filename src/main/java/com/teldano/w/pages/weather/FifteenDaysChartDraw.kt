/*
 * Draws the fifteen-day day and night temperature lines as a canvas lambda. It parses each day's
 * temperature strings to integers and hands both series to drawLineChart, scaled between the
 * highest day value and the lowest night value.
 */
package com.teldano.w.pages.weather

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.teldano.w.api.bean.response.WeatherOfDay15

internal class FifteenDaysChartDraw(
    private val dayOf15: ArrayList<WeatherOfDay15.WeatherDay>,
    private val itemWidthPx: Float,
    ) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val height = canvas.size.height
        val temps = dayOf15.map {
            // Unparseable temperatures are charted as 0.
            it.day_air_temperature.toIntOrNull() ?: 0
        }
        val nightTemps = dayOf15.map {
            it.night_air_temperature.toIntOrNull() ?: 0
        }
        val interval = itemWidthPx / 2
        // Throws if dayOf15 is empty.
        val maxDayTemp = temps.max()
        val minNightTemp = nightTemps.min()
        canvas.drawLineChart(
            temps, nightTemps, interval, height, maxDayTemp.toDouble(), minNightTemp.toDouble(), itemWidthPx
        )
    }
}
