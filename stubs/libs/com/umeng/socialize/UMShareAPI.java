// Plain stand-in for the Umeng share SDK's sign-in: no QQ/WeChat here, so it answers every request with a failure.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, 0, new Throwable(platform + " 登录服务不可用"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
