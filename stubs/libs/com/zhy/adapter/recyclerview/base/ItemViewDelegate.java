// Small stand-in for baseAdapter-recyclerview's ItemViewDelegate (com.zhy.adapter.recyclerview), written from this project's callers.
package com.zhy.adapter.recyclerview.base;

/** One kind of row: its layout, which items it shows, and how it binds them. */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
