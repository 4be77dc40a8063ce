/*
 * Handles a failed news-list request by clearing the fragment's loading flag, stopping the
 * pull-to-refresh spinner and passing the network error string to the fragment's TOT.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.support.v4.widget.SwipeRefreshLayout
import com.zalralio.kohttp.response.FailedResult
import com.cyrolin.tibetancalendar.R

class GetDataFailure(private val fragment: NoCashNewsFragment) : Function1<FailedResult, Unit> {
    override fun invoke(result: FailedResult) {
        fragment.loading = false
        fragment.view.findViewById<SwipeRefreshLayout>(R.id.fncn_relayout).isRefreshing = false
        fragment.TOT(fragment.getString(R.string.net_error))
    }
}
