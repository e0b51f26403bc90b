/*
 * A LinearLayout that clips everything it draws, including its children, to a rounded rectangle
 * inset by its padding, with a separate radius for each corner read from XML attributes.
 * onSizeChanged rebuilds the clip path for the new size, and draw applies it before delegating to
 * LinearLayout.
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lormedex.calridex.R;

public class CornerLayout extends LinearLayout {
    private int topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    private RectF bounds;
    private Path clipPath;

    public CornerLayout(Context context) {
        this(context, null);
    }

    public CornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a layout with nothing of its own to draw can have draw(Canvas) skipped,
        // and the clip would never be applied.
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerLayout);
        topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.CornerLayout_top_left_radius, 0);
        topRightRadius = typedArray.getDimensionPixelSize(R.styleable.CornerLayout_top_right_radius, 0);
        bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.CornerLayout_bottom_left_radius, 0);
        bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.CornerLayout_bottom_right_radius, 0);
        typedArray.recycle();
        bounds = new RectF();
        clipPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 200 by 100 view with padding 10 gives bounds from (10,10) to (190,90).
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = getWidth() - getPaddingRight();
        bounds.bottom = getHeight() - getPaddingBottom();
        // Path expects x,y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // each radius is repeated to give a circular corner.
        float[] radii = new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // With all four radii zero, no clipping is done. Radii are fixed at construction, so the
        // path only changes with the view's size.
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0) {
            super.draw(canvas);
            return;
        }
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }
}
