/*
 * Handles a completed news-list response: it ends the loading state and refresh spinner, parses
 * the body as NewsBean, then hands the data to the fragment, retries login, or shows the server
 * message.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.support.v4.widget.SwipeRefreshLayout
import com.zalralio.kohttp.response.KoResult
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.NewsBean

class GetDataSuccess(private val fragment: NoCashNewsFragment) : Function1<KoResult, Unit> {
    override fun invoke(result: KoResult) {
        fragment.loading = false
        fragment.view.findViewById<SwipeRefreshLayout>(R.id.fncn_relayout).isRefreshing = false
        val bean = result.formatJson(NewsBean::class.java)
        if (bean.isSucceed) {
            //处理新闻列表数据
            fragment.handleData(bean.data)
        } else if (bean.isUnauthorized) {
            // An unauthorized response triggers the fragment's login retry instead of showing a
            // message.
            fragment.tryLogin()
        } else {
            fragment.TOT(bean.message)
        }
    }
}
