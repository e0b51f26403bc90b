/*
 * Binds one fan-medal row in a multitype list and sends wear or unwear requests for it.
 * onBindViewHolder fills the name, rank, medal image and live icon from a FansMedalBean, and it
 * wires two taps. A tap on the user-info area passes the medal's rid to the OnMedalClickListener.
 * A tap on the wear button goes through onWearClick to requestWear. requestWear asks FansMedalApi
 * for the opposite of the bound state and, when a response arrives, shows its message and posts a
 * WearEvent on the default EventBus. The row is not redrawn here, so a subscriber must apply the
 * change.
 */
package com.lormedex.calridex.fansmedal.binder;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.SpanUtils;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.fansmedal.api.FansMedalApi;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.ToastUtils;

public class FansMedalBinder extends ItemViewBinder<FansMedalBean, FansMedalBinder.MedalViewHolder> {

    /**
     * Scopes each wear request: its subscription is disposed when this owner reaches ON_DESTROY.
     */
    private LifecycleOwner lifecycleOwner;

    private FansMedalApi fansMedalModel;

    /**
     * May be null, and row taps are then ignored.
     */
    private OnMedalClickListener listener;

    public FansMedalBinder(LifecycleOwner lifecycleOwner, OnMedalClickListener listener) {
        this.lifecycleOwner = lifecycleOwner;
        this.listener = listener;
        // One API instance per binder, used by the requests from every row.
        fansMedalModel = FansMedalApi.getInstance();
    }

    @NonNull
    @Override
    protected MedalViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_fans_medal, parent, false);
        return new MedalViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull MedalViewHolder holder, @NonNull FansMedalBean medal) {
        // A status of 1 means the medal is currently worn, and any other value is treated as not
        // worn.
        boolean wearing = medal.status == 1;
        holder.nameView.setText(medal.anchorName);
        updateWearButton(holder, wearing);
        updateRank(holder, medal.rank);
        // Plain concatenation with no separator: a base of "img/" and a medalPic of "m1.png" give
        // "img/m1.png".
        String medalFileUrl = AppConfig.getInstance().usermodel_base + medal.medalPic;
        ImageLoader.getInstance().loadImage(holder.medalImage.getContext(), holder.medalImage, medalFileUrl);
        // The URL and the bound wearing flag are captured at bind time, but the adapter position
        // is read only when the button is tapped.
        holder.wearButton.setOnClickListener(v -> onWearClick(medal, wearing, holder, medalFileUrl, v));

        //是否直播icon
        if (medal.isPlaying) {
            // Both branches set visibility because holders are recycled, and skipping one would
            // leave a previous row's icon state in place.
            holder.playingIcon.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(R.drawable.channel_anchor_live)
                    .into(holder.playingIcon);

        } else {
            holder.playingIcon.setVisibility(View.GONE);
        }

        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMedalClick(medal.rid);
                }
            }
        });


    }

    private void onWearClick(@NonNull FansMedalBean medal, boolean wearing, @NonNull MedalViewHolder holder, String medalFileUrl, View v) {
        // Requests the inverse of the bound state, so a worn medal sends false. The position can
        // be RecyclerView.NO_POSITION if the row has already left the adapter.
        requestWear(medal.id, !wearing, holder.getAdapterPosition(), medalFileUrl);
    }

    private void updateWearButton(MedalViewHolder holder, boolean wearing) {
        // Colors and drawables come from the application context, not from the row's view.
        final Resources resources = CalridexApp.appContext.getResources();
        // Worn rows offer cancel in the cancel-wear style, and all other rows offer wear.
        if (wearing) {
            holder.wearButton.setText(R.string.cancel);
            holder.wearButton.setTextColor(resources.getColor(R.color.a_bg_color_ff0071));
            holder.wearButton.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_cancel_wear_fans_badge_selector));
        } else {
            holder.wearButton.setText(R.string.wear);
            holder.wearButton.setTextColor(resources.getColor(R.color.white));
            holder.wearButton.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_wear_fans_badge_selector));
        }
    }

    private void requestWear(String medalId, final boolean wearing, final int position, final String medalPic) {
        // Here wearing is the requested state, not the current one.
        fansMedalModel.getFansMedal(medalId, wearing, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<ApiResponse<FansMedalBean>>() {
                    @Override
                    public void onNext(ApiResponse<FansMedalBean> response) {
                        handleResponse(response);
                    }

                    // Runs on every onNext, whatever the response reports. The event carries the
                    // requested state, the row's adapter position at tap time and the full medal
                    // URL, so a subscriber can update both the list and the worn badge.
                    public void handleResponse(ApiResponse<FansMedalBean> response) {
                        ToastUtils.showToast(response.msg);
                        final WearEvent event = new WearEvent();
                        event.wearing = wearing;
                        event.position = position;
                        event.medalPic = medalPic;
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * Builds one line: the fans_rank label in its color, followed by the rank value as given in a
     * second color.
     */
    private void updateRank(MedalViewHolder holder, String rank) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString start = SpanUtils.stringResColorText(ToastUtils.getContext(), R.string.fans_rank, R.color
                .a_text_color_999999);
        SpannableString end = SpanUtils.colorTextRes(ToastUtils.getContext(), rank, R.color.a_text_color_ff0071);
        spannableStringBuilder.append(start);
        spannableStringBuilder.append(end);
        holder.rankView.setText(spannableStringBuilder);
    }

    /**
     * 穿透点击事件
     */
    public interface OnMedalClickListener {
        void onMedalClick(String rid);
    }

    /**
     * Looks up its six views once for each created holder, so each bind only sets their contents.
     */
    static class MedalViewHolder extends RecyclerView.ViewHolder {

        ImageView medalImage;
        TextView nameView;
        TextView rankView;
        TextView wearButton;
        ImageView playingIcon;//直播icon
        LinearLayout userInfoLayout;//用户信息

        MedalViewHolder(View root) {
            super(root);
            medalImage = root.findViewById(R.id.ivFansMedal);
            nameView = root.findViewById(R.id.tv_name);
            rankView = root.findViewById(R.id.tv_rank);
            wearButton = root.findViewById(R.id.tv_wear_fans_medal);
            playingIcon = root.findViewById(R.id.iv_is_playing);
            userInfoLayout = root.findViewById(R.id.ll_user_info);
        }

    }

    /**
     * Posted after each wear response, with its public fields filled by requestWear.
     */
    public static class WearEvent {
        public boolean wearing;
        public int position;
        public String medalPic;
        public boolean success;
    }

}
