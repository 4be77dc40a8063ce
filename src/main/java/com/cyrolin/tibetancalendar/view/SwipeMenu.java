/*
 * Holds a context and an ordered list of menu items for one list row. A creator fills it through
 * addMenuItem, and the list view reads getMenuItems back in insertion order to build one button
 * per item.
 */
package com.cyrolin.tibetancalendar.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表一行左滑后露出的菜单：若干 SwipeMenuItem，由 SwipeMenuCreator 填充
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
