/*
 * Static helpers that each pack form fields into a map and post it through HttpModel to one
 * NetWorkPort address; replies go to the caller's StringCallback.
 */
package com.cyrolin.tibetancalendar.model;

import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

/**
 * 登录、注册、注册验证码
 */
public class LoginModel {

    public static void login(StringCallback callback, String tel, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", tel);
        params.put("pwd", pwd);
        // The URL is read from NetWorkPort at call time, so a later setBase call affects the next
        // request.
        HttpModel.newInstance(NetWorkPort.LOGIN_URL).post(params, callback);
    }

    public static void regist(StringCallback callback, String tel, String pwd, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", tel);
        params.put("pwd", pwd);
        // The verification code travels under the key "cod", not "code".
        params.put("cod", code);
        HttpModel.newInstance(NetWorkPort.REGISTER_URL).post(params, callback);
    }

    public static void getCode(StringCallback callback, String tel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", tel);
        HttpModel.newInstance(NetWorkPort.GETCODE_URL).post(params, callback);
    }
}
