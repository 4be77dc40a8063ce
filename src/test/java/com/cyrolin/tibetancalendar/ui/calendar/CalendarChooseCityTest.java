/*
 * Covers picking a city. Tapping the tab's city label starts ChooseCityActivity for a result, and
 * its list loads asynchronously with a header for each letter. touchLetterChanged moves the list
 * to that letter's cities, and tapping a row finishes with the Chinese and Tibetan names as
 * extras. Handing that result back sets the tab's city and sends a getWeather request for it.
 */
package com.cyrolin.tibetancalendar.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.TApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static com.cyrolin.tibetancalendar.ui.calendar.CalendarTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarChooseCityTest {

    /** Job 4: the database's cities by pinyin with the letter bar; the picked city comes back and its weather loads. */
    @Test
    public void pickingACityReturnsItAndReloadsTheWeather() {
        // The server is set before the fragment is hosted, so its very first request already goes
        // to the stub.
        TApp.Companion.setServer(StubServer.start());
        CalendarFragment fragment = host(new CalendarFragment());
        ShadowActivity host = shadowOf(fragment.getActivity());
        fragment.getView().findViewById(R.id.fc_tv_city).performClick();
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();

        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, started.intent).setup().get();
        View root = choose.getWindow().getDecorView();
        // The "a" header appearing marks the list as loaded; findText skips views that are not
        // VISIBLE, so the null check on 拉萨 means it is not among the rows currently shown.
        waitUntil(() -> findText(root, "a") != null);
        // the list opens on the "a" cities (阿里, 阿坝), under their letter
        assertNotNull(findText(root, "阿里"));
        assertNull(findText(root, "拉萨"));

        choose.touchLetterChanged("L");
        waitUntil(() -> findText(root, "拉萨") != null);
        TextView lhasa = findText(root, "拉萨");
        ((View) lhasa.getParent()).performClick();
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("拉萨", result.getStringExtra("loc"));
        assertEquals("ལྷ་ས", result.getStringExtra("loc_tibet"));

        host.receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("拉萨", text(fragment.getView(), R.id.fc_tv_city));
        // Weather comes back asynchronously, so the test waits for a non-empty temperature before
        // reading the city the stub recorded.
        waitUntil(() -> !text(fragment.getView(), R.id.fc_tv_temp_now).isEmpty());
        assertEquals("拉萨", StubServer.lastRequest("getWeather").param("city"));
    }
}
