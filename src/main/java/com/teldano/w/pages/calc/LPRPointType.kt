/*
 * Three point types, each with a label and a base of 0, 1 or -1.
 */
package com.teldano.w.pages.calc

enum class LPRPointType(val des: String, val base: Int = 0) {
    NONE("无", base = 0),
    ADD("加", base = 1),
    SUB("减", base = -1)
}
