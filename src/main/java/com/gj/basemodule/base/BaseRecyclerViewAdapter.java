/*
 * RecyclerView adapter base that wires item clicks and fans scroll events out to registered
 * listeners. The constructor attaches one scroll listener to the given RecyclerView, forwarding
 * every scroll state change and scroll delta to each listener added through addScrollListener, in
 * the order they were added. onBindViewHolder requires ClickableViewHolder holders and sets click
 * and long-click listeners on the item view; those read the holder's current adapter position when
 * the click happens and pass it to the ClickListener or LongClickListener set on the adapter.
 */
package com.gj.basemodule.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter {
    private Context context;

    private ClickListener clickListener;

    private LongClickListener longClickListener;

    /**
     * Read on every scroll callback; listeners are never removed, and one added twice is called
     * twice.
     */
    private List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();

    public BaseRecyclerViewAdapter(RecyclerView recyclerView) {
        // Stored before the scroll listener is attached, and readable by subclasses through the
        // protected field.
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                for (RecyclerView.OnScrollListener listener : scrollListeners) {
                    listener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public interface ClickListener {
        void onItemClick(int position, ClickableViewHolder holder);
    }

    public interface LongClickListener {
        boolean onItemLongClick(int position, ClickableViewHolder holder);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(LongClickListener clickListener) {
        this.longClickListener = clickListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static class ClickableViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public ClickableViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        View getItemView() {
            return itemView;
        }

        public <T extends View> T findView(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Throws ClassCastException for any other holder type; a subclass that overrides this
        // method binds no click listeners unless it calls super.
        ClickableViewHolder vh = (ClickableViewHolder) holder;
        bindClickListeners(vh, position);
    }

    public void bindClickListeners(final ClickableViewHolder holder, final int position) {
        // Listeners are replaced on each bind, and report the holder's adapter position at the time
        // of the click.
        holder.getItemView().setOnClickListener(v -> {
            int current = holder.getAdapterPosition();
            // NO_POSITION means the holder no longer maps to an item, for example after a removal,
            // so the click is dropped.
            if (current != RecyclerView.NO_POSITION) {
                handleClick(current, holder, v);
            }
        });
        holder.getItemView().setOnLongClickListener(v -> {
            int current = holder.getAdapterPosition();
            // With no listener set or no valid position this returns false, so the long press is
            // not consumed.
            return current != RecyclerView.NO_POSITION && handleLongClick(current, holder, v);
        });
    }

    private void handleClick(int position, ClickableViewHolder holder, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(position, holder);
        }
    }

    private boolean handleLongClick(int position, ClickableViewHolder holder, View v) {
        // Short-circuits: with no listener set, nothing is called and the result is false.
        return longClickListener != null && longClickListener.onItemLongClick(position, holder);
    }

    protected RecyclerView recyclerView;
}
