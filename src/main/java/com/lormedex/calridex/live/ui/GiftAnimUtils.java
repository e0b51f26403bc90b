/*
 * Picks the drawable of a gift row from its total coin value and its gift count, and builds the
 * row's animators: slide in from the left, fade in, a scale pulse and a rise-and-fade out. Every
 * animator comes back unstarted with only its duration set, so the caller chooses the order, the
 * listeners and when to start. The class holds no state and has no instances.
 */
package com.lormedex.calridex.live.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.GiftEffectViewData;

/**
 * Looks and moves of a gift row in the live room: its background by the value sent, the highlight of big counts,
 * and the row's entry, fade and pulse animations.
 */
public final class GiftAnimUtils {
    /** Coins sent in one row from which the row takes the middle and the top background. */
    private static final int MIDDLE_VALUE = 1000;
    private static final int TOP_VALUE = 10000;
    /** Gifts sent at once from which the row is highlighted. */
    private static final int HIGHLIGHT_NUM = 66;

    private GiftAnimUtils() {
    }

    /**
     * The total is price × count × group count, with a group count under 1 counted as 1. For
     * example, price 20, 66 gifts and groupCount 0 give 1320, which reaches MIDDLE_VALUE but not
     * TOP_VALUE, so the row takes the middle background.
     */
    public static int getBackgroundRes(GiftEffectViewData data) {
        // The cast to long before multiplying keeps a large price times count from overflowing
        // int.
        long value = (long) data.giftPrice * data.giftNum * Math.max(data.groupCount, 1);
        if (value >= TOP_VALUE) {
            return R.drawable.bg_live_gift_row_top;
        }
        return value >= MIDDLE_VALUE ? R.drawable.bg_live_gift_row_middle : R.drawable.bg_live_gift_row;
    }

    /** The highlight behind a row of many gifts at once, or -1 for none. */
    public static int getIconRes(GiftEffectViewData data) {
        return data.giftNum >= HIGHLIGHT_NUM ? R.drawable.bg_live_gift_row_highlight : -1;
    }

    public static ObjectAnimator slideIn(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.getResources().getDisplayMetrics().widthPixels, 0f);
        animator.setDuration(300);
        return animator;
    }

    public static ObjectAnimator fadeIn(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(300);
        return animator;
    }

    public static ObjectAnimator pulse(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.6f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.6f, 1f));
        animator.setDuration(300);
        return animator;
    }

    public static ObjectAnimator floatAndFade(View view) {
        // The rise distance is the view's height at the time the animator is made. A view not yet
        // laid out has height 0 and then only fades.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -view.getHeight()),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        animator.setDuration(800);
        return animator;
    }
}
