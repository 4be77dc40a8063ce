/*
 * Runs login flows against the stub server. A wrong password is refused. The right one stores a
 * token in UserCenter and in KoHttp's common headers, and a hosted me tab then fetches and shows
 * the user. QQ and WeChat login fail on the device without reaching the server. The
 * forgot-password link leads to a reset by SMS code (type 0), after which the new password logs
 * in.
 */
package com.cyrolin.tibetancalendar.ui.me;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.UserCenter;
import com.zalralio.kohttp.KoHttp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() {
        startServer();
    }

    @Before
    public void reset() {
        resetState();
    }

    @Test
    public void loginStoresTokenAndMeTabShowsUser() {
        MeFragment me = new MeFragment();
        // The me tab is hosted before logging in so it is alive to react and load the user's info.
        host(me);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.al_et_phone, PHONE);
        type(login, R.id.al_et_pwd, "wrong1");
        login.findViewById(R.id.al_btn_login).performClick();
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserCenter.Companion.isLogin());

        type(login, R.id.al_et_pwd, PWD);
        login.findViewById(R.id.al_btn_login).performClick();
        waitUntil(login::isFinishing);
        String token = UserCenter.Companion.getToken();
        assertFalse(token.isEmpty());
        // The token becomes a common header, which is why the later getUserInfo request carries
        // it.
        assertEquals(token, KoHttp.Companion.getCommonHeaders().get("token"));
        TextView name = me.requireView().findViewById(R.id.fm_tv_user_name);
        waitUntil(() -> "测试用户".equals(name.getText().toString()));
        assertEquals(token, StubServer.lastRequest("getUserInfo").header("token"));
        // Once logged in, the me tab hides its sign-in link.
        assertEquals(android.view.View.GONE, me.requireView().findViewById(R.id.fm_tv_sign_in).getVisibility());
    }

    @Test
    public void thirdPartyLoginAnswersFailure() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.al_tv_qq).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));
        // Clearing toasts here makes the next assertion read the WeChat toast, not the one left by
        // QQ.
        ShadowToast.reset();
        login.findViewById(R.id.al_tv_wechat).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));
        // Neither third-party attempt sent a thirdLogin request, and no login took place.
        assertNull(StubServer.lastRequest("thirdLogin"));
        assertFalse(UserCenter.Companion.isLogin());
    }

    @Test
    public void forgetPasswordOpensResetAndNewPasswordLogsIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.al_tv_forgetPwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // The default is true, so the assertion also fails if the extra is missing; reset mode is
        // ISREGIST false.
        assertFalse(next.getBooleanExtra(ForgetPWDActivity.Companion.getISREGIST(), true));

        ForgetPWDActivity reset = Robolectric.buildActivity(ForgetPWDActivity.class, next).setup().get();
        type(reset, R.id.afp_et_phone, PHONE);
        reset.findViewById(R.id.afp_tv_get_code).performClick();
        waitUntil(() -> StubServer.lastSmsCode(PHONE) != null);
        // Code type 0 is the reset path, where sign-up sent type 1.
        assertEquals("0", StubServer.lastRequest("sendMessageCode").param("type"));
        type(reset, R.id.afp_et_code, StubServer.lastSmsCode(PHONE));
        type(reset, R.id.afp_et_pwd, "654321");
        type(reset, R.id.afp_et_re_pwd, "654321");
        reset.findViewById(R.id.afp_btn_next).performClick();
        waitUntil(reset::isFinishing);
        reset.getCode().cancle();
        assertEquals(reset.getString(R.string.find_pwd_succeed), ShadowToast.getTextOfLatestToast());

        // The first LoginActivity is still open and is reused to log in with the new password.
        type(login, R.id.al_et_phone, PHONE);
        type(login, R.id.al_et_pwd, "654321");
        login.findViewById(R.id.al_btn_login).performClick();
        waitUntil(login::isFinishing);
        assertTrue(UserCenter.Companion.isLogin());
    }
}
