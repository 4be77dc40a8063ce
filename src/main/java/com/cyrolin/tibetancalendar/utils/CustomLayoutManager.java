/*
 * A LinearLayoutManager with its default vertical orientation and no added behaviour.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 城市列表的纵向布局
 */
public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Context context) {
        super(context);
    }
}
