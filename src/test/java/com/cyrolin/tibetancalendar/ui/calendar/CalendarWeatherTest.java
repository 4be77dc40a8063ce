/*
 * Tests the calendar tab's weather header. With a city and a cached reply stored in the
 * preferences, the cached temperature shows as soon as the fragment is hosted. The getWeather
 * reply then replaces it, is saved under the city's key and fills a six-day forecast. For a city
 * the server has no weather for, a reply is still saved but the temperature stays empty.
 */
package com.cyrolin.tibetancalendar.ui.calendar;

import android.view.View;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.TApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.cyrolin.tibetancalendar.ui.calendar.CalendarTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CalendarWeatherTest {

    @Before
    public void server() {
        // Set before each test, so every hosted fragment's requests reach the stub.
        TApp.Companion.setServer(StubServer.start());
    }

    /** Job 5: the cached reply shows at once, then the server's getWeather reply with its forecast. */
    @Test
    public void headerShowsTheCachedThenTheServersWeather() {
        // The "city" key holds the chosen city, and that city's cached reply is stored under the
        // city name itself.
        SharedPreferenceUtil.getInstance().save("city", "拉萨");
        SharedPreferenceUtil.getInstance().save("拉萨", "{\"code\":0,\"data\":{\"temp\":\"-40\",\"img\":\"0\","
                + "\"quality_rate\":\"50\",\"body_comfort_rate\":\"50\",\"sunrise\":\"07:00\",\"sunset\":\"19:00\",\"daily\":[]}}");
        CalendarFragment fragment = host(new CalendarFragment());
        View v = fragment.getView();
        // Checked with no waiting: this value can only come from the cached reply, before any
        // server answer.
        assertEquals("-40°", text(v, R.id.fc_tv_temp_now));

        // The cached -40 must give way to the server's value; the later checks read the newly
        // saved reply instead of fixed numbers.
        waitUntil(() -> !text(v, R.id.fc_tv_temp_now).equals("-40°"));
        assertEquals("拉萨", StubServer.lastRequest("getWeather").param("city"));
        JsonObject reply = JsonParser.parseString(SharedPreferenceUtil.getInstance().getString("拉萨")).getAsJsonObject();
        JsonObject data = reply.getAsJsonObject("data");
        assertEquals(data.get("temp").getAsString() + "°", text(v, R.id.fc_tv_temp_now));
        assertEquals(data.get("quality_rate").getAsString() + "%", text(v, R.id.fc_tv_air_percentage));
        // The reply carries six daily entries, and the forecast list fills after the header, so
        // the test waits for its 明天 label.
        assertEquals(6, data.getAsJsonArray("daily").size());
        waitUntil(() -> findText(v.findViewById(R.id.fc_rv_next_6_day_weather), "明天") != null);
    }

    /** A city the server has no weather for: its name shows, the header stays empty. */
    @Test
    public void aCityWithoutWeatherLeavesTheHeaderEmpty() {
        SharedPreferenceUtil.getInstance().save("city", "深圳");
        CalendarFragment fragment = host(new CalendarFragment());
        // A non-empty saved reply for 深圳 shows that the request has finished, so the empty
        // temperature is checked after the reply has arrived.
        waitUntil(() -> !SharedPreferenceUtil.getInstance().getString("深圳").isEmpty());
        assertEquals("深圳", text(fragment.getView(), R.id.fc_tv_city));
        assertEquals("", text(fragment.getView(), R.id.fc_tv_temp_now));
    }
}
