/*
 * Robolectric tests that start BrowserActivity and BrowserTwoActivity directly with hand-built
 * intents after OldNewsSupport.login(), then check what they load and what they send to
 * StubServer. star() reads which drawable backs the collect icon, so its off and on states are
 * compared as resource ids. The first test goes through collect, confirmed uncollect and share in
 * that order. Each step depends on the state the previous step left both in DBNUtil's local store
 * and at the server. The second test checks that a linked page loads and reports one view count.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.sent;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.BrowserActivity;
import com.cyrolin.tibetancalendar.activity.BrowserTwoActivity;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.db.DBNUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The older browser screens, started by explicit intents: the article page, collect and share; a linked page. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsBrowserTest {

    /**
     * The server path for collecting, where the assertions show type 0 adds a collection and type
     * 1 removes one.
     */
    private static final String COLLECT = "newsContr/collection";

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
        OldNewsSupport.login();
    }

    /**
     * Returns the resource id the collect icon's background was created from, either nav_ct_off or
     * nav_ct_on in these tests.
     */
    private static int star(BrowserActivity b) {
        return shadowOf(((ImageView) b.findViewById(R.id.iv_news_detail_collection)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void browserLoadsTheArticleCollectsUncollectsAndShares() {
        // The entity's URL has no adminId, and the loaded URL checked below gains &adminId=1 after
        // login().
        NewsEntity e = new NewsEntity("1002", StubServer.baseUrl() + "news/preview?newsId=1002", "拉萨冬季旅游持续升温",
                "2017-01-11 10:54", "拉萨冬季旅游持续升温。", null, "/img/n1.png");
        e.collectioncount = "3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("newsEntity", e).putExtra("type", "0");
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals(StubServer.baseUrl() + "news/preview?newsId=1002&adminId=1",
                shadowOf((WebView) b.findViewById(R.id.webView)).getLastLoadedUrl());
        // The icon starts off because id 1002 is not yet collected locally.
        assertEquals(R.drawable.nav_ct_off, star(b));

        b.findViewById(R.id.iv_news_detail_collection).performClick();
        // The icon turns on only after the request is handled, so the test waits instead of
        // asserting at once.
        waitUntil(() -> star(b) == R.drawable.nav_ct_on);
        assertEquals("0", sent(COLLECT, "type"));
        assertEquals("1002", sent(COLLECT, "newId"));
        // Collecting also records the id in the local store, which decides the icon's state.
        assertTrue(DBNUtil.getInstance(b).isCollection("1002"));

        // a second tap asks first, then removes it here and at the server
        b.findViewById(R.id.iv_news_detail_collection).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is confirmed, the test waits for the icon to turn off, then checks that
        // a remove request went out and that the local record is gone.
        waitUntil(() -> star(b) == R.drawable.nav_ct_off);
        assertEquals("1", sent(COLLECT, "type"));
        assertFalse(DBNUtil.getInstance(b).isCollection("1002"));

        b.findViewById(R.id.item_head_igv_action).performClick();
        // idle() lets the share action run before the started chooser is read.
        idle();
        Intent share = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text holds the article's preview link, built from id 1002.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("news/preview?newsId=1002"));
    }

    @Test
    public void linkPageLoadsAndCountsTheView() {
        String page = StubServer.baseUrl() + "news/preview?newsId=1003";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserTwoActivity.class)
                .putExtra("web", page).putExtra("newid", "1003");
        // BrowserTwoActivity takes the page URL from "web" and the id from "newid".
        BrowserTwoActivity b = Robolectric.buildActivity(BrowserTwoActivity.class, intent).setup().get();
        assertEquals(page, shadowOf((WebView) b.findViewById(R.id.webViewtwo)).getLastLoadedUrl());
        // The view count is sent after the page starts loading, so the test waits for the request
        // before reading its json parameter.
        waitUntil(() -> StubServer.lastRequest("newsContr/addAdvertCounts") != null);
        // The count request's json body holds only newid, taken from the intent's newid extra.
        assertEquals("{\"newid\":\"1003\"}", sent("newsContr/addAdvertCounts", "json"));
    }
}
