/*
 * Drives SearchActivity against the stub server. A title typed and sent with the Enter key must
 * query newsList with that title, show only matching rows, and open DetailPlayer for a tapped row.
 * An unknown title must empty the list. The second test breaks the server before a load-more and
 * expects the page counter not to advance.
 */
package com.cyrolin.tibetancalendar.ui.news;

import static com.cyrolin.tibetancalendar.ui.news.NewsTestSupport.titlesShown;
import static com.cyrolin.tibetancalendar.ui.news.NewsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.TApp;
import com.cyrolin.tibetancalendar.video.DetailPlayer;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    @Before
    public void setUp() {
        NewsTestSupport.startServer();
    }

    /**
     * Submits title as a user would, through the Enter key, and returns once the activity's
     * loading flag clears.
     */
    static void search(SearchActivity a, String title) {
        EditText et = a.findViewById(R.id.as_et_content);
        et.setText(title);
        et.requestFocus();
        // The shadow's current focus is also set, so code asking the activity for its focused view
        // finds the edit text.
        shadowOf(a).setCurrentFocus(et);
        // Only ACTION_DOWN is sent, so the search must fire on key down.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> !a.getLoadIng());
    }

    @Test
    public void aTitleFindsItsRowsWhichOpenThePlayerAndAnUnknownTitleShowsNone() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        XRecyclerView rv = a.findViewById(R.id.as_rv);
        search(a, "拉萨");
        assertEquals("拉萨", StubServer.lastRequest("newsList").param("title"));
        List<String> titles = titlesShown(rv);
        // Every fetched item must have a visible row; titlesShown lays the list out 4000 px tall
        // so that all rows are laid out.
        assertEquals(a.getPos().getDatas().size(), titles.size());
        assertTrue(titles.size() >= 1);
        for (String t : titles) assertTrue(t, t.contains("拉萨"));

        // Position 1 is the first result, since the header takes position 0; its newsid must reach
        // the player as the id extra.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailPlayer.class.getName(), open.getComponent().getClassName());
        assertEquals(a.getPos().getDatas().get(0).getNewsid(), open.getStringExtra("id"));
        DetailPlayer player = Robolectric.buildActivity(DetailPlayer.class, open).setup().get();
        assertEquals(titles.get(0), ((TextView) player.findViewById(R.id.adp_tv_title)).getText().toString());

        // Reusing the same activity checks that a new search replaces the earlier rows rather than
        // appending to them.
        search(a, "没有这样的标题");
        assertEquals(0, titlesShown(rv).size());
    }

    @Test
    public void aLoadMoreThatFailsLeavesThePageToAskAgain() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(a, "拉萨");
        // Only the server is broken, after page 1 has loaded, so page must stay at 1 when the
        // load-more fails.
        TApp.Companion.setServer("http://127.0.0.1:1/");
        // XRecyclerView keeps its listener in the private field mLoadingListener; calling
        // onLoadMore directly acts as scrolling to the end.
        Field listener = XRecyclerView.class.getDeclaredField("mLoadingListener");
        listener.setAccessible(true);
        ((XRecyclerView.LoadingListener) listener.get(a.findViewById(R.id.as_rv))).onLoadMore();
        // The wait ends at the first toast, the sign that the failure was reported.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, a.getPage());
    }
}
