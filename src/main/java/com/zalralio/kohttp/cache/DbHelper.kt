/*
 * Opens the SQLite database kohttp.db at schema version 1 through SQLiteOpenHelper; its create and
 * upgrade hooks leave the schema untouched.
 */
package com.zalralio.kohttp.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DbHelper(context: Context): SQLiteOpenHelper(context, "kohttp.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase?) {

    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

}
