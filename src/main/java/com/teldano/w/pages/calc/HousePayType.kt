/*
 * Lists two payment types, each with a display label in des.
 */
package com.teldano.w.pages.calc

enum class HousePayType(val des: String) {
    DEBX("等额本息"),
    DEBJ("等额本金")
}
