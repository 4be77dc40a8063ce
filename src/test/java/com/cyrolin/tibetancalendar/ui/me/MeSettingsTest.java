/*
 * Exercises the me tab's settings rows against the stub server. It covers opening the about page
 * and its web link, and an update check that downloads the APK and starts an install intent. It
 * also covers clearing the Glide disk cache and toggling push (checked through a preference and
 * the JPushStandIn log). Two tests cover an expired token: one where the app logs in again with
 * stored credentials and retries, and one where a changed password sends the user to the login
 * screen. The last test toggles the UI language and reads the tab titles. Before each test, shared
 * state is reset and FileProvider's static root cache is emptied.
 */
package com.cyrolin.tibetancalendar.ui.me;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.ui.MainActivity;
import com.cyrolin.tibetancalendar.utils.SysCenter;
import com.cyrolin.tibetancalendar.utils.UserCenter;
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/** The me tab's settings rows: about us, check update, clear cache, push switch, re-login on a stale token, and the UI language. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    @BeforeClass
    public static void server() {
        startServer();
    }

    @Before
    public void reset() throws Exception {
        resetState();
        // FileProvider keeps the roots of the first test's folders in a static cache; each test has other folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // `sCache` is private and static. Emptying it makes FileProvider rebuild its roots from
        // the current test's folders.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aboutUsOpensWebPage() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals(about.getString(R.string.about_us), text(about, R.id.tv_title));
        about.findViewById(R.id.aau_iv_to_website).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals(web.getString(R.string.tibet_doctors), text(web, R.id.tv_title));
        // Only checks that the web view was given some URL to load.
        assertNotNull(shadowOf((WebView) web.findViewById(R.id.aw_wv)).getLastLoadedUrl());
    }

    @Test
    public void newerVersionDownloadsApkFromServer() {
        AppCompatActivity a = host(new MeFragment());
        a.findViewById(R.id.fm_ll_update).performClick();
        // The update check runs asynchronously, so the test waits for the offer dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.need_to_download), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Accepting the offer starts the download, shown by a ProgressDialog.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The install intent is only started after the download ends.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(StubServer.lastRequest("apk/tibetancalendar.apk"));
        // The progress dialog is dismissed once the download is done.
        assertFalse(progress.isShowing());
    }

    @Test
    public void clearCacheAndPushSwitch() throws Exception {
        // Glide and its disk cache are singletons that keep an earlier test's cache folder
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        // Clearing the static wrapper makes the next Glide disk cache be built on this test's
        // cache folder.
        wrapper.set(null, null);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        dir.mkdirs();
        File cached = new File(dir, "img.0");
        // The 2048-byte file is shown as 2.00KB, so the size is counted in units of 1024 bytes.
        Files.write(cached.toPath(), new byte[2048]);
        AppCompatActivity a = host(new MeFragment());
        assertEquals("2.00KB", text(a, R.id.fm_tv_clide_cache));
        a.findViewById(R.id.fm_ll_clear_cache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // The label drops to 0.0Byte at once, while the file itself goes later, hence the wait on
        // its deletion.
        assertEquals("0.0Byte", text(a, R.id.fm_tv_clide_cache));
        waitUntil(() -> !cached.exists());

        a.findViewById(R.id.fm_switch_noti).performClick();
        // The first click turns push off. Reading with a default of true means only a stored false
        // passes.
        assertFalse(SharedPreferenceUtil.getInstance().getBoolean("push", true));
        a.findViewById(R.id.fm_switch_noti).performClick();
        assertTrue(SharedPreferenceUtil.getInstance().getBoolean("push", false));
        String log = ShadowLog.getLogsForTag("JPushStandIn").toString();
        // The log must hold "push stopped" and, after it, "push resumed". A missing resume gives
        // index −1 and fails the comparison.
        assertTrue(log, log.indexOf("push stopped") >= 0 && log.indexOf("push stopped") < log.indexOf("push resumed"));
    }

    @Test
    public void staleTokenLogsInAgainAndRetries() throws Exception {
        login();
        String stale = UserCenter.Companion.getToken();
        // The server now rejects the token that `login()` stored.
        StubServer.expireTokens();
        AppCompatActivity a = host(new MeFragment());
        waitUntil(() -> "测试用户".equals(text(a, R.id.fm_tv_user_name)));
        // The app logged in again with the stored phone number.
        assertEquals(PHONE, StubServer.lastRequest("doLoginUsers").param("userPhone"));
        assertNotEquals(stale, UserCenter.Companion.getToken());
        // getUserInfo arrives twice: the call refused for the stale token and the retry.
        assertEquals(2, StubServer.received().stream().filter(r -> r.path.equals("getUserInfo")).count());
        // The retry carries exactly one token header, so the new token replaced the old one rather
        // than being added to it.
        assertEquals(1, StubServer.lastRequest("getUserInfo").headers.get("token").size());
        // A successful silent re-login opens no login screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void staleTokenWithChangedPasswordOpensLogin() throws Exception {
        login();
        // the password is changed elsewhere (the older version's screen), then the session lapses
        new OkHttpClient().newCall(new Request.Builder().url(StubServer.baseUrl() + "admins/updatePwd?adminId=1&oldPwd=" + PWD + "&newPwd=654321").build()).execute().close();
        // The stored password no longer matches the server's, so the silent re-login cannot
        // succeed.
        StubServer.expireTokens();
        host(new MeFragment());
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The user is sent to LoginActivity with the login-expired toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_out_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageSwitchShowsTibetanThenChinese() {
        // the calendar tab's switch stores the toggled language and restarts the app; each screen reads it as it starts
        SysCenter.Companion.toggleSysLan();
        // After one toggle the four tab titles and the about title are the Tibetan ones; a second
        // toggle restores the Chinese ones.
        assertArrayEquals(new String[]{"གཙོ་ངོས", "གསར་འགྱུར", "བདེ་ཐང", "ངའི", "ང་ཚོའི་སྐོར"}, tabsAndAboutTitle());
        SysCenter.Companion.toggleSysLan();
        assertArrayEquals(new String[]{"首页", "资讯", "健康", "我的", "关于我们"}, tabsAndAboutTitle());
    }

    /** The main screen's tab titles, then the title of the about screen opened from its me tab. */
    private static String[] tabsAndAboutTitle() {
        // A fresh MainActivity is built each time so it reads the language that was just stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.am_bb);
        String[] texts = new String[5];
        for (int i = 0; i < 4; i++) {
            // Child 1 of each bottom-bar item is its title TextView.
            texts[i] = ((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText().toString();
        }
        // Child 3 is the me tab. Its views appear only after the click, hence the wait for the
        // about-us row.
        bar.getChildAt(3).performClick();
        waitUntil(() -> main.findViewById(R.id.fm_ll_about_us) != null);
        main.findViewById(R.id.fm_ll_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        texts[4] = text(about, R.id.tv_title);
        return texts;
    }
}
