/*
 * Sets up a form POST to newsList for the fragment, raising its loading flag so LoadMoreListener
 * skips page requests meanwhile.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.request.KoPostFormRequest

class NewsListRequest(val fragment: NoCashNewsFragment) : Function1<KoPostFormRequest, Unit> {
    override fun invoke(request: KoPostFormRequest) {
        fragment.loading = true
        request.url("newsList")
        request.params(GetDataParams(fragment))
        request.succeed(GetDataSuccess(fragment))
        request.failure(GetDataFailure(fragment))
    }
}
