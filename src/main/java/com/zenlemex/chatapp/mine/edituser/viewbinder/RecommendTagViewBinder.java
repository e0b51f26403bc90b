/*
 * Shows each Tag's name and mirrors its selected flag as the view's selected state. Taps on
 * unselected tags go to the listener by adapter position, and what a tap changes is up to the
 * listener.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.Tag;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A tag that can be chosen; a chosen one is shown selected and takes no more taps.
 */
public class RecommendTagViewBinder extends ItemViewBinder<Tag, RecommendTagViewBinder.ViewHolder> {

    public interface OnRecommendTagClickListener {
        void onTagClick(int position);
    }

    private final OnRecommendTagClickListener listener;

    public RecommendTagViewBinder(OnRecommendTagClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_recommend_tag, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Tag tag) {
        holder.nameView.setText(tag.name);
        holder.nameView.setSelected(tag.selected);
        // The listener is set or cleared on every bind because holders are recycled; without the
        // null branch, a recycled row showing a selected tag would keep an earlier tag's listener.
        holder.itemView.setOnClickListener(tag.selected ? null : v -> listener.onTagClick(holder.getAdapterPosition()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_tag_name);
        }
    }
}
