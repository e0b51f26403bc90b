/*
 * FrameLayout that feeds each touch to its swipe listener before normal dispatch; the listener's
 * return value is ignored, so children still get every event.
 */
package com.zenlemex.chatapp.widgets.stackcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Card root that hands every touch to the swipe listener first, so a card with clickable children
 * can still be swiped.
 */
public class SwipeTouchLayout extends FrameLayout {
    private OnTouchListener swipeTouchListener;

    public SwipeTouchLayout(Context context) {
        super(context);
    }

    public SwipeTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeTouchListener(OnTouchListener listener) {
        swipeTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeTouchListener != null) {
            // Runs for every event, not only those the layout itself would handle, so ACTION_DOWN
            // reaches the listener even over a clickable child.
            swipeTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
