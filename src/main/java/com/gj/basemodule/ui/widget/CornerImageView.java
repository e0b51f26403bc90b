/*
 * Clips an image view to a rounded rectangle or a circle and can stroke a border along the same
 * outline. The setters only store values and invalidate. onDraw rebuilds the path from the current
 * size on every draw, clips to it, lets the image view draw inside, and then strokes the border.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to rounded corners ({@link #TYPE_CORNER}) or to a circle ({@link #TYPE_CIRCLE}).
 */
public class CornerImageView extends AppCompatImageView {
    public static final int TYPE_CORNER = 0;
    public static final int TYPE_CIRCLE = 1;

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int type = TYPE_CORNER;
    private float cornerRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colour 0 is the no-border marker checked in onDraw, so the paint stays unused until
        // setBorderColor.
        borderPaint.setColor(0);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    /** Draws a thin ring of this colour around the image's shape; 0 draws none. */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp wide, so at density 3 it is 6 pixels.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == TYPE_CIRCLE || cornerRadius > 0) {
            rect.set(0, 0, getWidth(), getHeight());
            // A circle uses half the shorter side, so a 200 by 120 view gets radius 60, which
            // rounds the short ends fully and gives a pill rather than a circle.
            float radius = type == TYPE_CIRCLE ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            // The border is drawn after the restore, so the clip does not cut it.
            canvas.restore();
            if (borderPaint.getColor() != 0) {
                canvas.drawPath(path, borderPaint);
            }
        } else {
            super.onDraw(canvas);
            if (borderPaint.getColor() != 0) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
            }
        }
    }
}
