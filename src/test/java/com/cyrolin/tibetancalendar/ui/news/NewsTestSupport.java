package com.cyrolin.tibetancalendar.ui.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.TApp;
import com.cyrolin.tibetancalendar.utils.UserCenter;
import com.google.gson.JsonParser;
import com.zalralio.commonlibrary.ui.BaseActivity;
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil;
import com.zalralio.kohttp.KoHttp;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/** Shared by the News*Test classes: the stub server, a host activity, waiting for replies. */
final class NewsTestSupport {
    static final String PHONE = "13800000001";
    static final String PWD = "123456";

    private NewsTestSupport() {}

    /** Points the app at a fresh stub server, logged out (the preferences outlive a test). */
    static void startServer() {
        TApp.Companion.setServer(StubServer.start());
        StubServer.reset();
        SharedPreferenceUtil.getInstance().clear();
        KoHttp.Companion.setCommonHeaders(java.util.Collections.singletonMap("lanType", "1"));
        // a fresh Glide: a load an earlier test left unfinished would hold the same picture's request
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
    }

    /** Logs the seeded user in at the server and stores the account as the login screen would. */
    static String login() throws Exception {
        String token = JsonParser.parseString(post("doLoginUsers", null, "userPhone", PHONE, "userPwd", PWD))
                .getAsJsonObject().get("data").getAsString();
        UserCenter.Companion.login(PHONE, token, PWD);
        return token;
    }

    /** A form POST to the stub server, as the user of token when given. */
    static String post(String path, String token, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request.Builder req = new Request.Builder().url(StubServer.baseUrl() + path).post(form.build());
        if (token != null) req.header("token", token);
        return new OkHttpClient().newCall(req.build()).execute().body().string();
    }

    /** Runs the main looper (and its clock) until cond holds, at most 10 s. */
    static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The titles of the news rows a list shows, after laying it out. */
    static java.util.List<String> titlesShown(android.support.v7.widget.RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (int id : new int[]{R.id.in_tv_title, R.id.in2_tv_title, R.id.in3_tv_title}) {
                android.widget.TextView t = rv.getChildAt(i).findViewById(id);
                if (t != null) titles.add(t.getText().toString());
            }
        }
        return titles;
    }

    /** Shows fragment with args in a host activity. */
    static Host host(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        org.robolectric.android.controller.ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        host.controller = controller;
        host.getSupportFragmentManager().beginTransaction().add(host.box.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** A plain screen of the app (a BaseActivity) that hosts one fragment. */
    public static class Host extends BaseActivity {
        FrameLayout box;
        org.robolectric.android.controller.ActivityController<Host> controller;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public int bindLayout() {
            return R.layout.item_loadmore;
        }

        @Override
        public void init() {
            box = new FrameLayout(this);
            box.setId(View.generateViewId());
            setContentView(box);
        }
    }
}
