/*
 * Builds a GET request by encoding any collected params into the URL's query string before passing
 * that URL to the OkHttp builder.
 */
package com.zalralio.kohttp.request

import android.net.Uri

class KoGetRequest : KoHttpRequest() {

    override fun build() {
        appendParam()
        builder.url(httpUrl)
                .get()
    }

    /**
     * 将参数拼接到url上
     */
    internal fun appendParam() {
        if (!httpParams.isNullOrEmpty()) {
            //拼接参数到url上
            val uri = Uri.parse(httpUrl)
            val builder = uri.buildUpon()
            // Pairs are added after any query already in the URL, so ?a=1 plus b=2 gives ?a=1&b=2.
            for ((key, value) in httpParams!!) {
                builder.appendQueryParameter(key, value)
            }
            httpUrl = builder.build()
                    .toString()
        }
    }
}
