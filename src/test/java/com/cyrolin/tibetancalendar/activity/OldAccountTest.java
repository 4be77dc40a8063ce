/*
 * Robolectric tests for the older login, register, forgot-password, nickname and user-info
 * screens. They type into fields and click buttons, then check stored preferences, toasts and the
 * requests the stub server recorded. Replies come back from other threads, so checks that need
 * them poll with waitUntil until the activity finishes, a toast matches or the loading dialog
 * closes.
 */
package com.cyrolin.tibetancalendar.activity;

import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.TApp;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The older version's account screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {

    @Before
    public void setUp() {
        // The server is set before any activity is built, so the screens' requests go to the stub.
        TApp.Companion.setServer(StubServer.start());
        StubServer.reset();
        // Clearing stored values makes each test start with no user, which the empty-adminid
        // checks rely on.
        SharedPreferenceUtil.getInstance().clear();
    }

    @Test
    public void loginSavesTheUserAndCloses() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_phone_edt, "13800000001");
        type(a, R.id.login_pwd_edt, "123456");
        click(a, R.id.login_commit_btn);
        // The activity finishing shows the login reply was handled. The checks then read what it
        // stored and the phone sent as tel.
        waitUntil(a::isFinishing);
        assertEquals("1", SharedPreferenceUtil.getInstance().getString("adminid"));
        assertEquals("13800000001", SharedPreferenceUtil.getInstance().getString("adminphone"));
        assertEquals("13800000001", StubServer.lastRequest("admins/login").param("tel"));
    }

    @Test
    public void loginWithWrongPasswordStays() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_phone_edt, "13800000001");
        type(a, R.id.login_pwd_edt, "000000");
        click(a, R.id.login_commit_btn);
        // The test waits for the wrong-password toast, then expects adminid still empty.
        waitUntil(() -> a.getString(R.string.login_password_err).equals(toast()));
        assertEquals("", SharedPreferenceUtil.getInstance().getString("adminid"));
    }

    @Test
    public void registerRefusesMalformedPhone() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The screen refuses this number itself with a toast. No getCode request reaches the
        // server, so no wait is needed.
        type(a, R.id.register_phone_edt, "2380000000");
        click(a, R.id.register_phoneauthcode_btn);
        assertEquals(a.getString(R.string.register_qphone), toast());
        assertNull(StubServer.lastRequest("admins/getCode"));
    }

    @Test
    public void registerWithSmsCodeOpensLogin() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_phone_edt, "13900000002");
        click(a, R.id.register_phoneauthcode_btn);
        // The test waits for the code request to end so the stub has a code stored for this phone.
        waitLoaded();
        type(a, R.id.register_pwd_edt, "abcdef");
        type(a, R.id.register_pwdto_edt, "abcdef");
        // The stub records each SMS code it makes, so the test can type the right one.
        type(a, R.id.register_autchcode_edt, StubServer.lastSmsCode("13900000002"));
        click(a, R.id.register_commit_btn);
        waitUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        // A successful registration starts LoginActivity and stores the phone.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000002", SharedPreferenceUtil.getInstance().getString("adminphone"));
    }

    @Test
    public void forgetPasswordRefusesUnknownPhoneThenResetsARegisteredOne() {
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(a, R.id.forgetpwd_phone_edt, "13700000009");
        // The forgot screen uses the register screen's id for its code button.
        click(a, R.id.register_phoneauthcode_btn);
        waitLoaded();
        // An unknown phone gets the phone-not-exist toast. The same screen is then used with a
        // registered phone.
        assertEquals(a.getString(R.string.phone_not_exit), toast());
        type(a, R.id.forgetpwd_phone_edt, "13800000001");
        click(a, R.id.register_phoneauthcode_btn);
        waitLoaded();
        type(a, R.id.forgetpwd_autchcode_edt, StubServer.lastSmsCode("13800000001"));
        click(a, R.id.forgetpwd_aothcode_btn);
        // A correct code hides the code section.
        assertEquals(View.GONE, a.findViewById(R.id.forgetpwd_authcode_lil).getVisibility());
        // sent whole, not cut at '&'
        type(a, R.id.forgetpwd_pwd_edt, "ab&c d1");
        type(a, R.id.forgetpwd_pwdto_edt, "ab&c d1");
        click(a, R.id.forgetpwd_commit_btn);
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.user_modify_state_success), ShadowToast.getTextOfLatestToast());
        // The recorded pwd equals the typed text, so the '&' and the space reach the server as
        // part of one value.
        assertEquals("ab&c d1", StubServer.lastRequest("admins/forgetPwd").param("pwd"));
    }

    @Test
    public void forgetPasswordNeedsTheSentCode() {
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(a, R.id.forgetpwd_phone_edt, "13800000001");
        click(a, R.id.register_phoneauthcode_btn);
        waitLoaded();
        // One extra digit makes the code wrong. The screen still finishes, but shows the fail
        // toast.
        type(a, R.id.forgetpwd_autchcode_edt, StubServer.lastSmsCode("13800000001") + "0");
        type(a, R.id.forgetpwd_pwd_edt, "654321");
        type(a, R.id.forgetpwd_pwdto_edt, "654321");
        click(a, R.id.forgetpwd_commit_btn);
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.user_modify_state_fail), toast());
    }

    @Test
    public void spacesAreDroppedFromTheFieldTyped() {
        // With updateType 2, text typed with spaces comes back without them. The untouched
        // new-password field stays empty.
        UserNameActivity a = Robolectric.buildActivity(UserNameActivity.class,
                new Intent().putExtra("updateType", 2)).setup().get();
        type(a, R.id.userinfo_name_edt, "新 昵称");
        type(a, R.id.username_oldpwd_edt, "abc def");
        assertEquals("新昵称", ((TextView) a.findViewById(R.id.userinfo_name_edt)).getText().toString());
        assertEquals("abcdef", ((TextView) a.findViewById(R.id.username_oldpwd_edt)).getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.username_newpwd_edt)).getText().toString());
    }

    @Test
    public void changeNicknameSavesIt() {
        // An admin id is stored first so a user is present for the nickname change.
        SharedPreferenceUtil.getInstance().save("adminid", "1");
        UserNameActivity a = Robolectric.buildActivity(UserNameActivity.class,
                new Intent().putExtra("updateType", 0)).setup().get();
        type(a, R.id.userinfo_name_edt, "新昵称");
        click(a, R.id.userinfo_save_txt);
        waitUntil(a::isFinishing);
        assertEquals("新昵称", SharedPreferenceUtil.getInstance().getString("adminname"));
        assertEquals("新昵称", StubServer.lastRequest("admins/updateName").param("adminName"));
    }

    @Test
    public void userInfoShowsTheUserAndLogsOut() {
        SharedPreferenceUtil.getInstance().save("adminname", "测试用户");
        SharedPreferenceUtil.getInstance().save("adminphone", "13800000001");
        SharedPreferenceUtil.getInstance().save("adminpath", "uploadFiles/1-1.png");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("测试用户", ((TextView) a.findViewById(R.id.userinfo_name_txt)).getText().toString());
        // The test waits until the stored avatar path has been requested under admins/.
        waitUntil(() -> StubServer.lastRequest("admins/uploadFiles/1-1.png") != null);
        click(a, R.id.userinfo_exit_btn);
        // Logging out finishes the screen at once and clears the stored phone.
        assertTrue(a.isFinishing());
        assertEquals("", SharedPreferenceUtil.getInstance().getString("adminphone"));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Idling runs whatever the click posted to the main looper.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The text of the latest ToastCommom toast. */
    private static String toast() {
        // Returns null when no toast was shown or it has no custom view, so a comparison fails
        // instead of throwing.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Until the loading dialog (BaseActivity.showDialog) is closed again. */
    private static void waitLoaded() {
        // A dialog must already have been shown, since this reads the latest one.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
