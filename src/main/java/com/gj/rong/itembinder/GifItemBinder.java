/*
 * Shows ImageFileInfo items as GIF tiles in a MultiType list. onCreateViewHolder inflates
 * item_chat_gif. The holder loads the item's pic into a rounded image and shows a hot badge when
 * the item is enabled. Each bind installs a click handler that forwards the bound item to the
 * OnGifClickListener given to the constructor.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.rong.R;
import com.gj.rong.model.ImageFileInfo;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.image.ImageLoaderManager;

public class GifItemBinder extends ItemViewBinder<ImageFileInfo, GifItemBinder.GifViewHolder> {

    /**
     * May be null, in which case taps on a tile do nothing.
     */
    private OnGifClickListener listener;

    public GifItemBinder(OnGifClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GifViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_chat_gif, parent, false);
        return new GifViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull GifViewHolder holder, @NonNull ImageFileInfo item) {
        holder.bind(item);
        // Set again on every bind, so a recycled view reports the item it currently shows rather
        // than one it showed before.
        holder.itemView.setOnClickListener((v) -> handleItemClick(item, v));
    }

    private void handleItemClick(@NonNull ImageFileInfo item, View v) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    static class GifViewHolder extends RecyclerView.ViewHolder {

        CornerImageView image;
        ImageView hotBadge;

        GifViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.civGif);
            hotBadge = itemView.findViewById(R.id.ivGifHot);
        }


        public void bind(ImageFileInfo item) {
            // The round default avatar drawable is shown both while the pic loads and when it
            // fails to load.
            ImageLoaderManager.getInstance().newBuilder()
                    .placeholder(R.drawable.user_default_round)
                    .error(R.drawable.user_default_round)
                    .load(item.pic)
                    .into(itemView.getContext(), image);
            // GONE rather than INVISIBLE, so a tile without the badge keeps no empty space for it.
            if (item.enabled) {
                hotBadge.setVisibility(View.VISIBLE);
            } else {
                hotBadge.setVisibility(View.GONE);
            }
        }
    }
    public interface OnGifClickListener {
        void onItemClick(ImageFileInfo item);
    }

}
