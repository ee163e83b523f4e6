package com.teldano.w.stubs

import com.google.gson.Gson
import com.teldano.w.api.bean.response.WeatherOFGpsBean
import com.teldano.w.api.bean.response.WeatherOFHour24
import com.teldano.w.api.bean.response.WeatherOfDay15
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt

/**
 * Stands in for the weather server that com.teldano.w.api.api.ApiServiceHelper calls (its real
 * host is not in the project). It listens on 127.0.0.1 and answers GET weather/area, weather/gps,
 * weather/hour24 and weather/day15 with {"code":0,"msg":"ok","data":…}. The weather is computed
 * for the city asked for (by code, or the nearest of its cities for coordinates) from the city's
 * latitude, the season of the current date and a per-city, per-day seed.
 */
object WeatherServer {
    private val gson = Gson()
    private var server: HttpServer? = null

    /** Starts the server on 127.0.0.1:[port]; a second call (or one in another class loader) keeps the first. */
    @Synchronized
    fun start(port: Int = 18090) {
        if (server != null) return
        server = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/weather/") { handle(it) }
                start()
            }
        } catch (e: BindException) {
            null
        }
    }

    private fun handle(ex: HttpExchange) {
        val q = (ex.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            k to URLDecoder.decode(v, "UTF-8")
        }
        val code = q["areaCode"].orEmpty()
        val data: Any? = when (ex.requestURI.path.substringAfterLast("/")) {
            "gps" -> {
                val lat = q["lat"]?.toDoubleOrNull()
                val lng = q["lng"]?.toDoubleOrNull()
                if (lat == null || lng == null) null
                else WEATHER_SERVER_CITIES.minBy { (it.lat - lat) * (it.lat - lat) + (it.lng - lng) * (it.lng - lng) }
                    .let { today(it.code, it.name, it.lat) }
            }
            "area" -> if (code.isBlank()) null else today(code, q["area"].orEmpty(), latOf(code))
            "hour24" -> if (code.isBlank()) null else hour24(code, latOf(code))
            "day15" -> if (code.isBlank()) null else day15(code, latOf(code))
            else -> null
        }
        val body = gson.toJson(
            if (data == null) mapOf("code" to 1, "msg" to "bad request")
            else mapOf("code" to 0, "msg" to "ok", "data" to data)
        ).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    /** The city's latitude; else that of its province's city (same first two digits); else 35. */
    private fun latOf(code: String) = (WEATHER_SERVER_CITIES.find { it.code == code }
        ?: WEATHER_SERVER_CITIES.find { it.code.take(2) == code.take(2) })?.lat ?: 35.0

    private fun seed(code: String, date: LocalDate, salt: Int = 0) =
        ((code.hashCode() * 31 + date.toEpochDay().toInt()) * 31 + salt).let { (it xor (it ushr 13)) and 0x7fffffff }

    /** Mean temperature of the day: warmer to the south, coldest in mid January. */
    private fun meanTemp(lat: Double, date: LocalDate): Double {
        val mean = 26 - 0.6 * (lat - 20)
        val amplitude = 3 + 0.6 * (lat - 20)
        return mean - amplitude * cos(2 * PI * (date.dayOfYear - 15) / 365.0)
    }

    private class Day(val dayHigh: Int, val nightLow: Int, val dayCode: String, val nightCode: String)

    private fun day(code: String, lat: Double, date: LocalDate): Day {
        val mean = meanTemp(lat, date) + seed(code, date) % 5 - 2
        val high = (mean + 5).roundToInt()
        val low = (mean - 5).roundToInt()
        return Day(high, low, weatherCode(code, date, 1, mean), weatherCode(code, date, 2, mean - 5))
    }

    private val NAMES = mapOf(
        "00" to "晴", "01" to "多云", "02" to "阴", "03" to "阵雨", "07" to "小雨", "08" to "中雨", "14" to "小雪", "15" to "中雪"
    )

    private fun weatherCode(code: String, date: LocalDate, salt: Int, temp: Double): String {
        val wet = temp < 1
        return when (seed(code, date, salt) % 10) {
            0, 1, 2, 3 -> "00"
            4, 5, 6 -> "01"
            7 -> "02"
            8 -> if (wet) "14" else "07"
            else -> if (wet) "15" else if (temp > 20) "03" else "08"
        }
    }

    private fun isRain(code: String) = code in listOf("03", "07", "08", "14", "15")

    private val DIRECTIONS = listOf("北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风")

    private fun today(code: String, area: String, lat: Double): WeatherOFGpsBean {
        val date = LocalDate.now()
        val d = day(code, lat, date)
        val s = seed(code, date, 3)
        val pm25 = 10 + s % 140
        val rain = isRain(d.dayCode)
        return WeatherOFGpsBean().apply {
            now = WeatherOFGpsBean.Now().apply {
                temperature = hourTemp(d, LocalDateTime.now().hour).toString()
                wind_direction = DIRECTIONS[s % DIRECTIONS.size]
                wind_power = "${1 + s % 4}级"
                sd = "${if (rain) 75 + s % 20 else 30 + s % 40}%"
                aqiDetail = WeatherOFGpsBean.AqiDetail().apply {
                    pm2_5 = pm25.toString()
                    quality = when {
                        pm25 <= 35 -> "优"; pm25 <= 75 -> "良"; pm25 <= 115 -> "轻度污染"; else -> "中度污染"
                    }
                }
            }
            f1 = WeatherOFGpsBean.DayBean().apply {
                day_weather = NAMES.getValue(d.dayCode)
                night_weather = NAMES.getValue(d.nightCode)
                day_weather_code = d.dayCode
                night_weather_code = d.nightCode
                day_air_temperature = d.dayHigh.toString()
                night_air_temperature = d.nightLow.toString()
                day_wind_direction = DIRECTIONS[(s / 8) % DIRECTIONS.size]
                air_press = "${1000 + s % 25}hPa"
                jiangshui = "${if (rain) 60 + s % 40 else s % 20}%"
                ziwaixian = if (d.dayCode == "00" && d.dayHigh > 20) "强" else if (d.dayCode == "00") "中等" else "弱"
                index = index(d, rain)
            }
            cityInfo = WeatherOFGpsBean.CityInfo().apply {
                c0 = code
                c5 = area
            }
        }
    }

    private fun index(d: Day, rain: Boolean) = WeatherOFGpsBean.Index().apply {
        val t = d.dayHigh
        fun item(title: String) = WeatherOFGpsBean.IndexItem().apply { this.title = title }
        val good = if (rain) "不宜" else "适宜"
        clothes = item(when { t < 5 -> "寒冷"; t < 15 -> "较冷"; t < 24 -> "舒适"; t < 30 -> "较热"; else -> "炎热" })
        yh = item(if (rain) "较不适宜" else "适宜")
        dy = item(if (rain || t < 5) "不宜" else "适宜")
        ls = item(if (rain) "不宜" else "适宜")
        cold = item(if (d.dayHigh - d.nightLow > 8 || t < 5) "较易发" else "少发")
        gj = item(good)
        zs = item(if (t >= 32) "易发" else "少发")
        cl = item(if (rain) "不宜" else "适宜")
        pj = item(if (t < 10) "适宜" else "较适宜")
        xq = item(if (rain) "较差" else "好")
        mf = item(good)
        wash_car = item(if (rain) "不宜" else "较适宜")
        pk = item(if (rain) "不宜" else "适宜")
        travel = item(good)
        hc = item(if (rain || t < 10) "不宜" else "适宜")
    }

    /** Lowest at 05:00, highest at 14:00. */
    private fun hourTemp(d: Day, hour: Int): Int {
        val phase = ((hour - 14 + 24) % 24) / 24.0
        return (d.nightLow + (d.dayHigh - d.nightLow) * (1 + cos(2 * PI * phase)) / 2).roundToInt()
    }

    private fun hour24(code: String, lat: Double) = WeatherOFHour24().apply {
        val start = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0)
        val fmt = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
        hourList = (0 until 24).map { i ->
            val time = start.plusHours(i.toLong())
            val d = day(code, lat, time.toLocalDate())
            WeatherOFHour24.Hour().apply {
                this.time = time.format(fmt)
                weather_code = if (time.hour in 6..17) d.dayCode else d.nightCode
                temperature = hourTemp(d, time.hour).toString()
            }
        }
    }

    private fun day15(code: String, lat: Double) = WeatherOfDay15().apply {
        val fmt = DateTimeFormatter.ofPattern("yyyyMMdd")
        dayList = ArrayList((0 until 15).map { i ->
            val date = LocalDate.now().plusDays(i.toLong())
            val d = day(code, lat, date)
            WeatherOfDay15.WeatherDay().apply {
                daytime = date.format(fmt)
                day_weather = NAMES.getValue(d.dayCode)
                night_weather = NAMES.getValue(d.nightCode)
                day_weather_code = d.dayCode
                night_weather_code = d.nightCode
                day_air_temperature = d.dayHigh.toString()
                night_air_temperature = d.nightLow.toString()
                day_wind_power = "${1 + seed(code, date, 4) % 4}级"
            }
        })
    }
}
