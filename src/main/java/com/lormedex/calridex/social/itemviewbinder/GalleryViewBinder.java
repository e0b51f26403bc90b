/*
 * Binds an AlbumBean to a full gallery image cell and reports taps on the image by adapter
 * position. The listener is passed in the constructor and never replaced. Each bind loads the
 * item's URL into the image view with no placeholder arguments. It then attaches a new click
 * handler that reads the holder's position when the tap happens. Only the image view is clickable,
 * not the whole item view.
 */
package com.lormedex.calridex.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.gj.basemodule.image.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 图片
 */
public class GalleryViewBinder extends ItemViewBinder<AlbumBean, GalleryViewBinder.GalleryImageViewHolder> {

    private Context context;
    private OnImageClickListener clickListener;

    public GalleryViewBinder(Context context, OnImageClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected GalleryImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_others_gallery, parent, false);
        return new GalleryImageViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull GalleryImageViewHolder holder, @NonNull AlbumBean item) {
        ImageLoader.getInstance().loadImage(context, holder.image, item.getUrl());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so a listener must be supplied at construction.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public interface OnImageClickListener {
        void onItemClick(int position);
    }

    static class GalleryImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        GalleryImageViewHolder(View itemView) {
            super(itemView);
            // The image is looked up under the id iv_avatar.
            image = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
