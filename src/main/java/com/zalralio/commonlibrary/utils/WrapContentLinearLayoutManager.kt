/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException, logs it and ends that
 * pass early instead of crashing. Any other exception still propagates.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

/**
 * 数据在布局中途变化时 RecyclerView 会抛出 "Inconsistency detected" 的 IndexOutOfBoundsException，这里捕获它
 */
class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("WrapContentLLM", "onLayoutChildren", e)
        }
    }
}
