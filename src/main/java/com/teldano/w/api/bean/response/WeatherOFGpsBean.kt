/*
 * The shape the weather server's JSON is read into for area and GPS requests. now holds the
 * current readings, f1 holds today's day and night forecast with its life indices, and cityInfo
 * holds the place. The fields are filled by the Gson converter by name, so each property must keep
 * its JSON key as it stands. An object the answer leaves out stays null.
 */
package com.teldano.w.api.bean.response

/** Weather of one place now and today, as the weather server answers an area or a GPS request. */
class WeatherOFGpsBean {
    var now: Now? = null
    var f1: DayBean? = null
    var cityInfo: CityInfo? = null

    class Now {
        var temperature: String? = null
        var wind_direction: String = ""
        var wind_power: String = ""
        var sd: String = ""
        var aqiDetail: AqiDetail? = null
    }

    class AqiDetail {
        var quality: String? = null
        var pm2_5: String? = null
    }

    class DayBean {
        var day_weather: String = ""
        var night_weather: String = ""
        var day_weather_code: String = ""
        var night_weather_code: String = ""
        var day_air_temperature: String = ""
        var night_air_temperature: String = ""
        var day_wind_direction: String? = null
        var air_press: String = ""
        var jiangshui: String = ""
        var ziwaixian: String = ""
        var index: Index? = null
    }

    class Index {
        /**
         * Every index starts as an empty IndexItem, so its title can be read even when the answer
         * lacks that index.
         */
        var clothes = IndexItem()
        var yh = IndexItem()
        var dy = IndexItem()
        var ls = IndexItem()
        var cold = IndexItem()
        var gj = IndexItem()
        var zs = IndexItem()
        var cl = IndexItem()
        var pj = IndexItem()
        var xq = IndexItem()
        var mf = IndexItem()
        var wash_car = IndexItem()
        var pk = IndexItem()
        var travel = IndexItem()
        var hc = IndexItem()
    }

    class IndexItem {
        var title: String = ""
    }

    /** c0: area code, c5: city name. */
    class CityInfo {
        var c0: String? = null
        var c5: String? = null
    }
}
