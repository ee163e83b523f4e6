/*
 * The fifteen-day forecast read from the day15 answer. Each WeatherDay keeps the JSON key names.
 * dayList stays null when the answer has no list.
 */
package com.teldano.w.api.bean.response

/** The next 15 days of one area; daytime is yyyyMMdd. */
class WeatherOfDay15 {
    var dayList: ArrayList<WeatherDay>? = null

    class WeatherDay {
        var daytime: String = ""
        var day_weather: String = ""
        var night_weather: String = ""
        var day_weather_code: String = ""
        var night_weather_code: String = ""
        var day_air_temperature: String = ""
        var night_air_temperature: String = ""
        var day_wind_power: String = ""
    }
}
