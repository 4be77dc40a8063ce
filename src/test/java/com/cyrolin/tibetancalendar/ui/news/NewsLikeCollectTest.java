/*
 * Drives the like and collect controls on the first row of category 21. Logged out, a like must
 * open LoginActivity without reaching the server or changing the count. Logged in, each control is
 * tapped twice, and after each reply the row's count text, its text colour and the bound NewsData
 * fields are checked. The counts are read from the item before any tap, so each expected text is
 * that start value plus one, then the start value again.
 */
package com.cyrolin.tibetancalendar.ui.news;

import static com.cyrolin.tibetancalendar.ui.news.NewsListTest.row;
import static com.cyrolin.tibetancalendar.ui.news.NewsListTest.showCategory;
import static com.cyrolin.tibetancalendar.ui.news.NewsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.data.NewsBean;
import com.cyrolin.tibetancalendar.ui.me.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsLikeCollectTest {

    @Before
    public void setUp() {
        NewsTestSupport.startServer();
    }

    /**
     * Rereads a row's TextView by id, so the waitUntil conditions see the text as each reply
     * updates it.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutALikeAsksToLogIn() {
        NoCashNewsFragment f = showCategory(21);
        View row = row(f, 0);
        String before = text(row, R.id.in_tv_like);
        row.findViewById(R.id.in_tv_like).performClick();
        // A one-slot array lets the lambda store the started intent, because a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(f.getActivity()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // No like request for this item may have reached the stub server while logged out.
        assertNull(StubServer.lastRequest("info/like/" + f.getMData().get(0).getId()));
        assertEquals(before, text(row, R.id.in_tv_like));
    }

    @Test
    public void loggedInLikeTogglesTheCountAndCollectChecksThenCollects() throws Exception {
        NewsTestSupport.login();
        NoCashNewsFragment f = showCategory(21);
        NewsBean.NewsData item = f.getMData().get(0);
        // Counts are strings on the bean; for example, a praisea of "5" expects "6赞" after the
        // first tap and "5赞" after the second.
        int likes = Integer.parseInt(item.getPraisea()), collects = Integer.parseInt(item.getCollectioncount());
        View row = row(f, 0);
        TextView like = row.findViewById(R.id.in_tv_like), collect = row.findViewById(R.id.in_tv_collect);

        like.performClick();
        waitUntil(() -> text(row, R.id.in_tv_like).equals((likes + 1) + "赞"));
        assertEquals(ContextCompat.getColor(f.getActivity(), R.color.colorPrimary), like.getCurrentTextColor());
        // The second tap undoes the like, so the text must return to the start count and the
        // bean's isPraise to "0".
        like.performClick();
        waitUntil(() -> text(row, R.id.in_tv_like).equals(likes + "赞"));
        assertEquals("0", item.isPraise());

        collect.performClick();
        waitUntil(() -> text(row, R.id.in_tv_collect).equals((collects + 1) + "收藏"));
        // After a collect it is getLike, not isPraise, that must read "1". The comment count text
        // must still match the bean's review count.
        assertEquals("1", item.getLike());
        assertEquals(ContextCompat.getColor(f.getActivity(), R.color.circle_blue), collect.getCurrentTextColor());
        assertEquals(text(row, R.id.in_tv_comment), item.getReviewcount() + "评论");
        collect.performClick();
        waitUntil(() -> text(row, R.id.in_tv_collect).equals(collects + "收藏"));
        // Both the check request and the discollect request for this item must have reached the
        // stub server by the end.
        assertNotNull(StubServer.lastRequest("info/check/" + item.getId()));
        assertNotNull(StubServer.lastRequest("info/discollect/" + item.getId()));
    }
}
