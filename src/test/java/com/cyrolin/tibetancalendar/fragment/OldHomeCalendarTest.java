/*
 * Robolectric tests for the older home tab's calendar: the ViewPager of month pages, the
 * year/month wheel popup, the switch between the Chinese and Tibetan calendar grids, the UI
 * language switch, today's day detail with its remark, and the all-year grid. A page index is
 * (year - LunarCalendar.getMinYear()) * 12 + month (0-based), which every pager check uses. Month
 * pages are CalendarPagerFragment instances whose grids may be filled after the page change.
 * grid() therefore polls the fragment manager with waitUntil until the wanted cell text appears.
 * Several tests recreate the host while a screen is on top to check that it is bound again.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.host;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.recreate;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.tapHead;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.top;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.MainActivity;
import com.cyrolin.tibetancalendar.app.MyApplication;
import com.cyrolin.tibetancalendar.chncalendar.CalendarPagerFragment;
import com.cyrolin.tibetancalendar.db.DBCanalder;
import com.cyrolin.tibetancalendar.ui.calendar.view.LunarCalendar;
import com.cyrolin.tibetancalendar.utils.CommonTools;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Issue 11, jobs 1-3: the older home tab's month pages, year/month wheel, calendar language, today's day detail, remark, all-year grid. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeCalendarTest {

    /**
     * Page index of March 2017: month index 2 added to 12 pages per year since the minimum year.
     */
    private static final int MARCH_2017 = (2017 - LunarCalendar.getMinYear()) * 12 + 2;

    @Before
    public void setUp() throws Exception {
        OldTabsTestSupport.setUp();
    }

    /** The grid of the month page year/month once its cell at position shows text. */
    private static GridView grid(OldTabsTestSupport.Host a, int year, int month, int position, String cell) {
        // A one-element array lets the polling lambda hand back the grid it found.
        GridView[] found = new GridView[1];
        waitUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // The year and month arguments identify the page; month here is 1-based, as
                // callers pass 3 for March.
                if (f instanceof CalendarPagerFragment && f.isAdded() && f.getView() != null
                        && f.getArguments().getInt("year") == year && f.getArguments().getInt("month") == month) {
                    GridView g = f.getView().findViewById(R.id.gridview);
                    // The adapter may be missing or still hold another calendar's labels, so the
                    // cell text is compared until it matches.
                    if (g.getAdapter() != null && g.getAdapter().getItem(position).equals(cell)) {
                        found[0] = g;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Drags a wheel by items rows (positive: the finger moves down, towards earlier entries) and lets go. */
    private static void drag(View wheel, int items) {
        // Rows are 50 dp each. The finger moves down from y=10 by dy, so positive items bring
        // earlier entries to the middle: with now 2025, dragging the year wheel by 2025-2017=8
        // rows reaches 2017.
        float dy = items * CommonTools.dpToPx(wheel.getContext(), 50);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    @Test
    public void monthPagesWheelAndCalendarLanguage() {
        // Calendar language 0 gives the Chinese lunar grid.
        SharedPreferenceUtil.getInstance().save("language_calendar", 0);
        OldTabsTestSupport.Host a = host(new HomeFragment(), false);
        Calendar now = Calendar.getInstance();
        ViewPager pager = a.findViewById(R.id.calendar_vpr);
        // The pager opens on the current month's page.
        assertEquals((now.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + now.get(Calendar.MONTH), pager.getCurrentItem());

        // the title opens the year/month wheels; pick March 2017
        tapHead(a, R.id.head_view, R.id.item_head_txt_title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheels = popup.getContentView();
        drag(wheels.findViewById(R.id.wheel_year), now.get(Calendar.YEAR) - 2017);
        // Month is dragged by the current 0-based month minus 2, so it reaches March (index 2)
        // from any month.
        drag(wheels.findViewById(R.id.wheel_month), now.get(Calendar.MONTH) - 2);
        wheels.findViewById(R.id.btn_commit).performClick();
        idle();
        assertEquals(MARCH_2017, pager.getCurrentItem());
        assertEquals("2017.3", text(a.findViewById(R.id.head_view), R.id.item_head_txt_title));
        // 1 March 2017 is a Wednesday, so the 5th is cell 7; Chinese grid: lunar 二月初八
        grid(a, 2017, 3, 7, "5.初八");

        // Tibetan calendar: the day's Zangli from the database, Tibetan weekday names
        a.findViewById(R.id.tv_tibetcalend).performClick();
        idle();
        // The calendar-language button flips the preference to 1 and keeps the same page, whose
        // cells are redrawn with Tibetan dates.
        assertEquals(1, SharedPreferenceUtil.getInstance().getInt("language_calendar"));
        assertEquals(MARCH_2017, pager.getCurrentItem());
        GridView g = grid(a, 2017, 3, 7, "5.ཟླ་༡ ཚེས་༧");
        // The weekday header sits beside the grid under the same parent, so it is found through
        // the grid's parent.
        assertEquals(a.getString(R.string.sundayz), text((View) g.getParent(), R.id.home_sunday));
    }

    @Test
    public void uiLanguageSwitchRestartsTheMainScreen() {
        MyApplication.setCity("拉萨");
        MyApplication.setZangCity("ལྷ་ས");
        // Without "islogin" the activity treats this as a first start.
        SharedPreferenceUtil.getInstance().remove("islogin"); // a first start: earlier tests may have set up one
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // the first start is in Tibetan (MainActivity.setLanguge)
        assertEquals(1, SharedPreferenceUtil.getInstance().getInt("language"));
        assertEquals("ལྷ་ས", text(main, R.id.tv_home_weather_location_city));

        tapHead(main, R.id.head_view, R.id.item_head_igv_action);
        assertEquals(0, SharedPreferenceUtil.getInstance().getInt("language"));
        assertEquals("拉萨", text(main, R.id.tv_home_weather_location_city));
        // The switch also starts MainActivity again so the whole screen is rebuilt in the new
        // language.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayDetailAndRemark() {
        SharedPreferenceUtil.getInstance().save("language", 0);
        SharedPreferenceUtil.getInstance().save("language_calendar", 0);
        OldTabsTestSupport.Host a = host(new HomeFragment(), false);
        // today's page is shown first; today's cell follows the month's leading blanks
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DATE);
        // Leading blanks are the first day's weekday counted from Sunday. For 5 March 2017: the
        // 1st is a Wednesday (4), 4-1=3 blanks, plus 5-1 gives cell 7.
        int cell = new GregorianCalendar(y, m - 1, 1).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + d - 1;
        GridView g = grid(a, y, m, cell, d + "." + new LunarCalendar().getDayLabel(y, m, d));
        // A tap on today's cell is expected to push DateDetailFragment on top.
        g.performItemClick(g.getChildAt(cell), cell, cell);
        idle();

        DateDetailFragment detail = top(a, DateDetailFragment.class);
        assertNotNull(detail);
        assertEquals(y + "." + m + "." + d, text(a.findViewById(R.id.head_view_datedetail), R.id.item_head_txt_title));
        assertEquals(new LunarCalendar().getDate(y, m, d), text(a, R.id.tv_date_detail_chn));
        // The Tibetan line is checked by form only: optional 闰, a month name, 月, optional 重, then
        // a day.
        assertTrue(text(a, R.id.tv_date_detail_tibetan).matches("闰?[正二三四五六七八九十一]+月重?[初十廿二三][一二三四五六七八九十]"));
        assertEquals("合木", text(a, R.id.tv_date_detail_hemu));

        // rotated while the detail is shown: filled again, and its header still works
        a = recreate(a);
        assertEquals(y + "." + m + "." + d, text(a.findViewById(R.id.head_view_datedetail), R.id.item_head_txt_title));
        assertEquals("合木", text(a, R.id.tv_date_detail_hemu));
        // the remark for the day's hemu, from the zlanguage table
        tapHead(a, R.id.head_view_datedetail, R.id.item_head_txt_state);
        assertNotNull(top(a, RemarkFragment.class));
        assertEquals("合木", text(a, R.id.tv_remark_title));
        assertEquals("合木说明", text(a, R.id.tv_remark_content));
        // The remark must survive recreation as well.
        a = recreate(a);
        assertEquals("合木说明", text(a, R.id.tv_remark_content));
    }

    @Test
    public void allYearGridJumpsToTheMonth() {
        OldTabsTestSupport.Host a = host(new HomeFragment(), false);
        // The header's back icon opens the all-year grid over the home tab.
        tapHead(a, R.id.head_view, R.id.item_head_igv_back);
        AllYearFragment all = top(a, AllYearFragment.class);
        assertNotNull(all);
        GridView months = a.findViewById(R.id.gv_calendar_all_year);
        assertEquals(12, months.getAdapter().getCount());
        // January's 1st, after the leading blanks, carries this year's Tibetan date
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Pattern for every day of January this year; getZangli returns a map keyed by the pattern
        // it was given.
        String january = year + "/1/%";
        GridView days = months.getAdapter().getView(0, null, months).findViewById(R.id.gv_item_calendar);
        // Position of 1 January is its weekday minus 1, since the first column is Sunday.
        View first = days.getAdapter().getView(new GregorianCalendar(year, 0, 1).get(Calendar.DAY_OF_WEEK) - 1, null, days);
        // The cell shows the first stored Tibetan date with "ts" removed.
        assertEquals(DBCanalder.getInstance(a).getZangli(new String[] {january}).get(january).get(0).replace("ts", ""),
                text(first, R.id.tv_item_calendar_item_zl));

        // tapping May closes the grid and pages to May of the year shown
        months.performItemClick(null, 4, 4);
        idle();
        assertEquals((year - LunarCalendar.getMinYear()) * 12 + 4, ((ViewPager) a.findViewById(R.id.calendar_vpr)).getCurrentItem());
        assertEquals(year + ".5", text(a.findViewById(R.id.head_view), R.id.item_head_txt_title));
        // The grid closes after the jump, but its removal is polled since it may finish later.
        waitUntil(() -> top(a, AllYearFragment.class) == null);

        // rotated while the grid is shown: home and grid are bound again, and tapping July pages there
        tapHead(a, R.id.head_view, R.id.item_head_igv_back);
        // Recreated with the grid open; the new grid must still page the new home tab.
        OldTabsTestSupport.Host b = recreate(a);
        ((GridView) b.findViewById(R.id.gv_calendar_all_year)).performItemClick(null, 6, 6);
        idle();
        // July is position 6, so the pager moves to month index 6 of the year shown.
        assertEquals((year - LunarCalendar.getMinYear()) * 12 + 6, ((ViewPager) b.findViewById(R.id.calendar_vpr)).getCurrentItem());
        assertEquals(year + ".7", text(b.findViewById(R.id.head_view), R.id.item_head_txt_title));
    }
}
