/*
 * Rejects taps that arrive within one second of the previous one, using a single static timestamp
 * shared by every caller in the process.
 */
package com.cyrolin.tibetancalendar.utils;

public class NoDoubleClickUtils {
    //两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int SPACE_TIME = 1000;
    private static long lastClickTime;

    public static void initLastClickTime() { // 让第一次点击最快有效
        lastClickTime = 0;
    }

    /**
     * A gap of exactly 1000 ms still counts as a double click. The timestamp is updated even when
     * a tap is rejected, so steady tapping faster than once a second stays blocked.
     */
    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean doubleClick;
        if (currentTime - lastClickTime > SPACE_TIME) {
            doubleClick = false;
        } else {
            doubleClick = true;
        }
        lastClickTime = currentTime;
        return doubleClick;
    }
}
