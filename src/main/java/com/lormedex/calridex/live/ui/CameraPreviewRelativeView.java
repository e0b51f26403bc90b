/*
 * Splits the touches on this layout. Events with two or more fingers go to a ScaleGestureDetector,
 * whose scale factor reaches the listener only if it also implements OnZoomListener. A
 * single-finger lift goes to onPreviewTouch. One listener field serves both interfaces, so pinch
 * zoom works only when the object given to setListener implements both.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * The live room's video area: a tap on it goes to the preview listener, a pinch to the zoom listener.
 */
public class CameraPreviewRelativeView extends RelativeLayout {
    private CameraPreviewListener listener;
    /**
     * Created once in the constructor and reused for every event.
     */
    private final ScaleGestureDetector scaleDetector;

    public CameraPreviewRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // If the listener is null or lacks OnZoomListener, instanceof is false and the
                // scale step is reported as unhandled. The factor is the ratio of the current
                // finger span to the previous one, so a span going from 200 to 220 pixels gives
                // 1.1.
                return listener instanceof OnZoomListener && ((OnZoomListener) listener).onPinchZoom(detector.getScaleFactor());
            }
        });
    }

    public void setListener(CameraPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-finger events go only to the detector, so a pinch never reaches onPreviewTouch.
        if (event.getPointerCount() > 1) {
            return scaleDetector.onTouchEvent(event);
        }
        // Only the lift of a single finger counts as a tap. The listener's return value becomes
        // this method's result.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            return listener.onPreviewTouch(event);
        }
        // Returning true on DOWN and MOVE keeps this view receiving the gesture. Returning false
        // on DOWN would stop the later UP from ever arriving.
        return true;
    }

    public interface CameraPreviewListener {
        boolean onPreviewTouch(MotionEvent event);
    }

    public interface OnZoomListener {
        boolean onPinchZoom(float zoom);
    }
}
