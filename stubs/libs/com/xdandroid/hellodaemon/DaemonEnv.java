// Small stand-in for HelloDaemon's DaemonEnv (com.xdandroid.hellodaemon), written from this project's callers.
package com.xdandroid.hellodaemon;

import android.content.Context;

/** Names the work service to keep alive and how often to wake it. */
public final class DaemonEnv {
    static final int DEFAULT_WAKE_UP_INTERVAL = 6 * 60 * 1000;

    static Context sApp;
    static Class<? extends AbsWorkService> sServiceClass;
    static int sWakeUpInterval = DEFAULT_WAKE_UP_INTERVAL;
    static boolean sInitialized;

    private DaemonEnv() {
    }

    /** wakeUpInterval in ms; null keeps the default of 6 minutes. */
    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, Integer wakeUpInterval) {
        sApp = app.getApplicationContext();
        sServiceClass = serviceClass;
        if (wakeUpInterval != null) sWakeUpInterval = wakeUpInterval;
        sInitialized = true;
    }
}
