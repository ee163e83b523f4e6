/*
 * Writes formulas through CalcHistory into its SQLite table and reads them back by type. The test
 * checks that a row older than seven days is not returned, that the newest row comes first, and
 * that clearing one type leaves the others alone.
 */
package com.teldano.w.pages.calc.comm

import android.content.ContentValues
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalcHistoryTest {
    @Test
    fun keptPerTypeForSevenDaysNewestFirstAndClearedPerType() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        CalcHistory.initHistory(ctx)
        val old = ContentValues().apply {
            put("formula", "1+1=2"); put("type", "0")
            // Eight days ago, outside the seven-day window, so loadHistory(0) must leave this row
            // out.
            put("time_ms", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L)
        }
        CalcDataBaseHelper(ctx).writableDatabase.use { assertTrue(it.insert("history", null, old) > 0) }
        CalcHistory.addHistory("2×3=6", 0)
        // Gives the two rows different times, so their order is decided.
        Thread.sleep(5)
        CalcHistory.addHistory("9-1=8", 0)
        CalcHistory.addHistory("sin(30)=0.5", 1)

        assertEquals(listOf("9-1=8", "2×3=6"), CalcHistory.loadHistory(0).map { it.formula })
        CalcHistory.clearHistory(0)
        assertEquals(0, CalcHistory.loadHistory(0).size)
        assertEquals(listOf("sin(30)=0.5"), CalcHistory.loadHistory(1).map { it.formula })
    }
}
