/*
 * Binds LiveGift items into grid cells for a MultiType RecyclerView list. The binder inflates the
 * cell layout and gives each holder the shared click listener and the count flag. Each holder then
 * fills the name, price, corner mark, preview image and selection state from the gift it currently
 * shows. The holder keeps the last bound gift, so a tap reports that gift, its adapter position
 * and the count view to the shared GiftClickListener.
 */
package com.lormedex.social.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.social.gift.GiftClickListener;
import com.gj.basemodule.image.ImageLoader;
import com.gj.rong.R;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.ToastUtils;

/**
 * The create and bind hooks below are protected, so a subclass can replace the layout or the
 * binding while the MultiType callbacks stay the same.
 */
public class LiveGiftItemBinder extends ItemViewBinder<LiveGift, LiveGiftItemBinder.GiftViewHolder> {

    /**
     * Passed to every holder this binder creates, and each holder forwards its taps to it.
     */
    private GiftClickListener listener;
    /**
     * When true, the name line is formatted with the gift's num through the gift_count string
     * instead of showing the bare name.
     */
    private boolean showGiftCount;

    public LiveGiftItemBinder(GiftClickListener listener, boolean showGiftCount) {
        this.listener = listener;
        this.showGiftCount = showGiftCount;
    }

    @NonNull
    @Override
    protected GiftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createGiftViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull GiftViewHolder holder, @NonNull LiveGift item) {
        bindGift(holder, item);
    }

    @NonNull
    protected GiftViewHolder createGiftViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is still passed so the layout params from the XML are kept.
        View itemView = inflater.inflate(R.layout.item_live_gift_grid, parent, false);
        return new GiftViewHolder(itemView, listener, showGiftCount);
    }

    protected void bindGift(@NonNull GiftViewHolder holder, @NonNull LiveGift item) {
        holder.bind(item);
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private ImageView typeIcon;
        private ImageView iconView;
        private TextView nameView;
        private TextView priceView;
        private TextView countView;
        /**
         * Set on each bind and read by the click handler at tap time, so a recycled holder reports
         * the gift it shows now.
         */
        private LiveGift gift;
        private boolean showCount;

        public GiftViewHolder(View itemView, GiftClickListener listener, boolean showCount) {
            super(itemView);
            this.showCount = showCount;
            typeIcon = itemView.findViewById(R.id.iv_gift_type);
            iconView = itemView.findViewById(R.id.iv_gift_icon);
            nameView = itemView.findViewById(R.id.tv_gift_name);
            priceView = itemView.findViewById(R.id.tv_gift_price);
            countView = itemView.findViewById(R.id.tvItemGiftCount);
            rootView = itemView.findViewById(R.id.root);
            // Registered once per holder rather than on each bind; the lambda captures the
            // listener, while the position and the gift are looked up when the click happens.
            itemView.setOnClickListener((it) -> onItemClick(listener, it));
        }

        private void onItemClick(GiftClickListener listener, View it) {
            // This can be RecyclerView.NO_POSITION (-1) if the item was removed or the adapter
            // changed before layout ran; the value is passed on as it is.
            int position = getAdapterPosition();
            listener.onGiftClick(position, gift, countView);
        }

        public void bind(LiveGift item) {
            this.gift = item;
            if (showCount) {
                nameView.setText(ToastUtils.getString(R.string.gift_count, item.name, item.num));
            } else {
                nameView.setText(item.name);
            }
            // The price always goes through the gift_price format, whatever the count flag is.
            priceView.setText(ToastUtils.getString(R.string.gift_price, item.price));
            String typeIconUrl = item.cornerMark;
            if (TextUtils.isEmpty(typeIconUrl)) {
                typeIcon.setVisibility(View.GONE);
            } else {
                typeIcon.setVisibility(View.VISIBLE);
                try {
                    Glide.with(typeIcon).load(typeIconUrl).into(typeIcon);
                } catch (Exception e) {
                }
            }
            ImageLoader.getInstance().loadImage(itemView.getContext(), iconView, item.imgPreview);
            // This runs after the corner-mark branch and overrides its visibility: a selected gift
            // hides the corner mark (INVISIBLE keeps its space) and shows the count view, and an
            // unselected one shows the mark only when its URL is non-empty.
            if (item.isSelected) {
                typeIcon.setVisibility(View.INVISIBLE);
                countView.setVisibility(View.VISIBLE);
            } else {
                typeIcon.setVisibility(TextUtils.isEmpty(typeIconUrl) ? View.GONE : View.VISIBLE);
                countView.setVisibility(View.INVISIBLE);
            }
            // Puts the root view in the selected state so that state-list drawables in the cell
            // can follow the gift's isSelected flag.
            rootView.setSelected(item.isSelected);
        }
    }
}
