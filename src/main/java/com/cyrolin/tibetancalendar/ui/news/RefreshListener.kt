/*
 * Handles pull-to-refresh by going back to page 1, refetching, and attaching a LoadMoreListener
 * that pages on from there.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.support.v4.widget.SwipeRefreshLayout

class RefreshListener(val fragment: NoCashNewsFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.footer_text.setText("Loading")

        fragment.page = 1

        fragment.getData()
        //监听加载更多
        fragment.lastAdapter.setOnLoadMoreListener(LoadMoreListener(this))
        fragment.refreshing = true
    }
}
