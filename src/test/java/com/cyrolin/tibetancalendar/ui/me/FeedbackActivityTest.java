/*
 * Submits feedback three times: with nothing filled in, with a mail address that has no dotted
 * domain, and with a well-formed address. The first two end in local toasts. The last finishes the
 * screen and sends the mail and content to the stub server's addGuestBook.
 */
package com.cyrolin.tibetancalendar.ui.me;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.*;
import static org.junit.Assert.*;

import com.cyrolin.tibetancalendar.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void server() {
        startServer();
    }

    @Before
    public void reset() {
        resetState();
    }

    @Test
    public void refusesEmptyAndMalformedMailAndSendsWellFormed() {
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        // `tv_rigth` is the title bar's right-hand button that submits. With both fields empty,
        // the mail check fails first.
        a.findViewById(R.id.tv_rigth).performClick();
        assertEquals(a.getString(R.string.please_enter_email), ShadowToast.getTextOfLatestToast());

        // "tashi@example" has no dot after the @, so it counts as malformed.
        type(a, R.id.af_et_mail, "tashi@example");
        type(a, R.id.af_et_content, "日历很好用");
        a.findViewById(R.id.tv_rigth).performClick();
        assertEquals(a.getString(R.string.please_entry_current_email), ShadowToast.getTextOfLatestToast());

        type(a, R.id.af_et_mail, "tashi@example.com");
        a.findViewById(R.id.tv_rigth).performClick();
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.submit_succeed), ShadowToast.getTextOfLatestToast());
        // The stub server keeps the last request per path, so the sent parameters can be read
        // back.
        assertEquals("tashi@example.com", StubServer.lastRequest("addGuestBook").param("email"));
        assertEquals("日历很好用", StubServer.lastRequest("addGuestBook").param("content"));
    }
}
