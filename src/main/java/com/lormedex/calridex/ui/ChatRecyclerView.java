/*
 * RecyclerView for chat messages that sets item animation timings to zero and forwards every touch
 * event to an optional listener before normal dispatch. It also hides an optional new-message tip
 * view once scrolling stops with the last item visible. The tip is supplied through
 * setNewMessageTip. With layout managers other than LinearLayoutManager, the last visible index
 * counts as 0.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class ChatRecyclerView extends RecyclerView {
    private ChatTouchListener touchListener;
    private View newMessageTip;

    public ChatRecyclerView(@NonNull Context context) {
        super(context);
        initialize();
    }

    public ChatRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ChatRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public void setOnDispatchTouchListener(ChatTouchListener chatListTouchListener) {
        this.touchListener = chatListTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.touchListener != null) {
            this.touchListener.onDispatchTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface ChatTouchListener {
        void onDispatchTouch(View v, MotionEvent event);
    }

    /**
     * Every constructor calls this, and each further call adds another scroll listener. Zero
     * durations make inserted messages appear at once. Turning off change animations stops rows
     * from cross-fading on notifyItemChanged. A null animator, or one that is not a
     * SimpleItemAnimator, throws; the exception is printed so construction continues.
     */
    public void initialize() {
        try {
            getItemAnimator().setAddDuration(0);
            getItemAnimator().setChangeDuration(0);
            getItemAnimator().setMoveDuration(0);
            getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) ChatRecyclerView.this.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling settles. Example: with 20 items, a last visible
                // position of 19 hides the tip, while 17 leaves it shown. A null adapter throws,
                // and the exception is caught.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        if (getLastVisibleIndex() == getAdapter().getItemCount() - 1) {
                            if (newMessageTip != null) {
                                newMessageTip.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so it passes this check.
     * findLastVisibleItemPosition returns -1 when no item is shown.
     */
    private int getLastVisibleIndex() {
        if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            return layoutManager.findLastVisibleItemPosition();
        }
        return 0;
    }

    public void setNewMessageTip(View newMessageTip) {
        this.newMessageTip = newMessageTip;
    }
}
