/*
 * Holds one history record (formula, integer type, epoch-millisecond time); timeStr formats the
 * date in the default time zone as year年month月day日.
 */
package com.teldano.w.pages.calc.comm

import java.text.SimpleDateFormat

data class CalcHistoryBean(
    val formula: String,
    val type: Int,
    val timeMs: Long,
) {
    val timeStr: String
        get() = SimpleDateFormat("yyyy-MM-dd").format(timeMs).split("-").let {
            "${it[0]}年${it[1]}月${it[2]}日"
        }
}
