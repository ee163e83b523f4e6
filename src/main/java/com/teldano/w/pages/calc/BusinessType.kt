/*
 * Commercial loan rate choice, fixed or LPR, each with a label.
 */
package com.teldano.w.pages.calc

enum class BusinessType(val des: String) {
    FixRate("固定利率"),
    LPR("LPR")
}
