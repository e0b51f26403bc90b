/*
 * Holds fixed settings for the swipeable card stack, which CardItemTouchCallback reads, plus the
 * CardStackCallback that swipe events go to. The callback must be set before that touch callback
 * is constructed, because it is read only then.
 */
package com.zenlemex.chatapp.widgets.stackcard;

public class CardConfig {

    public static final int DEFAULT_VISIBLE_COUNT = 3;
    public static final float DEFAULT_SCALE_STEP = 0.1f;
    public static final int DEFAULT_TRANSLATION_DIVISOR = 14;
    public static final float DEFAULT_ROTATION_ANGLE = 15.0f;

    private CardStackCallback callback;

    public void setCallback(CardStackCallback callback) {
        this.callback = callback;
    }

    public CardStackCallback getCallback() {
        return callback;
    }

    /**
     * Swipe direction bits (up 1, down 2, left 4, right 8).
     */
    public int getSwipeFlags() {
        // 15 is 1|2|4|8, so swiping is allowed in all four directions.
        return 15;
    }

    /**
     * Whether a swiped card is appended to the end of the list again.
     */
    public boolean isLoopEnabled() {
        return true;
    }

    /**
     * Direction bits whose swipe is reported as disabled.
     */
    public int getDisabledDirections() {
        // This is also 15, so every canSwipe check in CardItemTouchCallback returns false.
        return 15;
    }

    public int getVisibleCount() {
        return DEFAULT_VISIBLE_COUNT;
    }

    public float getScaleStep() {
        return DEFAULT_SCALE_STEP;
    }

    public int getTranslationDirection() {
        // 2 matches no explicit case in CardItemTouchCallback.onChildDraw, so the default branch
        // shifts the lower cards downward.
        return 2;
    }

    public int getTranslationDivisor() {
        return DEFAULT_TRANSLATION_DIVISOR;
    }

    public float getRotationAngle() {
        return DEFAULT_ROTATION_ANGLE;
    }

    public float getSwipeThreshold() {
        return 0.3f;
    }

    public boolean isAnimationEnabled() {
        return true;
    }

    public int getAnimationDuration() {
        return 400;
    }
}
