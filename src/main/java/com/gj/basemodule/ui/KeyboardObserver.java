/*
 * The one static method hangs an anonymous global-layout listener on the window's decor view and
 * never removes it. On each layout pass it measures the visible frame against the decor view's
 * height. It keeps the last state in its own field, so only changes reach the KeyboardListener.
 */
package com.gj.basemodule.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: the keyboard counts as shown while the
 * visible part of the window is more than a quarter of the window's height shorter than the window.
 */
public final class KeyboardObserver {

    public interface KeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private KeyboardObserver() {
    }

    /**
     * Reports each change between shown and hidden, with the keyboard's height (0 when hidden).
     * The listener stays registered as long as the window's views live.
     */
    public static void observe(Activity activity, final KeyboardListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a first layout with the keyboard closed reports nothing.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int windowHeight = root.getHeight();
                // With a 2000 px window: a visible bottom of 1200 gives 800, above 500, so the
                // keyboard is shown. A bottom of 1950 gives 50, which stays hidden.
                int keyboardHeight = windowHeight - visible.bottom;
                boolean nowShown = keyboardHeight > windowHeight / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (nowShown) {
                        listener.onKeyboardShow(keyboardHeight);
                    } else {
                        // Always 0 here, whatever height was measured.
                        listener.onKeyboardHide(0);
                    }
                }
            }
        });
    }
}
