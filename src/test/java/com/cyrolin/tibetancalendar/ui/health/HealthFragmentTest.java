/*
 * Checks that HealthFragment shows today's stored step count, with its distance, its lap count and
 * a calorie sentence picked by thresholds on the step count. It also checks what the share and
 * mountain icons do.
 */
package com.cyrolin.tibetancalendar.ui.health;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.data.StepEntity;
import com.cyrolin.tibetancalendar.db.StepDataDao;
import com.cyrolin.tibetancalendar.service.TimeUtil;
import com.cyrolin.tibetancalendar.ui.calendar.MountainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {

    @Test
    public void showsTodayStepsKmLapsAndCalorieText() {
        StepDataDao.getInstance(RuntimeEnvironment.getApplication()).addNewData(new StepEntity(TimeUtil.getCurrentDate(), "1000"));
        HealthFragment f = new HealthFragment();
        AppCompatActivity a = host(f);
        assertEquals("1000", text(a, R.id.fh_tv_step));
        // 1000 steps read as 0.70KM; the lap figure of 0.35 is half of that distance here.
        assertEquals("0.70KM", text(a, R.id.fh_tv_total_km));
        assertEquals(a.getString(R.string.potala) + "0.35" + a.getString(R.string.cirlce), text(a, R.id.fh_tv_around));
        assertEquals(a.getString(R.string.healthconsume4), text(a, R.id.fh_tv_use));

        // `setStep` takes the step count and the km text. The values 304 and 305 sit on either
        // side of the lowest threshold: 304 gets the no-energy text and 305 the first sentence.
        f.setStep("304", "0.22");
        assertEquals(a.getString(R.string.no_energy), text(a, R.id.fh_tv_use));
        f.setStep("305", "0.22");
        assertEquals(a.getString(R.string.healthconsume1), text(a, R.id.fh_tv_use));
        // 9000 steps land in the band that shows the nineteenth sentence.
        f.setStep("9000", "6.30");
        assertEquals(a.getString(R.string.healthconsume19), text(a, R.id.fh_tv_use));
    }

    @Test
    public void shareGoesToUmengAndMountainIconOpensMountain() {
        AppCompatActivity a = host(new HealthFragment());
        a.findViewById(R.id.fh_iv_share).performClick();
        // With no share platform available, sharing ends in a toast that starts with 失败.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败"));
        a.findViewById(R.id.fh_iv_to_mountain).performClick();
        assertEquals(MountainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
