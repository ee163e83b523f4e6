package com.teldano.w.repository

/**
 * Builds the same hyphen-joined label: area, areaCode, then isLocation, such as A-101-false.
 */
internal object PrepareAllInfoLabelThree : (WeatherHolder.CareArea) -> CharSequence {
    override fun invoke(careArea: WeatherHolder.CareArea): CharSequence {
        return "${careArea.area}-${careArea.areaCode}-${careArea.isLocation}"
    }
}
