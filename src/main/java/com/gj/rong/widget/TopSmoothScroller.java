/*
 * A LinearSmoothScroller whose only change is the vertical snap preference. Set a target position
 * on it and pass it to the layout manager's startSmoothScroll.
 */
package com.gj.rong.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that lines the target item up with the top of the list.
 */
public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        // Scrolling ends with the item at the top, whichever way the list scrolled.
        return SNAP_TO_START;
    }
}
