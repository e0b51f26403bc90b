/*
 * Runs an endlessly repeating animator whose value, going from 0 to 1 every 1.5 seconds, sets both
 * the size and the transparency of a circle drawn in onDraw. startRippleAnimation and stop replace
 * or clear the animator, and detaching from the window stops it.
 */
package com.lormedex.calridex.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that draws a circle widening and fading out from its centre, over and over, while the
 * ripple animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw unless this is cleared, and the circle is drawn there.
        setWillNotDraw(false);
        paint.setColor(0xFFFFC107);
    }

    public void startRippleAnimation() {
        // Stopping first keeps a repeat call from leaving an earlier animator running.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator != null) {
            // The circle grows to half the shorter side while fading out: in a 200 by 100 view at
            // fraction 0.5, the radius is 25 and the alpha 127.
            paint.setAlpha((int) (255 * (1f - fraction)));
            float radius = Math.min(getWidth(), getHeight()) / 2f * fraction;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
