package com.teldano.w.pages.weather

import androidx.compose.runtime.MutableState

import com.teldano.w.repository.WeatherHolder

// Loading stays visible until the first area has wind data.
internal suspend fun RenderLoadingState(showLoading: MutableState<Boolean>) {
    // An empty list, or a null or blank wind direction, keeps loading shown.
    showLoading.value = WeatherHolder.weatherInfoList.isEmpty() ||
        WeatherHolder.weatherInfoList.firstOrNull()?.gpsWeather?.f1?.day_wind_direction.isNullOrBlank()
}
