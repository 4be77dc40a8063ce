package com.cyrolin.tibetancalendar.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.TApp;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.interfaces.BackHandledInterface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the OldHome and OldHealth tests: a host like activity.MainActivity's containers, waiting, lookups. */
public final class OldTabsTestSupport {

    private OldTabsTestSupport() {
    }

    /** The older main screen's two containers: tabs in mainFramelayout, sub-screens above them in main_fragmentlayout. */
    public static class Host extends AppCompatActivity implements BackHandledInterface {
        BaseFragment selected;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            FrameLayout tabs = new FrameLayout(this);
            tabs.setId(R.id.mainFramelayout);
            FrameLayout subs = new FrameLayout(this);
            subs.setId(R.id.main_fragmentlayout);
            root.addView(tabs);
            root.addView(subs);
            setContentView(root);
        }

        @Override
        public void setSelectedFragment(BaseFragment selectedFragment) {
            selected = selectedFragment;
        }
    }

    /** Points every server URL at the stub server and forgets the older version's open database. */
    static void setUp() throws Exception {
        TApp.Companion.setServer(StubServer.start());
        StubServer.reset();
        Field f = DBNUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the host with fragment as its tab (or, with sub, as a sub-screen). */
    static Host host(Fragment fragment, boolean sub) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(sub ? R.id.main_fragmentlayout : R.id.mainFramelayout, fragment).commitNow();
        idle();
        return host;
    }

    /** Recreates an activity as a rotation does (its fragments saved and restored) and returns the new one. */
    static <A extends Activity> A recreate(A activity) {
        ActivityController<A> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (and lets background work finish) until cond holds, at most 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the header item of the HeadView headId: R.id.item_head_igv_back (0), _txt_title (2), _igv_action (3), _txt_state (4). */
    static void tapHead(android.app.Activity a, int headId, int itemId) {
        a.findViewById(headId).findViewById(itemId).performClick();
        idle();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The topmost fragment of type c in the host, or null. */
    static <T extends Fragment> T top(android.support.v4.app.FragmentActivity a, Class<T> c) {
        T found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.isAdded()) {
                found = c.cast(f);
            }
        }
        return found;
    }
}
