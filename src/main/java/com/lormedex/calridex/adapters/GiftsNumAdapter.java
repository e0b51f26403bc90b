/*
 * Copies the given counts into its own list and binds each to a row that shows the count and its
 * tag. A tapped row hands its LiveGiftNum to the listener fixed at construction. GIFT_NUM_OTHER is
 * public so callers can compare against it.
 */
package com.lormedex.calridex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveGiftNum;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of gift counts in the live room's count popup; the row tagged {@link #GIFT_NUM_OTHER} asks for a count of
 * one's own.
 */
public class GiftsNumAdapter extends RecyclerView.Adapter<GiftsNumAdapter.NumHolder> {
    public static final String GIFT_NUM_OTHER = "其他";

    private final List<LiveGiftNum> items = new ArrayList<>();
    private final IGiftNumItemListener listener;

    public GiftsNumAdapter(IGiftNumItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all rows; nums must not be null, because addAll on null throws.
     */
    public void setItems(List<LiveGiftNum> nums) {
        items.clear();
        items.addAll(nums);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_gift_number, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NumHolder holder, int position) {
        LiveGiftNum num = items.get(position);
        // A null count hides the count view, leaving only the tag visible.
        holder.countView.setVisibility(num.num == null ? View.GONE : View.VISIBLE);
        holder.countView.setText(num.num);
        holder.tagView.setText(num.tag);
        // The click listener captures the item bound now, so a recycled row always reports its
        // current item rather than an earlier one.
        holder.itemView.setOnClickListener(v -> listener.onGiftNum(num));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up both text views once per row view, so rebinding does not search the layout again.
     */
    static class NumHolder extends RecyclerView.ViewHolder {
        final TextView countView;
        final TextView tagView;

        NumHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.tv_count);
            tagView = itemView.findViewById(R.id.tv_tag);
        }
    }

    public interface IGiftNumItemListener {
        void onGiftNum(LiveGiftNum num);
    }
}
