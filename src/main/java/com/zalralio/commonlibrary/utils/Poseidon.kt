/*
 * Binds an XRecyclerView to a list adapter and tracks pull-to-refresh and load-more gestures. The
 * builder fills the internal fields, then build checks them and installs the layout manager,
 * divider, empty view and adapter. It also registers a listener that sets state before calling the
 * refresh or load-more callback. Callers then pass results to handleData or fetchFailed, which
 * read state to finish the matching gesture and reset it to NORMAL.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zalralio.commonlibrary.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class Poseidon<T> {
    /**
     * Records which gesture is waiting for data: only the loading listener sets REFRESHING or
     * LOADING, and handleData or fetchFailed set it back to NORMAL.
     */
    enum class States {
        LOADING,
        REFRESHING,
        NORMAL
    }

    internal var r_view: XRecyclerView? = null
    internal var manager: RecyclerView.LayoutManager? = null
    /**
     * -1 means no empty-view layout, so build inflates one only when another value was given.
     */
    internal var emptyView: Int = -1
    internal var item_res = -1
    /**
     * The same list is passed to the CommonAdapter in build, so clear and addAll here change what
     * the list shows after a notify.
     */
    var datas = ArrayList<T>()
    internal var state = States.NORMAL
    /**
     * The default does nothing; hadConverter tells build whether convert replaced it.
     */
    internal var converter: (ViewHolder, T, Int) -> Unit = { _, _, _ -> }
    internal var refresher: () -> Unit = { }
    internal var loadMorer: () -> Unit = { }
    internal var needRefresh = false
    internal var needLoadMore = false
    internal var hadConverter = false
    internal var customAdapter: RecyclerView.Adapter<ViewHolder>? = null
    internal var divider: RecyclerView.ItemDecoration? = null


    /**
     * Call once, after the builder has set the fields. Without a custom adapter, both item_res and
     * a converter are required: for example, item_res -1 with customAdapter null throws.
     */
    internal fun build(context: Context) {
        if (r_view == null) {
            throw IllegalArgumentException("xrecyler view can not be null!!")
        }
        if (item_res == -1 && customAdapter == null) {
            throw IllegalArgumentException("item res can not be null!!")
        }
        if (!hadConverter && customAdapter == null) {
            throw IllegalArgumentException("converter res can not be null!!")
        }
        if (manager == null) {
            manager = WrapContentLinearLayoutManager(context)
        } else {
            Log.d("poseidon", "manager is not null")
        }
        divider?.let { r_view?.addItemDecoration(it) }
        // Built even when customAdapter is set, but attached only when customAdapter is null.
        val adapter = object : CommonAdapter<T>(context, item_res, datas) {
            override fun convert(holder: ViewHolder?, t: T, position: Int) {
                converter(holder!!, t, position)
            }
        }
        if (emptyView != -1) {
            r_view?.setEmptyView(View.inflate(context, emptyView, null))
            // The inflated empty view starts hidden.
            r_view?.emptyView?.visibility = View.GONE
        }
        r_view?.layoutManager = manager
        if (customAdapter == null) {
            r_view?.adapter = adapter
        } else {
            r_view?.adapter = customAdapter
        }
        r_view?.setRefreshProgressStyle(0)
        r_view?.setLoadingMoreProgressStyle(25)
        r_view?.setArrowImageView(R.drawable.ic_arrow_down)
        r_view?.setLoadingMoreEnabled(needLoadMore)
        r_view?.setPullRefreshEnabled(needRefresh)
        r_view?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                state = States.REFRESHING
                refresher()
                // Turns load-more back on, since a failed load-more in fetchFailed switched it
                // off.
                r_view?.setLoadingMoreEnabled(needLoadMore)
            }

            override fun onLoadMore() {
                state = States.LOADING
                loadMorer()
            }
        })
    }

    fun refresh() {
        r_view?.adapter?.notifyDataSetChanged()
    }

    fun notifyAtPosition(position: Int) {
        try {
            r_view?.adapter?.notifyItemRangeChanged(position, 1)
        } catch (e: Exception) {

        }

    }
    fun notifyItemRemove(position:Int){
        r_view?.adapter?.notifyItemRemoved(position)
    }

    /**
     * With state REFRESHING, 10 items and 5 new ones, the list is cleared and ends with 5 items.
     * With state LOADING, the 5 are appended, giving 15. With NORMAL and no mustClear, the new
     * items are just appended.
     */
    fun handleData(nDatas: List<T>, mustClear: Boolean = false) {
        try {
            if (state == States.REFRESHING || mustClear) {
                datas.clear()
                r_view?.refreshComplete()
                state = States.NORMAL
            } else if (state == States.LOADING) {
                r_view?.loadMoreComplete()
                state = States.NORMAL
            }

            datas.addAll(nDatas)
            r_view!!.adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            r_view?.refreshComplete()
            state = States.NORMAL
        }

    }

    /**
     * Completes the pending gesture without new data. A failed refresh empties datas and redraws
     * the list. A failed load-more stops further loading until the next refresh.
     */
    fun fetchFailed(clean: Boolean = false) {
        if (state == States.REFRESHING) {
            datas.clear()
            r_view?.adapter?.notifyDataSetChanged()
            r_view?.refreshComplete()
            state = States.NORMAL
        } else if (state == States.LOADING) {
            r_view?.loadMoreComplete()
            state = States.NORMAL
            r_view?.setLoadingMoreEnabled(false)
        }
        // clean empties the list whatever the state was.
        if (clean) {
            datas.clear()
            r_view!!.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Throws if build never set r_view.
     */
    fun emptyView(): View {
        return r_view!!.emptyView
    }
}
