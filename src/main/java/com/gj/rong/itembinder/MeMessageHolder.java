/*
 * Extends OthersMessageHolder to draw messages sent by the current user. After the base bind, it
 * shows a sending spinner or a tappable error icon based on the message's SentStatus. It then
 * reads a VIP level and a bubble id from the content and picks a VIP logo. When GiftConfigs has a
 * bubble for that id, the text is tinted and a bubble image, loaded asynchronously, replaces the
 * content background; otherwise the default margins, colors and bg_talk_me background are used. A
 * tap on the error icon hands the holder's message to an ErrorIconListener.
 */
package com.gj.rong.itembinder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.image.DrawableTarget;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.LocalBean;
import com.gj.rong.R;
import com.gj.rong.config.GiftConfigs;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomMessageTypes;
import com.gj.rong.message.CustomerMessage;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

public class MeMessageHolder extends OthersMessageHolder {

    private static final String TAG = "MeMessageHolder";

    public interface ErrorIconListener {
        void onErrorIconClick(Message message);
    }

    private ImageView errorIcon;
    private ImageView vipLogo;
    private LinearLayout groupContent;
    private TextView messageText;

    public MeMessageHolder(View itemView, ErrorIconListener errorIconListener, LongClickCallback longClickCallback) {
        super(itemView, longClickCallback);
        errorIcon = itemView.findViewById(R.id.iv_error);
        vipLogo = itemView.findViewById(R.id.ivVipLogo);
        groupContent = itemView.findViewById(R.id.group_content);
        messageText = itemView.findViewById(R.id.tv_message);

        // The lambda reads the message field when the tap happens, so it passes on whichever
        // message is bound at that moment.
        errorIcon.setOnClickListener((v) -> onLongClickCallback(errorIconListener, v));
    }

    /**
     * Runs only for taps on the error icon; a null listener makes the tap do nothing.
     */
    private void onLongClickCallback(ErrorIconListener errorIconListener, View view) {
        if (errorIconListener != null) {
            errorIconListener.onErrorIconClick(message);
        }
    }


    @Override
    public void bind(Message message, IMUserInfo userInfo, boolean isMine) {
        // The base bind runs first, so the settings below take precedence over any it made to the
        // same views.
        super.bind(message, userInfo, isMine);

        Message.SentStatus sentStatus = message.getSentStatus();


        // SENDING shows the spinner and FAILED shows the error icon; SENT and any other status
        // hide both.
        if (sentStatus == Message.SentStatus.SENDING) {
            errorIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (sentStatus == Message.SentStatus.SENT) {
            errorIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (sentStatus == Message.SentStatus.FAILED) {
            Logger.log(TAG, "当前消息msg:" + message.getContent() + " 的 发送状态：" + message.getSentStatus(), true);
            errorIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
        }


        // Both stay 0, which means no logo and no bubble, when the content carries neither value.
        int vipLevel = 0;
        int grantBadge = 0;
        if (message.getContent() instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) message.getContent();
            // If extra or msgInfo is null, both values stay 0.
            if (customerMessage.getExtra() != null && customerMessage.getExtra().msgInfo != null) {
                vipLevel = customerMessage.getExtra().msgInfo.vipLevel;
                grantBadge = customerMessage.getExtra().msgInfo.mbId;
                Log.d(TAG, "bind: ---------sdfsdf-0-----vipLevel----" + vipLevel);
                Log.d(TAG, "bind: ---------sdfsdf-0-----vipLevel----" + grantBadge);
            }
        } else if (message.getContent().getUserInfo() != null
                && message.getContent().getUserInfo().getExtra() != null
                && !message.getContent().getUserInfo().getExtra().isEmpty()) {
            // The extra string carries "vipLevel,grantBadge"
            String[] extraParts = message.getContent().getUserInfo().getExtra().split(",");
            // Missing or non-numeric parts become 0. For example, extra "2,abc" gives vipLevel 2
            // and grantBadge 0, and "3" gives vipLevel 3 and grantBadge 0.
            vipLevel = parseExtraInt(extraParts, 0);
            grantBadge = parseExtraInt(extraParts, 1);
        }

        // In check mode this block is skipped and vipLogo keeps whatever visibility it already
        // had.
        if (!com.gj.basemodule.common.AppConfig.getInstance().isCheckMode()) {

            // Levels 1 and 4 share the month icon, 2 uses season and 3 uses year; any other value,
            // including 0, hides the logo.
            if (vipLevel == 1 || vipLevel == 4) {
                vipLogo.setVisibility(View.VISIBLE);
                vipLogo.setImageResource(R.drawable.icon_vip_month);
            } else if (vipLevel == 2) {
                vipLogo.setVisibility(View.VISIBLE);
                vipLogo.setImageResource(R.drawable.icon_vip_season);
            } else if (vipLevel == 3) {
                vipLogo.setVisibility(View.VISIBLE);
                vipLogo.setImageResource(R.drawable.icon_vip_year);
            } else {
                vipLogo.setVisibility(View.GONE);
            }
        }

        // The badge is one-based, so grantBadge 1 looks up index 0. With no badge, -1 is passed,
        // but the result is used only when hasGift holds.
        LocalBean.MbListDTO mountsInfo = GiftConfigs.getBubble((grantBadge - 1));

        // Both values are needed. For example, vipLevel 2 with grantBadge 3 qualifies, while
        // vipLevel 0 with grantBadge 3 does not.
        boolean hasGift = (vipLevel == 0 || grantBadge <= 0) ? false : true;

        // Only custom, text, auto-greet and media-URL contents get the bubble, and only when
        // GiftConfigs returned an entry.
        if (hasGift && (message.getContent() instanceof CustomerMessage
                || message.getContent() instanceof TextMessage
                || message.getContent() instanceof CustomAutoGreetMessage
                || CustomMessageTypes.hasMediaUrlMessage(message)) &&  mountsInfo != null) {
            // Loading is asynchronous, and the color lines below run immediately, so the text is
            // tinted before the bubble background arrives.
            ImageLoader.getInstance().loadDrawable(ToastUtils.getContext()
                    , mountsInfo.rightImg9
                    , Integer.MIN_VALUE
                    , Integer.MIN_VALUE
                    , new DrawableTarget() {
                        @Override
                        public void onDrawableLoaded(Drawable drawable) {
                            super.onDrawableLoaded(drawable);
                            // Only a BitmapDrawable is applied. Null or any other drawable type
                            // leaves the current layout and background as they were.
                            if (drawable != null && drawable instanceof BitmapDrawable) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                // The compact margins and horizontal padding are applied only
                                // together with the bubble image.
                                setCompactContentLayout();
                                // Use the loaded bubble image as the content background
                                groupContent.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(ToastUtils.getResources(), bitmap));
                            }
                        }
                    });

            // Color.parseColor needs a color string such as #RRGGBB.
            messageText.setTextColor(Color.parseColor(mountsInfo.color));
            speakerView.setColor(Color.parseColor(mountsInfo.color));
        } else {
            // This branch resets color, layout and background, which clears bubble styling a
            // recycled holder may carry over from an earlier message.
            messageText.setTextColor(ToastUtils.getColor(R.color.rong_text_color_333333));
            speakerView.setColor(ToastUtils.getColor(R.color.rong_text_color_333333));
            setDefaultContentLayout();
            groupContent.setBackgroundDrawable(getBubbleBackground(message.getContent() instanceof ImageMessage));
        }
    }

    /**
     * Returns 0 for a null array, an index out of range, or text that Integer.parseInt rejects,
     * such as an empty part or one with spaces.
     */
    private static int parseExtraInt(String[] parts, int index) {
        if (parts == null || index < 0 || index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Image messages get a transparent background, so the picture shows without a bubble; every
     * other content type gets bg_talk_me.
     */
    @Override
    protected Drawable getBubbleBackground(boolean isImage) {

        if (isImage) {
            return new ColorDrawable(Color.TRANSPARENT);
        } else {
            return ToastUtils.getResources().getDrawable(R.drawable.bg_talk_me);

        }
    }

    /**
     * Places groupContent left of the avatar, with a 3dp top margin, a 7dp right margin, 3dp
     * vertical padding and no horizontal padding.
     */
    private void setDefaultContentLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(0
                , ToastUtils.dp2px(3)
                , ToastUtils.dp2px(7)
                , 0);

        params.addRule(RelativeLayout.LEFT_OF, R.id.rlAvatar);

        groupContent.setLayoutParams(params);

        groupContent.setPadding(0, ToastUtils.dp2px(3), 0, ToastUtils.dp2px(3));
    }

    /**
     * Uses tighter 1dp top and 4dp right margins and adds 5dp horizontal padding so text stays
     * inside the bubble image.
     */
    private void setCompactContentLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(0
                , ToastUtils.dp2px(1)
                , ToastUtils.dp2px(4)
                , 0);

        params.addRule(RelativeLayout.LEFT_OF, R.id.rlAvatar);

        groupContent.setLayoutParams(params);

        groupContent.setPadding(ToastUtils.dp2px(5), ToastUtils.dp2px(3), ToastUtils.dp2px(5), ToastUtils.dp2px(3));
    }


}
