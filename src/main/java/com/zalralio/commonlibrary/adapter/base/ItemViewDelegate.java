/*
 * Describes one row type: its layout id, when it applies, and how rows bind.
 */
package com.zalralio.commonlibrary.adapter.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    void convert(ViewHolder holder, T object, int position);

    boolean isForViewType(T item, int position);

}
