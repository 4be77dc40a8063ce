/*
 * Sets up a form POST to newsListDetail that reloads the counters of the row at
 * NoCashNewsFragment.updatePosition.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.request.KoPostFormRequest

class UpdateListRequest(val fragment: NoCashNewsFragment) : Function1<KoPostFormRequest, Unit> {
    override fun invoke(request: KoPostFormRequest) {
        request.url("newsListDetail")
        request.params(UpdateListParams(this))
        request.succeed(UpdateListSucceed(this))
        request.failure(UpdateListFailure())
    }
}
