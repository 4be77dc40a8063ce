/*
 * Robolectric tests that host HomeFragment through OldTabsTestSupport, let it fetch weather from
 * StubServer, and check the home tab, the WeatherFragment detail and the CityFragment picker. Each
 * test sets the city on MyApplication before hosting the fragment, because the request carries
 * that city as its cityname parameter. asked() reads that parameter back from the stub's last
 * weather/index request. Screens open by clicking layouts, and idle() runs the fragment
 * transaction before top() looks for the new fragment. Recreating the host checks that the detail
 * and the city list fill again after a configuration change.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.host;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.top;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.app.MyApplication;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.WeatherTransformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Issue 11, jobs 4-5: the home tab's weather (from the stub server) and choosing a city. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeWeatherTest {

    @Before
    public void setUp() throws Exception {
        // The shared environment is reset first, and then the language is saved as 0, the value
        // these tests pair with the Chinese UI.
        OldTabsTestSupport.setUp();
        SharedPreferenceUtil.getInstance().save("language", 0);
    }

    /**
     * True only when a weather/index request has reached the stub and its cityname equals the
     * given city, and a null request means nothing was asked yet. Only the last request is read,
     * so an earlier city stops matching once a newer request is sent.
     */
    private static boolean asked(String city) {
        StubServer.Received r = StubServer.lastRequest("weather/index");
        return r != null && r.param("cityname").equals(city);
    }

    @Test
    public void weatherOfTheCityAndItsDetail() {
        // The Chinese name is the one checked on the detail screen and in the request, and the
        // Tibetan name is set alongside it.
        MyApplication.setCity("拉萨");
        MyApplication.setZangCity("ལྷ་ས");
        OldTabsTestSupport.Host a = host(new HomeFragment(), false);
        // The temperature stays empty until the reply is shown, so waiting on it puts every check
        // below after the network call.
        waitUntil(() -> !text(a, R.id.tv_today_temperature).isEmpty());
        assertTrue(asked("拉萨"));
        String temperature = text(a, R.id.tv_today_temperature);
        // A range such as "-5℃~12℃" passes, and the optional minus lets a low or high below zero
        // match. The temperature is the failure message.
        assertTrue(temperature, temperature.matches("-?\\d+℃~-?\\d+℃"));
        assertTrue(!text(a, R.id.tv_weather_date_tom).isEmpty());

        // The today block opens WeatherFragment, and idle() lets the transaction finish so top()
        // can find it.
        a.findViewById(R.id.layout_today_home).performClick();
        idle();
        assertNotNull(top(a, WeatherFragment.class));
        assertEquals("拉萨", text(a, R.id.tv_weather_detail_location));
        assertEquals(temperature, text(a, R.id.tv_weather_detail_temperature));
        // The humidity must read as digits followed by a percent sign.
        assertTrue(text(a, R.id.tv_weather_detail_shidu).matches("\\d+%"));
        assertTrue(text(a, R.id.tv_home_weather_detail_fengxiang).startsWith(a.getString(R.string.home_weather_fengxiang)));

        // rotated while the detail is shown: filled again
        OldTabsTestSupport.Host b = OldTabsTestSupport.recreate(a);
        // After recreation the detail is filled again from a fresh load, so the test waits for the
        // old temperature rather than asserting at once.
        waitUntil(() -> text(b, R.id.tv_weather_detail_temperature).equals(temperature));
        assertEquals("拉萨", text(b, R.id.tv_weather_detail_location));
    }

    @Test
    public void eachRainKindGetsItsOwnIcon() {
        // The mapping is checked directly on WeatherTransformation, with no fragment, by reusing
        // one ImageView for every name.
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        WeatherTransformation trans = new WeatherTransformation(RuntimeEnvironment.getApplication());
        // names and icons are parallel arrays, and the name at index i must set the drawable at
        // the same index as the view's background.
        String[] names = {"阵雨", "雷阵雨", "雨夹雪", "小雨", "中雨", "大雨", "冻雨"};
        int[] icons = {R.drawable.weather_03, R.drawable.weather_04, R.drawable.weather_06, R.drawable.weather_07,
                R.drawable.weather_08, R.drawable.weather_09, R.drawable.weather_19};
        for (int i = 0; i < names.length; i++) {
            trans.PhenomenaTransformationNoTextView(names[i], icon);
            // getCreatedFromResId gives the resource the background was inflated from. The name is
            // the failure message, so a wrong entry shows which phenomenon broke.
            assertEquals(names[i], icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void unknownCityLeavesTheWeatherEmpty() {
        MyApplication.setCity("不存在");
        OldTabsTestSupport.Host a = host(new HomeFragment(), false);
        waitUntil(() -> asked("不存在"));
        // Ten more idle rounds give a late reply time to arrive before the test checks that the
        // temperature stayed empty. A single wait cannot show that nothing else will come.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals("", text(a, R.id.tv_today_temperature));

        // the screen opens on the answer it got, and shows no weather
        a.findViewById(R.id.layout_today_home).performClick();
        idle();
        assertNotNull(top(a, WeatherFragment.class));
        // The detail opens without a temperature, because the empty home result is carried over.
        assertEquals("", text(a, R.id.tv_weather_detail_temperature));
    }

    @Test
    public void chooseCityReloadsTheWeather() {
        MyApplication.setCity("拉萨");
        MyApplication.setZangCity("ལྷ་ས");
        OldTabsTestSupport.Host a = host(new HomeFragment(), false);
        waitUntil(() -> asked("拉萨"));
        // The location block opens the city picker on top of the home tab.
        a.findViewById(R.id.layout_home_weather_location).performClick();
        idle();
        assertNotNull(top(a, CityFragment.class));
        ListView list = a.findViewById(R.id.lv_city);
        // The unfiltered list holds 39 cities.
        assertEquals(39, list.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.et_city_search)).setText("rikaze");
        // Typing the pinyin narrows the list to one match, so position 0 is the only row that can
        // be clicked next.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        idle();
        // Choosing the row stores both the Chinese and the Tibetan name on MyApplication and
        // updates the home label before any new weather arrives.
        assertEquals("日喀则", MyApplication.getCity());
        assertEquals("གཞིས་ཀ་རྩེ", MyApplication.getZangCity());
        assertEquals("日喀则", text(a, R.id.tv_home_weather_location_city));
        waitUntil(() -> asked("日喀则"));
        // The picker closes itself after the choice, and waiting for that keeps the next click
        // from stacking a second list.
        waitUntil(() -> top(a, CityFragment.class) == null);

        // rotated while the list is shown: listed again
        a.findViewById(R.id.layout_home_weather_location).performClick();
        idle();
        OldTabsTestSupport.Host b = OldTabsTestSupport.recreate(a);
        // The recreated picker lists all 39 cities again. The earlier search text does not filter
        // it.
        assertEquals(39, ((ListView) b.findViewById(R.id.lv_city)).getAdapter().getCount());
    }
}
