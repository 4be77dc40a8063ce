/*
 * Pages through every month from LunarCalendar's minimum year on, one CalendarPagerFragment per
 * month. Each fragment gets the day list stored under that month's "year/month/%" key.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyrolin.tibetancalendar.chncalendar.CalendarPagerFragment;
import com.cyrolin.tibetancalendar.ui.calendar.view.LunarCalendar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 日历滑动适配器
 * 继承FragmentStatePagerAdapter（避免Fragment重复创建导致的内存消耗问题）
 */
public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "CalendarPagerAdapter";

    private HashMap<String,ArrayList<String>> listHashMap;

    public CalendarPagerAdapter(FragmentManager fm, HashMap<String,ArrayList<String>> listHashMap) {
        super(fm);
        this.listHashMap = listHashMap;
    }

    @Override
    public Fragment getItem(int position) {
        // Example: position 25 gives year minYear + 2 and month 2. The month is 1-based for both
        // the key and the fragment.
        int year = position / 12 + LunarCalendar.getMinYear();
        int month = position % 12 + 1;
        ArrayList<String> list = listHashMap.get(year + "/" + month + "/" + "%");
        return CalendarPagerFragment.create(year, month,list);
    }

    @Override
    public int getCount() {
        // The maximum year itself gets no pages: a span of two years yields 24 positions, covering
        // minYear and minYear + 1.
        int years = LunarCalendar.getMaxYear() - LunarCalendar.getMinYear();
        return years * 12;
    }
}
