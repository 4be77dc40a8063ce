// Small stand-in for okhttputils' StringCallback (com.zhy.http.okhttp), written from this project's callers.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** Delivers the response body as text. */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
