/*
 * Checks the whole-year screen reached from the calendar tab, which starts AllYearActivity for a
 * result. Its grid holds twelve month views whose day cells carry Tibetan labels, and tapping a
 * month finishes it with RESULT_OK. The result is handed back to the host through its shadow,
 * since the two activities are built separately, after which the tab's title shows that month.
 */
package com.cyrolin.tibetancalendar.ui.calendar;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.cyrolin.tibetancalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.cyrolin.tibetancalendar.ui.calendar.CalendarTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarAllYearTest {

    /** Job 3: twelve 2017 month grids; tapping one returns it and the calendar pages to that month. */
    @Test
    public void tappingAMonthReturnsItToTheCalendar() {
        CalendarFragment fragment = host(new CalendarFragment());
        ShadowActivity host = shadowOf(fragment.getActivity());
        fragment.getView().findViewById(R.id.fc_tv_to_all).performClick();
        // The same intent is used again when the result is delivered, so the host matches it to
        // this request.
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
        assertEquals(AllYearActivity.class.getName(), started.intent.getComponent().getClassName());

        AllYearActivity all = Robolectric.buildActivity(AllYearActivity.class, started.intent).setup().get();
        GridView months = all.findViewById(R.id.aay_calendar_all_year);
        assertEquals(12, months.getAdapter().getCount());
        View january = months.getAdapter().getView(0, null, months);
        GridView days = january.findViewById(R.id.gv_item_calendar);
        // 2017/1/1 is a Sunday: the first cell is day 1, with its Tibetan label
        View first = days.getAdapter().getView(0, null, days);
        assertEquals("1", text(first, R.id.tv_item_calendar_item));
        assertEquals("ཟླ་༡༡ ཚེས་༣", text(first, R.id.tv_item_calendar_item_zl));

        // January's view is passed with position 4, and the title then ends in ".5": the month
        // returned follows the position (index 4 + 1), not the view.
        months.performItemClick(january, 4, 4);
        assertTrue(all.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        // receiveResult delivers the finished screen's result intent to the host under the
        // original request, as the framework would on return.
        host.receiveResult(started.intent, Activity.RESULT_OK, shadowOf(all).getResultIntent());
        assertTrue(text(fragment.getView(), R.id.fc_tv_title_date).endsWith(".5"));
    }
}
