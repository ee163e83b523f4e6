/*
 * Opens or creates the SQLite database for calculator history, which has a single table whose rows
 * hold a formula, a type and a time in milliseconds.
 */
package com.teldano.w.pages.calc.comm

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class CalcDataBaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        // Apart from _id, the columns have no declared type.
        db.execSQL("create table history" + "(_id integer primary key autoincrement, formula,type,time_ms)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private const val VERSION = 2
        private const val DATABASE_NAME = "calcHistory.db"
    }
}
