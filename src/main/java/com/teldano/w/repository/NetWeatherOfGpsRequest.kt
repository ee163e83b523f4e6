/*
 * Turns the weather API call for a longitude/latitude pair into a suspend function value that
 * never returns null.
 */
package com.teldano.w.repository

import com.teldano.w.api.api.ApiServiceHelper
import com.teldano.w.api.bean.response.WeatherOFGpsBean

internal class NetWeatherOfGpsRequest(
    private val lng: Double,
    private val lat: Double,
    private val emptyValue: WeatherOFGpsBean,
) : suspend () -> WeatherOFGpsBean {
    override suspend fun invoke(): WeatherOFGpsBean {
        // Longitude goes before latitude here, and a null API result becomes emptyValue.
        return ApiServiceHelper.instance.getWeatherOfGps(lng, lat) ?: emptyValue
    }
}
