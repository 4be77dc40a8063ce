// Small stand-in for AndroidUtilCode 1.x SizeUtils (com.blankj.utilcode.utils), written from this project's callers.
package com.blankj.utilcode.utils;

import android.content.Context;

public final class SizeUtils {

    private SizeUtils() {
    }

    /** dp to pixels at the context's display density, rounded. */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The callers also pass whole dp values. */
    public static int dp2px(Context context, int dpValue) {
        return dp2px(context, (float) dpValue);
    }
}
