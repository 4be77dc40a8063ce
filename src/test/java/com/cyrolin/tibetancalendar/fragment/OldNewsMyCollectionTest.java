/*
 * Robolectric tests for "my collection" opened from the set tab (main(3)), covering the local list
 * with its search, restore after recreation, the server-backed list when logged in, and the
 * uncollect prompt. Each test first runs OldNewsSupport.setUp, which points the app at a freshly
 * reset stub server, clears stored preferences and drops the cached DBNUtil instance. Logged-out
 * tests seed articles through DBNUtil.getInsertNews before the screen opens. The logged-in test
 * seeds the stub server directly over OkHttp. Every test checks outgoing traffic by reading the
 * stub's last request per path through sent().
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.main;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.row;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.rows;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.sent;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.top;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.MainActivity;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.view.CollectionTishiFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** My collection on the older set tab: the local list, the server's list, search, uncollect. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsMyCollectionTest {

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
    }

    /**
     * Builds an article whose URL (second argument) is the stub's preview page for id, so WebView
     * assertions can compare against the same string; the summary is the title plus "。".
     */
    private static NewsEntity news(String id, String title) {
        NewsEntity e = new NewsEntity(id, StubServer.baseUrl() + "news/preview?newsId=" + id, title,
                "2017-01-11 10:54", title + "。", null, "/img/n1.png");
        e.collectioncount = "0";
        return e;
    }

    /** Opens my collection from the set tab. */
    private static ListView openCollection(MainActivity a) {
        // idle() runs the main looper so the collection fragment's transaction has committed
        // before its list is looked up.
        a.findViewById(R.id.layout_set_collect).performClick();
        idle();
        return a.findViewById(R.id.lv_mycollection);
    }

    @Test
    public void localListSearchOpensTheArticleAndKeepsTheList() {
        MainActivity a = main(3);
        DBNUtil.getInstance(a).getInsertNews(news("1002", "拉萨冬季旅游持续升温"));
        DBNUtil.getInstance(a).getInsertNews(news("1003", "高原铁路新线路开通运营"));
        ListView list = openCollection(a);
        // rows() unwraps any HeaderViewListAdapter, so the count covers only the two seeded
        // articles.
        assertEquals(2, rows(list).getCount());

        EditText search = a.findViewById(R.id.et_search_collection);
        // No idle follows, so the screen is expected to filter and swap the lists during setText
        // itself; of the two titles only 1002's contains "拉萨", giving one hit.
        search.setText("拉萨");
        ListView hits = a.findViewById(R.id.lv_mycollection_search_result);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(1, hits.getAdapter().getCount());
        assertEquals("拉萨冬季旅游持续升温", text(row(hits, 0), R.id.tv_mycollection_result_item_title));

        // Tapping the hit opens NewsDetailFragment; top() returns the last added instance of it.
        hits.performItemClick(row(hits, 0), 0, 0);
        idle();
        View detail = top(a, NewsDetailFragment.class).getView();
        assertEquals(StubServer.baseUrl() + "news/preview?newsId=1002",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        ImageView star = detail.findViewById(R.id.iv_news_detail_collection);
        // The star shows the "on" drawable because the article is stored in the local collection.
        assertEquals(R.drawable.nav_ct_on, shadowOf(star.getBackground()).getCreatedFromResId());
        detail.findViewById(R.id.item_head_igv_action).performClick();
        // The header action shares the article, which surfaces as a chooser intent on the
        // activity's shadow.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        // Popping the detail and clearing the query must bring back the full list, still with both
        // rows.
        a.getSupportFragmentManager().popBackStackImmediate();
        search.setText("");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, rows(list).getCount());
        // uncollect on the full list sends that row's item
        String id = ((NewsEntity) rows(list).getItem(1)).newsid;
        row(list, 1).findViewById(R.id.iv_mycollection_item_collection).performClick();
        // Uncollecting reaches the stub even when logged out; waitUntil polls for up to 10 s until
        // the request with that id has arrived.
        waitUntil(() -> id.equals(sent("newsContr/collection", "newId")));
    }

    @Test
    public void recreatedCollectionAndArticleAreSetUpAgain() {
        // The host activity must provide both mainFramelayout and main_fragmentlayout, because the
        // two fragments are added into those containers.
        ActivityController<OldTabsTestSupport.Host> c = Robolectric.buildActivity(OldTabsTestSupport.Host.class).setup();
        DBNUtil.getInstance(c.get()).getInsertNews(news("1002", "拉萨冬季旅游持续升温"));
        MyCollectionFragment collection = new MyCollectionFragment();
        collection.setArguments(new Bundle());
        NewsDetailFragment detail = new NewsDetailFragment();
        Bundle article = new Bundle();
        article.putSerializable("newsEntity", news("1003", "高原铁路新线路开通运营"));
        article.putString("type", "1");
        detail.setArguments(article);
        // commitNow adds both fragments synchronously, so they are in the saved state when
        // recreate runs.
        c.get().getSupportFragmentManager().beginTransaction().add(R.id.mainFramelayout, collection)
                .add(R.id.main_fragmentlayout, detail).commitNow();
        // After recreation the fragment manager restores both fragments. The list must reload its
        // one local row, and the detail must reload 1003's URL from the entity in its restored
        // arguments.
        c.recreate();
        idle();
        ListView list = top(c.get(), MyCollectionFragment.class).getView().findViewById(R.id.lv_mycollection);
        assertEquals(1, rows(list).getCount());
        assertEquals(StubServer.baseUrl() + "news/preview?newsId=1003", shadowOf((WebView) top(c.get(),
                NewsDetailFragment.class).getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void loggedInListComesFromTheServerAndUncollects() throws Exception {
        // login() stores adminid "1", which is why the seeding posts use adminId=1 and the list
        // request is expected to carry it.
        OldNewsSupport.login();
        for (String id : new String[]{"1002", "1003"}) {
            // Collects both articles for admin 1 on the stub before the screen opens, using an
            // empty POST body with type=0. close() releases each response.
            new OkHttpClient().newCall(new Request.Builder()
                    .url(StubServer.baseUrl() + "newsContr/collection?newId=" + id + "&adminId=1&type=0")
                    .post(RequestBody.create(null, new byte[0])).build()).execute().close();
        }
        MainActivity a = main(3);
        ListView list = openCollection(a);
        // The list fills only when the server reply arrives; the null check covers the time before
        // an adapter is set.
        waitUntil(() -> list.getAdapter() != null && rows(list).getCount() == 2);
        assertEquals("1", sent("newsContr/selectCollectionNew", "adminId"));

        String id = ((NewsEntity) rows(list).getItem(0)).newsid;
        row(list, 0).findViewById(R.id.iv_mycollection_item_collection).performClick();
        // The row disappears only after the reply. The seeding posts used type=0, while the
        // screen's uncollect must send type "1".
        waitUntil(() -> rows(list).getCount() == 1);
        assertEquals(id, sent("newsContr/collection", "newId"));
        assertEquals("1", sent("newsContr/collection", "type"));
    }

    /** A host for the prompt, which reports the chosen button to its activity. */
    public static class Host extends FragmentActivity implements CollectionTishiFragment.OnCollectionDialogListener {
        /**
         * Stays -1 until the prompt calls back, so a missing callback fails the assertion against
         * 0.
         */
        int chosen = -1;

        @Override
        public void onCollectionDialogListener(int index) {
            chosen = index;
        }
    }

    @Test
    public void collectionPromptShowsItsMessageAndReportsTheChoice() {
        Host h = Robolectric.buildActivity(Host.class).setup().get();
        CollectionTishiFragment prompt = new CollectionTishiFragment();
        Bundle args = new Bundle();
        args.putString("title", "是否取消收藏");
        prompt.setArguments(args);
        // show() only schedules the dialog; executePendingTransactions commits it so getView() is
        // non-null below.
        prompt.show(h.getSupportFragmentManager(), "prompt");
        h.getSupportFragmentManager().executePendingTransactions();
        assertEquals("是否取消收藏", text(prompt.getView(), R.id.collection_tv_conent));
        // The commit button reports index 0 to the hosting activity, and the prompt then removes
        // itself, leaving the manager with no fragments.
        prompt.getView().findViewById(R.id.btn_commit).performClick();
        idle();
        assertEquals(0, h.chosen);
        assertFalse(prompt.isAdded());
        assertTrue(h.getSupportFragmentManager().getFragments().isEmpty());
    }
}
