// Small stand-in for okhttputils' Callback (com.zhy.http.okhttp), written from this project's callers.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Turns a response into T on OkHttp's thread; onError/onResponse then run on the main thread. */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
