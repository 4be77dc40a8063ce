/*
 * A TypeEvaluator for PointF animations that bends the path through one fixed control point. t = 0
 * gives the start, t = 1 the end, and t = 0.5 gives a quarter of each end plus half the control
 * point.
 */
package com.cyrolin.tibetancalendar.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线上的点：(1-t)²·起点 + 2t(1-t)·控制点 + t²·终点
 */
public class BezierTypeEvaluator implements TypeEvaluator<PointF> {

    private PointF control;

    public BezierTypeEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        // Each call returns a new point.
        PointF p = new PointF();
        p.x = u * u * start.x + 2 * t * u * control.x + t * t * end.x;
        p.y = u * u * start.y + 2 * t * u * control.y + t * t * end.y;
        return p;
    }
}
