/*
 * Draws the banner's page dots as a horizontal LinearLayout of plain Views, each with an oval
 * GradientDrawable as its background. setTotal rebuilds the children and setSelectPosition
 * repaints them. The selected index is kept in selectPosition, so a rebuild keeps the same dot
 * highlighted.
 */
package com.lormedex.calridex.ui.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, with the dot of the selected page highlighted.
 */
public class PagerIndicator extends LinearLayout {

    /**
     * These are ARGB colors: opaque white for the selected dot, and white at alpha 0x80, about
     * half opaque, for every other dot.
     */
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    private int selectPosition;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setTotal(int total) {
        removeAllViews();
        // This converts 6 dp to pixels. At density 3.0 each dot is 18 px square with 9 px margins
        // on each side, so neighbouring dots sit 18 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < total; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // The children are all new and have no background yet, so the colors are applied again
        // with the stored index.
        setSelectPosition(selectPosition);
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        // A position outside 0 to childCount - 1 highlights no dot. A fresh drawable per child
        // keeps each dot's color independent of the others.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(dot);
        }
    }
}
