/*
 * Static helpers: a mainland mobile-number check, dp-to-pixel conversion and a success test for
 * response codes. The phone pattern is compiled lazily, so isMobileNO works without an earlier
 * init call.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 常用工具：手机号校验、尺寸换算、接口返回码判断
 */
public class CommonTools {

    private static Pattern mobilePattern;

    public static void init() {
        // 中国大陆手机号：1 开头，第二位 3-9，共 11 位
        mobilePattern = Pattern.compile("^1[3-9]\\d{9}$");
    }

    public static boolean isMobileNO(String mobiles) {
        if (mobilePattern == null) {
            init();
        }
        // Null returns false before matching; the anchors need the whole string to fit, so
        // 12345678901 fails on its second digit.
        return mobiles != null && mobilePattern.matcher(mobiles).matches();
    }

    /**
     * dp 值换算成像素
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 1 dp at density 1.5 is
        // 1.5, which gives 2.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    /**
     * 接口返回码 0 为成功
     */
    public static boolean isState(Context context, int code) {
        return code == 0;
    }
}
