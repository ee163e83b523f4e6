package com.teldano.w.api.bean.response

/** The next 24 hours of one area; time is yyyyMMddHHmm. */
class WeatherOFHour24 {
    var hourList: List<Hour>? = null

    class Hour {
        var time: String = ""
        var weather_code: String = ""
        var temperature: String = ""
    }
}
