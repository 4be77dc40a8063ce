/*
 * With a user already logged in, submits a password change with a wrong old password and expects
 * the server's message while the stored password stays the same. Retyping the correct old password
 * then finishes the screen, shows the success toast and stores the new password in UserCenter.
 */
package com.cyrolin.tibetancalendar.ui.me;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.*;
import static org.junit.Assert.*;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.UserCenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    @BeforeClass
    public static void server() {
        // The stub server is started once for the class; each test then resets state and logs in
        // again.
        startServer();
    }

    @Before
    public void reset() throws Exception {
        resetState();
        login();
    }

    @Test
    public void wrongOldPasswordShowsServerMessageThenChanges() {
        ChangePwdActivity a = Robolectric.setupActivity(ChangePwdActivity.class);
        type(a, R.id.acp_et_old_pwd, "000000");
        type(a, R.id.acp_et_pwd, "abcdef");
        type(a, R.id.acp_et_re_pwd, "abcdef");
        a.findViewById(R.id.acp_btn_submit).performClick();
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected change leaves UserCenter's password at PWD.
        assertEquals(PWD, UserCenter.Companion.getPwd());

        // Only the old password is retyped; the new and repeat fields still hold "abcdef".
        type(a, R.id.acp_et_old_pwd, PWD);
        a.findViewById(R.id.acp_btn_submit).performClick();
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.modify_pwd_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", UserCenter.Companion.getPwd());
    }
}
