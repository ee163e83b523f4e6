/*
 * Names the history table and its three columns; COLS lists them in CalcHistoryBean's constructor
 * order.
 */
package com.teldano.w.pages.calc.comm

internal object DBSchema {
    const val NAME = "history"
    object Cols {
        const val FORMULA = "formula"
        const val TYPE = "type"
        const val TIME_MS = "time_ms"
    }

    val COLS = arrayOf(
        Cols.FORMULA,
        Cols.TYPE,
        Cols.TIME_MS,
    )
}
