package com.teldano.w.repository

import com.teldano.w.api.api.ApiServiceHelper
import com.teldano.w.api.bean.response.WeatherOFGpsBean

/**
 * Takes no CoroutineScope receiver; every miss returns the same emptyValue object passed in.
 */
internal class NetWeatherOfAreaRequest(
    private val area: String,
    private val areaCode: String,
    private val emptyValue: WeatherOFGpsBean,
) : suspend () -> WeatherOFGpsBean {
    override suspend fun invoke(): WeatherOFGpsBean {
        // Falls back to emptyValue when the API gives no result
        return ApiServiceHelper.instance.getWeatherOfArea(area, areaCode) ?: emptyValue
    }
}
