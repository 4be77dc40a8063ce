// Small stand-in for ZqxChart's LineChart view (com.zqx.chart), written from this project's callers.
package com.zqx.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zqx.chart.data.LineChartData;

/**
 * Draws the LineChartData it is given: axes with y steps from 0 to the largest value, one point
 * per y value joined by a line, the x labels under the points and each value above its point.
 */
public class LineChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineChartData mData;
    private float mProgress = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setChartData(LineChartData data) {
        mData = data;
        if (data != null && data.getAnimType() != 0 && data.getYdata() != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            mProgress = 1f;
            invalidate();
        }
    }

    /** Draws the data again after its values changed. */
    public void update(LineChartData data) {
        setChartData(data);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        float textHeight = mPaint.getTextSize();
        float left = getPaddingLeft() + mPaint.measureText("000000");
        float top = getPaddingTop() + textHeight * 2;
        float right = getWidth() - getPaddingRight() - textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
        if (right <= left || bottom <= top) return;

        int[] y = mData.getYdata();
        String[] x = mData.getXdata();
        int max = 0;
        if (y != null) for (int v : y) max = Math.max(max, v);
        int steps = Math.max(mData.getYpCount(), 1);
        int stepValue = Math.max((max + steps - 1) / steps, 1);
        int top_value = stepValue * steps;

        mPaint.setColor(mData.getCoordinatesColor());
        mPaint.setStrokeWidth(2);
        canvas.drawLine(left, top, left, bottom, mPaint);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= steps; i++) {
            float gy = bottom - (bottom - top) * i / steps;
            canvas.drawText(String.valueOf(stepValue * i), left - textHeight / 2, gy + textHeight / 3, mPaint);
            mPaint.setAlpha(60);
            if (i > 0) canvas.drawLine(left, gy, right, gy, mPaint);
            mPaint.setAlpha(255);
        }
        if (y == null || y.length == 0) return;

        int n = y.length;
        float stepX = n > 1 ? (right - left - textHeight) / (n - 1) : 0;
        float[] px = new float[n];
        float[] py = new float[n];
        for (int i = 0; i < n; i++) {
            px[i] = left + textHeight / 2 + (n > 1 ? stepX * i : (right - left) / 2);
            py[i] = bottom - (bottom - top) * y[i] / top_value;
        }
        int shown = Math.max(1, (int) Math.ceil(n * mProgress));
        int labelEvery = mData.getXpCount() > 0 && mData.getXpCount() < n
                ? (int) Math.ceil((double) n / mData.getXpCount()) : 1;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            if (x != null && i < x.length && i % labelEvery == 0) {
                canvas.drawText(x[i], px[i], bottom + textHeight * 1.5f, mPaint);
            }
            if (i >= shown) continue;
            if (i > 0) canvas.drawLine(px[i - 1], py[i - 1], px[i], py[i], mPaint);
            canvas.drawCircle(px[i], py[i], mData.getPointSize() / 2, mPaint);
            canvas.drawText(String.valueOf(y[i]), px[i], py[i] - textHeight / 2, mPaint);
        }
    }
}
