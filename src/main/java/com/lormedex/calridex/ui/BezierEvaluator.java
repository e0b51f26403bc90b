/*
 * TypeEvaluator that moves a PointF animation along a cubic Bezier curve. The two control points
 * are fixed at construction, and the start and end come from the animator.
 */
package com.lormedex.calridex.ui;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * A point on the cubic Bezier curve from the start to the end value through the two control points.
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    private final PointF control1;
    private final PointF control2;

    public BezierEvaluator(PointF control1, PointF control2) {
        this.control1 = control1;
        this.control2 = control2;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        PointF point = new PointF();
        // Bernstein weights u³, 3u²t, 3ut² and t³; at t = 0.5 they are 1/8, 3/8, 3/8 and 1/8. A
        // new PointF is returned on each call.
        point.x = u * u * u * start.x + 3 * u * u * t * control1.x + 3 * u * t * t * control2.x + t * t * t * end.x;
        point.y = u * u * u * start.y + 3 * u * u * t * control1.y + 3 * u * t * t * control2.y + t * t * t * end.y;
        return point;
    }
}
