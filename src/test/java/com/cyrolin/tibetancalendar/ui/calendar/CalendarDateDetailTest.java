/*
 * Exercises the date detail screen, opened with a "Y/M/D" date and a lunar-date extra. It fills
 * title and content rows for that day from the database and opens the remark screen from its right
 * header button. When the database has no row for the date it shows one toast and finishes during
 * setup. Every test runs on a 360 by 1400 dp screen.
 */
package com.cyrolin.tibetancalendar.ui.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.cyrolin.tibetancalendar.ui.calendar.CalendarTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CalendarDateDetailTest {

    /**
     * The date has no zero padding, the same form the today test builds; nongli is shown unchanged
     * in the 农历 row.
     */
    private static Intent detail(String date) {
        return new Intent(RuntimeEnvironment.getApplication(), DateDetailActivity.class)
                .putExtra("date", date).putExtra("nongli", "丁酉年正月初一");
    }

    /**
     * A row's title and content share a parent, so the content is looked up by id under the
     * title's parent; the assertion message names a missing title.
     */
    private static String row(View root, String title) {
        TextView t = findText(root, title);
        assertNotNull(title, t);
        return text((View) t.getParent(), R.id.idd_tv_content);
    }

    /** Job 2: the tapped day's lunar date and almanac fields from the database; "备注" opens the remark table. */
    @Test
    public void showsTheDaysFieldsAndOpensTheRemark() {
        DateDetailActivity a = Robolectric.buildActivity(DateDetailActivity.class, detail("2017/1/28")).setup().get();
        View root = a.getWindow().getDecorView();
        // The rows fill asynchronously; 节日 appearing is taken as the sign they are all there.
        waitUntil(() -> findText(root, "节日") != null);
        assertEquals("2017/1/28", text(root, R.id.tv_title));
        assertEquals("丁酉年正月初一", row(root, "农历"));
        assertEquals("十二月初一", row(root, "藏历"));
        assertEquals("土曜", row(root, "星曜"));
        assertEquals("譬纸", row(root, "譬纸"));
        assertEquals("乙卯", row(root, "甲子"));

        a.findViewById(R.id.tv_rigth).performClick();
        assertEquals(DateRemarkActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Today (the clock's date) has its row: the detail stays open with today's Tibetan date. */
    @Test
    public void todayHasItsTibetanDate() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January's 0 becomes 1 in the string.
        String today = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DATE);
        DateDetailActivity a = Robolectric.buildActivity(DateDetailActivity.class, detail(today)).setup().get();
        View root = a.getWindow().getDecorView();
        assertFalse(a.isFinishing());
        waitUntil(() -> findText(root, "节日") != null);
        // The pattern accepts any date instead of a fixed one, so it holds whatever day the clock
        // shows: an optional 闰, the month, an optional 重, then a two-character day such as 初一 or
        // 廿九.
        assertTrue(row(root, "藏历").matches("闰?[正二三四五六七八九十一]+月重?[初十廿二三][一二三四五六七八九十]"));
    }

    /** A day the database does not hold: one toast, and the screen closes. */
    @Test
    public void aDayWithoutDataSaysSoOnceAndCloses() {
        // 2031/1/1 has no row, so setup alone finishes the activity, and the count check proves
        // the toast is shown exactly once.
        DateDetailActivity a = Robolectric.buildActivity(DateDetailActivity.class, detail("2031/1/1")).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("没有当前数据", ShadowToast.getTextOfLatestToast());
    }
}
