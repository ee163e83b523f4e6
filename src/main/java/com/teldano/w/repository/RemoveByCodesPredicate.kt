/*
 * Predicate that matches a CareArea whose areaCode is in the given codes array.
 */
package com.teldano.w.repository

import com.teldano.w.repository.WeatherHolder.CareArea

private class RemoveByCodesPredicate(val codes: Array<String>) : Function1<CareArea, Boolean> {
    override fun invoke(area: CareArea): Boolean {
        return area.areaCode in codes
    }

}
