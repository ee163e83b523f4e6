package com.teldano.w.repository

/**
 * Joins area, areaCode and isLocation with hyphens; for example, A, 101 and true give A-101-true.
 */
internal object PrepareAllInfoLabelOne : (WeatherHolder.CareArea) -> CharSequence {
    override fun invoke(careArea: WeatherHolder.CareArea): CharSequence {
        return "${careArea.area}-${careArea.areaCode}-${careArea.isLocation}"
    }
}
