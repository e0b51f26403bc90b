/*
 * Intercepts a touch sequence once it turns into a rightward drag, then moves the first child with
 * the finger in onTouchEvent. On release it either finishes the attached activity or snaps the
 * child back. downX and downY are recorded at touch down and used by both methods.
 */
package com.lormedex.calridex.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout whose content follows a rightward swipe; released past a third of its width, it closes
 * the attached activity. isSwiping is true while a swipe is under way, isSwipeFinished once the
 * swipe has closed the page.
 */
public class SwipeBackLayout extends FrameLayout {

    public boolean isSwiping;
    public boolean isSwipeFinished;

    private Activity activity;
    private boolean scrollEnable = true;
    private final int touchSlop;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, or once the page is finishing, touches pass to the children unchanged.
        if (!scrollEnable || isSwipeFinished) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The drag must pass the touch slop to the right and be more horizontal than
                // vertical. With slop 24, moving from (10, 50) to (40, 60) gives dx 30 against dy
                // 10 and starts the swipe.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    isSwiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (!isSwiping || content == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger but never moves left of its resting position.
                content.setTranslationX(Math.max(0f, event.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSwiping = false;
                // A release past a third of the width finishes the activity, for example beyond
                // 360 pixels in a 1080-wide layout. Otherwise, or with no activity attached, the
                // content returns to 0.
                if (content.getTranslationX() > getWidth() / 3f && activity != null) {
                    isSwipeFinished = true;
                    activity.finish();
                } else {
                    content.setTranslationX(0f);
                }
                return true;
            default:
                // Other actions are consumed so the sequence stays with this view.
                return true;
        }
    }
}
