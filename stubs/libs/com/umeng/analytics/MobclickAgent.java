// Plain stand-in for the Umeng analytics SDK: sends nothing; it only logs the calls.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "UmengStandIn";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void openActivityDurationTrack(boolean track) {
        Log.d(TAG, "openActivityDurationTrack " + track);
    }

    public static void onProfileSignIn(String id) {
        Log.d(TAG, "onProfileSignIn " + id);
    }
}
