/*
 * Stacks the first cards of a RecyclerView for swiping: each layout pass scraps every view,
 * centers up to the configured count with a smaller scale and a larger downward offset per depth,
 * and gives only the top card a listener that starts a ReItemTouchHelper swipe on touch-down.
 */
package com.zenlemex.chatapp.widgets.stackcard;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.widgets.stackcard.utils.ReItemTouchHelper;

/**
 * Lays the first visible cards on top of each other, each lower one smaller and shifted down; the
 * top card starts a swipe as soon as it is touched.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    private final ReItemTouchHelper touchHelper;
    private final CardConfig config;

    public CardLayoutManager(@NonNull ReItemTouchHelper touchHelper, CardConfig config) {
        this.touchHelper = touchHelper;
        this.config = config;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        touchHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts from scrap, so cards are rebound to their current positions.
        detachAndScrapAttachedViews(recycler);
        // An empty adapter lays out nothing; 10 items with a visible count of 3 show positions 0
        // to 2.
        int visible = Math.min(getItemCount(), config.getVisibleCount());
        // Bottom card first, so the top card is added last and drawn above the others.
        for (int position = visible - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // With a scale step of 0.1, position 2 is drawn at 0.8 of its size, while the top card
            // stays at 1.
            float scale = 1 - position * config.getScaleStep();
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Float division keeps fractions; with a height of 600 and a divisor of 15, position 2
            // moves 80 px down.
            view.setTranslationY(position * height / (float) config.getTranslationDivisor());
            // Lower cards get null, so a view that was on top in an earlier pass loses its swipe
            // starter.
            View.OnTouchListener listener = position == 0 ? new SwipeStarter() : null;
            if (view instanceof SwipeTouchLayout) {
                ((SwipeTouchLayout) view).setSwipeTouchListener(listener);
            } else {
                view.setOnTouchListener(listener);
            }
        }
    }

    private class SwipeStarter implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() instanceof RecyclerView) {
                touchHelper.startSwipe(((RecyclerView) v.getParent()).getChildViewHolder(v));
            }
            // Returning false lets the touch continue, so taps on the card still reach it.
            return false;
        }
    }
}
