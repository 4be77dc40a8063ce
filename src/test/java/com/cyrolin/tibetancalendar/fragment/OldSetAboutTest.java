/*
 * Drives the about screen and the official-site page reached from main(3). It checks the two
 * introduction texts, the fixed site URL, and that both the header back button and the activity's
 * back press remove OfficeWebFragment. It also checks that after OldTabsTestSupport.recreate each
 * screen is restored with working click handlers. The texts are read from the window's decor view
 * because the fragments' views sit inside the activity window.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.main;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.recreate;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About us and the official site page, reached from the older set tab. */
@RunWith(RobolectricTestRunner.class)
public class OldSetAboutTest {

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
    }

    @Test
    public void aboutShowsTheIntroductionsAndOpensTheOfficialSite() {
        MainActivity a = main(3);
        a.findViewById(R.id.layout_set_aboutus).performClick();
        idle();
        assertEquals(a.getString(R.string.zangyiyaoyanjiuhui_introduce), text(a.getWindow().getDecorView(), R.id.tv_zangyiyao_introduce));
        assertEquals(a.getString(R.string.company_introduce), text(a.getWindow().getDecorView(), R.id.tv_company_introduce));

        // The website row replaces the about content with OfficeWebFragment, whose WebView is
        // checked for its fixed URL, not a stub-server one.
        a.findViewById(R.id.layout_aboutus_website).performClick();
        idle();
        WebView site = a.findViewById(R.id.web_office_website);
        assertEquals("http://www.official-site.example/", shadowOf(site).getLastLoadedUrl());

        // The back button is looked up inside head_view_officeweb because item_head_igv_back is
        // reused in each header, and a plain findViewById returns the first match.
        a.findViewById(R.id.head_view_officeweb).findViewById(R.id.item_head_igv_back).performClick();
        idle();
        assertNull(top(a, OfficeWebFragment.class));
    }

    @Test
    public void backFromTheSiteReturnsToAbout() {
        MainActivity a = main(3);
        a.findViewById(R.id.layout_set_aboutus).performClick();
        idle();
        a.findViewById(R.id.layout_aboutus_website).performClick();
        idle();
        // A system back press pops only the site page, so AboutusFragment must still be added
        // afterwards.
        a.onBackPressed();
        idle();
        assertNull(top(a, OfficeWebFragment.class));
        assertNotNull(top(a, AboutusFragment.class));
    }

    @Test
    public void recreatedAboutAndSiteScreensAreWired() {
        MainActivity a = main(3);
        a.findViewById(R.id.layout_set_aboutus).performClick();
        idle();
        // Recreating once per screen checks that each restored fragment re-binds its own views and
        // listeners, not only the one visible at the first recreation.
        a = recreate(a);
        assertEquals(a.getString(R.string.company_introduce), text(a.getWindow().getDecorView(), R.id.tv_company_introduce));
        a.findViewById(R.id.layout_aboutus_website).performClick();
        idle();
        a = recreate(a);
        WebView site = a.findViewById(R.id.web_office_website);
        assertEquals("http://www.official-site.example/", shadowOf(site).getLastLoadedUrl());
        a.findViewById(R.id.head_view_officeweb).findViewById(R.id.item_head_igv_back).performClick();
        idle();
        assertNull(top(a, OfficeWebFragment.class));
    }
}
