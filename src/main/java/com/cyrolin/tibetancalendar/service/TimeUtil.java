/*
 * Static helpers that build a new SimpleDateFormat on each call and use the default time zone;
 * they produce the seven-day axis of the step chart.
 */
package com.cyrolin.tibetancalendar.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 计步用的日期工具，日期格式为 "yyyy年MM月dd日"（step 表的 curDate）
 */
public class TimeUtil {

    private static final String DATE_FORMAT = "yyyy年MM月dd日";

    /**
     * 今天的日期
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT).format(Calendar.getInstance().getTime());
    }

    /**
     * 到今天为止的7天日期，从6天前到今天
     */
    public static List<String> getBeforeDateListByNow() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        List<String> dates = new ArrayList<>();
        // i counts down from 6, so the list is oldest first and ends with today; a fresh Calendar
        // on each pass keeps the offsets from adding up.
        for (int i = 6; i >= 0; i--) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -i);
            dates.add(sdf.format(calendar.getTime()));
        }
        return dates;
    }

    /**
     * "yyyy年MM月dd日" 转为图表横轴用的 "MM/dd"
     */
    public static String changeFormatDate(String date) {
        try {
            return new SimpleDateFormat("MM/dd").format(new SimpleDateFormat(DATE_FORMAT).parse(date));
        } catch (ParseException e) {
            // Unparseable input is returned unchanged instead of failing.
            return date;
        }
    }
}
