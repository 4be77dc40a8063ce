// Plain stand-in for ShareSDK: no platform is reachable; it hands out Platform stand-ins by name.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    public static void initSDK(Context context) {
        Log.d("ShareSDKStandIn", "initSDK (no platforms)");
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
