/*
 * Shows a chosen Tag's name and sends the tapped row's adapter position to
 * OnSelectedTagRemoveListener. The binder itself removes nothing, so the list change and the
 * refresh are left to the listener.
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
 * A chosen tag; tapping it takes it off the list.
 */
public class SelectedTagViewBinder extends ItemViewBinder<Tag, SelectedTagViewBinder.ViewHolder> {

    public interface OnSelectedTagRemoveListener {
        /**
         * The position is read at tap time and is -1 if the row has already left the adapter, so
         * implementations check it before indexing.
         */
        void onTagRemove(int position);
    }

    private final OnSelectedTagRemoveListener listener;

    public SelectedTagViewBinder(OnSelectedTagRemoveListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_selected_tag, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Tag tag) {
        holder.nameView.setText(tag.name);
        // Unlike RecommendTagViewBinder, every row here takes taps, whatever its selected flag.
        holder.itemView.setOnClickListener(v -> listener.onTagRemove(holder.getAdapterPosition()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_tag_name);
        }
    }
}
