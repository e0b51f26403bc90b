/*
 * Drives a stack of cards in a RecyclerView by swipe gestures, using settings from a CardConfig.
 * getMovementFlags enables swiping only under a CardLayoutManager. While a card is dragged,
 * onChildDraw tilts it and grows and shifts the cards beneath it, so each advances one level as
 * the swipe progresses. onSwiped removes the card's item from the shared list, re-appends it when
 * looping is on, refreshes the adapter and then notifies the CardStackCallback. The items list
 * must be the same list the adapter shows, in the same order, because layout positions are used as
 * indexes into it.
 */
package com.zenlemex.chatapp.widgets.stackcard;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.widgets.stackcard.utils.ReItemTouchHelper;

import java.util.List;

public class CardItemTouchCallback<T> extends ReItemTouchHelper.Callback {
    private final RecyclerView recyclerView;
    private final List<T> items;
    private CardConfig config;

    /**
     * Set by setItemViewSwipeEnabled and forced back to true after each completed swipe.
     */
    private boolean swipeEnabled = true;
    private CardStackCallback<T> cardCallback;

    public CardItemTouchCallback(@NonNull RecyclerView recyclerView, @NonNull List<T> items, CardConfig config) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.config = config;
        // The callback is read only once, here; setting another one on the config later has no
        // effect on this instance.
        this.cardCallback = config.getCallback();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        // Under any other layout manager the swipe flags stay 0, and the drag flags are always 0,
        // so no movement is possible.
        if (recyclerView.getLayoutManager() instanceof CardLayoutManager) {
            swipeFlags = config.getSwipeFlags();
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean canSwipeUp() {
        // Each check tests one bit of the disabled mask; with the config's mask of 15, all four
        // checks return false.
        return (config.getDisabledDirections() & 1) != 1;
    }

    @Override
    public boolean canSwipeDown() {
        return (config.getDisabledDirections() & 2) != 2;
    }

    @Override
    public boolean canSwipeLeft() {
        return (config.getDisabledDirections() & 4) != 4;
    }

    @Override
    public boolean canSwipeRight() {
        return (config.getDisabledDirections() & 8) != 8;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Detaches touch handling from the swiped view, through the layout's own setter when the
        // view is a SwipeTouchLayout.
        if (viewHolder.itemView instanceof SwipeTouchLayout) {
            ((SwipeTouchLayout) viewHolder.itemView).setSwipeTouchListener(null);
        } else {
            viewHolder.itemView.setOnTouchListener(null);
        }

        int position = viewHolder.getLayoutPosition();

        T remove = items.remove(position);

        swipeEnabled = true;

        // In loop mode the swiped card goes back to the end of the stack
        if (config.isLoopEnabled()) {
            // Removing and re-adding keeps the list size the same. If the adapter counts this
            // list, the empty check below can only pass when looping is off.
            items.add(remove);
        }

        // A full refresh rebinds every card, so the new top card and the re-appended one are laid
        // out again.
        recyclerView.getAdapter().notifyDataSetChanged();

        if (null != cardCallback) {
            cardCallback.onSwiped(viewHolder, remove, direction);
        }

        if (recyclerView.getAdapter().getItemCount() == 0) {
            if (null != cardCallback) {
                cardCallback.onStackEmpty();
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;

        // Progress is measured against 40% of the RecyclerView width. With a width of 1000 px, a
        // dX of 200 gives 0.5, and a dX of 600 gives 1.5, which is clamped to 1 below.
        float ratioX = dX / getHorizontalSwipeDistance(recyclerView);
        // Swipe progress along the dominant axis
        float ratioY;
        // Direction bits: up 1, down 2, left 4, right 8
        int absDirection;

        // When the horizontal offset dominates, ratioY reuses ratioX, so the lower cards follow
        // horizontal progress. When the two offsets are equal, the vertical branch is taken.
        if (Math.abs(dX) > Math.abs(dY)) {
            ratioY = ratioX;
            if (dX > 0) {
                absDirection = 8;
            } else {
                absDirection = 4;
            }
        } else {
            ratioY = dY / getVerticalSwipeDistance(recyclerView);
            if (dY > 0) {
                absDirection = 2;
            } else {
                absDirection = 1;
            }
        }

        if (ratioY > 1) {
            ratioY = 1f;
        } else if (ratioY < -1) {
            ratioY = -1f;
        }

        if (ratioX > 1) {
            ratioX = 1f;
        } else if (ratioX < -1) {
            ratioX = -1f;
        }

        // Rotation follows only horizontal progress: half a swipe to the right tilts the card by
        // 7.5 degrees with the default 15-degree angle.
        itemView.setRotation(ratioX * config.getRotationAngle());
        int childCount = recyclerView.getChildCount();

        float scale;
        float scaleStep = config.getScaleStep();

        // Cards below the top one grow and move up as the top card is swiped away
        if (childCount > config.getVisibleCount()) {
            for (int i = 1; i < childCount - 1; i++) {
                // level counts down from the top card: the child just below it has level 1.
                int level = childCount - i - 1;

                // With a step of 0.1, a level-2 card is scaled to 0.8 at rest and to 0.9 at full
                // progress, which is the size of the level-1 card it replaces.
                scale = 1 - level * scaleStep + Math.abs(ratioY) * scaleStep;
                View view = recyclerView.getChildAt(i);
                view.setScaleX(scale);
                view.setScaleY(scale);

                // Case 1 moves the lower cards up, 4 left, 8 right, 16 not at all, and any other
                // value down. With a height of 800, level 1, divisor 14 and no progress, the shift
                // is about 57 px, and it drops to 0 at full progress.
                switch (config.getTranslationDirection()) {
                    case 1: {
                        float translationY = (float) itemView.getMeasuredHeight() * (float) (level - Math.abs(ratioY));
                        view.setTranslationY(-translationY / config.getTranslationDivisor());
                        break;
                    }
                    case 4: {
                        float translationX = (float) itemView.getMeasuredWidth() * (float) (level - Math.abs(ratioY));
                        view.setTranslationX(-translationX / config.getTranslationDivisor());
                        break;
                    }
                    case 8: {
                        float translationX = (float) itemView.getMeasuredWidth() * (float) (level - Math.abs(ratioY));
                        view.setTranslationX(translationX / config.getTranslationDivisor());
                        break;
                    }
                    case 16:
                        break;
                    default: {
                        float translationY = (float) itemView.getMeasuredHeight() * (float) (level - Math.abs(ratioY));
                        view.setTranslationY(translationY / config.getTranslationDivisor());
                        break;
                    }
                }
            }

        } else {
            // Here every card below the top one, including child 0, is scaled and shifted with the
            // same formulas.
            for (int i = 0; i < childCount - 1; i++) {
                View view = recyclerView.getChildAt(i);
                int level = childCount - i - 1;
                scale = 1 - level * scaleStep + Math.abs(ratioY) * scaleStep;
                view.setScaleX(scale);
                view.setScaleY(scale);

                switch (config.getTranslationDirection()) {
                    case 1: {
                        float translationY = (float) itemView.getMeasuredHeight() * (float) (level - Math.abs(ratioY));
                        view.setTranslationY(-translationY / config.getTranslationDivisor());
                        break;
                    }
                    case 4: {
                        float translationX = (float) itemView.getMeasuredWidth() * (float) (level - Math.abs(ratioY));
                        view.setTranslationX(-translationX / config.getTranslationDivisor());
                        break;
                    }
                    case 8: {
                        float translationX = (float) itemView.getMeasuredWidth() * (float) (level - Math.abs(ratioY));
                        view.setTranslationX(translationX / config.getTranslationDivisor());
                        break;
                    }
                    case 16:
                        break;
                    default: {
                        float translationY = (float) itemView.getMeasuredHeight() * (float) (level - Math.abs(ratioY));
                        view.setTranslationY(translationY / config.getTranslationDivisor());
                        break;
                    }
                }
            }
        }
        // The callback is skipped when there is no progress along the dominant axis, that is, when
        // ratioY is 0.
        if (null != cardCallback && ratioY != 0f) {
            cardCallback.onSwiping(viewHolder, dX, dY, absDirection);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void setItemViewSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return config.getSwipeThreshold();
    }

    @Override
    public boolean isAnimationEnabled() {
        return config.isAnimationEnabled();
    }

    @Override
    public int getAnimationDuration() {
        return config.getAnimationDuration();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0F);
    }

    /**
     * Distance that counts as a full horizontal swipe.
     */
    private float getHorizontalSwipeDistance(RecyclerView recyclerView) {
        return 0.4f * recyclerView.getWidth();
    }

    /**
     * Vertical progress is also measured against the width, not the height.
     */
    private float getVerticalSwipeDistance(RecyclerView recyclerView) {
        return getHorizontalSwipeDistance(recyclerView);
    }
}
