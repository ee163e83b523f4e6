/*
 * Keeps calculator history in SQLite. initHistory must run first to open the read and write
 * handles, and after that entries can be added, listed newest first for a type, or cleared for a
 * type. The type is written as text and queried with a text argument, so the two match. Listing
 * shows only the last seven days, but older rows stay stored until they are cleared.
 */
package com.teldano.w.pages.calc.comm

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import io.solbevel.solution.logger.WLogUtil
import kotlin.time.Duration.Companion.days

object CalcHistory {
    @SuppressLint("StaticFieldLeak")
    private lateinit var calcHistorySqLiteDatabaseWrite: SQLiteDatabase

    @SuppressLint("StaticFieldLeak")
    private lateinit var calcHistorySqLiteDatabaseRead: SQLiteDatabase

    /**
     * Calling any other method before this one throws, because the handles are lateinit.
     */
    fun initHistory(ctx: Context) {
        CalcDataBaseHelper(ctx).run {
            calcHistorySqLiteDatabaseRead = readableDatabase
            calcHistorySqLiteDatabaseWrite = writableDatabase
        }
    }

    fun loadHistory(type: Int): MutableList<CalcHistoryBean> {
        val result = ArrayList<CalcHistoryBean>()
        val timeMs = System.currentTimeMillis()
        val expireTime = timeMs - 7.days.inWholeMilliseconds
        val cursor = calcHistorySqLiteDatabaseRead.query("history", DBSchema.COLS, "type= ?", arrayOf(type.toString()), null, null, "time_ms desc")
        try {
            cursor.use {
                while (it != null && it.moveToNext()) {
                    val formula = it.getString(it.getColumnIndex("formula"))
                    val historyType = it.getInt(it.getColumnIndex("type"))
                    val timeMs = it.getLong(it.getColumnIndex("time_ms"))
                    // Rows come newest first, so the first row older than seven days means all the
                    // rest are older too, and the loop stops there.
                    if (timeMs < expireTime) {
                        break
                    }
                    result.add(CalcHistoryBean(formula, historyType, timeMs))
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return result
    }

    fun clearHistory(type: Int) {
        calcHistorySqLiteDatabaseWrite.delete("history", "type = ?", arrayOf(type.toString()))
    }

    fun addHistory(formula: String, type: Int) {
        val cv = ContentValues()
        cv.put("formula", formula)
        cv.put("type", type.toString())
        cv.put("time_ms", System.currentTimeMillis())
        // insert returns the new row id, or -1 if it fails, and that value is only logged.
        val insert = calcHistorySqLiteDatabaseWrite.insert("history", null, cv)
        WLogUtil.d("计算记录 添加 ：$type, $formula, $insert")
    }
}
