/*
 * Robolectric test of the collect star on a row of MainActivity's news tab. It checks that the
 * first page of 15 is also written to the local hnews table. A tap raises the row's count at once
 * and then sends newsContr/collection with the row's id, adminId 1 and type 0. A freshly pulled
 * page marks the row as liked. The same steps with type 1 undo it, so the test relies on the stub
 * server keeping collection state between requests.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.main;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.row;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.rows;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.sent;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.MainActivity;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Collecting from a row of the older news list: the server's collection and the local page cache. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsCollectTest {

    private static final String COLLECT = "newsContr/collection";

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
        SharedPreferenceUtil.getInstance().save("islogin", 1);
        SharedPreferenceUtil.getInstance().save("language", 0);
        // login() comes after the preferences so its adminId is the one sent with collection
        // requests.
        OldNewsSupport.login();
    }

    @Test
    public void rowStarCollectsAndUncollectsOnTheServer() {
        MainActivity a = main(2);
        XListView list = a.findViewById(R.id.new_xlt);
        waitUntil(() -> rows(list).getCount() == 15);
        // the first page is kept in the hnews table
        assertEquals(15, DBNUtil.getInstance(a).getSelectHNews(0).size());

        NewsEntity first = (NewsEntity) rows(list).getItem(0);
        View row = row(list, 0);
        // The count shown before the tap is the baseline for both the rise and the later fall.
        int count = Integer.parseInt(text(row, R.id.iv_news_item_collection_txt));
        row.findViewById(R.id.iv_news_item_collection).performClick();
        // The row updates its count immediately, before any reply from the server.
        assertEquals(String.valueOf(count + 1), text(row, R.id.iv_news_item_collection_txt));
        waitUntil(() -> StubServer.lastRequest(COLLECT) != null);
        assertEquals(first.newsid, sent(COLLECT, "newId"));
        assertEquals("1", sent(COLLECT, "adminId"));
        assertEquals("0", sent(COLLECT, "type"));

        // a fresh page from the server marks the row as collected for this user
        OldNewsListTest.pull(list);
        // A different object at row 0 shows the page was replaced and not only redrawn, and like
        // equal to 1 is the server's mark that this user has collected the row.
        waitUntil(() -> rows(list).getItem(0) != first && ((NewsEntity) rows(list).getItem(0)).like == 1);

        NewsEntity collected = (NewsEntity) rows(list).getItem(0);
        View again = row(list, 0);
        again.findViewById(R.id.iv_news_item_collection).performClick();
        // The second tap lowers the count back to the first baseline at once.
        assertEquals(String.valueOf(count), text(again, R.id.iv_news_item_collection_txt));
        // The last request's type is the only sign that the remove was sent, so the test waits for
        // it to read 1.
        waitUntil(() -> "1".equals(sent(COLLECT, "type")));
        OldNewsListTest.pull(list);
        // After the refresh, the new row 0 must report like equal to 0.
        waitUntil(() -> rows(list).getItem(0) != collected && ((NewsEntity) rows(list).getItem(0)).like == 0);
    }
}
