/*
 * Keeps a fraction set by setProgress and, in onDraw, strokes a full ring and then an arc that
 * starts at the top and sweeps clockwise by that fraction.
 */
package com.cyrolin.tibetancalendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（空气质量、舒适度）：灰色底环，绿色弧为 value/max
 */
public class RoundProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8);
        ringPaint.setColor(Color.parseColor("#55FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8);
        progressPaint.setColor(Color.parseColor("#4CAF50"));
    }

    public void setProgress(float value, float max) {
        // Clamped to [0, 1], and a non-positive max gives 0: value 75 with max 100 gives 0.75, and
        // value 150 gives 1.
        progress = max <= 0 ? 0 : Math.max(0, Math.min(1, value / max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius leaves 6px inside the smaller side, so the 8px stroke, half of which lies
        // outside the path, is not clipped: a 100px square gives radius 44.
        float r = Math.min(getWidth(), getHeight()) / 2f - 6;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 degrees is the top, so a progress of 0.75 sweeps 270 degrees clockwise and ends at
        // the left side.
        canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
    }
}
