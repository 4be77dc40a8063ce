/*
 * Builds KeepStepService with a simulated step-counter sensor and feeds it cumulative readings.
 * The test then checks that the service stores today's count, posts notification 110 with that
 * count, and answers a `what=0` Messenger request with a `what=1` reply carrying "steps". Finally
 * it destroys the service and checks that the stored count stays, the sensor listener is gone, and
 * the notification does not come back.
 */
package com.cyrolin.tibetancalendar.ui.health;

import static com.cyrolin.tibetancalendar.MeHealthTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.cyrolin.tibetancalendar.db.StepDataDao;
import com.cyrolin.tibetancalendar.service.KeepStepService;
import com.cyrolin.tibetancalendar.service.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/** The step service that ui.MainActivity binds and starts (LiveStepService is KeepStepService). */
@RunWith(RobolectricTestRunner.class)
public class LiveStepServiceTest {

    @Test
    public void countsSensorStepsSavesTodayAndAnswersMessenger() throws Exception {
        Intent intent = new Intent();
        ServiceController<KeepStepService> c = Robolectric.buildService(KeepStepService.class, intent);
        KeepStepService service = c.get();
        ShadowSensorManager sensors = shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor is added before `create()` so the service finds it when it registers its
        // listener.
        sensors.addSensor(counter);
        c.create();
        Messenger messenger = new Messenger(service.onBind(intent));
        // Registration is awaited instead of assumed, because it may happen after `create()`
        // returns.
        waitUntil(() -> sensors.hasListener(service, counter));

        // The counter reports running totals. Here the first reading, 1000, becomes the base, so
        // today's steps are 1012 − 1000 = 12.
        for (float total : new float[]{1000, 1005, 1012}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
        }
        // Advances the main looper's clock three seconds so timed work the service posted runs
        // before the store and notification are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("12", StepDataDao.getInstance(service).getCurDataByDate(TimeUtil.getCurrentDate()).getSteps());
        Notification n = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110);
        assertEquals("今日步数12步", n.extras.getString(Notification.EXTRA_TITLE));

        Bundle[] reply = new Bundle[1];
        // A request with `what=0`; the reply comes back on the main looper to the `replyTo`
        // handler, which keeps only a `what=1` message's bundle.
        Message ask = Message.obtain(null, 0);
        ask.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> {
            if (m.what == 1) reply[0] = m.getData();
            return true;
        }));
        messenger.send(ask);
        waitUntil(() -> reply[0] != null);
        assertEquals(12, reply[0].getInt("steps"));

        c.destroy();
        // Destroying the service keeps the saved count at 12.
        assertEquals("12", StepDataDao.getInstance(service).getCurDataByDate(TimeUtil.getCurrentDate()).getSteps());
        // once destroyed it neither listens nor saves
        assertFalse(sensors.hasListener(service, counter));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is cleared and the clock is moved eleven seconds. If the service still
        // updated it after `destroy`, notification 110 would reappear.
        nm.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(nm).getNotification(110));
    }
}
