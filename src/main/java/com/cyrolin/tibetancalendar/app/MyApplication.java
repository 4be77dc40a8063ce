/*
 * Application subclass that stores itself as a static instance when it is created. Only in the
 * app's main process does it initialize preferences, the image loader, common tools, constants,
 * the database helper, ShareSDK and JPush. getProcessName looks up the current process name, which
 * lets onCreate skip all of this setup in any other process. The class also holds static city
 * names and a bitmap that other code can set and read.
 */
package com.cyrolin.tibetancalendar.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cyrolin.tibetancalendar.db.DBUtil;
import com.cyrolin.tibetancalendar.utils.CommonTools;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;

import java.io.File;
import java.util.List;

public class MyApplication extends Application {
    private Context appContext;
    private static MyApplication instance;
    /**
     * These are static, so the city names are shared by all callers for the life of the process.
     * Both are null until a setter runs.
     */
    private static String city;
    private static String zangCity;
    private Bitmap bitmap;

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        MyApplication.city = city;
    }

    public static String getZangCity() {
        return zangCity;
    }

    public static void setZangCity(String zangCity) {
        MyApplication.zangCity = zangCity;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.appContext = getApplicationContext();
        // getInstance returns null until this line has run.
        MyApplication.instance = this;

        String processName = getProcessName(this, android.os.Process.myPid());
        // Setup runs only when the process name equals the package name. Secondary processes skip
        // it, and so does the case where getProcessName returns null because no entry matched.
        if (getPackageName().equals(processName)) {
            //初始化Preference
            SharedPreferenceUtil.init(appContext);
            initImageLoader(getApplicationContext());
            CommonTools.init();
            ConstantsZW.init(appContext);
            DBUtil.getInstance(appContext);
            DBUtil.getInstance(appContext).close();
            //初始化ShareSDK
            ShareSDK.initSDK(appContext);
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }
    }

    /**
     * Holds a single bitmap reference; a later call replaces the earlier one.
     */
    public void putIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Get current process name
     */

    public static String getProcessName(Context context, int pid) {

        ActivityManager am = (ActivityManager) context

                .getSystemService(Context.ACTIVITY_SERVICE);

        // The list is checked for null. If it is null, or no entry has the given pid, the method
        // falls through and returns null.
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();

        if (lists != null) {
            for (ActivityManager.RunningAppProcessInfo list : lists) {
                if (list.pid == pid) {
                    return list.processName;
                }

            }

        }
        return null;

    }

    /**
     * Image files are cached under a topnews/Cache directory obtained from StorageUtils, with
     * MD5-generated file names and a disk cache that has no size limit.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                "topnews/Cache");

        // Uses three loader threads below normal priority and handles the newest requests first
        // (LIFO). Only one size of each image is kept in the memory cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiskCache(cacheDir))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }
}
