package com.teldano.w.pages.weather

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Brush
import com.teldano.w.R
import com.teldano.w.ThisLightColor

/**
 * Weather codes (China Meteorological Administration phenomena: 00 晴, 01 多云, 02 阴, 03-12 雨,
 * 13-17 雪, 18 雾, 20/29-31 沙尘, 53-56 霾, 301 雨, 302 雪) to their icon and page background.
 */
object WeatherUtils {

    @DrawableRes
    fun getIconResByCode(code: String): Int = when (code.toIntOrNull()) {
        0 -> R.drawable.weather_sunny
        1 -> R.drawable.weather_cloudy
        2 -> R.drawable.weather_overcast
        4, 5 -> R.drawable.weather_thunder
        3, in 7..12, 19, in 21..25, 301 -> R.drawable.weather_rain
        6, in 13..17, in 26..28, 302 -> R.drawable.weather_snow
        18, 32, 49, 57, 58 -> R.drawable.weather_fog
        20, in 29..31, in 53..56 -> R.drawable.weather_haze
        else -> R.drawable.weather_cloudy
    }

    fun getBgByCode(code: String): Brush = when (code.toIntOrNull()) {
        0 -> ThisLightColor.sunnyBgBrush
        1, 2 -> ThisLightColor.cloudyBgBrush
        else -> ThisLightColor.normalBgBrush
    }
}
