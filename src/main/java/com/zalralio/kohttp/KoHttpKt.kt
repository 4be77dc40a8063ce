/*
 * Builder-style entry points: each creates a request, lets the caller configure it in the lambda,
 * calls build, then executes it on the shared KoHttp instance. JvmName exposes these functions to
 * Java as static methods of KoHttpKt.
 */
@file:JvmName("KoHttpKt")

package com.zalralio.kohttp

import com.zalralio.kohttp.request.KoGetRequest
import com.zalralio.kohttp.request.KoPostFileRequest
import com.zalralio.kohttp.request.KoPostFormRequest
import com.zalralio.kohttp.request.KoPostStringRequest

import okhttp3.Call

fun httpGet(init: KoGetRequest.() -> Unit) {
    val request = KoGetRequest()
    init(request)
    request.build()
    KoHttp.instance.execute(request)
}

fun postString(init: KoPostStringRequest.() -> Unit) {
    val request = KoPostStringRequest()
    init(request)
    request.build()
    KoHttp.instance.execute(request)
}

fun post(init: KoPostFormRequest.() -> Unit) {
    val request = KoPostFormRequest()
    init(request)
    request.build()
    KoHttp.instance.execute(request)
}

fun postFile(init: KoPostFileRequest.() -> Unit) {
    val request = KoPostFileRequest()
    init(request)
    request.build()
    KoHttp.instance.execute(request)
}

fun cancelWithTag(tag: String) {
    // Both queued and running calls are checked, and only those whose request tag equals the given
    // string are canceled.
    for (call: Call in KoHttp.instance.client.dispatcher().queuedCalls()) {
        if (tag.equals(call.request().tag())) {
            call.cancel()
        }
    }
    for (call: Call in KoHttp.instance.client.dispatcher().runningCalls()) {
        if (tag.equals(call.request().tag())) {
            call.cancel()
        }
    }
}
