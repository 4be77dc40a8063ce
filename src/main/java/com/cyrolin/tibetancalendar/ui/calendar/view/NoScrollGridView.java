/*
 * Measures its height with an AT_MOST bound large enough for every row, so the grid reports its
 * full content height and leaves scrolling to its parent.
 */
package com.cyrolin.tibetancalendar.ui.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在列表中完全展开、自身不滚动的 GridView
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
