/*
 * Seeds three step records through StepDataDao (one from last year, one from another day of this
 * month, and one from today), then hosts HealthFragment and clicks through its three chart tabs.
 * For each tab, the test checks the data that the tab handed to its line chart. The helper `chart`
 * lets pending main-thread work run, then collects the ChartFragment instances in fragment-manager
 * order. It asserts that the n-th one is visible and reads the chart view's `mData` field by
 * reflection.
 */
package com.cyrolin.tibetancalendar.ui.health;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.host;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.data.StepEntity;
import com.cyrolin.tibetancalendar.db.StepDataDao;
import com.zqx.chart.data.LineChartData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartFragmentTest {

    @Test
    public void sevenDaysMonthAndYearTabsDrawStoredSteps() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar other = (Calendar) now.clone();
        // Chooses a second date in the current month that is never today: the 1st, or the 2nd when
        // today is the 1st. This keeps the month total at 200 + 1000 = 1200 whatever day the test
        // runs.
        other.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        StepDataDao dao = StepDataDao.getInstance(RuntimeEnvironment.getApplication());
        // June 1 of last year counts only in the year tab, where it becomes the 50 before 1200.
        dao.addNewData(new StepEntity((year - 1) + "年06月01日", "50"));
        dao.addNewData(new StepEntity(day.format(other.getTime()), "200"));
        dao.addNewData(new StepEntity(day.format(now.getTime()), "1000"));

        AppCompatActivity a = host(new HealthFragment());
        LineChartData week = chart(a, 0);
        // Today is the rightmost point of the seven-day series, so the test reads the last index
        // rather than a fixed position.
        int last = week.getYdata().length - 1;
        assertEquals(1000, week.getYdata()[last]);
        assertEquals(new SimpleDateFormat("MM/dd").format(now.getTime()), week.getXdata()[last]);

        a.findViewById(R.id.fh_rb_2).performClick();
        LineChartData month = chart(a, 1);
        // The month tab yields a single point for this month, 200 + 1000; last year's June record
        // does not show up here.
        assertArrayEquals(new int[]{1200}, month.getYdata());
        assertArrayEquals(new String[]{new SimpleDateFormat("yy/MM").format(now.getTime())}, month.getXdata());

        a.findViewById(R.id.fh_rb_3).performClick();
        LineChartData years = chart(a, 2);
        assertArrayEquals(new int[]{50, 1200}, years.getYdata());
        assertArrayEquals(new String[]{String.valueOf(year - 1), String.valueOf(year)}, years.getXdata());
    }

    /** The data the n-th chart tab gave its LineChart. */
    private static LineChartData chart(AppCompatActivity a, int n) {
        // Idling first lets the tab click's fragment transaction and the chart set-up finish
        // before the data is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> charts = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ChartFragment) charts.add(f);
        // Index n follows the order in which the fragment manager lists the chart fragments; the
        // chosen tab must be the one on screen.
        assertTrue(charts.get(n).isVisible());
        return ReflectionHelpers.getField(charts.get(n).getView().findViewById(R.id.fr_chart), "mData");
    }
}
