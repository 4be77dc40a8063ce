/*
 * Ignores load-more requests, for when no more pages should be fetched.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper

object NoOpLoadMoreListener : LoadMoreWrapper.OnLoadMoreListener {
    override fun onLoadMoreRequested() {
    }
}
