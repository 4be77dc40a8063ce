/*
 * Collects settings for a Clown<T> through a Kotlin builder block. Item delegates and the refresh
 * and load-more callbacks are written into the Clown at once. The layout manager, divider and
 * empty view are held in properties and copied into the Clown only when build() runs, so build()
 * has to come after all configuration.
 */
package com.zalralio.commonlibrary.utils

import android.support.v7.widget.RecyclerView
import android.view.View
import com.zalralio.commonlibrary.adapter.base.ItemViewDelegate
import com.zalralio.commonlibrary.adapter.base.ViewHolder

class ClownBuilder<T>{
    internal  var clown : Clown<T> = Clown()
    var layoutManager : RecyclerView.LayoutManager? = null
    var divider : RecyclerView.ItemDecoration? = null
    var emptyView : View? = null

    fun addViewItem(item : ItemViewDelegate<T>){
        clown.mItemLists.add(item)
    }


    fun refresh(er: () -> Unit){
        clown.mNeedRefresh = true
        clown.mRefresher = er
    }

    fun loadMore(er: () -> Unit){
        clown.mNeedLoadMore = true
        clown.mLoadMorer = er
    }

    internal fun build(){
        clown.mLayout = layoutManager
        clown.mDivider = divider
        clown.mEmptyView = emptyView
    }

    /**
     * Runs the block on a fresh MultItem, then registers a delegate that reads the MultItem's
     * layout id, binding and view-type test on each call.
     */
    fun addItem(init: MultItem<T>.() -> Unit){
        val mItem = MultItem<T>()
        mItem.init()
        addViewItem(object : ItemViewDelegate<T>{
            override fun getItemViewLayoutId(): Int = mItem.itemViewLayoutId
            override fun convert(holder: ViewHolder, t: T, position: Int) = mItem.convert(holder,t,position)
            override fun isForViewType(item: T, position: Int): Boolean = mItem.forViewType(item,position)

        })
    }
}
