/*
 * Checks that the news home screen builds its tabs from the category JSON cached in preferences
 * under news_cate. The list fetched from the stub server only replaces that cache, so it shows on
 * the next home screen built, not the current one. The second fragment's pager is then checked to
 * give each page its category id and position.
 */
package com.cyrolin.tibetancalendar.ui.news;

import static com.cyrolin.tibetancalendar.ui.news.NewsTestSupport.host;
import static com.cyrolin.tibetancalendar.ui.news.NewsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.cyrolin.tibetancalendar.R;
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsCategoriesTest {

    @Before
    public void setUp() {
        NewsTestSupport.startServer();
    }

    @Test
    public void tabsReplayTheCachedCategoriesThenTheServersOnTheNextStart() {
        // The seeded cache holds one category, so the first screen must show exactly one tab named
        // from it; startServer cleared the preferences before this.
        SharedPreferenceUtil.getInstance().save("news_cate",
                "{\"code\":0,\"data\":[{\"categoryid\":\"23\",\"name\":\"缓存\",\"zangName\":\"z\"}]}");
        NewsHomeFragment first = new NewsHomeFragment();
        host(first, null);
        TabLayout tabs = first.getView().findViewById(R.id.fnh_tablayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("缓存", tabs.getTabAt(0).getText().toString());
        // Waits until the background fetch overwrites the cache. The tab count staying at 1
        // afterwards shows that the reply does not rebuild tabs already on screen.
        waitUntil(() -> SharedPreferenceUtil.getInstance().getString("news_cate").contains("历法"));
        assertEquals(1, tabs.getTabCount());

        NewsHomeFragment next = new NewsHomeFragment();
        host(next, null);
        tabs = next.getView().findViewById(R.id.fnh_tablayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("资讯", tabs.getTabAt(0).getText().toString());
        assertEquals("历法", tabs.getTabAt(4).getText().toString());
        ViewPager pager = next.getView().findViewById(R.id.fnh_vp);
        // getItem(1) is the second tab's page; its id 22 and position 1 must come from the
        // server's list, not from the seeded entry 23.
        NoCashNewsFragment page = (NoCashNewsFragment) ((NewsHomeFragment.NewsFragmentAdapter) pager.getAdapter()).getItem(1);
        assertEquals(22, page.getArguments().getInt("id"));
        assertEquals(1, page.getMFragmentPosition());
    }
}
