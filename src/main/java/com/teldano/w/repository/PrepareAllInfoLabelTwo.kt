package com.teldano.w.repository

/**
 * Produces area-areaCode-isLocation text; for example, B, 7 and true give B-7-true.
 */
internal object PrepareAllInfoLabelTwo : (WeatherHolder.CareArea) -> CharSequence {
    override fun invoke(careArea: WeatherHolder.CareArea): CharSequence {
        return "${careArea.area}-${careArea.areaCode}-${careArea.isLocation}"
    }
}
