/*
 * Fills one care area through WeatherHolder.fillCareAreaInfo as a suspend function value, always
 * passing false as the second argument.
 */
package com.teldano.w.repository

import kotlinx.coroutines.CoroutineScope

internal class PrepareAllInfoDataDeferred(
    private val careArea: WeatherHolder.CareArea,
) : suspend (CoroutineScope) -> WeatherHolder.CareArea {
    override suspend fun invoke(scope: CoroutineScope): WeatherHolder.CareArea {
        return WeatherHolder.fillCareAreaInfo(careArea, false)
    }
}
