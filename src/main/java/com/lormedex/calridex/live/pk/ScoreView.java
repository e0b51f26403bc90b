/*
 * Draws text with an outline by pairing this TextView with a second, unattached TextView that
 * renders the same text as a red, 6-pixel, bold stroke. The overrides copy this view's text, text
 * size, layout params, measure specs and layout bounds onto that copy. onDraw paints the copy
 * first, so the normal fill lands on top of the outline.
 */
package com.lormedex.calridex.live.pk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScoreView extends TextView {
    // Outline copy of the text, drawn underneath this view's own text
    private TextView strokeView = null;

    public ScoreView(Context context) {
        super(context);
        strokeView = new TextView(context);

        initStroke();
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);

        initStroke();
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);

        initStroke();
    }

    /**
     * Configures the outline paint once. Gravity is copied only at this moment, so later
     * setGravity calls on this view do not reach the outline.
     */
    public void initStroke() {
        TextPaint strokePaint = strokeView.getPaint();
        strokePaint.setStrokeWidth(6);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(Color.RED);
        strokeView.setGravity(getGravity());
        strokeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void requestLayout() {
        // The outline's text size is resynced here because requestLayout follows a setTextSize;
        // the size is passed in pixels, the unit getTextSize returns.
        super.requestLayout();
        // strokeView is still null while the superclass constructor runs, so any requestLayout
        // issued from it skips the sync.
        if (strokeView != null) {
            strokeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence strokeText = strokeView.getText();
        // setText is not overridden, so the text is copied at measure time instead. When the text
        // has changed, a redraw is also posted so the new outline gets painted.
        if (strokeText == null || !strokeText.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so the outline's size follows this view's.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        strokeView.layout(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, then the fill over it.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
