package com.cyrolin.tibetancalendar.ui.health;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ui.MainActivity hands the step service's reply (what=1, "steps") to the health tab. */
@RunWith(RobolectricTestRunner.class)
public class MainStepsTest {

    @Test
    public void serviceReplyShowsOnHealthTab() {
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.am_bb)).getChildAt(2).performClick();
        waitUntil(() -> main.findViewById(R.id.fh_tv_step) != null);
        Message reply = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putInt("steps", 1234);
        reply.setData(data);
        main.handleMessage(reply);
        assertEquals("1234", text(main, R.id.fh_tv_step));
        assertEquals("0.87KM", text(main, R.id.fh_tv_total_km));
    }
}
