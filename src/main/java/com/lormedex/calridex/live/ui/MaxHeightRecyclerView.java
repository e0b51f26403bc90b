/*
 * Caps the list's height at the max_recycler_height attribute; a missing or non-positive value
 * leaves measuring unchanged.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;

/**
 * 最大高度的RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // A default of 0 switches the cap off in onMeasure.
        maxHeight = (int) styleAttrs.getDimension(R.styleable.MaxHeightRecyclerView_max_recycler_height, 0);
        styleAttrs.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight <= 0) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            // Replaces the parent's height spec with AT_MOST maxHeight, so the list takes its
            // content height up to the cap. For example, with a cap of 300 px and 500 px of items,
            // it measures 300 and scrolls. An exact height from the parent is ignored here.
            int expandSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, expandSpec);
        }
    }
}
