/*
 * A ScrollView that never consumes touch events in onTouchEvent, so touches that reach it are not
 * handled there. Interception and programmatic scrolling stay as in ScrollView.
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VideoScrollView extends ScrollView {
    public VideoScrollView(Context context) {
        super(context);
    }

    public VideoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
