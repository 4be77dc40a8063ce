// Small stand-in for HelloDaemon's AbsWorkService (com.xdandroid.hellodaemon), written from this project's callers.
package com.xdandroid.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * A sticky service that runs its subclass's work. Each start or bind asks shouldStopService: true
 * stops the work and the service; false starts the work unless isWorkRunning says it runs. Once
 * DaemonEnv is initialised, an alarm starts the service again every wake-up interval, and a
 * service that is removed or destroyed without being told to stop is started again.
 */
public abstract class AbsWorkService extends Service {
    private boolean mStopRequested;

    /** Null leaves things as they are. */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /** Null is taken as not running. */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    /** alwaysNull is always null. */
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /** Called when the service is removed with its task (rootIntent) or destroyed (null). */
    public abstract void onServiceKilled(Intent rootIntent);

    protected int onStart(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop != null) {
            if (shouldStop) {
                stopService(intent, flags, startId);
            } else {
                Boolean running = isWorkRunning(intent, flags, startId);
                if (running == null || !running) startWork(intent, flags, startId);
                scheduleWakeUp(true);
            }
        }
        return START_STICKY;
    }

    private void stopService(Intent intent, int flags, int startId) {
        mStopRequested = true;
        stopWork(intent, flags, startId);
        scheduleWakeUp(false);
        stopSelf();
    }

    private void scheduleWakeUp(boolean on) {
        if (!DaemonEnv.sInitialized) return;
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent wakeUp = PendingIntent.getService(DaemonEnv.sApp, 0,
                new Intent(DaemonEnv.sApp, DaemonEnv.sServiceClass), flags);
        if (on) {
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + DaemonEnv.sWakeUpInterval, DaemonEnv.sWakeUpInterval, wakeUp);
        } else {
            am.cancel(wakeUp);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStart(intent, 0, 0);
        return onBind(intent, null);
    }

    protected void onEnd(Intent rootIntent) {
        onServiceKilled(rootIntent);
        if (!DaemonEnv.sInitialized || mStopRequested) return;
        try {
            DaemonEnv.sApp.startService(new Intent(DaemonEnv.sApp, DaemonEnv.sServiceClass));
        } catch (IllegalStateException e) {
            // Android 8+ refuses starts from the background; the wake-up alarm tries again later.
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onEnd(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onEnd(null);
    }
}
