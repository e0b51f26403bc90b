/*
 * Each showAddValue call adds its own TextView at the centre and runs a 1.2-second animation that
 * moves it 40 dp up while fading it out, then removes the view. Several values may float at once.
 * Running animations are tracked so release can stop them all.
 */
package com.gj.rong.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the intimacy gained in the chat as a "+value" that floats up and fades out.
 */
public class IntimacyViewContainer extends FrameLayout {

    private final List<Animator> running = new ArrayList<>();

    public IntimacyViewContainer(Context context) {
        super(context);
    }

    public IntimacyViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAddValue(String value) {
        final TextView text = new TextView(getContext());
        text.setText("+" + value);
        text.setTextColor(Color.parseColor("#FF4E7C"));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        AnimatorSet set = new AnimatorSet();
        // 40 dp is converted by the display density: at 3.0 the text rises 120 pixels.
        set.playTogether(ObjectAnimator.ofFloat(text, View.TRANSLATION_Y, 0f, -getResources().getDisplayMetrics().density * 40),
                ObjectAnimator.ofFloat(text, View.ALPHA, 1f, 0f));
        set.setDuration(1200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs both at the natural end and after cancel, so the view is removed
                // either way.
                running.remove(animation);
                removeView(text);
            }
        });
        running.add(set);
        set.start();
    }

    /**
     * Stops the floating values and removes them, when the chat screen goes away.
     */
    public void release() {
        // Iterates over a copy because cancel calls onAnimationEnd, which removes entries from
        // running while the loop would still be walking it.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
    }
}
