/*
 * Third-party login over ShareSDK. login asks the chosen platform for the user's profile, and the
 * listener gets the result on the main thread through a main-looper Handler. setPlatform must be
 * called first, because login looks the platform up by that name. If onLogin returns true, the
 * name, icon and gender from the platform's PlatformDb are copied into a UserInfo and passed to
 * onRegister. Errors and cancellations only show a short toast.
 */
package com.cyrolin.tibetancalendar.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyrolin.tibetancalendar.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

/**
 * ShareSDK 第三方登录：授权并取用户资料，在主线程回调 OnLoginListener.onLogin，
 * onLogin 返回 true 时再回调 onRegister
 */
public class LoginApi {

    private String platform;
    private OnLoginListener loginListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void login(final Context context) {
        final Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform p, int action, final HashMap<String, Object> res) {
                // Only the user-info action carries the profile map, and any other completed
                // action is ignored.
                if (action != Platform.ACTION_USER_INFOR) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the result is dropped; otherwise the platform name and
                        // raw profile map go to onLogin first.
                        if (loginListener != null && loginListener.onLogin(p.getName(), res)) {
                            PlatformDb db = p.getDb();
                            UserInfo info = new UserInfo();
                            info.userIcon = db.getUserIcon();
                            info.userName = db.getUserName();
                            info.userGender = db.getUserGender();
                            loginListener.onRegister(info);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                toast(context, R.string.oldcore_auth_fail);
            }

            @Override
            public void onCancel(Platform p, int action) {
                toast(context, R.string.oldcore_auth_cancel);
            }
        });
        // Starts the request, and results come back through the listener set above.
        plat.showUser(null);
    }

    private void toast(final Context context, final int text) {
        // Posted to the main looper so the toast shows even when the callback arrives on another
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
