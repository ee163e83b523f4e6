/*
 * Wraps a 15-day weather lookup for one area as a suspend function value that takes a coroutine
 * scope.
 */
package com.teldano.w.repository

import com.teldano.w.api.bean.response.WeatherOfDay15
import kotlinx.coroutines.CoroutineScope

internal class FillCareAreaInfoAsyncDay15(
    private val realArea: String,
    private val realAreaCode: String,
    private val force: Boolean,
) : suspend (CoroutineScope) -> WeatherOfDay15? {
    override suspend fun invoke(scope: CoroutineScope): WeatherOfDay15? {
        // Hands all three stored values to WeatherHolder and returns its result, including null,
        // unchanged.
        return WeatherHolder.netWeatherOfDay15(realArea, realAreaCode, force)
    }
}
