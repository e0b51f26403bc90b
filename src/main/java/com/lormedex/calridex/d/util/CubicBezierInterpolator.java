package com.lormedex.calridex.d.util;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * <p>
 * Interpolator where the rate of change starts and ends slowly but accelerates
 * through the middle. The slope of the curve is described by a cubic Bezier function.
 * It can be created by supplying the control points as follows: <code>
 * interpolator = new CubicBezierInterpolator(.42, .03, .58, 1); // easeInOut
 * </code>
 * </p>
 */
public class CubicBezierInterpolator implements Interpolator {

    protected PointF polyA = new PointF();
    protected PointF polyB = new PointF();
    protected PointF polyC = new PointF();

    protected PointF startPoint;
    protected PointF endPoint;


    public CubicBezierInterpolator(PointF start, PointF end) throws IllegalArgumentException {
        if (start.x < 0 || start.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (end.x < 0 || end.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }
        this.startPoint = start;
        this.endPoint = end;
    }

    public CubicBezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    public CubicBezierInterpolator(double startX, double startY, double endX, double endY) {
        this((float) startX, (float) startY, (float) endX, (float) endY);
    }

    @Override
    public float getInterpolation(final float t) {
        return calculateY(solveForT(t));
    }

    protected float calculateY(final float t) {
        polyC.y = 3.0f * startPoint.y;
        polyB.y = 3.0f * (endPoint.y - startPoint.y) - polyC.y;
        polyA.y = 1.0f - polyC.y - polyB.y;
        return t * (polyC.y + t * (polyB.y + t * polyA.y));
    }

    // Newton-Raphson iteration to find t for the given x
    protected float solveForT(final float x) {
        float t = x;
        for (int iteration = 1; iteration < 14; ++iteration) {
            float error = calculateX(t) - x;
            if (Math.abs(error) < 0.001) {
                break;
            }
            t -= error / slopeX(t);
        }
        return t;
    }

    private float slopeX(final float t) {
        return polyC.x + t * (2.0f * polyB.x + 3.0f * polyA.x * t);
    }

    private float calculateX(final float t) {
        polyC.x = 3.0f * startPoint.x;
        polyB.x = 3.0f * (endPoint.x - startPoint.x) - polyC.x;
        polyA.x = 1.0f - polyC.x - polyB.x;
        return t * (polyC.x + t * (polyB.x + t * polyA.x));
    }

}
