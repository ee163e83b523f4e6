package com.teldano.w.pages.calc.comm

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyTest {
    @Test
    fun loanMoneyRoundsToCentsAndDropsTrailingZeros() {
        // 0.1 + 0.2 in plain doubles is 0.30000000000000004; the loan figures go through BigDecimal
        assertEquals(0.3, 0.1.moneyAdd(0.2), 0.0)
        assertEquals("1.5", 1.499.moneyStr())
        assertEquals("2", 2.0.moneyStr())
        assertEquals(1234.56, 1234.5678.moneyMul(1.0, 2), 0.0) // truncated, not rounded
    }
}
