/*
 * Turns the 15-day weather API call for one area into a suspend function value that never returns
 * null.
 */
package com.teldano.w.repository

import com.teldano.w.api.api.ApiServiceHelper
import com.teldano.w.api.bean.response.WeatherOfDay15

internal class NetWeatherOfDay15Request(
    private val area: String,
    private val areaCode: String,
    private val emptyValue: WeatherOfDay15,
) : suspend () -> WeatherOfDay15 {
    override suspend fun invoke(): WeatherOfDay15 {
        // A null API result is replaced by the emptyValue given at construction.
        return ApiServiceHelper.instance.getWeatherOfDay15(area, areaCode) ?: emptyValue
    }
}
