/*
 * Callback that opens the city manager fragment through AtyContainer, using the weather fragment's
 * context.
 */
package com.teldano.w.pages.weather

import io.solbevel.solution.baseView.AtyContainer

internal class OpenCityManager(private val weather: FgtWeather) : () -> Unit {
    override fun invoke() {
        AtyContainer.startFgt(weather.requireContext(), FgtCityManager())
    }
}
