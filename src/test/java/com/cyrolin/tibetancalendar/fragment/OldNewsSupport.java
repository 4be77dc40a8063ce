package com.cyrolin.tibetancalendar.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.TApp;
import com.cyrolin.tibetancalendar.activity.MainActivity;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the OldNews and OldSet tests: the stub server, the older main screen, waiting, lookups. */
final class OldNewsSupport {

    private OldNewsSupport() {
    }

    /** Points every server URL at a fresh stub server; forgets the stored user and the open local database. */
    static void setUp() throws Exception {
        TApp.Companion.setServer(StubServer.start());
        StubServer.reset();
        SharedPreferenceUtil.getInstance().clear();
        Field f = DBNUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Stores the seeded user as LoginActivity does after a phone login. */
    static void login() {
        SharedPreferenceUtil.getInstance().save("adminid", "1");
        SharedPreferenceUtil.getInstance().save("adminname", "测试用户");
        SharedPreferenceUtil.getInstance().save("adminphone", "13800000001");
        SharedPreferenceUtil.getInstance().save("adminpath", StubServer.baseUrl() + "img/avatar.png");
    }

    /** The older main screen opened on a tab (2 news, 3 set), as InfoDetailActivity and SetFragment open it. */
    static MainActivity main(int from) {
        return mainController(from).get();
    }

    /** The controller of the screen main(from) opens, so that a test can recreate it. */
    static ActivityController<MainActivity> mainController(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", from);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return c;
    }

    static void idle() {
        OldTabsTestSupport.idle();
    }

    /** Runs the main looper (and lets network replies arrive) until cond holds, at most 10 s, then once more. */
    static void waitUntil(BooleanSupplier cond) {
        OldTabsTestSupport.waitUntil(cond);
        idle();
    }

    /** Until every request sent has been answered, then once more, so that the replies are handled. */
    static void waitForReplies() {
        waitUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** The topmost added fragment of type c, or null. */
    static <T extends Fragment> T top(FragmentActivity a, Class<T> c) {
        T found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.isAdded()) {
                found = c.cast(f);
            }
        }
        return found;
    }

    /** The rows a list's own adapter holds (without header and footer views). */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The row view of a list, bound as the list would bind it. */
    static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles a news or collection list holds. */
    static List<String> titles(ListView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            titles.add(text(row(list, i), titleId));
        }
        return titles;
    }

    /** The text of the last ToastCommom toast, or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView(), R.id.toast_text);
    }

    /** A query or form value of the last request to path. */
    static String sent(String path, String key) {
        StubServer.Received r = StubServer.lastRequest(path);
        return r == null ? null : r.param(key);
    }
}
