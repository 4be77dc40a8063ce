// Small stand-in for HelloDaemon's IntentWrapper (com.xdandroid.hellodaemon), written from this project's callers.
package com.xdandroid.hellodaemon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/** Helps keep the app's background work alive: the battery whitelist, and Back that only hides the app. */
public final class IntentWrapper {

    private IntentWrapper() {
    }

    /**
     * When the system may stop the app to save battery, explains why reason needs to run in the
     * background and offers the battery optimisation settings.
     */
    public static void whiteListMatters(final Activity a, String reason) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        PowerManager pm = (PowerManager) a.getSystemService(Activity.POWER_SERVICE);
        if (pm == null || pm.isIgnoringBatteryOptimizations(a.getPackageName())) return;
        new AlertDialog.Builder(a)
                .setCancelable(false)
                .setTitle("需要忽略电池优化")
                .setMessage(reason + "的持续运行需要将应用加入电池优化的白名单。\n\n请点击『确定』，在弹出的列表中找到本应用，选择『不优化』。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        if (intent.resolveActivity(a.getPackageManager()) != null) a.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Back goes to the home screen and leaves the app running behind it. */
    public static void onBackPressed(Activity a) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        a.startActivity(launcherIntent);
    }
}
