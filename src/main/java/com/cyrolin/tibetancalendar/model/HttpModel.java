/*
 * Each instance is bound to one fixed URL and sends the given map as a form POST through
 * OkHttpUtils; the result arrives only through the callback.
 */
package com.cyrolin.tibetancalendar.model;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

/**
 * 对一个地址发表单 POST
 */
public class HttpModel {

    private final String url;

    private HttpModel(String url) {
        this.url = url;
    }

    public static HttpModel newInstance(String url) {
        return new HttpModel(url);
    }

    public void post(HashMap<String, String> params, StringCallback callback) {
        OkHttpUtils.post().url(url).params(params).build().execute(callback);
    }
}
