package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off with setScrollable.
 */
class LockableScrollView extends ScrollView {
    private boolean scrollable = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean Scrollable) {
        this.scrollable = Scrollable;
    }

    public boolean getScrollable() {
        return scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When locked, a DOWN is refused, so the rest of that gesture does not reach this view.
        // Later events of a gesture that began before locking still go to ScrollView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollable) {
                return super.onTouchEvent(ev);
            }
            return false;
        } else {
            return super.onTouchEvent(ev);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the view never takes a drag away from its children.
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}
