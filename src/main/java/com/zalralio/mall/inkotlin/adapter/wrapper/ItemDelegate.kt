/*
 * Base for ItemViewDelegate implementations: it re-declares the three methods abstract and adds a
 * nullable mContext that nothing here assigns, so subclasses must handle null.
 */
package com.zalralio.mall.inkotlin.adapter.wrapper

import android.content.Context
import com.zalralio.commonlibrary.adapter.base.ItemViewDelegate
import com.zalralio.commonlibrary.adapter.base.ViewHolder

abstract class ItemDelegate<T> : ItemViewDelegate<T> {
    var mContext: Context? = null
    abstract override fun convert(holder: ViewHolder, t: T, position: Int)
    abstract override fun getItemViewLayoutId(): Int
    abstract override fun isForViewType(item: T, position: Int): Boolean
}
