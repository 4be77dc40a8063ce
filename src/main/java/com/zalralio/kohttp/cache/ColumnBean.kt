/*
 * Describes one table column: its name, SQL type and optional constraint flags.
 */
package com.zalralio.kohttp.cache

class ColumnBean(var columnName: String,
                 var columnType: String,
                 var isPrimary: Boolean = false,
                 var isNotNull: Boolean = false,
                 var isAutoIncrement: Boolean = false)
