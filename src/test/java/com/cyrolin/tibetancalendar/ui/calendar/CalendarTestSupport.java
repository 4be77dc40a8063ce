package com.cyrolin.tibetancalendar.ui.calendar;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.ui.calendar.view.CalendarPagerFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the calendar tests: host the tab, wait for the looper, find shown text. */
final class CalendarTestSupport {

    private CalendarTestSupport() {
    }

    /** A tab fragment (the calendar tab) in a plain activity, as ui.MainActivity hosts it. */
    static <F extends Fragment> F host(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Runs the main looper (and lets background work finish) until cond holds. */
    static void waitUntil(BooleanSupplier cond) {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** The day grid of the month page year/month once its adapter is set. */
    static GridView monthGrid(AppCompatActivity activity, int year, int month) {
        GridView[] found = new GridView[1];
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CalendarPagerFragment && f.getView() != null
                        && f.getArguments().getInt("year") == year && f.getArguments().getInt("month") == month) {
                    GridView grid = f.getView().findViewById(R.id.gridview);
                    if (grid.getAdapter() != null) {
                        found[0] = grid;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown TextView under root whose text is text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
