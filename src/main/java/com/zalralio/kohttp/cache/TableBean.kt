/*
 * Gathers ColumnBean entries through chainable addColumn calls and renders them as a CREATE TABLE
 * IF NOT EXISTS statement.
 */
package com.zalralio.kohttp.cache

import java.util.ArrayList

/**
 * 数据库表的映射bean
 */
class TableBean(var name: String) {

    var tableName: String = name
    var columns: ArrayList<ColumnBean> = ArrayList()

    fun addColumn(columnBean: ColumnBean): TableBean {
        columns.add(columnBean)
        return this
    }

    fun buildTableString(): String {
        val sb = StringBuilder("CREATE TABLE IF NOT EXISTS ")
        sb.append(tableName).append('(')
        // Each column renders as name and type, then NOT NULL, PRIMARY KEY and AUTOINCREMENT in
        // that order.
        for (column in columns) {
            sb.append(column.columnName)
                    .append(" ")
                    .append(column.columnType)
            if (column.isNotNull) sb.append(" NOT NULL")
            if (column.isPrimary) sb.append(" PRIMARY KEY")
            if (column.isAutoIncrement) sb.append(" AUTOINCREMENT")
            sb.append(",")
        }
        // Drops the last column's trailing comma, e.g. t(id INTEGER PRIMARY KEY AUTOINCREMENT);
        // with no columns nothing is removed and the result ends in t().
        if (sb.toString().endsWith(",")) sb.deleteCharAt(sb.length - 1)
        sb.append(')')
        return sb.toString()
    }
}
