/*
 * Draws two horizontal lines after the children, one item height apart and centred vertically,
 * framing the middle row of the inherited gallery.
 */
package com.cyrolin.tibetancalendar.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮：TosGallery 加上中间选中项的上下两条线
 */
public class WheelView extends TosGallery {

    private final Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.rgb(0x00, 0xBC, 0xD5));
        // Stroke of 2dp converted to pixels.
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = getItemHeight();
        // Uses the same centring as TosGallery.onLayout, so the lines sit on the edges of the
        // middle slot: height 200 with item height 40 gives lines at 80 and 120.
        float top = (getHeight() - h) / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, mLinePaint);
    }
}
