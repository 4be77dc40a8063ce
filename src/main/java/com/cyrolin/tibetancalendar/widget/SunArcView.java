/*
 * Each draw rebuilds a quadratic path and strokes it dashed, then strokes it again solid inside a
 * clip that ends at the sun's x, so the part already passed looks solid. No solid part is drawn
 * until both sun coordinates are set to non-negative values. The setters don't invalidate, so the
 * caller must request a redraw.
 */
package com.cyrolin.tibetancalendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日出日落弧线：虚线画出整条弧（两端距左右 100px，顶点在顶部中央），实线画出从日出到太阳当前位置的部分。
 * 太阳位置（setSunEndX/Y）用父布局坐标，与 CalendarFragment 移动的太阳图标一致。
 */
public class SunArcView extends View {

    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * -1 means unset.
     */
    private float sunEndX = -1;
    private float sunEndY = -1;

    public SunArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(3);
        dashPaint.setColor(Color.parseColor("#99FFFFFF"));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));
        passedPaint.setStyle(Paint.Style.STROKE);
        passedPaint.setStrokeWidth(5);
        passedPaint.setColor(Color.parseColor("#FFC107"));
    }

    public void setSunEndX(float x) {
        sunEndX = x;
    }

    public void setSunEndY(float y) {
        sunEndY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(100, h);
        // Putting the control point at -h places the curve's peak at y 0, because at t = 0.5 the y
        // value is 0.25h - 0.5h + 0.25h. The ends sit 100px in from each side at the bottom edge.
        path.quadTo(w / 2f, -h, w - 100, h);
        canvas.drawPath(path, dashPaint);
        if (sunEndX >= 0 && sunEndY >= 0) {
            canvas.save();
            // Only x limits the clip, so sunEndY only decides whether to draw; the +1 includes the
            // pixel column at the sun.
            canvas.clipRect(0, 0, sunEndX + 1, h);
            canvas.drawPath(path, passedPaint);
            canvas.restore();
        }
    }
}
