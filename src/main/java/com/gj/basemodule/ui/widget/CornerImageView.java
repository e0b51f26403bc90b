package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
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

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == TYPE_CIRCLE || cornerRadius > 0) {
            rect.set(0, 0, getWidth(), getHeight());
            float radius = type == TYPE_CIRCLE ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
