/*
 * Robolectric tests for NewsFragment's list in MainActivity against StubServer's
 * newsContr/informationlist. Each step waits on the row count of the XListView adapter, because
 * replies arrive after the click. The test then reads the parameters the last request carried:
 * type for the tab, pageNo for the page, and keyWord for the search. pull() fakes a drag so the
 * list refreshes, and the paging steps click the load-more footer through the adapter. The last
 * test hosts NewsFragment in a bare host and recreates it to check that the list loads again.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.main;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.rows;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.sent;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.titles;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.MainActivity;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;

/** The older news tab: the two tabs, pages, pull to refresh, load more and search against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsListTest {

    /**
     * The list endpoint whose last request parameters are read through sent().
     */
    private static final String LIST = "newsContr/informationlist";

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
        // not the first start, Chinese UI: the list starts on the Chinese news (type 1)
        SharedPreferenceUtil.getInstance().save("islogin", 1);
        SharedPreferenceUtil.getInstance().save("language", 0);
    }

    /** Drags the list down by 300 px and lets go, as a pull to refresh. */
    static void pull(XListView list) {
        // All events share one timestamp, and the drag is described by y positions only. The
        // finger goes down at 100, moves from 150 to 400 in steps of 50, and lifts at 400, a 300
        // px pull.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 400; y += 50) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void tabsPagesLoadMoreAndRefresh() {
        MainActivity a = main(2);
        XListView list = a.findViewById(R.id.new_xlt);
        waitUntil(() -> rows(list).getCount() == 15);
        // Type 1 is the Chinese news, chosen by the saved language 0.
        assertEquals("1", sent(LIST, "type"));
        // at rest the pull-to-refresh header takes no height
        assertEquals(0, list.getChildAt(0).getHeight());

        // "查看更多" under the list fetches page 2 and appends it
        ListAdapter all = list.getAdapter();
        // The last adapter position is the footer. getView builds a fresh view for it outside the
        // list, and clicking that view still asks for the next page.
        all.getView(all.getCount() - 1, null, list).performClick();
        waitUntil(() -> rows(list).getCount() == 30);
        assertEquals("2", sent(LIST, "pageNo"));
        // Thirty distinct titles show that page 2 adds new rows and does not repeat page 1.
        assertEquals(30, new HashSet<>(titles(list, R.id.tv_news_item_title)).size());

        pull(list);
        // A refresh replaces both pages with page 1, so the count drops back to 15.
        waitUntil(() -> rows(list).getCount() == 15);
        assertEquals("1", sent(LIST, "pageNo"));

        // This button switches to the type 0 tab, whose stub page holds 10 rows.
        a.findViewById(R.id.mian_title_theme_btn).performClick();
        waitUntil(() -> rows(list).getCount() == 10);
        assertEquals("0", sent(LIST, "type"));
        assertTrue(titles(list, R.id.tv_news_item_title).contains("གསར་འགྱུར ༡"));

        // that tab's short page does not stop the other tab's paging
        a.findViewById(R.id.main_title_tieba_btn).performClick();
        // Switching back reloads the type 1 tab from page 1 with 15 rows.
        waitUntil(() -> rows(list).getCount() == 15);
        // The adapter captured before the tab switches is reused to reach the footer again.
        all.getView(all.getCount() - 1, null, list).performClick();
        waitUntil(() -> rows(list).getCount() == 30);
    }

    @Test
    public void searchSendsTheKeywordAndShowsTheMatches() {
        MainActivity a = main(2);
        XListView list = a.findViewById(R.id.new_xlt);
        waitUntil(() -> rows(list).getCount() == 15);
        ListAdapter all = list.getAdapter();
        // Page 2 is loaded first so the search has to replace rows and cannot simply append to
        // them.
        all.getView(all.getCount() - 1, null, list).performClick();
        waitUntil(() -> rows(list).getCount() == 30);
        EditText search = a.findViewById(R.id.new_search_edt);
        search.setText("藏历");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Fewer than 15 rows, with the keyword sent, shows that the 30 rows were replaced by the
        // search result.
        waitUntil(() -> "藏历".equals(sent(LIST, "keyWord")) && rows(list).getCount() < 15);
        assertEquals("1", sent(LIST, "pageNo"));
        List<String> titles = titles(list, R.id.tv_news_item_title);
        assertFalse(titles.isEmpty());
        for (String t : titles) {
            // Every title shown must contain the keyword, and the title is the failure message.
            assertTrue(t, t.contains("藏历"));
        }
    }

    @Test
    public void recreatedNewsTabIsSetUpAgain() {
        // The activity is built directly instead of through main(), and only NewsFragment is
        // hosted in the test host's mainFramelayout. commitNow adds the fragment before recreate
        // runs.
        ActivityController<OldTabsTestSupport.Host> c = Robolectric.buildActivity(OldTabsTestSupport.Host.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(R.id.mainFramelayout, new NewsFragment()).commitNow();
        c.recreate();
        XListView list = c.get().findViewById(R.id.new_xlt);
        // After recreation the list is looked up on the new activity, and the test waits for a
        // fresh adapter and a full first page.
        waitUntil(() -> list.getAdapter() != null && rows(list).getCount() == 15);
    }
}
