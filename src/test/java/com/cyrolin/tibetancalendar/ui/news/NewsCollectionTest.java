/*
 * Checks the user's collection screen against the stub server. Two items are collected over plain
 * HTTP with the login token, and the screen must list both. Tapping the collect control on one row
 * must then drop that row and leave the other title.
 */
package com.cyrolin.tibetancalendar.ui.news;

import static com.cyrolin.tibetancalendar.ui.news.NewsTestSupport.titlesShown;
import static com.cyrolin.tibetancalendar.ui.news.NewsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.cyrolin.tibetancalendar.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsCollectionTest {

    @Test
    public void theUsersCollectedItemsShowAndAnUncollectRemovesTheRow() throws Exception {
        NewsTestSupport.startServer();
        String token = NewsTestSupport.login();
        // Collects through the server directly, not through the app, so only MyCollectActivity's
        // own fetch can put these rows on screen.
        NewsTestSupport.post("addCollection", token, "newid", "1001", "type", "0");
        NewsTestSupport.post("addCollection", token, "newid", "1002", "type", "0");

        MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        XRecyclerView rv = a.findViewById(R.id.ac_rv);
        waitUntil(() -> a.getPos().getDatas().size() == 2);
        assertEquals(2, titlesShown(rv).size());

        String kept = a.getPos().getDatas().get(1).getTitle();
        // Adapter position 1 holds data item 0, since the list's header takes position 0;
        // uncollecting it leaves item 1, whose title was saved as kept.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.in_tv_collect).performClick();
        waitUntil(() -> a.getPos().getDatas().size() == 1);
        assertEquals(Arrays.asList(kept), titlesShown(rv));
    }
}
