/*
 * Robolectric tests for the step counting on the older health tab. The tab starts
 * StepCheckService; the tests run that service against a shadow step-detector sensor and feed it
 * events. They then check the count stored per day in DBNUtil, the tab's text, the 7-day and year
 * line charts, the distance and mountain progress on the mountain page, the share link and the
 * badges. Some tests seed a day's count with savePedometer and only read the screens that load it.
 * detector and sensors are set by startStepService and used by walk, so walk must follow it.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.host;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.recreate;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.tapHead;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.service.StepCheckService;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.zqx.chart.data.LineChartData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Issue 12, jobs 1-3: steps counted by StepCheckService on the older health tab, its chart, the mountain page and the badges. */
@RunWith(RobolectricTestRunner.class)
public class OldHealthStepsTest {

    /**
     * Day key in the pedometer table, formatted the same way as the records the service writes, so
     * seeded and counted steps land on today's row.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private Sensor detector;
    private SensorManager sensors;

    @Before
    public void setUp() throws Exception {
        OldTabsTestSupport.setUp();
        // Language 0 is the default here; the Tibetan test switches to 1 itself.
        SharedPreferenceUtil.getInstance().save("language", 0);
    }

    /** Starts the service the tab asked for, on a device with a step detector. */
    private void startStepService(OldTabsTestSupport.Host a) {
        // Hosting the tab must have asked for StepCheckService. The intent it started is reused to
        // build the service.
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(StepCheckService.class.getName(), started.getComponent().getClassName());
        sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        // The detector is added before the service is created, so the service finds a step sensor
        // when it registers for one.
        shadowOf(sensors).addSensor(detector);
        Robolectric.buildService(StepCheckService.class, started).create().startCommand(0, 1);
    }

    /**
     * Each event, with value 1 and a distinct timestamp, counts one step. idle() then delivers the
     * service's updates to the tab.
     */
    private void walk(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1f}).setTimestamp(i).build());
        }
        idle();
    }

    @Test
    public void stepsAreCountedStoredAndCharted() throws Exception {
        OldTabsTestSupport.Host a = host(new HealthFragment(), false);
        assertEquals("0", text(a, R.id.health_num_txt));
        startStepService(a);
        walk(400);

        // Steps go to today's row in the database as well as to the screen.
        assertEquals(400, DBNUtil.getInstance(a).getPedometerCount(today));
        assertEquals("400", text(a, R.id.health_num_txt));
        assertEquals(a.getString(R.string.healthconsume1), text(a, R.id.health_consume_txt));

        // 7-day chart: today's steps at the last point, labelled month-day
        a.findViewById(R.id.health_pedometer_1).performClick();
        // The chart keeps its data in the private mData field, read by reflection since the view
        // offers no getter that the test uses.
        Field f = com.zqx.chart.view.LineChart.class.getDeclaredField("mData");
        f.setAccessible(true);
        LineChartData data = (LineChartData) f.get(a.findViewById(R.id.linechart));
        // Seven daily points ending today; the earlier six are 0 because only today has steps.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 400}, data.getYdata());
        Calendar now = Calendar.getInstance();
        // The x label is month-day without zero padding, for example "3-5" for 5 March.
        assertEquals((now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE), data.getXdata()[6]);
        // the year chart counts the same steps
        a.findViewById(R.id.health_pedometer_3).performClick();
        int sum = 0;
        for (int y : ((LineChartData) f.get(a.findViewById(R.id.linechart))).getYdata()) {
            sum += y;
        }
        // The year chart spreads steps over its points, so only the sum is checked against the 400
        // steps.
        assertEquals(400, sum);
    }

    @Test
    public void tibetanTabNamesTheCountByItsFixedStringId() {
        SharedPreferenceUtil.getInstance().save("language", 1);
        DBNUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).savePedometer(today, 4000);
        OldTabsTestSupport.Host a = host(new HealthFragment(), false);
        // 2000 steps a round: 2 rounds, the string oldtabs_bdlg_2
        assertEquals("༢", text(a, R.id.health_bdlg_number_txt));
        // past the 30 rounds that have a string, the digits
        DBNUtil.getInstance(RuntimeEnvironment.getApplication()).savePedometer(today, 62000);
        // 62000 / 2000 = 31 rounds, past the strings, so plain digits are shown.
        assertEquals("31", text(host(new HealthFragment(), false), R.id.health_bdlg_number_txt));
    }

    @Test
    public void mountainPageAndItsShare() {
        DBNUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).savePedometer(today, 20000);
        OldTabsTestSupport.Host a = host(new HealthFragment(), false);
        // 20000 steps are shown as 12.5 on the tab and again on the mountain page.
        assertEquals("12.5", text(a, R.id.km_count));
        tapHead(a, R.id.headlth_headview, R.id.item_head_igv_back);
        assertNotNull(top(a, HealthLeftFragment.class));
        assertEquals("12.5", text(a, R.id.health_pedometer_count_txt));
        assertEquals(a.getString(R.string.health_mountain_1), text(a, R.id.health_mountain_txt));
        // 12.5 of the 20 that bands 0 and 1 span
        assertEquals(R.drawable.ic_health_progress_12,
                shadowOf(((ImageView) a.findViewById(R.id.health_progress_img)).getDrawable()).getCreatedFromResId());

        // sharing needs a login
        a.findViewById(R.id.health_share_img).performClick();
        Toast toast = ShadowToast.getLatestToast();
        // Without an "adminid" preference, sharing is refused with the custom-view login toast.
        assertEquals("请登录!", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        SharedPreferenceUtil.getInstance().save("adminid", "7");
        a.findViewById(R.id.health_share_img).performClick();
        // With an admin id, sharing starts a chooser whose EXTRA_INTENT holds the share text; the
        // link carries the admin id, the raw count and a distance of 20.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(NetWorkPort.NEWS_HARPJIBU_URL + "adminId=7&count=20000&distance=20&"));
    }

    @Test
    public void newMountainShowsTheBadgeOnceAndTheWallCountsIt() {
        DBNUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).savePedometer(today, 16999);
        // The badge flag is reset so the next mountain reached will show its badge.
        SharedPreferenceUtil.getInstance().save("healthindexshowbadage", 0);
        OldTabsTestSupport.Host a = host(new HealthFragment(), false);
        startStepService(a);
        // 16999 + 1 = 17000 steps reaches the first mountain; the service's update must open
        // SharpBadgeFragment on top.
        walk(1);
        SharpBadgeFragment badge = top(a, SharpBadgeFragment.class);
        assertNotNull(badge);
        String mountain = a.getString(R.string.health_mountain_1);
        assertEquals(a.getString(R.string.sharpbadge_cgzw) + mountain, text(a, R.id.sharpbadge_mountain_txt));
        assertEquals(R.drawable.ic_badge_s1,
                shadowOf(((ImageView) a.findViewById(R.id.sharpbadge_mlogo_img)).getDrawable()).getCreatedFromResId());
        // The reached mountain's name is saved, so the same mountain does not raise the badge
        // again.
        assertEquals(mountain, SharedPreferenceUtil.getInstance().getString("healthnumbershowbadge"));
        walk(1);
        // A further step leaves the same badge fragment on top instead of adding a second.
        assertEquals(badge, top(a, SharpBadgeFragment.class));

        // the badge wall (opened from the set tab)
        OldTabsTestSupport.Host b = host(new BadgeFragment(), true);
        // One badge earned so far; the wall always has 12 cells, the first showing ic_badge_s1 and
        // the third ic_badge_h3.
        assertEquals("1" + b.getString(R.string.set_badge_mei), text(b, R.id.badge_number_txt));
        GridView wall = b.findViewById(R.id.badge_gdv);
        assertEquals(12, wall.getAdapter().getCount());
        assertEquals(R.drawable.ic_badge_s1, shadowOf(((ImageView) wall.getAdapter().getView(0, null, wall)
                .findViewById(R.id.item_badge_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_badge_h3, shadowOf(((ImageView) wall.getAdapter().getView(2, null, wall)
                .findViewById(R.id.item_badge_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recreatedHealthScreensAreSetUpAgain() {
        DBNUtil.getInstance(RuntimeEnvironment.getApplication()).savePedometer(today, 35000);
        OldTabsTestSupport.Host a = host(new HealthFragment(), false);
        tapHead(a, R.id.headlth_headview, R.id.item_head_igv_back);
        SharpBadgeFragment badge = new SharpBadgeFragment();
        Bundle args = new Bundle();
        args.putString("mountain", a.getString(R.string.health_mountain_2));
        args.putString("distance", "150");
        args.putInt("badgeico", R.drawable.ic_badge_s1);
        badge.setArguments(args);
        // The badge screen and the wall are stacked over the mountain page before recreation, so
        // each must rebuild from its arguments or stored data.
        a.getSupportFragmentManager().beginTransaction().add(R.id.main_fragmentlayout, badge)
                .add(R.id.main_fragmentlayout, new BadgeFragment()).commitNow();
        OldTabsTestSupport.Host b = recreate(a);
        assertEquals("35000", text(b, R.id.health_num_txt));
        // 21.88 is band 2, 0.1 of its way: image 2 of 20
        assertEquals("21.88", text(b, R.id.health_pedometer_count_txt));
        assertEquals(R.drawable.ic_health_progress_2,
                shadowOf(((ImageView) b.findViewById(R.id.health_progress_img)).getDrawable()).getCreatedFromResId());
        assertEquals(b.getString(R.string.sharpbadge_cgzw) + b.getString(R.string.health_mountain_2), text(b, R.id.sharpbadge_mountain_txt));
        // At 35000 steps two badges are counted.
        assertEquals("2" + b.getString(R.string.set_badge_mei), text(b, R.id.badge_number_txt));

        // one step receiver is left, the new tab's
        b.sendBroadcast(new Intent("make.a.yong.manbo").putExtra("stepService", "35001").putExtra("shapdbage", "0"));
        idle();
        assertEquals("35001", text(b, R.id.health_num_txt));
        // Exactly one receiver is left for the action, so the destroyed tab unregistered its own.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("make.a.yong.manbo")).size());
    }
}
