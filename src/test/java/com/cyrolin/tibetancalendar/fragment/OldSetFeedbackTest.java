/*
 * Tests the feedback form from the set tab. An empty message is refused with a toast and no
 * request, and a filled one is posted to the stub, closing the form and thanking the user. The
 * form must still validate after recreation, and a reply that arrives after the activity is
 * destroyed must not break the test. setUp resets the stub, so lastRequest reports only this
 * test's traffic.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.main;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.mainController;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.recreate;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.sent;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.toast;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.top;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitForReplies;
import static com.cyrolin.tibetancalendar.fragment.OldNewsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Feedback from the older set tab: an empty message is refused, a filled one reaches the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OldSetFeedbackTest {

    /**
     * Stub path the form posts to; sent() and lastRequest() key on it.
     */
    private static final String FEEDBACK = "cms/guestbook/add";

    @Before
    public void setUp() throws Exception {
        OldNewsSupport.setUp();
    }

    @Test
    public void emptyMessageIsRefusedAndAFilledOneIsSent() {
        MainActivity a = main(3);
        a.findViewById(R.id.layout_set_feedback).performClick();
        idle();
        ((EditText) a.findViewById(R.id.et_feedback_email)).setText("user@example.com");
        // Only the email is filled, so validation must reject the blank content before any network
        // call, which lastRequest being null confirms.
        a.findViewById(R.id.tv_feedback_confirm).performClick();
        assertEquals("反馈内容不能为空", toast());
        assertNull(StubServer.lastRequest(FEEDBACK));

        ((EditText) a.findViewById(R.id.et_feedback_content)).setText("日历很好用 & 谢谢");
        // The "&" in the content checks that the value arrives whole as one form field, not split.
        a.findViewById(R.id.tv_feedback_confirm).performClick();
        // The form closes itself only after the server reply, so the test polls for the fragment
        // to disappear.
        waitUntil(() -> top(a, FeedBackFragment.class) == null);
        assertEquals("日历很好用 & 谢谢", sent(FEEDBACK, "content"));
        assertEquals("user@example.com", sent(FEEDBACK, "email"));
        assertEquals(a.getString(R.string.feedback_thank), toast());
    }

    @Test
    public void recreatedScreenIsWired() {
        MainActivity a = main(3);
        a.findViewById(R.id.layout_set_feedback).performClick();
        idle();
        // After recreation the confirm button must still run the empty-content check.
        a = recreate(a);
        ((EditText) a.findViewById(R.id.et_feedback_email)).setText("user@example.com");
        a.findViewById(R.id.tv_feedback_confirm).performClick();
        assertEquals("反馈内容不能为空", toast());
    }

    @Test
    public void replyAfterLeavingIsDropped() {
        ActivityController<MainActivity> c = mainController(3);
        MainActivity a = c.get();
        a.findViewById(R.id.layout_set_feedback).performClick();
        idle();
        ((EditText) a.findViewById(R.id.et_feedback_email)).setText("user@example.com");
        ((EditText) a.findViewById(R.id.et_feedback_content)).setText("谢谢");
        a.findViewById(R.id.tv_feedback_confirm).performClick();
        // The activity is destroyed while the post is in flight. waitForReplies waits until
        // OkHttpUtils' dispatcher has no running calls and then idles, so the late reply is
        // delivered after the screen is gone.
        c.pause().stop().destroy();
        waitForReplies();
        assertEquals("谢谢", sent(FEEDBACK, "content"));
    }
}
