/*
 * Checks the news list fragment of one category against the stub server. It covers the banner
 * header, single-picture and three-picture rows, paging to the end, pull-to-refresh, a failing
 * first page and video rows. showCategory and row are shared helpers that NewsLikeCollectTest also
 * imports. Every wait goes through NewsTestSupport.waitUntil, which runs the main looper until the
 * fragment's data or views reach the expected state.
 */
package com.cyrolin.tibetancalendar.ui.news;

import static com.cyrolin.tibetancalendar.ui.news.NewsTestSupport.host;
import static com.cyrolin.tibetancalendar.ui.news.NewsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.TApp;
import com.cyrolin.tibetancalendar.data.NewsBean;
import com.cyrolin.tibetancalendar.widget.SampleCoverVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Before
    public void setUp() {
        NewsTestSupport.startServer();
    }

    /**
     * Hosts a fresh fragment for category id and returns only once getMData is set, so callers can
     * read the first page at once.
     */
    static NoCashNewsFragment showCategory(int id) {
        NoCashNewsFragment f = new NoCashNewsFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        host(f, args);
        waitUntil(() -> f.getMData() != null);
        return f;
    }

    /** The row view of data item i (the banner header is adapter position 0). */
    static View row(NoCashNewsFragment f, int i) {
        RecyclerView rv = f.getView().findViewById(R.id.fncn_rv);
        // Scrolling first makes the RecyclerView bind the holder; a row off screen has no holder,
        // and the lookup would return null. For i = 0 the target is position 1.
        rv.scrollToPosition(i + 1);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i + 1) != null);
        return rv.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    /**
     * Returns the first row whose category string matches, such as "1" or "2".
     */
    static int indexOf(List<NewsBean.NewsData> data, String category) {
        for (int i = 0; i < data.size(); i++) if (data.get(i).getCategory().equals(category)) return i;
        // Fails the test rather than returning -1, so the first page must hold every row kind the
        // test looks for.
        throw new AssertionError("no row of category " + category);
    }

    @Test
    public void bannerRowKindsLoadMoreUntilTheEndAndRefresh() throws Exception {
        NoCashNewsFragment f = showCategory(21);
        FrameLayout banner = f.getHeader().findViewById(R.id.inh_fl);
        // One child in the banner frame means the header's banner has been added.
        waitUntil(() -> banner.getChildCount() == 1);
        assertEquals(10, f.getMData().size());

        List<NewsBean.NewsData> data = f.getMData();
        // Category "1" rows are read through the in2 ids with one picture, and category "2" rows
        // through the in3 ids with three pictures.
        int one = indexOf(data, "1"), three = indexOf(data, "2");
        View single = row(f, one);
        assertEquals(data.get(one).getTitle(), ((TextView) single.findViewById(R.id.in2_tv_title)).getText().toString());
        // its one picture is loaded from the stub server
        waitUntil(() -> ((ImageView) single.findViewById(R.id.in2_iv)).getDrawable() != null);
        View pics = row(f, three);
        assertEquals(data.get(three).getTitle(), ((TextView) pics.findViewById(R.id.in3_tv_title)).getText().toString());
        assertEquals(3, ((LinearLayout) pics.findViewById(R.id.in3_ll_ivs)).getChildCount());

        RecyclerView rv = f.getView().findViewById(R.id.fncn_rv);
        // Scrolling to the last position on each check brings the footer back after every appended
        // page. The loop ends only when the footer reads Over.
        waitUntil(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return "Over".equals(f.getFooter_text().getText().toString());
        });
        // A set of newsids catches duplicates: 14 rows with 14 distinct ids means page 2 added 4
        // rows without repeating the first 10.
        Set<String> ids = new HashSet<>();
        for (NewsBean.NewsData d : f.getMData()) ids.add(d.getNewsid());
        assertEquals(14, f.getMData().size());
        assertEquals(14, ids.size());
        assertEquals("2", StubServer.lastRequest("news/list").param("page"));

        SwipeRefreshLayout refresh = f.getView().findViewById(R.id.fncn_relayout);
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Reading it
        // by reflection lets the test call onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a pull does, so the wait below proves the fragment
        // turns it off again.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> f.getMData() != null && !refresh.isRefreshing());
        // A refresh reloads from page 1 and replaces the list, so the size drops back from 14 to
        // 10.
        assertEquals(10, f.getMData().size());
        assertEquals("1", StubServer.lastRequest("news/list").param("page"));
    }

    @Test
    public void aFirstPageThatFailsStopsTheSpinner() {
        // Nothing is expected to listen on localhost port 1, so the first page request fails to
        // connect.
        TApp.Companion.setServer("http://127.0.0.1:1/");
        NoCashNewsFragment f = new NoCashNewsFragment();
        Bundle args = new Bundle();
        args.putInt("id", 21);
        host(f, args);
        // The loading flag clearing marks the failed request as handled; by then the spinner must
        // be stopped and the footer must read Error.
        waitUntil(() -> !f.getLoading());
        assertFalse(((SwipeRefreshLayout) f.getView().findViewById(R.id.fncn_relayout)).isRefreshing());
        assertEquals("Error", f.getFooter_text().getText().toString());
    }

    @Test
    public void videoRowsShowTheirPlayer() {
        // Category 24 is expected to start with a category "3" row, which carries the in1_video
        // player alongside the shared title and like views.
        NoCashNewsFragment f = showCategory(24);
        NewsBean.NewsData first = f.getMData().get(0);
        assertEquals("3", first.getCategory());
        View row = row(f, 0);
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.in_tv_title)).getText().toString());
        SampleCoverVideo player = row.findViewById(R.id.in1_video);
        assertNotNull(player);
        // The player's own title view must be hidden, since the row shows the title in
        // in_tv_title.
        assertEquals(View.GONE, player.getTitleTextView().getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.in_tv_like)).getText().toString().endsWith("赞"));
    }
}
