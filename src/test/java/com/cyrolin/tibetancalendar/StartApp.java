package com.cyrolin.tibetancalendar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolin.tibetancalendar.ui.GuideActivity;
import com.cyrolin.tibetancalendar.ui.LauncherActivity;
import com.cyrolin.tibetancalendar.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test of its own): starts the stub server, points the app at it
 * (-Dtibetancalendar.server, read by TApp), starts the app from its launcher, pages through the guide to
 * the main screen, taps each of its four tabs, then launches again (straight to the main screen), and
 * saves a PNG of each screen shown under target/screens/. older() does the same for the older version.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File DIR = new File(System.getProperty("screens.dir", "target/screens"));

    @BeforeClass
    public static void server() {
        System.setProperty("tibetancalendar.server", StubServer.start());
    }

    /** Runs the main looper for ms of clock time, letting background work (network, images) finish. */
    private static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void shot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        run(500); // the first frame starts the images' fade-ins; the second shows them faded in
        decor.draw(new Canvas(bitmap));
        DIR.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(DIR, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(DIR, name + ".png"));
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println(activity.getClass().getSimpleName() + " -> " + intent.getComponent().getShortClassName());
        return intent;
    }

    @Test
    public void start() throws IOException {
        com.zalralio.commonlibrary.utils.SharedPreferenceUtil.getInstance().clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // First run: the launcher opens the guide; the user pages to its last page.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(launcher)).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.ag_banner)).getChildAt(0);
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            run(1000);
            shot(guide, "1-guide-" + (page + 1));
        }
        run(2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(guide)).setup().get();
        run(3000);
        shot(main, "2-main");
        String[] tabs = {"calendar", "news", "health", "me"};
        ViewGroup bar = main.findViewById(R.id.am_bb);
        for (int i = tabs.length - 1; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            run(3000);
            shot(main, "3-tab-" + (i + 1) + "-" + tabs[i]);
        }

        // Next run: the launcher goes straight to the main screen.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        main = Robolectric.buildActivity(MainActivity.class, next(launcher)).setup().get();
        run(3000);
        shot(main, "4-next-run-main");
    }

    /** The older version, started by explicit intent: its splash opens its main screen, then each of its four tabs. */
    @Test
    public void older() throws IOException {
        com.cyrolin.tibetancalendar.activity.StartActivity splash =
                Robolectric.buildActivity(com.cyrolin.tibetancalendar.activity.StartActivity.class).setup().get();
        shot(splash, "old-1-start");
        run(3000);
        com.cyrolin.tibetancalendar.activity.MainActivity main = Robolectric.buildActivity(
                com.cyrolin.tibetancalendar.activity.MainActivity.class, next(splash)).setup().get();
        String[] tabs = {"home", "health", "news", "set"};
        int[] ids = {R.id.tab_home, R.id.tab_remind, R.id.tab_news, R.id.tab_set};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(ids[i]).performClick();
            run(3000);
            shot(main, "old-2-tab-" + (i + 1) + "-" + tabs[i]);
        }
    }
}
