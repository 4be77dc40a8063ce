/*
 * Configures the praise request: addPraise endpoint, PraiseParams form fields, and success and
 * failure callbacks sharing one click listener.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.request.KoPostFormRequest

class PraiseRequest(
    private val click: PraiseClickListener
) : (KoPostFormRequest) -> Unit {

    override fun invoke(r: KoPostFormRequest) {
        r.url("addPraise")
        r.params(PraiseParams(click))
        r.succeed(PraiseSucceed(click))
        r.failure(PraiseFailed(click))
    }
}
