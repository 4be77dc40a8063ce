/*
 * Shows the twelve months of the current year as list rows, each with a month number label and a
 * non-scrolling grid of days. Each row view is inflated once and cached in a ViewHolder. On every
 * bind the row gets a fresh AllYearItemAdapter for the 0-based month at that position, fed with
 * the day list stored under the matching key in the map given at construction.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.ui.calendar.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * AllYearAdapter.java
 * 显示一年中每月的GridView
 */
public class AllYearAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;

    private Context context = null;
    /**
     * One query key per month of the current year, the year AllYearItemAdapter lays out, in
     * order, so adapter position 0 is January. Keys use the "year/month/%" form with a 1-based,
     * unpadded month, the same form CalendarPagerAdapter builds.
     */
    private int year = new GregorianCalendar().get(Calendar.YEAR);
    private String[] whereStr = new String[] { year + "/1/%", year + "/2/%",
            year + "/3/%", year + "/4/%", year + "/5/%", year + "/6/%", year + "/7/%",
            year + "/8/%", year + "/9/%", year + "/10/%", year + "/11/%", year + "/12/%" };

    private AllYearItemAdapter cAdapter = null;
    /**
     * Maps keys to per-day strings. AllYearItemAdapter reads a month's list by day index, so each
     * key it is given needs one entry for every day of that month.
     */
    private HashMap<String, ArrayList<String>> listHashMap;

    public AllYearAdapter(Context context, HashMap<String, ArrayList<String>> listHashMap) {
        this.context = context;
        this.listHashMap = listHashMap;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Fixed at twelve, one per whereStr key, so every position indexes whereStr within bounds.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed; rows are built from the position alone.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_calendar, parent,
                    false);

            holder = new ViewHolder();
            holder.yearAndMonth = (TextView) convertView
                    .findViewById(R.id.tv_item_calendar_month);

            holder.calendarGrid = (NoScrollGridView) convertView
                    .findViewById(R.id.gv_item_calendar);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // The label is 1-based, so position 0 shows "1". The grid adapter gets the 0-based
        // position, which matches Calendar month numbering.
        holder.yearAndMonth.setText((position + 1) + "");
        // A new grid adapter is built on every bind, recycled rows included, so a reused row never
        // keeps the previous month's days.
        cAdapter = new AllYearItemAdapter(context, position, listHashMap.get(whereStr[position]));
        holder.calendarGrid.setAdapter(cAdapter);
        return convertView;
    }

    static class ViewHolder {
        NoScrollGridView calendarGrid; // 存放日期
        TextView yearAndMonth; // 显示月份和所属年份
    }
}
