/*
 * Robolectric tests for InfoDetailActivity, the article screen opened from a row of the news list
 * in MainActivity. open() waits for the first 15 rows and finds the first row whose includevideo
 * flag matches the wanted kind. It clicks that row and builds the activity from the intent
 * Robolectric recorded, so the screen receives the row's NewsEntity extra. The page test checks
 * the loaded preview URL, the share chooser text, and that back restarts MainActivity on the news
 * tab while finishing. The video test checks that the player is shown and playing its stream from
 * the stub server.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.main;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.row;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.rows;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.InfoDetailActivity;
import com.cyrolin.tibetancalendar.activity.MainActivity;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.vov.vitamio.widget.VideoView;
import stubserver.StubServer;

/** The older article screen opened from a news row: page or video, share, back to the news tab. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsArticleTest {

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
        // Both values are saved before main() builds the activity, so the list starts with them in
        // place.
        SharedPreferenceUtil.getInstance().save("islogin", 1);
        SharedPreferenceUtil.getInstance().save("language", 0);
    }

    /** Taps the first row with (or without) a video and opens the screen the tap asks for. */
    private static InfoDetailActivity open(MainActivity a, boolean video) {
        XListView list = a.findViewById(R.id.new_xlt);
        // open() waits for the first page of 15 rows before choosing one.
        waitUntil(() -> rows(list).getCount() == 15);
        int i = 0;
        // includevideo equal to 1 marks a video row. The first page must hold a row of the wanted
        // kind for this loop to stop within its 15 rows.
        while ((((NewsEntity) rows(list).getItem(i)).getIncludevideo() == 1) != video) {
            i++;
        }
        row(list, i).performClick();
        // Robolectric only records the started intent, so it is fetched and passed to
        // buildActivity to run InfoDetailActivity's lifecycle with the same extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InfoDetailActivity.class, next).setup().get();
    }

    @Test
    public void articleShowsThePageSharesAndGoesBackToTheNewsTab() {
        InfoDetailActivity d = open(main(2), false);
        NewsEntity e = (NewsEntity) d.getIntent().getSerializableExtra("newsEntity");
        // A row without video keeps the player area hidden and shows the page in the WebView.
        assertEquals(View.GONE, d.findViewById(R.id.vview).getVisibility());
        // The page URL carries an empty adminId and share=0, while the shared link checked below
        // carries share=1.
        assertEquals(StubServer.baseUrl() + "news/preview?newsId=" + e.newsid + "&adminId=&share=0",
                shadowOf((WebView) d.findViewById(R.id.web)).getLastLoadedUrl());

        d.findViewById(R.id.share).performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The chooser wraps the real share intent, whose text must hold both the title and the
        // share=1 link for this newsid.
        assertTrue(text, text.contains(e.title) && text.contains("news/preview?newsId=" + e.newsid + "&share=1"));

        d.findViewById(R.id.back).performClick();
        Intent back = shadowOf(d).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The from extra carries 2, the number main(2) opened with, so MainActivity comes back on
        // the news tab.
        assertEquals(2, back.getIntExtra("from", 0));
        assertTrue(d.isFinishing());
    }

    @Test
    public void videoArticlePlaysItsStreamOnThePlayer() {
        InfoDetailActivity d = open(main(2), true);
        NewsEntity e = (NewsEntity) d.getIntent().getSerializableExtra("newsEntity");
        // idle() gives the player time to start before its state is checked.
        OldNewsSupport.idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.vview).getVisibility());
        // The row's video URL points under the stub server's video/ path, so playback is served
        // locally.
        assertTrue(e.getVideourl().startsWith(StubServer.baseUrl() + "video/"));
        assertTrue(((VideoView) d.findViewById(R.id.buffer)).isPlaying());
        // The progress bar is hidden once playback has started.
        assertEquals(View.GONE, d.findViewById(R.id.probar).getVisibility());
    }
}
