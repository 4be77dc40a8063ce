/*
 * Describes one view type of a multi-type list: a predicate choosing which item and position use
 * it, a layout id, and a binder run on a ViewHolder. The defaults match every item and bind
 * nothing.
 */
package com.zalralio.commonlibrary.utils

import com.zalralio.commonlibrary.adapter.base.ViewHolder

class MultItem<T> {
    internal var forViewType: (T?, Int) -> Boolean = { _, _ -> true }


    fun isForViewType(viewType: (item: T?, position: Int) -> Boolean) {
        forViewType = viewType
    }

    internal var convert: (holder: ViewHolder, item: T?, position: Int) -> Unit = { _, _, _ -> }

    /**
     * A value of -1 means no layout has been assigned.
     */
    var itemViewLayoutId: Int = -1
    fun convert(cter: (holder: ViewHolder, item: T?, position: Int) -> Unit) {
        convert = cter
    }
}
