// Small stand-in for AndroidUtilCode 1.x TimeUtils (com.blankj.utilcode.utils), written from this project's callers.
package com.blankj.utilcode.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** The current time in the given format. */
    public static String getCurTimeString(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
