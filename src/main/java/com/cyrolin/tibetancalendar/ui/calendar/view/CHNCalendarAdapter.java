/*
 * Lays out one month as whole Sunday-first weeks. The constructor fills data with "day.label"
 * strings and tishi with highlight flags, and records today's cell. getView later splits each
 * string at its first dot into the day number and the label. Padding cells hold empty strings and
 * are disabled for clicks.
 */
package com.cyrolin.tibetancalendar.ui.calendar.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.TypeFaceZWUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 一个月的日历格子（周日开头）：每格为 "日.农历" 或 "日.藏历"，前后补齐的空格为 ""
 */
public class CHNCalendarAdapter extends BaseAdapter {

    /**
     * calendarLan 的藏历值（SysCenter.TIBET）
     */
    private static final int TIBETAN = 1;

    private Context context;
    private int year;
    private int month;
    private int calendarLan;
    private String[] data;
    private boolean[] tishi;
    /**
     * Cell index of today, or -1 when this month does not contain today.
     */
    private int today = -1;

    /**
     * month 从 1 开始；list 为该月每天的藏历（带提示的以 "ts" 开头），没有数据时为 null
     */
    public CHNCalendarAdapter(Context context, int year, int month, ArrayList<String> list, int calendarLan) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.calendarLan = calendarLan;

        Calendar c = new GregorianCalendar(year, month - 1, 1);
        // Calendar.SUNDAY is 1, so before is the number of leading blank cells, from 0 to 6.
        int before = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds up to whole weeks. A month starting Wednesday (before 3) with 31 days gives
        // (3+31+6)/7*7 = 35 cells; starting Saturday gives (6+31+6)/7*7 = 42; a 28-day month
        // starting Sunday gives 28.
        int cells = (before + days + 6) / 7 * 7;
        data = new String[cells];
        tishi = new boolean[cells];
        LunarCalendar lunarCalendar = new LunarCalendar();
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < cells; i++) {
            // Maps a cell to its day of month: with before 3, cell 3 is day 1, and cells outside
            // 1..days stay blank.
            int day = i - before + 1;
            if (day < 1 || day > days) {
                data[i] = "";
                continue;
            }
            String label = "";
            if (calendarLan == TIBETAN) {
                // A null list, or a day beyond the list's end, gets an empty label but still shows
                // its number.
                if (list != null && day <= list.size()) {
                    label = list.get(day - 1);
                    if (label.startsWith("ts")) {
                        tishi[i] = true;
                        label = label.substring(2);
                    }
                }
            } else {
                label = lunarCalendar.getDayLabel(year, month, day);
            }
            data[i] = day + "." + label;
            // Calendar.MONTH is zero-based, hence month - 1.
            if (now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month - 1 && now.get(Calendar.DATE) == day) {
                today = i;
            }
        }
    }

    public String getShowYear() {
        return String.valueOf(year);
    }

    public String getShowMonth() {
        return String.valueOf(month);
    }

    /**
     * 点击格子的内容，"." 之前为日子，空格为 ""
     */
    public String getDateByClickItem(int position) {
        return data[position];
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Makes the GridView ask isEnabled for each cell, which keeps blank padding cells
        // unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !data[position].equals("");
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_calendar_item, parent, false);
        TextView tv = (TextView) v.findViewById(R.id.tv_item_calendar_item);
        TextView tvLabel = (TextView) v.findViewById(R.id.tv_item_calendar_item_zl);
        String cell = data[position];
        int dot = cell.indexOf('.');
        // Only the first dot splits, so a label that itself contains dots stays whole; a blank
        // cell has no dot and shows nothing.
        tv.setText(dot < 0 ? "" : cell.substring(0, dot));
        tvLabel.setText(dot < 0 ? "" : cell.substring(dot + 1));
        if (calendarLan == TIBETAN) {
            tvLabel.setTypeface(TypeFaceZWUtils.getInstance().getTypeface());
        }
        // Color and background are set on every bind, so a recycled view does not keep another
        // cell's highlight.
        tvLabel.setTextColor(ContextCompat.getColor(context, tishi[position] ? R.color.calendar_tishi : R.color.calendar_label));
        v.setBackgroundColor(ContextCompat.getColor(context, position == today ? R.color.calendar_today : android.R.color.transparent));
        return v;
    }
}
