/*
 * Configures the collect request: addCollection endpoint, CollectParams form fields, and success
 * and failure callbacks sharing one click listener.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.request.KoPostFormRequest

class CollectRequest(
    private val click: CollectClickListener
) : (KoPostFormRequest) -> Unit {

    override fun invoke(r: KoPostFormRequest) {
        r.url("addCollection")
        r.params(CollectParams(click))
        r.succeed(CollectSucceed(click))
        r.failure(CollectFailed(click))
    }
}
