/*
 * Converts a Gregorian date by counting days from the lunar epoch and walking LUNAR_INFO, first
 * year by year and then month by month, with each leap month following its ordinary month. convert
 * stores the result in four fields that getDate and getDayLabel read right after, so each call
 * overwrites the previous result.
 */
package com.cyrolin.tibetancalendar.ui.calendar.view;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历转农历（1901 年至 2099 年）
 * <p>
 * LUNAR_INFO 每项是一个农历年（自 1900 年起）：低 4 位为闰月月份（0 为无闰月），第 4 至 15 位依次为
 * 十二月至正月是否为大月（30 天，否则 29 天），第 16 位为闰月是否为大月。农历 1900 年正月初一为公历
 * 1900 年 1 月 31 日。
 */
public class LunarCalendar {

    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2100;

    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
            0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int lunarYear;
    private int lunarMonth;
    private int lunarDay;
    private boolean leapMonth;

    /**
     * 日历页的第一年（含）
     */
    public static int getMinYear() {
        return MIN_YEAR;
    }

    /**
     * 日历页的最后一年（不含）
     */
    public static int getMaxYear() {
        return MAX_YEAR;
    }

    /**
     * The index is year - 1900; a year outside the table throws ArrayIndexOutOfBoundsException.
     */
    private static int leapMonthOf(int year) {
        return LUNAR_INFO[year - 1900] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonthOf(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        // 0x10000 >> month tests bit 16 - month: month 1 reads 0x8000 (bit 15) and month 12 reads
        // 0x10 (bit 4).
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        int sum = 0;
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(year, m);
        }
        // Twelve ordinary months, plus the leap month when the year has one.
        return sum + leapDays(year);
    }

    /**
     * month 从 1 开始
     */
    private void convert(int year, int month, int day) {
        // Both calendars use UTC and are cleared to midnight, so the millisecond gap is an exact
        // multiple of a day, with no daylight-saving hour to round away. The day after the epoch
        // gives offset 1.
        GregorianCalendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, Calendar.JANUARY, 31);
        GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        date.clear();
        date.set(year, month - 1, day);
        int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

        int y = 1900;
        // Removes whole lunar years; afterwards offset is the 0-based day within lunar year y. A
        // date before the epoch leaves offset negative and skips this loop.
        while (offset >= yearDays(y)) {
            offset -= yearDays(y);
            y++;
        }
        int leap = leapMonthOf(y);
        int m = 1;
        boolean isLeap = false;
        // Months run m, then the leap month when m == leap, then m + 1: with leap 6 the order is
        // 5, 6, leap 6, 7. The loop stops because offset is below yearDays(y).
        while (true) {
            int days = isLeap ? leapDays(y) : monthDays(y, m);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (!isLeap && m == leap) {
                isLeap = true;
            } else {
                isLeap = false;
                m++;
            }
        }
        lunarYear = y;
        lunarMonth = m;
        // offset is 0-based, so the month's first day becomes 1; the day after the epoch ends as
        // month 1, day 2.
        lunarDay = offset + 1;
        leapMonth = isLeap;
    }

    private String monthName() {
        return (leapMonth ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
    }

    private String dayName() {
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        // Tens prefix plus units: day 5 is TENS[0]+UNITS[4] = 初五, day 15 is 十五 and day 21 is 廿一.
        // Days 10 and 20 are caught above, since this formula would give 十十 and 廿十.
        return TENS[lunarDay / 10] + UNITS[(lunarDay - 1) % 10];
    }

    /**
     * 农历日期，如 "丁酉年闰六月初五"
     */
    public String getDate(int year, int month, int day) {
        convert(year, month, day);
        // Counts the sexagenary cycle from year 4: lunar year 2017 gives 2013 % 60 = 33, then
        // GAN[33 % 10] = 丁 and ZHI[33 % 12] = 酉, hence 丁酉.
        int cycle = (lunarYear - 4) % 60;
        return GAN[cycle % 10] + ZHI[cycle % 12] + "年" + monthName() + dayName();
    }

    /**
     * 日历格子里的农历：初一显示月份，其余显示日子
     */
    public String getDayLabel(int year, int month, int day) {
        convert(year, month, day);
        // The first day of a month shows the month name instead, for example 闰六月 for a leap sixth
        // month.
        return lunarDay == 1 ? monthName() : dayName();
    }
}
