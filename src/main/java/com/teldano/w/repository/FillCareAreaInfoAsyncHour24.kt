/*
 * Wraps a 24-hour weather lookup for one area as a suspend function value that takes a coroutine
 * scope.
 */
package com.teldano.w.repository

import com.teldano.w.api.bean.response.WeatherOFHour24
import kotlinx.coroutines.CoroutineScope

internal class FillCareAreaInfoAsyncHour24(
    private val realArea: String,
    private val realAreaCode: String,
    private val force: Boolean,
) : suspend (CoroutineScope) -> WeatherOFHour24? {
    override suspend fun invoke(scope: CoroutineScope): WeatherOFHour24? {
        // Hands all three stored values to WeatherHolder and returns its result, including null,
        // unchanged.
        return WeatherHolder.netWeatherOfHour24(realArea, realAreaCode, force)
    }
}
