package com.zalralio.kohttp

import com.zalralio.kohttp.request.KoPostFormRequest

/**
 * One form POST to an absolute url (or a path under KoHttp.HOST), handed to post(init) as its init
 * block. Values of the constructor map and of params() are sent as strings; a non-empty cookie
 * goes out as the Cookie header. onSuccess gets the raw reply text, onFail any network error.
 */
open class OpenURL(
        private val url: String,
        private val params: Map<String, Any> = emptyMap(),
        private val onStart: () -> Unit = {},
        private val onFail: () -> Unit = {},
        private val onSuccess: (String?) -> Unit = {}
) : (KoPostFormRequest) -> Unit {

    var cookie: String = ""

    open fun params(params: MutableMap<String, Any>) {}

    override fun invoke(request: KoPostFormRequest) {
        val all = params.toMutableMap()
        params(all)
        onStart()
        request.url(url, url.startsWith("http"))
        request.params {
            all.forEach { (k, v) -> k div v.toString() }
        }
        if (cookie != "") request.appendHeader("Cookie" to cookie)
        request.succeed { onSuccess(it.strData) }
        request.failure { onFail() }
    }
}
