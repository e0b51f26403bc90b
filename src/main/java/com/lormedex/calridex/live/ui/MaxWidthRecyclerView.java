/*
 * Caps the list's width at the max_recycler_width attribute and can refuse all touch input.
 * scrollEnabled starts false, so touches are ignored until setScrollEnable(true) is called.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;

/**
 * 最大宽度的RecyclerView
 */
public class MaxWidthRecyclerView extends RecyclerView {
    private int maxWidth;
    /**
     * Defaults to false: touch stays off until enabled.
     */
    private boolean scrollEnabled;

    public MaxWidthRecyclerView(Context context) {
        this(context, null);
    }

    public MaxWidthRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthRecyclerView);
        maxWidth = (int) styleAttrs.getDimension(R.styleable.MaxWidthRecyclerView_max_recycler_width, 0);
        styleAttrs.recycle();
    }

    public void setScrollEnable(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here means neither the list nor its item views see the event, and the
        // touch goes back to the parent.
        if (!scrollEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Also rejects events delivered straight to onTouchEvent while touch is off.
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxWidth <= 0) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            // Replaces the parent's width spec with AT_MOST maxWidth; the height spec passes
            // through unchanged.
            int expandSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
            super.onMeasure(expandSpec, heightSpec);
        }
    }
}
