/*
 * Chooses a step sensor once in onCreate. For each event it turns the reading into a step delta,
 * adds it to today's stored count and broadcasts the new total with a mountain level computed from
 * the accumulated steps. stepCounter and lastCounter carry state between events.
 */
package com.cyrolin.tibetancalendar.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.cyrolin.tibetancalendar.db.DBNUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 旧版记步服务：数计步传感器的事件，把当天步数存进 pedometer 表，并广播 "make.a.yong.manbo"
 * （stepService：当天步数；shapdbage：累计里程到达的高山级别 1-12，0 为还没有）
 */
public class StepCheckService extends Service implements SensorEventListener {

    public static final String ACTION = "make.a.yong.manbo";

    private SensorManager sensorManager;
    /** 用的是累计计数传感器（TYPE_STEP_COUNTER）而不是单步传感器 */
    private boolean stepCounter;
    /**
     * -1 means no counter baseline yet. The field resets whenever the service is recreated, so the
     * first counter event after a restart only sets the baseline.
     */
    private float lastCounter = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            stepCounter = sensor != null;
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A detector event is worth exactly one step.
        int steps = 1;
        if (stepCounter) {
            // 计数传感器给的是开机以来的总步数，第一次只记下起点
            if (lastCounter < 0) {
                lastCounter = event.values[0];
                return;
            }
            // If the counter restarts lower, for example after a reboot, the delta is negative and
            // is dropped. lastCounter still takes the new value, so later deltas are correct.
            steps = (int) (event.values[0] - lastCounter);
            lastCounter = event.values[0];
        }
        if (steps <= 0) {
            return;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DBNUtil dbnUtil = DBNUtil.getInstance(this);
        // Reads today's count under its yyyy-MM-dd key, adds the delta and writes the sum back.
        int count = dbnUtil.getPedometerCount(today) + steps;
        dbnUtil.savePedometer(today, count);

        Intent intent = new Intent(ACTION);
        intent.putExtra("stepService", String.valueOf(count));
        intent.putExtra("shapdbage", String.valueOf(mountainLevel(dbnUtil.getPedometerAccumulative())));
        sendBroadcast(intent);
    }

    /**
     * 与 HealthLeftFragment 的高山分段相同：1600 步 1 公里，1 公里以内为 0，之后每 10 公里一级，最高 12
     */
    static int mountainLevel(long totalSteps) {
        // 1600 steps is 1.0 km and gives 0. From 1601 steps up to just under 32000 (20 km) the
        // result is 1, because km/10 truncates to 0 or 1 and max lifts it to 1. 32000 gives 2, and
        // 192000 (120 km) or more gives 12.
        double km = totalSteps / 1600.0;
        if (km <= 1) {
            return 0;
        }
        return Math.min(12, Math.max(1, (int) (km / 10)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
