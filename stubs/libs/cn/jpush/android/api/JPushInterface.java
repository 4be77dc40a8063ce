// Plain stand-in for the JPush SDK: no push server; it logs the calls and keeps the push on/off state.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushStandIn";
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.d(TAG, "init (no push server)");
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** No server registers this device, so the id is empty, as the SDK's is before registration. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
        stopped = true;
        Log.d(TAG, "push stopped");
    }

    public static void resumePush(Context context) {
        stopped = false;
        Log.d(TAG, "push resumed");
    }

    /** Nothing to register with: logs the alias and tags and answers code 0 with them. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        Log.d(TAG, "alias " + alias + " tags " + tags + (stopped ? " (push stopped)" : ""));
        if (callback != null) callback.gotResult(0, alias, tags);
    }
}
