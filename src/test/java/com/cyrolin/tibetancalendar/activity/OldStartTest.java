/*
 * Tests the older splash and main screens. The splash test sets a city system property, clears the
 * stored city, advances the main looper three seconds, then checks the stored Chinese and Tibetan
 * names and the next activity. The tab test clicks the four tabs from last to first. After each
 * click it checks that the tab is selected and that one visible fragment fills the main frame, of
 * the expected class and with its view built.
 */
package com.cyrolin.tibetancalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.TApp;
import com.cyrolin.tibetancalendar.fragment.HealthFragment;
import com.cyrolin.tibetancalendar.fragment.HomeFragment;
import com.cyrolin.tibetancalendar.fragment.NewsFragment;
import com.cyrolin.tibetancalendar.fragment.SetFragment;

import com.cyrolin.tibetancalendar.app.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/** The older version's splash (located city stored, then its main screen) and that screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {

    @After
    public void tearDown() {
        // System properties are shared across the JVM, so the city is cleared after each test to
        // keep it out of the next.
        System.clearProperty("tibetancalendar.city");
    }

    @Before
    public void setUp() {
        TApp.Companion.setServer(StubServer.start());
    }

    @Test
    public void splashStoresTheCityAndOpensTheMainScreen() {
        System.setProperty("tibetancalendar.city", "成都市");
        // Clearing the stored city means the later checks see the value the splash set.
        MyApplication.setCity(null);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Three seconds of main-looper time lets the splash's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The property was "成都市", so the stored name drops its last character.
        assertEquals("成都", MyApplication.getCity());
        assertEquals("ཁྲིང་ཏུའུ", MyApplication.getZangCity());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachTabOpens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        int[] tabs = {R.id.tab_home, R.id.tab_remind, R.id.tab_news, R.id.tab_set};
        Class<?>[] pages = {HomeFragment.class, HealthFragment.class, NewsFragment.class, SetFragment.class};
        // The tabs are clicked in reverse, so the first tab is clicked last.
        for (int i = tabs.length - 1; i >= 0; i--) {
            a.findViewById(tabs[i]).performClick();
            idle();
            assertTrue(a.findViewById(tabs[i]).isSelected());
            Fragment shown = null;
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Only visible fragments in the main frame count, and a second one fails the null
                // check.
                if (f.isVisible() && f.getId() == R.id.mainFramelayout) {
                    assertNull("one tab at a time", shown);
                    shown = f;
                }
            }
            assertEquals(pages[i], shown.getClass());
            assertNotNull(shown.getView());
        }
    }

    private static void idle() {
        // 500 ms of looper time lets fragment transactions and other posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
