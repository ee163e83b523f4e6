/*
 * Extension properties that pick the night or day field of a weather record based on isNight(),
 * which is checked on every read. Icon and background properties pass the chosen weather code to
 * WeatherUtils.
 */
package com.teldano.w.pages.weather

import androidx.compose.ui.graphics.Brush
import com.teldano.w.api.bean.response.WeatherOFGpsBean
import com.teldano.w.api.bean.response.WeatherOfDay15
import com.teldano.w.pages.isNight

val WeatherOfDay15.WeatherDay.icon
    get() = WeatherUtils.getIconResByCode(if (isNight()) night_weather_code else day_weather_code)

val WeatherOfDay15.WeatherDay.des: String
    get() = if (isNight()) night_weather else day_weather

/**
 * A null DayBean passes an empty code, so a background is still returned when there is no data.
 */
val WeatherOFGpsBean.DayBean?.bg: Brush
    get() = WeatherUtils.getBgByCode(if (this == null) "" else if (isNight()) night_weather_code else day_weather_code)

val WeatherOFGpsBean.DayBean.icon
    get() = WeatherUtils.getIconResByCode(if (isNight()) night_weather_code else day_weather_code)

val WeatherOFGpsBean.DayBean.des: String
    get() = if (isNight()) night_weather else day_weather

val WeatherOFGpsBean.DayBean.temp: String
    get() = if (isNight()) night_air_temperature else day_air_temperature

val WeatherOFGpsBean.DayBean.code: String
    get() = if (isNight()) night_weather_code else day_weather_code

/**
 * Does not depend on isNight(): the night temperature comes first, then the day one, so 12 and 20
 * give "12～20℃".
 */
val WeatherOFGpsBean.DayBean.tempRange: String
    get() = "${night_air_temperature}～${day_air_temperature}℃"
