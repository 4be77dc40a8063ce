/*
 * Robolectric test that hosts YearMessageFragment, waits for it to download the current year's
 * message file from StubServer, and checks the list built from it. The request path is made from
 * Calendar's current year plus "zhongwen.txt", so the expected path follows the device clock.
 * Clicking a row opens DateMessageFragment with that row's title and message. Recreating the host
 * while the message is shown checks that both the list and the message are rebuilt.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.host;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.recreate;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

import stubserver.StubServer;

/** Issue 11, job 6: the year's messages, downloaded from the stub server, and one message. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeYearMessageTest {

    @Before
    public void setUp() throws Exception {
        OldTabsTestSupport.setUp();
    }

    @Test
    public void yearMessagesDownloadedAndOneShown() {
        SharedPreferenceUtil.getInstance().save("language", 0);
        OldTabsTestSupport.Host a = host(new YearMessageFragment(), true);
        ListView list = a.findViewById(R.id.yearmessage_ltv);
        // The adapter is set after the download is handled, so waiting for it puts the checks
        // after the fetch.
        waitUntil(() -> list.getAdapter() != null);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertNotNull(StubServer.lastRequest("yearfile/" + year + "zhongwen.txt"));
        // The file yields 13 rows, and row 0 is titled with the year followed by 年.
        assertEquals(13, list.getAdapter().getCount());
        assertEquals(year + "年", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("title"));

        // Row 3 opens DateMessageFragment, and its header shows that row's title with two leading
        // spaces.
        list.performItemClick(null, 3, 3);
        idle();
        assertNotNull(OldTabsTestSupport.top(a, DateMessageFragment.class));
        assertEquals("  3月", text(a.findViewById(R.id.head_view_datemessage), R.id.item_head_txt_title));
        // The expected text is the row's "meassage" value, trimmed and given the same two-space
        // indent the screen adds. The key is spelled that way in the row map.
        String message = "  " + ((HashMap<?, ?>) list.getAdapter().getItem(3)).get("meassage").toString().trim();
        assertEquals(message, text(a, R.id.datemessage_txt));

        // rotated while the message is shown: the list and the message are filled again
        OldTabsTestSupport.Host b = recreate(a);
        // These checks read the recreated screen without waiting, so they expect the rows and the
        // message to be back as soon as recreation returns.
        assertEquals(13, ((ListView) b.findViewById(R.id.yearmessage_ltv)).getAdapter().getCount());
        assertEquals("  3月", text(b.findViewById(R.id.head_view_datemessage), R.id.item_head_txt_title));
        assertEquals(message, text(b, R.id.datemessage_txt));
    }
}
