/*
 * Copies fresh praise, like, collection and review counts from the detail response into the
 * pending row and redraws it.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.response.KoResult
import com.cyrolin.tibetancalendar.data.NewsDetailBean

class UpdateListSucceed(val request: UpdateListRequest) : Function1<KoResult, Unit> {
    override fun invoke(result: KoResult) {
        val bean = result.formatJson(NewsDetailBean::class.java)

        // Skips the copy when the list is null, but updatePosition is still cleared below.
        if (request.fragment.mData != null) {
            request.fragment.mData!![NoCashNewsFragment.updatePosition - 1].praisea = bean.praisea
            request.fragment.mData!![NoCashNewsFragment.updatePosition - 1].isPraise = bean.isPraise
            request.fragment.mData!![NoCashNewsFragment.updatePosition - 1].like = bean.like
            request.fragment.mData!![NoCashNewsFragment.updatePosition - 1].collectioncount = bean.collectioncount
            request.fragment.mData!![NoCashNewsFragment.updatePosition - 1].reviewcount = bean.reviewcount

            // The adapter position is updatePosition itself, one above the list index, so 3
            // redraws item 3 after writing mData[2].
            request.fragment.lastAdapter.notifyItemRangeChanged(NoCashNewsFragment.updatePosition, 1)
        }
        NoCashNewsFragment.updatePosition = -1
    }
}
