/*
 * Checks the walking-distance screen: it sums every step record stored through the DAO, turns the
 * total into kilometres and shows the health_mountain_10 string for that distance. Tapping share
 * reports a failure through a toast.
 */
package com.cyrolin.tibetancalendar.ui.calendar;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.data.StepEntity;
import com.cyrolin.tibetancalendar.db.StepDataDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.cyrolin.tibetancalendar.ui.calendar.CalendarTestSupport.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CalendarMountainTest {

    /** Job 6: the distance walked from every stored step record; sharing reaches the Umeng stand-in. */
    @Test
    public void distanceComesFromTheStoredStepsAndSharingReportsTheStandIn() {
        // Both records are stored before the activity is built, so its setup already reads them.
        StepDataDao dao = StepDataDao.getInstance(RuntimeEnvironment.getApplication());
        dao.addNewData(new StepEntity("2017年01月01日", "5000"));
        dao.addNewData(new StepEntity("2017年01月02日", "10000"));
        MountainActivity a = Robolectric.buildActivity(MountainActivity.class).setup().get();
        // 15000 steps * 0.7 m
        assertEquals("10.5", text(a.getWindow().getDecorView(), R.id.am_tv_km));
        // At 10.5 km the screen shows the health_mountain_10 string.
        assertEquals(a.getString(R.string.health_mountain_10), text(a.getWindow().getDecorView(), R.id.am_tv_mountain));

        a.findViewById(R.id.am_iv_share).performClick();
        // Only the toast's opening 失败 is checked, not the rest of its text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败"));
    }
}
