/*
 * Builds the day cells for one month of the current year, laid out as whole weeks from Sunday to
 * Saturday. monthChanged sizes the cell array with getContentLength, then bindCalendar fills it
 * with "year-month-day" strings that use 0-based months as Calendar returns them. getView parses
 * each string back and fills only cells of the shown month, with the day number and the text at
 * that day's index in the list passed in.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 显示一个月每日
 */
public class AllYearItemAdapter extends BaseAdapter {
    private String[] data;
    private String[] content;
    private Context context = null;
    private int year = 0;
    private int month = 0;
    private ArrayList<String> arrayList;
    private Typeface typeface;
    private Resources r;

    public AllYearItemAdapter(Context context, int month, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        typeface = ConstantsZW.getInstance().getTypeface();
        r = context.getResources();
        monthChanged(month);
    }

    /**
     * Must run before the adapter is displayed, because data stays null until bindCalendar
     * finishes. The year is re-read as the current one on every call.
     */
    public void monthChanged(int month) {
        year = new GregorianCalendar().get(Calendar.YEAR);
        this.month = month;
        int count = getContentLength();
        content = new String[count];
        bindCalendar();
    }

    /**
     * Counts the padded cells: the days back to Sunday before the 1st, plus the days after the
     * last day up to Saturday. Example: a 31-day month that starts on a Wednesday (DAY_OF_WEEK 4)
     * and ends on a Friday (6) gives 31 + 3 + 1 = 35 cells.
     */
    private int getContentLength() {
        Calendar c = new GregorianCalendar(year, month, 1);
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int week = c.get(Calendar.DAY_OF_WEEK);
        int before = week - 1;

        c.set(Calendar.DAY_OF_MONTH, daysInMonth);
        week = c.get(Calendar.DAY_OF_WEEK);
        int behind = 7 - week;

        return daysInMonth + before + behind;
    }

    private void bindCalendar() {
        Calendar calendar = new GregorianCalendar(year, month, 1);
        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);

        // Steps back to the Sunday on or before the 1st; a 1st that falls on a Sunday moves zero
        // days.
        calendar.add(Calendar.DATE, (dayofweek - 1) * -1);
        int i = 0;
        // Fills the leading days and the whole month. In January the leading days lie in the
        // previous year and pass the year test; in December the walk stops when the year rolls
        // over.
        while (calendar.get(Calendar.YEAR) < year
                || (calendar.get(Calendar.YEAR) == year && calendar
                .get(Calendar.MONTH) <= month)) {
            content[i] = calendar.get(Calendar.YEAR) + "-"
                    + calendar.get(Calendar.MONTH) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.DATE, 1);
            i++;
        }
        // The calendar now sits on the 1st of the next month. If that is a Sunday, no trailing
        // cells are added; otherwise days are added until dayofweek passes SATURDAY (7).
        dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
        while (dayofweek != Calendar.SUNDAY && dayofweek <= Calendar.SATURDAY) {
            content[i] = calendar.get(Calendar.YEAR) + "-"
                    + calendar.get(Calendar.MONTH) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.DATE, 1);
            dayofweek++;
            i++;
        }

        data = new String[content.length];
        System.arraycopy(content, 0, data, 0, content.length);
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return (data != null) ? data[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout ll = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_calendar_item, null);
        TextView tv = (TextView) ll.findViewById(R.id.tv_item_calendar_item);
        TextView tvzl = (TextView) ll.findViewById(R.id.tv_item_calendar_item_zl);
        tvzl.setTypeface(typeface);
        String[] monthday = data[position].split("-");
        if (monthday.length == 3) {
            int intYear = Integer.parseInt(monthday[0]);
            int intMonth = Integer.parseInt(monthday[1]);
            int intDay = Integer.parseInt(monthday[2]);
            // Only strings whose year and month equal the shown ones pass, both months 0-based.
            // Leading and trailing cells from other months keep the layout's own text.
            if (intYear >= year
                    && !(intYear == year && intMonth < month)
                    && intYear <= year
                    && !(intYear == year && intMonth > month)) {
                tv.setText(String.valueOf(intDay));
                // When the day's string contains "ts" anywhere, its first two characters are
                // dropped before display. The list must hold at least intDay entries.
                if (arrayList.get(intDay - 1).indexOf("ts") != -1) {
                    tvzl.setText(arrayList.get(intDay - 1).substring(2));
                } else {
                    tvzl.setText(arrayList.get(intDay - 1));
                }

            }
        }
        return ll;
    }

    /**
     * Returns the text before the first newline, or the whole string when it has none.
     */
    private String getSelectedDay(String str) {
        String temp = "";
        if (str.indexOf("\n") != -1) {
            temp = str.substring(0, str.indexOf("\n"));
        } else {
            temp = str;
        }
        return temp;
    }

}
