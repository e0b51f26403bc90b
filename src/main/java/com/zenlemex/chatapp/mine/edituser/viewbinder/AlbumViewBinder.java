/*
 * Builds and binds the picture cell shared by this binder and DynamicTextViewBinder through the
 * static createHolder and bind, so both lists look and react alike. A row's click reports the
 * adapter position at tap time, and the host decides what that index means.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.image.ImageLoader;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A photo of my album on the profile editor; a tap reports the item's index.
 */
public class AlbumViewBinder extends ItemViewBinder<AlbumBean, AlbumViewBinder.ViewHolder> {

    /**
     * Gets the adapter position, which is -1 when the row is no longer in the adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final Context context;
    private final OnItemClickListener listener;

    public AlbumViewBinder(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AlbumBean item) {
        // Prefers the server url and falls back to the local path when url is null.
        bind(context, holder, item.url != null ? item.url : item.path, listener);
    }

    /** The picture cell of the profile editor's rows, shared with the moments row. */
    static ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_edit_user_picture, parent, false));
    }

    static void bind(Context context, ViewHolder holder, String url, OnItemClickListener listener) {
        ImageLoader.getInstance().display(context, holder.imageView, url, 6);
        // Reading the position when the tap happens, not at bind time, keeps the index right after
        // rows above it are added or removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_picture);
        }
    }
}
