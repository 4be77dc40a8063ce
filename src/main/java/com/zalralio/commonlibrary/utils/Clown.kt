/*
 * Clown binds a RecyclerView to a MultiItemTypeAdapter over one shared list and can add
 * swipe-to-refresh, a load-more footer and an empty view. Callers set the item delegates, flags,
 * layout, divider and the two callbacks first, then call build, which runs initAdapter. The
 * refresh and load-more callbacks report back through handleData, fetchDatasFaild or
 * fetchDatasOver. mState gates the footer: only NORMAL lets a load-more request reach mLoadMorer,
 * results reset it to NORMAL, a failure sets ERROR and the end of data sets OVER.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.socks.library.KLog
import com.zalralio.commonlibrary.adapter.MultiItemTypeAdapter
import com.zalralio.commonlibrary.adapter.base.ItemViewDelegate
import com.zalralio.commonlibrary.adapter.wrapper.EmptyWrapper
import com.zalralio.commonlibrary.adapter.wrapper.LoadMoreWrapper

class Clown<T> {
    /**
     * LOADING and REFRESHING mark a pending callback; ERROR and OVER block load-more until
     * something sets the state back to NORMAL.
     */
    enum class States{ LOADING, REFRESHING, NORMAL, ERROR, OVER }

    internal var mContext: Context? = null

    internal var mRView: RecyclerView? = null
    internal var mSLayout: SwipeRefreshLayout? = null
    internal var mLayout: RecyclerView.LayoutManager? = null
    internal var mOrginAdapter: MultiItemTypeAdapter<T>? = null
    internal var mLoadMoreAdapter: LoadMoreWrapper<T>? = null
    internal var mDivider:RecyclerView.ItemDecoration? = null
    internal var mEmptyView: View? = null
    /**
     * This same list instance is handed to the adapter, so changing it and then notifying the
     * attached adapter updates the view.
     */
    internal var mData: ArrayList<T> = arrayListOf()
    internal var mState = States.NORMAL

    /**
     * Each callback should end in handleData, fetchDatasFaild or fetchDatasOver, or the state
     * stays LOADING or REFRESHING.
     */
    internal var mRefresher: () -> Unit = {}
    internal var mLoadMorer: () -> Unit = {}
    internal var mItemLists = arrayListOf<ItemViewDelegate<T>>()
    internal var mNeedLoadMore = false
    internal var mNeedRefresh = false

    val textLoadMore = "加载更多"
    val textLoadFaild = "加载失败，点击重试"
    val textLoadOver = "没有更多了"

    var initOver = false

    /**
     * With no layout manager set, a LinearLayoutManager is used.
     */
    fun build(ctx: Context, rview: RecyclerView): Clown<T> {
        this.mContext = ctx
        mRView = rview
        if(mLayout == null) {
            mLayout = LinearLayoutManager(mContext)
        }
        mRView!!.layoutManager = mLayout
        if(mDivider != null) {
            mRView!!.addItemDecoration(mDivider)
        }

        if(mNeedRefresh) {
            //设置刷新
            val parent = mRView!!.parent
            if(parent is SwipeRefreshLayout) {
                mSLayout = parent

            } else if(parent is ViewGroup) {
                val index = parent.indexOfChild(mRView)
                parent.removeView(mRView)

                mSLayout = SwipeRefreshLayout(mContext)
                mSLayout?.layoutParams = mRView!!.layoutParams
                parent.addView(mSLayout, index, mRView!!.layoutParams)
                mRView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                mSLayout?.addView(mRView)
            }

            mSLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    //刷新数据
                    mState = States.REFRESHING
                    mRefresher()

                    // A refresh may follow ERROR or OVER, so the footer goes back to the load-more
                    // text.
                    if(mLoadMoreAdapter != null) {
                        val loadView = mLoadMoreAdapter?.loadMoreView as TextView
                        loadView.text = textLoadMore
                    }
                }
            })
        }

        initAdapter()

        initOver = true
        return this
    }

    fun initAdapter() {
        // A new adapter is built on each call over mData, and at least one delegate is required.
        mOrginAdapter = MultiItemTypeAdapter(mContext, mData)

        if(mItemLists.size == 0) throw IllegalArgumentException("add at least 1 item")

        mItemLists.forEach {
            mOrginAdapter?.addItemViewDelegate(it)
        }


        if(mNeedLoadMore) {
            mLoadMoreAdapter = LoadMoreWrapper(mOrginAdapter)
            mRView!!.adapter = mLoadMoreAdapter
            mLoadMoreAdapter?.setOnLoadMoreListener (object : LoadMoreWrapper.OnLoadMoreListener {
                override fun onLoadMoreRequested() {
                    KLog.d("Clown","load:${mState.name}")
                    // Only NORMAL passes, which stops duplicate requests and stops loading after a
                    // failure or the end of data.
                    if((mState == States.LOADING) ||
                      (mState == States.ERROR) ||
                      (mState == States.OVER) ||
                      (mState == States.REFRESHING)) return
                    mState = States.LOADING
                    //加载更多数据
                    mLoadMorer()
                }
            })

            val mLoadView = TextView(mContext).apply {
                layoutParams = ViewGroup.LayoutParams((RecyclerView.LayoutParams.MATCH_PARENT), (RecyclerView.LayoutParams.WRAP_CONTENT))
                setPadding(20,20,20,20)
                gravity = Gravity.CENTER
                text = textLoadMore
            }
            mLoadMoreAdapter?.setLoadMoreView(mLoadView)
            mLoadView.setOnClickListener(FetchDatasFaildClickListener(this, mLoadView))
            mRView!!.adapter = mLoadMoreAdapter
        } else {
            mRView!!.adapter = mOrginAdapter
        }
    }

    fun loadComplete() {
        if(mSLayout?.isRefreshing == true) {
            mSLayout?.isRefreshing = false
        }
    }

    fun handleData(datas:List<T>?, clear: Boolean = false) {
        // The empty view wrapper goes around whatever adapter is attached on the first delivery,
        // and the type check keeps it from being wrapped twice.
        if(mEmptyView != null && mRView!!.adapter !is EmptyWrapper<*>) {
            var origin = mRView!!.adapter
            var emptyAdapter = EmptyWrapper<T>(origin)
            emptyAdapter.setEmptyView(mEmptyView)
            mRView!!.adapter = emptyAdapter
        }

        KLog.d("Clown", "handleData:${mState.name}")
        // This is the size before new items are added, or 0 after a clear. For example, 10 old
        // items and 5 new ones notify an insert at 10 with count 5.
        var startIndex = mData.size
        // A refresh always replaces the list, even when clear is false.
        if(clear || (mState == States.REFRESHING) ) {
            mData.clear()
            mRView!!.adapter?.notifyItemRangeRemoved(0, startIndex)
            startIndex = 0
        }

        mState = States.NORMAL
        this.loadComplete()

        if(datas != null) {
            mData.addAll(datas)
            // From an empty start the whole set is redrawn, not a ranged insert.
            if(startIndex == 0) {
                mRView!!.adapter?.notifyDataSetChanged()
            } else {
                mRView!!.adapter?.notifyItemRangeInserted(startIndex, datas.size)
            }
        }
    }

    /**
     * With clear, the old items are dropped before the footer shows the failure text.
     */
    fun fetchDatasFaild(clear: Boolean = false) {
        this.loadComplete()

        if(clear) {
            mData.clear()
            mRView!!.adapter?.notifyDataSetChanged()
        }
        mState = States.ERROR

        if(mLoadMoreAdapter != null) {
            val loadView = mLoadMoreAdapter?.loadMoreView as TextView
            loadView.text = textLoadFaild
        }
    }

    /**
     * handleData resets the state to NORMAL, so OVER has to be set after it.
     */
    fun fetchDatasOver(datas: List<T>?, clear: Boolean = false) {
        handleData(datas, clear)
        mState = States.OVER

        if(mLoadMoreAdapter != null) {
            val loadView = mLoadMoreAdapter?.loadMoreView as TextView
            loadView.text = textLoadOver
        }
    }

    fun refresh() {
        mSLayout?.isRefreshing = true
        mState = States.REFRESHING
        mRefresher()

        if(mLoadMoreAdapter != null) {
            val loadView = mLoadMoreAdapter?.loadMoreView as TextView
            loadView.text = textLoadMore
        }
    }

    fun getData():ArrayList<T> {
        return mData
    }

    /**
     * This returns the outermost adapter attached, which may be a wrapper.
     */
    fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> = mRView!!.adapter

    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int = 1) {
        getAdapter().notifyItemRangeChanged(positionStart, itemCount)
    }

    fun notifyItemRemoved(position: Int) {
        getAdapter().notifyItemRemoved(position)
    }

    /**
     * The state and footer text stay as they are.
     */
    fun clear() {
        mData.clear()
        getAdapter().notifyDataSetChanged()
    }
}
