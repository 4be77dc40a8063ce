/*
 * Checks that MainActivity passes a step-service reply (`what=1` with "steps") to the health tab's
 * step and distance views. It also checks that the activity binds the step service on set-up and
 * unbinds it on destroy.
 */
package com.cyrolin.tibetancalendar.ui.health;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.ViewGroup;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.service.KeepStepService;
import com.cyrolin.tibetancalendar.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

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
        // The reply is handed straight to `handleMessage`, so the test does not depend on a
        // running service.
        main.handleMessage(reply);
        assertEquals("1234", text(main, R.id.fh_tv_step));
        // 1234 steps read as 0.87KM.
        assertEquals("0.87KM", text(main, R.id.fh_tv_total_km));
    }

    @Test
    public void destroyedItUnbindsTheStepService() {
        startServer();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // Robolectric answers a bind to KeepStepService with a bare Messenger binder, so the bind
        // completes without starting the real service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(c.get(), KeepStepService.class), new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        c.setup();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        c.destroy();
        // After `destroy()` the one connection made at set-up is recorded as unbound.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
