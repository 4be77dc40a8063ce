/*
 * Collects settings from a DSL block into one Poseidon. convert, refresh and loadMore write into
 * poseidon at once, while the other properties are copied only in build, which then calls
 * Poseidon.build.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zhy.adapter.recyclerview.base.ViewHolder

class PoseidonBuilder<T> {
    val poseidon = Poseidon<T>()

    var customAdapter: RecyclerView.Adapter<ViewHolder>? = null
    var divider: RecyclerView.ItemDecoration? = null


    var layoutMannager: RecyclerView.LayoutManager? = null
    var xRecyclerView: XRecyclerView? = null
    /**
     * The JVM name keeps this from clashing with the setter generated for the property.
     */
    @JvmName("putXRecyclerView")
    fun setXRecyclerView(v: XRecyclerView?) { xRecyclerView = v }
    @JvmName("putCustomAdapter")
    fun setCustomAdapter(a: RecyclerView.Adapter<ViewHolder>?) { customAdapter = a }
    var itemResource = -1
    var emptyView = -1

    fun convert(cter: (ViewHolder, T, Int) -> Unit) {
        poseidon.converter = cter
        poseidon.hadConverter = true
    }

    /**
     * Passing a callback also turns on pull refresh.
     */
    fun refresh(er: () -> Unit) {
        poseidon.needRefresh = true
        poseidon.refresher = er
    }

    fun loadMore(er: () -> Unit) {
        poseidon.needLoadMore = true
        poseidon.loadMorer = er
    }


    internal fun build(context: Context) {
        poseidon.r_view = xRecyclerView
        poseidon.manager = layoutMannager
        poseidon.item_res = itemResource
        poseidon.emptyView = emptyView
        poseidon.divider = divider
        // Leaves poseidon's adapter null unless one was given.
        customAdapter?.let { poseidon.customAdapter=customAdapter }
        poseidon.build(context)
    }

}
