/*
 * Turns touches into a millisecond range between fixed absolute bounds, and starts with the whole
 * span selected. The setters clamp each end into the bounds and against the other end, while a
 * drag also keeps min_cut_time between the ends. pixelsOf and valueOf convert between milliseconds
 * and x offsets over the current width, and both onDraw and the listener rely on them.
 */
package com.zenlemex.chatapp.dynamic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import tv.zenlemex.core.util.ToastUtils;

/**
 * The cut range over a video's preview strip: two handles between absoluteMin and absoluteMax
 * (milliseconds), kept at least min_cut_time apart; a touch moves the nearer handle. The listener
 * gets the range, the touch action (MotionEvent's ACTION_DOWN, ACTION_UP or ACTION_MOVE) and the
 * handles' offsets in pixels from the bar's left edge.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeChanged(long start, long end, int type, int fromPixels, int toPixels);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int handleWidth = ToastUtils.dp2px(4);
    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    private long min_cut_time;
    private boolean notifyWhileDragging;
    /**
     * Null between drags; true while the start handle moves, false while the end handle moves.
     */
    private Boolean draggingMin;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
    }

    public void setSelectedMinValue(long value) {
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public void setMin_cut_time(long min_cut_time) {
        this.min_cut_time = min_cut_time;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private int pixelsOf(long value) {
        // For example, bounds of 0..10000 over 500 px put 4000 ms at 200 px; equal bounds give 0
        // instead of dividing by zero.
        return absoluteMax == absoluteMin ? 0 : (int) ((value - absoluteMin) * getWidth() / (absoluteMax - absoluteMin));
    }

    private long valueOf(float x) {
        // The width is floored at 1 so an unmeasured view does not divide by zero; on 500 px over
        // 0..10000, an x of 125 gives 2500.
        return absoluteMin + (long) (x / Math.max(getWidth(), 1) * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int from = pixelsOf(selectedMin);
        int to = pixelsOf(selectedMax);
        // Dims the parts outside the selection, then draws a white handle inside each end and
        // half-width white strips along the top and bottom.
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        canvas.drawRect(0, 0, from, getHeight(), paint);
        canvas.drawRect(to, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(from, 0, from + handleWidth, getHeight(), paint);
        canvas.drawRect(to - handleWidth, 0, to, getHeight(), paint);
        canvas.drawRect(from, 0, to, handleWidth / 2f, paint);
        canvas.drawRect(from, getHeight() - handleWidth / 2f, to, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Ties go to the start handle, so when both handles sit at the same point the start
            // always moves.
            draggingMin = Math.abs(event.getX() - pixelsOf(selectedMin)) <= Math.abs(event.getX() - pixelsOf(selectedMax));
        }
        if (draggingMin == null) {
            return true;
        }
        long value = valueOf(event.getX());
        if (draggingMin) {
            // If the range is shorter than min_cut_time, the absoluteMin clamp wins, so the gap
            // can end up smaller than min_cut_time.
            selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - min_cut_time));
        } else {
            selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + min_cut_time));
        }
        invalidate();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared only after this event's value is applied, so the release position still
            // moves the handle.
            draggingMin = null;
        }
        // Moves are reported only when notifyWhileDragging is set; down, up and cancel are always
        // reported.
        if (listener != null && (action != MotionEvent.ACTION_MOVE || notifyWhileDragging)) {
            listener.onRangeChanged(selectedMin, selectedMax, action, pixelsOf(selectedMin), pixelsOf(selectedMax));
        }
        return true;
    }
}
