package com.cyrolin.tibetancalendar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.data.LoginBean;
import com.cyrolin.tibetancalendar.utils.UserCenter;
import com.google.gson.Gson;
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/** Shared steps of the me/health tests: the stub server, waiting for replies, a logged-in user, a host for fragments. */
public final class MeHealthTestSupport {
    public static final String PHONE = "13800000001";
    public static final String PWD = "123456";

    private MeHealthTestSupport() {}

    /** Starts the stub server and points the app at it (TApp reads the setting when it starts). */
    public static void startServer() {
        System.setProperty("tibetancalendar.server", StubServer.start());
    }

    /** A fresh server and no stored login (the preference helper keeps its state between tests). */
    public static void resetState() {
        StubServer.reset();
        SharedPreferenceUtil.getInstance().clear();
        UserCenter.Companion.clear(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the seeded user in on the server and stores the login as LoginActivity does. */
    public static void login() throws IOException {
        Request request = new Request.Builder().url(StubServer.baseUrl() + "doLoginUsers")
                .post(new FormBody.Builder().add("userPhone", PHONE).add("userPwd", PWD).build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        UserCenter.Companion.login(PHONE, new Gson().fromJson(body, LoginBean.class).getData(), PWD);
    }

    public static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return c.get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
