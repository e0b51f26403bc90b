/*
 * Binds plain String image URLs in a multitype list, using the same gallery item layout as the
 * album binder but reporting taps with no position. onCreateViewHolder delegates to
 * createViewHolder, which inflates the layout and gives the binder's listener to a new
 * GalleryViewHolder. onBindViewHolder delegates to bindGalleryItem, which stores the string and
 * passes it straight to the shared ImageLoader as the image source. A null listener makes taps do
 * nothing.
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

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.ToastUtils;

public class DynamicItemBinder extends ItemViewBinder<String, DynamicItemBinder.GalleryViewHolder> {
    private GalleryItemClickListener listener;

    public DynamicItemBinder(GalleryItemClickListener clickListener) {
        this.listener = clickListener;
    }

    @NonNull
    @Override
    protected GalleryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull GalleryViewHolder holder, @NonNull String item) {
        bindGalleryItem(holder, item);
    }

    @NonNull
    protected GalleryViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_gallery, parent, false);
        return new GalleryViewHolder(rootView, listener);
    }

    protected void bindGalleryItem(@NonNull DynamicItemBinder.GalleryViewHolder holder,
                                   @NonNull String item) {
        holder.bindUrl(item);
    }

    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        String item;
        GalleryItemClickListener listener;

        public GalleryViewHolder(View itemView, GalleryItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            // The cast assumes the inflated root is an ImageView; a root of any other type throws
            // ClassCastException.
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(v -> dispatchClick(listener, v));
        }

        /**
         * This method needs nothing from the holder, so it is static. The listener is told only
         * that some image was tapped, so this call does not tell callers which item it was.
         */
        private static void dispatchClick(GalleryItemClickListener listener, View v) {
            if (listener != null) {
                listener.onClick();
            }
        }

        public void bindUrl(String item) {
            this.item = item;
            ImageLoader.getInstance().loadImage(ToastUtils.getContext(), imageView, item);
        }
    }

    public interface GalleryItemClickListener {
        void onClick();
    }
}
