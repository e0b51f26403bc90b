/*
 * Shows a list of home items as a rounded-image carousel inside a RecyclerView row, and routes
 * taps on a slide to a web page or a live room. The binder inflates one of two layouts, copies the
 * bound list into its holder and, when the row is recycled, disposes the holder's pending
 * room-status request. The holder owns the item list that both the image adapter and the click
 * listener index by position, so setItems must run before the banner shows any slide. A tap on a
 * room slide asks LiveRoomRepository whether the room is playing, then opens the player or the
 * host's profile.
 */
package com.lormedex.calridex.home.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.home.model.HomeItem;
import com.lormedex.calridex.home.model.HomeItemList;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.model.RoomIsPlayingBean;
import com.lormedex.calridex.ui.widget.banner.BannerView;
import com.gj.basemodule.common.OperationHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.ToastUtils;

public class BannerItemBinder extends ItemViewBinder<HomeItemList, RecyclerView.ViewHolder> {

    /**
     * Chooses the corner radius each holder applies to slide images: 14 dp when true, 5 dp
     * otherwise.
     */
    private boolean largeCorner;

    public BannerItemBinder(boolean largeCorner) {
        this.largeCorner = largeCorner;
    }

    /**
     * useSoundLayout makes every holder this binder creates use the item_banner_sound layout
     * instead of item_banner.
     */
    public BannerItemBinder(boolean largeCorner, boolean useSoundLayout) {
        this.largeCorner = largeCorner;
        this.useSoundLayout = useSoundLayout;
    }

    public BannerItemBinder() {
        this(false);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createBannerHolder(inflater, parent);
    }

    @NonNull
    protected BannerViewHolder createBannerHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view;
        if (useSoundLayout) {
            view = inflater.inflate(R.layout.item_banner_sound, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_banner, parent, false);
        }
        return new BannerViewHolder(view, largeCorner);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeItemList item) {
        bindBanner((BannerViewHolder) holder, item);
    }

    protected void bindBanner(@NonNull BannerViewHolder holder, @NonNull HomeItemList item) {
       holder.setItems(item.items);
    }

    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        releaseBanner((BannerViewHolder) holder);
    }

    /**
     * Runs for every recycled row, so a room-status request still in flight is disposed and its
     * reply no longer starts navigation from a row that now shows other data.
     */
    protected void releaseBanner(@NonNull final BannerViewHolder holder) {
        super.onViewRecycled(holder);
        holder.cancelSubscription();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerView bannerView;
        /**
         * Holder-owned copy of the slides; the image adapter and the click listener both look up a
         * slide by the banner's position in this list.
         */
        List<HomeItem> items = new ArrayList<>();
        /**
         * Handle of the latest room-status request; only one is kept, so a second room tap before
         * the first reply replaces the earlier handle.
         */
        Disposable subscription;

        BannerViewHolder(View itemView, boolean largeCorner) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.banner_view);
            bannerView.setFitItemAdapter((imageView, position) -> {
                HomeItem item = items.get(position);
                // The 14 dp load is wrapped so that any exception from the Glide call is dropped
                // and the slide is left without an image.
                if (largeCorner) {
                    try {
                        Glide.with(imageView).load(item.pic)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ToastUtils.dpToPx(14))))
                                .into(imageView);
                    } catch (Exception ignore) {
                    }
                } else {
                    Glide.with(imageView).load(item.pic)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(ToastUtils.dpToPx(5))))
                            .into(imageView);
                }
            });
            // The tap is reported to analytics before the double-click filter in handleItemAction
            // runs, so taps that are later ignored are still counted.
            bannerView.setOnItemClickListener(position -> {
                OperationHelper.build().onOldEvent("clickbannerInIndex");
                handleItemAction(items.get(position));
            });
        }

        /**
         * Clears before copying, so a rebind fully replaces the previous row's slides instead of
         * appending to them.
         */
        public void setItems(List<HomeItem> items) {
            this.items.clear();
            this.items.addAll(items);
            // A single slide has nothing to rotate to, so autoplay is turned off; any other size,
            // including an empty list, turns it on.
            if (this.items.size() == 1) {
                bannerView.setAutoPlayable(false);
            } else {
                bannerView.setAutoPlayable(true);
            }
            bannerView.setData(this.items);
        }

        /**
         * Repeated taps within the fast-double-click window return here, before any parsing or
         * navigation.
         */
        private void handleItemAction(HomeItem item) {
            if (Utils.isFastDoubleClick()) return;
            // type must hold integer text; any value other than 1 or 2 falls through the switch
            // and does nothing.
            int fetchType = Integer.parseInt(item.type);
            // 1 opens the item's url, 2 opens the room given by rid
            switch (fetchType) {
                case 1: {
                    item.toShareEntity();
                    UrlActivity.open(itemView.getContext(), item.url, false, -1, null);
                    break;
                }
                case 2: {
                    openRoomOrChat(item.rid);
                    break;
                }
            }
        }

        /**
         * A null or empty rid is ignored; otherwise the room status is fetched asynchronously and
         * the reply decides which screen opens.
         */
        private void openRoomOrChat(String rid) {
            if (TextUtils.isEmpty(rid)) return;
            LiveRoomRepository.getInstance().isRoomPlaying(rid).subscribe(new NetworkObserver<RoomIsPlayingBean>() {

                @Override
                public void onSubscribe(Disposable subscription) {
                    // Kept so that cancelSubscription can dispose this request when the row is
                    // recycled.
                    BannerViewHolder.this.subscription = subscription;
                }

                @Override
                public void onNext(RoomIsPlayingBean roomIsPlayingBean) {
                    handlePlayingState(roomIsPlayingBean);
                }

                // A playing room opens the live player for rid; otherwise the other-user profile
                // route opens with the mid taken from the reply.
                public void handlePlayingState(RoomIsPlayingBean roomBean) {
                    if (roomBean.isPlaying) {
                        Navigator.startLiveMediaPlayerForRid(bannerView.getContext(), rid);
                    } else {
                        ARouter.getInstance().build("/chat/OtherInfoActivity")
                                .withString("USER_ID", roomBean.mid)
                                .navigation();
                    }
                }
            });
        }

        /**
         * subscription stays null until the first room tap, hence the check.
         */
        private void cancelSubscription() {
            if (subscription != null) {
                subscription.dispose();
            }
        }
    }

    /**
     * Field initializers run before any constructor body, so this false does not overwrite the
     * value set by the two-argument constructor.
     */
    private boolean useSoundLayout = false;

}
