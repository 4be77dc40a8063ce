/*
 * Loads the next page when the list asks for more, unless a fetch is already running.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper

class LoadMoreListener(val refresh: RefreshListener) : LoadMoreWrapper.OnLoadMoreListener {
    override fun onLoadMoreRequested() {
        if (!refresh.fragment.loading) {
            refresh.fragment.page++;
            refresh.fragment.getData();
        }
    }
}
