/*
 * Formats epoch-millisecond timestamps as "MM/dd HH:mm" text, with one SimpleDateFormat built per
 * instance in the Chinese locale.
 */
package com.zalralio.commonlibrary.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @describe 时间工具类
 */
class TimeUtil {

    val monthAndDay = "MM/dd"
    val monthAndDayAndHourAndMinute = "MM/dd HH:mm"

    val format = SimpleDateFormat(monthAndDayAndHourAndMinute, Locale.CHINA)


    fun formatMonthAndDayAndHourAndMinute(date: Long): String {
        val d1 = Date(date)
        return format.format(d1)
    }
}
