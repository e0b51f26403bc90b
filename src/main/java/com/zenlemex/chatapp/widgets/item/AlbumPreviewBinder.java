/*
 * Binds AlbumBean items in a multitype list as single images that report taps by position.
 * onCreateViewHolder delegates to createViewHolder, which inflates the gallery item layout and
 * gives the binder's click listener to a new AlbumViewHolder. onBindViewHolder delegates to
 * bindAlbumItem, which stores the bean in the holder and loads its URL through the shared
 * ImageLoader. The listener is fixed at construction and may be null, in which case taps are
 * ignored.
 */
package com.zenlemex.chatapp.widgets.item;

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

import tv.zenlemex.core.util.ToastUtils;

public class AlbumPreviewBinder extends ItemViewBinder<AlbumBean, AlbumPreviewBinder.AlbumViewHolder> {
    private AlbumItemClickListener listener;

    public AlbumPreviewBinder(AlbumItemClickListener clickListener) {
        this.listener = clickListener;
    }

    @NonNull
    @Override
    protected AlbumViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull AlbumViewHolder holder, @NonNull AlbumBean albumBean) {
        bindAlbumItem(holder, albumBean);
    }

    @NonNull
    protected AlbumViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                 @NonNull ViewGroup parent) {
        // Passing false lets RecyclerView attach the view itself; the parent is used only to
        // resolve layout parameters.
        View rootView = inflater.inflate(R.layout.item_gallery, parent, false);
        return new AlbumViewHolder(rootView, listener);
    }

    protected void bindAlbumItem(@NonNull AlbumViewHolder holder,
                                   @NonNull AlbumBean albumBean) {
        holder.bindUrl(albumBean);
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        AlbumBean album;
        AlbumItemClickListener listener;

        public AlbumViewHolder(View itemView, AlbumItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            // The layout's root view must be an ImageView, otherwise this cast throws
            // ClassCastException.
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(v -> dispatchClick(listener, v));
        }

        private void dispatchClick(AlbumItemClickListener listener, View v) {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
                // removed or is not yet laid out, so the listener can receive -1.
                listener.onClick(getAdapterPosition());
            }
        }

        public void bindUrl(AlbumBean item) {
            this.album = item;
            ImageLoader.getInstance().loadImage(ToastUtils.getContext(), imageView, album.getUrl());
        }
    }

    public interface AlbumItemClickListener {
        void onClick(int position);
    }
}
