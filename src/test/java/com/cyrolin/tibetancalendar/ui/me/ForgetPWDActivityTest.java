/*
 * Follows the sign-up path. The me tab's sign-up link opens ForgetPWDActivity with the ISREGIST
 * flag set, and the code request goes out with type 1. Mismatched passwords are refused on the
 * device, a wrong code by the server, and the right code registers the phone and finishes the
 * screen.
 */
package com.cyrolin.tibetancalendar.ui.me;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrolin.tibetancalendar.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPWDActivityTest {

    @BeforeClass
    public static void server() {
        startServer();
    }

    @Before
    public void reset() {
        resetState();
    }

    @Test
    public void registerRefusesMismatchAndWrongCodeThenRegisters() {
        MeFragment me = new MeFragment();
        host(me);
        me.requireView().findViewById(R.id.fm_tv_sign_up).performClick();
        // The fragment's start request is read from the application's shadow rather than from an
        // activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(ForgetPWDActivity.Companion.getISREGIST(), false));

        ForgetPWDActivity a = Robolectric.buildActivity(ForgetPWDActivity.class, intent).setup().get();
        String phone = "13900000002";
        type(a, R.id.afp_et_phone, phone);
        a.findViewById(R.id.afp_tv_get_code).performClick();
        // The get-code text only ends with the try-again suffix once the countdown has started
        // after the request.
        waitUntil(() -> text(a, R.id.afp_tv_get_code).endsWith(a.getString(R.string.code_try_again)));
        // Stops the countdown so its timer does not keep changing the view during later steps.
        a.getCode().cancle();
        // The stub server records the code it sent to each phone number.
        String code = StubServer.lastSmsCode(phone);
        assertEquals("1", StubServer.lastRequest("sendMessageCode").param("type"));

        type(a, R.id.afp_et_code, code);
        type(a, R.id.afp_et_pwd, "abcdef");
        type(a, R.id.afp_et_re_pwd, "abcdeg");
        a.findViewById(R.id.afp_btn_next).performClick();
        // The mismatch is caught before any request, so the toast is there at once without
        // waiting.
        assertEquals(a.getString(R.string.please_enter_the_same_pwd), ShadowToast.getTextOfLatestToast());

        type(a, R.id.afp_et_re_pwd, "abcdef");
        // Uses any six-digit code other than the one sent: 111111 if the sent code happens to be
        // 000000, otherwise 000000.
        type(a, R.id.afp_et_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.afp_btn_next).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A code rejected by the server leaves the screen open for another try.
        assertFalse(a.isFinishing());

        type(a, R.id.afp_et_code, code);
        a.findViewById(R.id.afp_btn_next).performClick();
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.regist_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, StubServer.lastRequest("doRegister").param("userPhone"));
    }
}
