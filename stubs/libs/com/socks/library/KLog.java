// Small stand-in for KLog (com.socks.library), written from this project's callers: hands on to android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private KLog() {
    }

    public static void d(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    private static String join(Object... msg) {
        if (msg == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.valueOf(msg[i]));
        }
        return sb.toString();
    }
}
