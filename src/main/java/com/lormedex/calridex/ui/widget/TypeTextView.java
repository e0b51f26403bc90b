/*
 * Reveals a text one character at a time, using two self-scheduling runnables on the view's
 * message queue. begin clears the view and fires the start event, and typeNext shows one more
 * character each tick until the text is complete. startType cancels any run still pending before
 * scheduling a new one, and detaching cancels both runnables.
 */
package com.lormedex.calridex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that types its text out one character at a time and tells a listener when typing
 * starts and ends.
 */
public class TypeTextView extends AppCompatTextView {

    private static final int DEFAULT_CHAR_DELAY_MS = 80;

    public interface TypeViewListener {
        /**
         * The defaults chain onTypeOver to onTypeEnd to onTypeFinished, so an override of any one
         * of them receives the end event.
         */
        default void onTypeStart() {
        }

        default void onTypeOver() {
            onTypeEnd();
        }

        default void onTypeEnd() {
            onTypeFinished();
        }

        default void onTypeFinished() {
        }
    }

    private TypeViewListener listener;
    private CharSequence content = "";
    private int typed;
    private int charDelayMs = DEFAULT_CHAR_DELAY_MS;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            typed++;
            // Shows the typed prefix: for "abc" the view shows "a", then "ab" after charDelayMs,
            // then "abc", and only then does onTypeOver fire.
            setText(content.subSequence(0, typed));
            if (typed < content.length()) {
                postDelayed(this, charDelayMs);
            } else if (listener != null) {
                listener.onTypeOver();
            }
        }
    };

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            setText("");
            typed = 0;
            if (listener != null) {
                listener.onTypeStart();
            }
            // Empty text ends at once: the start and end events fire with nothing typed.
            if (content.length() == 0) {
                if (listener != null) {
                    listener.onTypeOver();
                }
            } else {
                post(typeNext);
            }
        }
    };

    public TypeTextView(Context context) {
        super(context);
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTypeViewListener(TypeViewListener listener) {
        this.listener = listener;
    }

    public void startType(CharSequence text) {
        startType(text, DEFAULT_CHAR_DELAY_MS, 0);
    }

    /**
     * Types text with charDelayMs between characters, beginning after startDelayMs.
     */
    public void startType(CharSequence text, int charDelayMs, long startDelayMs) {
        // Removing both runnables first makes a second startType replace the running one instead
        // of interleaving with it.
        removeCallbacks(begin);
        removeCallbacks(typeNext);
        this.content = text == null ? "" : text;
        this.charDelayMs = charDelayMs;
        postDelayed(begin, startDelayMs);
    }

    public void typeText(CharSequence text) {
        startType(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(begin);
        removeCallbacks(typeNext);
        super.onDetachedFromWindow();
    }
}
