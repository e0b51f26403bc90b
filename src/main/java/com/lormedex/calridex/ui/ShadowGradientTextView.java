/*
 * Sets a text shadow once at construction and, on each size change, a vertical gradient shader on
 * the text paint.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text is filled with a vertical gradient (light yellow to orange) and carries a
 * dark shadow, as the gift combo count shows.
 */
public class ShadowGradientTextView extends AppCompatTextView {

    public ShadowGradientTextView(Context context) {
        this(context, null);
    }

    public ShadowGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shadow with blur radius 4, offset 2 pixels down and no horizontal offset.
        setShadowLayer(4f, 0f, 2f, Color.parseColor("#99000000"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from y 0 to the current height, so it is rebuilt whenever the height
        // changes. Before the first size change the text has no gradient.
        getPaint().setShader(new LinearGradient(0, 0, 0, h, Color.parseColor("#FFFFF3A0"),
                Color.parseColor("#FFFF8A00"), Shader.TileMode.CLAMP));
    }
}
