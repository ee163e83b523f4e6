/*
 * Wraps the weather server's four GET endpoints in suspend functions that return the bean or null.
 * Each public method passes call a lambda that runs on the lazily built Retrofit proxy. call keeps
 * data only from a successful answer and turns any thrown error into a logged null. The
 * companion's instance is the shared client. Its address comes from the companion's baseUrl
 * through getBaseUrl.
 */
package com.teldano.w.api.api

import com.teldano.w.api.base.BaseRetrofitWrapManager
import com.teldano.w.api.base.RetrofitWrap
import com.teldano.w.api.bean.response.WeatherOFGpsBean
import com.teldano.w.api.bean.response.WeatherOFHour24
import com.teldano.w.api.bean.response.WeatherOfDay15
import io.solbevel.solution.logger.WLogUtil
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The weather server's calls. Each answers null on any failure (network, code != 0, no data).
 */
class ApiServiceHelper : BaseRetrofitWrapManager() {

    /** The weather server's answer: code 0 and the bean in data. */
    class WeatherResp<T>(val code: Int = -1, val msg: String? = null, val data: T? = null)

    interface WeatherApi {
        @GET("weather/area")
        suspend fun area(@Query("area") area: String, @Query("areaCode") areaCode: String): WeatherResp<WeatherOFGpsBean>

        @GET("weather/gps")
        suspend fun gps(@Query("lng") lng: Double, @Query("lat") lat: Double): WeatherResp<WeatherOFGpsBean>

        @GET("weather/hour24")
        suspend fun hour24(@Query("area") area: String, @Query("areaCode") areaCode: String): WeatherResp<WeatherOFHour24>

        @GET("weather/day15")
        suspend fun day15(@Query("area") area: String, @Query("areaCode") areaCode: String): WeatherResp<WeatherOfDay15>
    }

    /**
     * The proxy is made on first use from the Retrofit client for getBaseUrl(). Every request
     * below goes through this one object.
     */
    private val api by lazy { create(WeatherApi::class.java) }

    override fun getBaseUrl(): String = Companion.baseUrl

    override fun applyOptions(builder: RetrofitWrap.Builder) {
    }

    /**
     * The block runs with the proxy as its receiver, so each method only names its endpoint. A
     * failed answer, an answer with code 0 but no data, and a network or parse error all come back
     * as the same null, so callers cannot tell them apart.
     */
    private suspend fun <T> call(block: suspend WeatherApi.() -> WeatherResp<T>): T? = try {
        api.block().takeIf { it.code == 0 }?.data
    } catch (e: Exception) {
        WLogUtil.d("天气请求失败: $e")
        null
    }

    suspend fun getWeatherOfArea(area: String, areaCode: String): WeatherOFGpsBean? =
        call { area(area, areaCode) }

    suspend fun getWeatherOfGps(lng: Double, lat: Double): WeatherOFGpsBean? =
        call { gps(lng, lat) }

    suspend fun getWeatherOfHour24(area: String, areaCode: String): WeatherOFHour24? =
        call { hour24(area, areaCode) }

    suspend fun getWeatherOfDay15(area: String, areaCode: String): WeatherOfDay15? =
        call { day15(area, areaCode) }

    companion object {
        /** The weather server; the local stand-in (stubs/) on this machine. Set before first use. */
        var baseUrl = "http://127.0.0.1:18090/"

        /**
         * This is the client the app shares. It is made on first access to instance.
         */
        val instance: ApiServiceHelper by lazy { ApiServiceHelper() }
    }
}
