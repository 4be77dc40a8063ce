/*
 * Reads this app's versionName from the package manager and returns an empty string if the package
 * lookup fails.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UIHelper {

    /**
     * 当前版本名（versionName），取不到时为空串
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
