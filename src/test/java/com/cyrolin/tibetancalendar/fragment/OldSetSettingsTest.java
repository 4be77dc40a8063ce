/*
 * Tests the set tab's settings on main(3): UI language, push switch, cache clearing and the
 * version check, all against the stub server. Switching language stores a preference and starts a
 * fresh MainActivity on the set tab. Robolectric only records that start, so tests build the next
 * activity from the recorded intent. Version-check tests count shown dialogs before and after a
 * click, because the main screen already checks once on start.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.main;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.toast;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitForReplies;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.MainActivity;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import stubserver.StubServer;

/** The older set tab's settings: UI language, push, cache, version check against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OldSetSettingsTest {

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
        // FileProvider keeps the roots of the first test's folders in a static cache; each test has other folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private. Clearing the map makes FileProvider rebuild its roots for this
        // test's folders on the next lookup.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void languagePushAndCacheSwitches() {
        MainActivity a = main(3);
        SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
        View head = a.findViewById(R.id.head_view_set);
        // the first start is in Tibetan; the header action switches to Chinese and reopens the set tab
        assertEquals(1, prefs.getInt("language"));
        head.findViewById(R.id.item_head_igv_action).performClick();
        assertEquals(0, prefs.getInt("language"));
        assertEquals(Locale.CHINA, a.getResources().getConfiguration().locale);
        assertEquals(R.drawable.nav_lan_c,
                shadowOf(((ImageView) head.findViewById(R.id.item_head_igv_action)).getDrawable()).getCreatedFromResId());
        // The tap also starts MainActivity again with from=3, reopening the set tab.
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(3, again.getIntExtra("from", 0));

        CheckBox push = a.findViewById(R.id.cb_set_notice_date);
        // The checkbox and stored value run opposite ways: checked pairs with jpushisopen 0 and
        // unchecked with 1.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(push.isChecked());
        assertEquals(1, prefs.getInt("jpushisopen"));
        push.performClick();
        assertTrue(push.isChecked());
        assertEquals(0, prefs.getInt("jpushisopen"));

        // The size label ends in "kb". Clearing resets it to "0kb", blanks the vcache preference
        // and shows a toast.
        assertTrue(text(a.findViewById(R.id.layout_set_clear), R.id.tv_set_del).endsWith("kb"));
        a.findViewById(R.id.layout_set_clear).performClick();
        assertEquals("0kb", text(a.findViewById(R.id.layout_set_clear), R.id.tv_set_del));
        assertEquals("", prefs.getString("vcache"));
        assertEquals(a.getString(R.string.huancunqinchu), toast());
    }

    @Test
    public void versionCheckOffersAndDownloadsTheServersApk() {
        MainActivity a = main(3);
        // the main screen checks once at start; the set tab's button checks again
        waitUntil(() -> StubServer.lastRequest("version/android") != null);
        // Counting first keeps the start-up check's dialog from passing the wait. The message-view
        // check picks the offer dialog rather than any other.
        int shown = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.layout_set_update).performClick();
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_message) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.shifoushenji), text(offer.getWindow().getDecorView(), R.id.dialog_custom_message));
        // Accepting dismisses the offer and downloads the APK from the stub.
        offer.findViewById(R.id.dialog_custom_positive).performClick();
        assertFalse(offer.isShowing());
        waitUntil(() -> StubServer.lastRequest("apk/tibetancalendar.apk") != null);
        // A one-element array lets the lambda store the intent, since lambdas capture only
        // effectively final locals. getNextStartedActivity consumes each intent, so the first
        // non-null one is kept.
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void versionReplyWithoutAVersionShowsNothing() {
        // Points the version check at the login endpoint, whose reply has no version. Neither the
        // start-up check nor the button may then show a dialog.
        NetWorkPort.ANDROIDVESION_URL = NetWorkPort.LOGIN_URL; // answers {"code":2,"msg":...}
        MainActivity a = main(3);
        waitForReplies();
        int shown = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.layout_set_update).performClick();
        waitForReplies();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void uiReadsTibetanFirstThenTheSwitchTogglesChinese() {
        // Expected Tibetan titles for the home, remind, news and set tabs, then the about header.
        String[] tibetan = {"གཙོ་ངོས", "བདེ་ཐང", "གསར་འགྱུར", "སྒྲིག་འགོད", "ང་ཚོའི་སྐོར"};
        MainActivity a = main(3);
        assertArrayEquals(tibetan, tabsAndAboutTitle(a));
        a = switchLanguage(a);
        assertArrayEquals(new String[]{"首页", "健康", "资讯", "设置", "关于我们"}, tabsAndAboutTitle(a));
        // A second switch must restore Tibetan, so the toggle works in both directions.
        assertArrayEquals(tibetan, tabsAndAboutTitle(switchLanguage(a)));
    }

    /** Taps the set tab's language action and opens the main screen it starts. */
    private static MainActivity switchLanguage(MainActivity a) {
        a.findViewById(R.id.head_view_set).findViewById(R.id.item_head_igv_action).performClick();
        // Robolectric does not launch the started intent, so the next screen is built from it and
        // idled.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        OldNewsSupport.idle();
        return next;
    }

    /** The main screen's tab titles, then the title of the about screen opened from the set tab. */
    private static String[] tabsAndAboutTitle(MainActivity a) {
        View root = a.getWindow().getDecorView();
        // The fifth slot is filled only after opening about, because its header exists only then.
        String[] texts = {text(root, R.id.tab_home), text(root, R.id.tab_remind), text(root, R.id.tab_news), text(root, R.id.tab_set), null};
        a.findViewById(R.id.layout_set_aboutus).performClick();
        OldNewsSupport.idle();
        texts[4] = text(a.findViewById(R.id.head_view_aboutus), R.id.item_head_txt_title);
        return texts;
    }
}
