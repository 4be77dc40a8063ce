package com.cyrolin.tibetancalendar.ui.calendar;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.ui.calendar.view.CHNCalendarAdapter;
import com.cyrolin.tibetancalendar.ui.calendar.view.LunarCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

import static com.cyrolin.tibetancalendar.ui.calendar.CalendarTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthTest {

    /** Job 1: month pages titled "Y.M", lunar or Tibetan day labels (festivals coloured), a tapped day opens its detail. */
    @Test
    public void monthPagesShowDayLabelsAndOpenTheTappedDay() {
        CalendarFragment fragment = host(new CalendarFragment());
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        View v = fragment.getView();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "." + (today.get(Calendar.MONTH) + 1), text(v, R.id.fc_tv_title_date));

        ((ViewPager) v.findViewById(R.id.fc_vp)).setCurrentItem((2017 - LunarCalendar.getMinYear()) * 12);
        assertEquals("2017.1", text(v, R.id.fc_tv_title_date));
        // 2017/1/1 is a Sunday, so 1/28 (the lunar new year) is cell 27
        GridView grid = monthGrid(activity, 2017, 1);
        assertEquals("28", text(grid.getAdapter().getView(27, null, grid), R.id.tv_item_calendar_item));
        assertEquals("正月", text(grid.getAdapter().getView(27, null, grid), R.id.tv_item_calendar_item_zl));

        ((RadioButton) v.findViewById(R.id.fc_rb_1)).performClick();
        grid = monthGrid(activity, 2017, 1);
        View cell = grid.getAdapter().getView(27, null, grid);
        assertEquals("ཟླ་༡༢ ཚེས་༡", text(cell, R.id.tv_item_calendar_item_zl));

        grid.performItemClick(cell, 27, 27);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DateDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2017/1/28", next.getStringExtra("date"));
        assertEquals("丁酉年正月初一", next.getStringExtra("nongli"));

        // Losar 2017 (cell 29 of February) starts month 1 after month 12's 30th, in the festival colour
        GridView feb = monthGrid(activity, 2017, 2);
        TextView day30 = feb.getAdapter().getView(28, null, feb).findViewById(R.id.tv_item_calendar_item_zl);
        TextView losar = feb.getAdapter().getView(29, null, feb).findViewById(R.id.tv_item_calendar_item_zl);
        assertEquals("ཟླ་༡༢ ཚེས་༣༠", day30.getText().toString());
        assertEquals("ཟླ་༡ ཚེས་༡", losar.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.calendar_label), day30.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.calendar_tishi), losar.getCurrentTextColor());
    }

    /** The padding cells of a month carry no day and cannot be tapped; Tishi days lose their "ts" mark. */
    @Test
    public void paddingCellsAreNotDaysAndTishiMarksAreStripped() {
        ArrayList<String> labels = new ArrayList<>();
        for (int d = 1; d <= 28; d++) {
            labels.add(d == 2 ? "tsnote" : "day" + d);
        }
        // February 2017 starts on a Wednesday: three padding cells, then 28 days, then four
        CHNCalendarAdapter adapter = new CHNCalendarAdapter(null, 2017, 2, labels, 1);
        assertEquals(35, adapter.getCount());
        assertEquals("", adapter.getDateByClickItem(0));
        assertFalse(adapter.isEnabled(0));
        assertEquals("1.day1", adapter.getDateByClickItem(3));
        assertEquals("2.note", adapter.getDateByClickItem(4));
        assertTrue(adapter.isEnabled(4));
        assertFalse(adapter.isEnabled(34));
    }

    /** The lunar conversion across a year boundary and a leap month. */
    @Test
    public void lunarDatesCrossYearsAndLeapMonths() {
        LunarCalendar lunar = new LunarCalendar();
        assertEquals("丙申年腊月三十", lunar.getDate(2017, 1, 27));
        assertEquals("丁酉年闰六月初一", lunar.getDate(2017, 7, 23));
        assertEquals("丁酉年七月初一", lunar.getDate(2017, 8, 22));
        assertEquals("闰六月", lunar.getDayLabel(2017, 7, 23));
    }
}
