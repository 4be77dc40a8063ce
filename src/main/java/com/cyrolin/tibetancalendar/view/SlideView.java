/*
 * A horizontal LinearLayout subclass with only a context constructor and no behaviour of its own.
 */
package com.cyrolin.tibetancalendar.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 可左右滑动的列表行（RemindFragment 只留了这个类型的字段）
 */
public class SlideView extends LinearLayout {

    public SlideView(Context context) {
        super(context);
    }
}
