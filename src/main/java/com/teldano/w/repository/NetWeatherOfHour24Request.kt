/*
 * Turns the 24-hour weather API call for one area into a suspend function value that never returns
 * null.
 */
package com.teldano.w.repository

import com.teldano.w.api.api.ApiServiceHelper
import com.teldano.w.api.bean.response.WeatherOFHour24

internal class NetWeatherOfHour24Request(
    private val area: String,
    private val areaCode: String,
    private val emptyValue: WeatherOFHour24
) : suspend () -> WeatherOFHour24 {
    override suspend fun invoke(): WeatherOFHour24 {
        // A null API result is replaced by the emptyValue given at construction.
        return ApiServiceHelper.instance.getWeatherOfHour24(area, areaCode) ?: emptyValue
    }
}
