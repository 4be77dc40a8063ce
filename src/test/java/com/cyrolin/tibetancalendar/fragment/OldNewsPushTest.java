/*
 * Tests the JPush receiver by handing intents straight to MyReceiver.onReceive and reading which
 * activity it starts from the application's shadow. One test covers an opened notification with no
 * extras, with valid extras, with malformed extras and with extras lacking includevideo. It also
 * checks that an earlier received message does not leak into a later open. InfoDetailActivity is
 * then built from the started intent to check the page it loads.
 */
package com.cyrolin.tibetancalendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.InfoDetailActivity;
import com.cyrolin.tibetancalendar.activity.StartActivity;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.jpush.MyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/** An opened push on the older version: its own article, or the start screen without a readable one. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsPushTest {

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
    }

    /** A push's extras for article id, with includevideo when given. */
    private static String extras(String id, String includevideo) {
        // Concatenates the JSON by hand. The includevideo key is left out entirely when null, so
        // the receiver's handling of a missing key is exercised. Values are not escaped, so ids
        // must not contain quotes.
        return "{\"id\":\"" + id + "\"" + (includevideo == null ? "" : ",\"includevideo\":\"" + includevideo + "\"")
                + ",\"videourl\":\"\",\"url\":\"" + StubServer.baseUrl() + "news/preview?newsId=" + id
                + "\",\"content\":\"拉萨冬季旅游持续升温。\",\"titleImg\":\"/img/n1.png\"}";
    }

    private static Intent opened(String extras) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras);
    }

    @Test
    public void openedPushShowsItsOwnArticleElseTheStartScreen() {
        Application app = RuntimeEnvironment.getApplication();
        MyReceiver receiver = new MyReceiver();
        // An opened notification without any extras must fall back to the start screen.
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // an earlier custom message does not stand in for the opened notification's own article
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
                extras("1003", "0")));
        // The same receiver instance is reused, so asserting 1002 rather than 1003 shows the
        // opened notification is read from its own extras.
        receiver.onReceive(app, opened(extras("1002", "0")));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1002", ((NewsEntity) open.getSerializableExtra("newsEntity")).newsid);
        // The detail activity is built from the exact intent the receiver started, so the entity
        // travels serialized just as in the app.
        InfoDetailActivity d = Robolectric.buildActivity(InfoDetailActivity.class, open).setup().get();
        // The detail screen appends adminId and share parameters to the entity's preview URL
        // before loading it.
        assertEquals(StubServer.baseUrl() + "news/preview?newsId=1002&adminId=&share=0",
                shadowOf((WebView) d.findViewById(R.id.web)).getLastLoadedUrl());
        // A bare open after a successful one still reaches the start screen, so no article carries
        // over between opens.
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // malformed extras open the start screen; without includevideo the article opens as a page
        receiver.onReceive(app, opened("not json"));
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        receiver.onReceive(app, opened(extras("1002", null)));
        open = shadowOf(app).getNextStartedActivity();
        assertEquals("1002", ((NewsEntity) open.getSerializableExtra("newsEntity")).newsid);
        // Without an includevideo key the entity reports 0, so the article opens as a page.
        assertEquals(0, ((NewsEntity) open.getSerializableExtra("newsEntity")).getIncludevideo());
    }
}
