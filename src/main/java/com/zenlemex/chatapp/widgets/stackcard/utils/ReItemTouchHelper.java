/*
 * ItemTouchHelper whose Callback adds per-direction swipe switches and an on/off animation
 * setting, all true by default; the framework's duration query is routed through them.
 */
package com.zenlemex.chatapp.widgets.stackcard.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper for the card stack; its Callback adds the stack's direction and animation
 * settings.
 */
public class ReItemTouchHelper extends ItemTouchHelper {

    public ReItemTouchHelper(@NonNull Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {

        public boolean canSwipeUp() {
            return true;
        }

        public boolean canSwipeDown() {
            return true;
        }

        public boolean canSwipeLeft() {
            return true;
        }

        public boolean canSwipeRight() {
            return true;
        }

        /**
         * Empty here and left for subclasses to fill.
         */
        public void setItemViewSwipeEnabled(boolean enabled) {
        }

        public boolean isAnimationEnabled() {
            return true;
        }

        public int getAnimationDuration() {
            return DEFAULT_SWIPE_ANIMATION_DURATION;
        }

        @Override
        public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
            // With animation off this returns 0, so swipe and recover animations end at once;
            // otherwise it gives the framework's default swipe duration.
            return isAnimationEnabled() ? getAnimationDuration() : 0;
        }
    }
}
