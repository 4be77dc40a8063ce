// Small stand-in for okhttputils (com.zhy.http.okhttp), written from this project's callers: hands on to OkHttp 3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/** Entry point: request builders over one shared OkHttpClient; callbacks run on the main thread. */
public class OkHttpUtils {
    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils(OkHttpClient client) {
        mOkHttpClient = client;
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) sInstance = new OkHttpUtils(new OkHttpClient());
            }
        }
        return sInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void runOnMainThread(Runnable runnable) {
        mDelivery.post(runnable);
    }
}
