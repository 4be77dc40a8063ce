/*
 * Drives the app's start-up under Robolectric: on a fresh install the launcher starts the guide
 * and finishes, and once the guide has been built the launcher goes to MainActivity instead. The
 * guide starts MainActivity from page 3 of its 4 pages but not from page 2, and the bottom bar
 * switches among four tab fragments. The location client starts after a permission result that
 * denies phone state. Started activities are never run; the tests read their intents from the
 * shadow and build the next activity themselves.
 */
package com.cyrolin.tibetancalendar.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.ui.calendar.CalendarFragment;
import com.cyrolin.tibetancalendar.ui.health.HealthFragment;
import com.cyrolin.tibetancalendar.ui.me.MeFragment;
import com.cyrolin.tibetancalendar.ui.news.NewsHomeFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: launcher, guide and the main screen with its four tabs (TApp is the application). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        // The stub server's address reaches the app here through a system property, set once
        // before any test of the class builds an activity.
        System.setProperty("tibetancalendar.server", StubServer.start());
    }

    /** The preferences singleton outlives the test's application; each test starts as a fresh install. */
    @Before
    public void freshInstall() {
        // clear() empties every stored key, including whatever the guide leaves behind, so
        // firstRunShowsGuideThenMain sees no earlier run whatever order JUnit picks.
        com.zalralio.commonlibrary.utils.SharedPreferenceUtil.getInstance().clear();
    }

    private static Intent next(Activity a) {
        // Each call takes the oldest started intent off the shadow's queue and returns null once
        // none is left, which the check on page 2 relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // The main looper is paused in these tests; idleFor moves its clock forward by ms and runs
        // the posted and delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstRunShowsGuideThenMain() {
        // setup() runs the launcher through its start-up, so it has already started its next
        // activity and begun finishing by the time get() returns.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent guideIntent = next(launcher);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        // The banner keeps its ViewPager as its first child.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.ag_banner)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Waiting 2500 ms on page 2 starts nothing, while 2100 ms on page 3, the last of the 4, is
        // enough to start MainActivity and finish the guide.
        idle(2500);
        assertEquals(null, next(guide));
        pager.setCurrentItem(3);
        idle(2100);
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunOpensMain() {
        // Running the guide once through setup leaves the state that makes the launcher skip it.
        Robolectric.buildActivity(GuideActivity.class).setup();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(launcher).getComponent().getClassName());
    }

    @Test
    public void eachTabOpens() {
        // All five permissions are granted before MainActivity is built, so its setup finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.am_bb);
        assertEquals(4, bar.getChildCount());
        Class<?>[] tabs = {CalendarFragment.class, NewsHomeFragment.class, HealthFragment.class, MeFragment.class};
        // Clicking from the last tab down to the first makes every tab, the first one included,
        // get selected by a click rather than being shown by default.
        for (int i = 3; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            idle(500);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.am_container) {
                    // For each fragment in am_container its visibility must equal whether it is of
                    // tabs[i]'s class, so only the tapped tab shows; the message names the
                    // fragment's class on failure.
                    assertEquals(f.getClass().getSimpleName(), tabs[i].isInstance(f), f.isVisible());
                }
            }
            assertTrue(bar.getChildAt(i).isSelected());
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void aDeniedPhoneStateStillStartsLocation() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The location permissions are granted only after the activity is built, and the results
        // array then denies READ_PHONE_STATE while granting both location ones under the request
        // code main uses for location.
        main.onRequestPermissionsResult(main.getREQUEST_BAIDU(), new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // LocationClient keeps whether it has started in a private field, read here by reflection.
        Field started = LocationClient.class.getDeclaredField("started");
        started.setAccessible(true);
        assertTrue((Boolean) started.get(main.getLocationClient()));
    }
}
