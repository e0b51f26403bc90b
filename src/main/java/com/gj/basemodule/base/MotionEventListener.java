/*
 * A single-method callback for touch events, so it can be supplied as a lambda.
 */
package com.gj.basemodule.base;

import android.view.MotionEvent;

/**
 * Receives the touch events that its host hands on.
 */
public interface MotionEventListener {
    void onMotionEvent(MotionEvent event);
}
