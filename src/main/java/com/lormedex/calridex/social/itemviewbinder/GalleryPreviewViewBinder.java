/*
 * Binds an AlbumBean to a gallery preview cell that shows its picture and, when there are more
 * photos, a "+N" badge. onCreateViewHolder inflates the cell, and the holder looks up the badge
 * and image views once. onBindViewHolder then fills them on each bind. Taps go to an optional
 * listener, which can be set or replaced at any time, and the listener gets the cell's current
 * adapter position.
 */
package com.lormedex.calridex.social.itemviewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 相册预览
 */
public class GalleryPreviewViewBinder extends ItemViewBinder<AlbumBean, GalleryPreviewViewBinder.GalleryPreviewViewHolder> {

    private Context context;
    /**
     * May stay null. A tap is then ignored, because the click handler checks it on every click.
     */
    private OnPreviewClickListener clickListener;

    public GalleryPreviewViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected GalleryPreviewViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_others_gallery_preview, parent, false);
        return new GalleryPreviewViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull GalleryPreviewViewHolder holder, @NonNull AlbumBean item) {
        // Both branches are needed because holders are recycled. A cell that once showed a badge
        // must hide it again. For example, extraCount 5 shows "+5", while 0 or a negative count
        // sets it GONE.
        if (item.getExtraCount() > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText("+" + item.getExtraCount());
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        // A fresh listener replaces the old one on each bind. The position is read when the tap
        // happens, not when the cell is bound, so moves in the list do not leave it stale.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // RecyclerView returns NO_POSITION (-1) here if the holder is no longer tied
                    // to an adapter item.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // The same mini loading drawable is passed for both drawable arguments.
        ImageLoader.getInstance().loadImage(context, holder.avatar, item.getUrl(), R.drawable.icon_loading_mini, R.drawable.icon_loading_mini);

    }

    public void setClickListener(OnPreviewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPreviewClickListener {
        void onItemClick(int position);
    }


    /**
     * Keeps the two child views found at creation so each bind avoids repeated findViewById calls.
     */
    static class GalleryPreviewViewHolder extends RecyclerView.ViewHolder {

        TextView countText;
        CornerImageView avatar;

        public GalleryPreviewViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.tv_photo_count);
            avatar = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
