/*
 * Renders a custom dynamic (moment) notice in a chat list. The binder inflates holders from one
 * layout. On each bind it hides the row in check mode and pushes its shared message list and user
 * info into the holder. The holder then fills in the text, date, sent time and thumbnail. The
 * message list must be in the same order as the adapter, because the holder finds its predecessor
 * by adapter position to decide whether to show the sent time. A tap on the row dispatches a
 * moment-detail click built from the held user info.
 */
package com.gj.rong.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.utils.ClickDispatcher;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import tv.zenlemex.core.util.ToastUtils;

public class DynamicMessageBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

    /**
     * Gap passed to TimeUtils.isWithinGap: 3 × 60 × 1000 = 180,000 ms, that is three minutes.
     */
    private final static int timeGapMillis = 3 * 60 * 1000;
    /**
     * Handed to every holder at bind time. It is null until setMessages is called, so showSentTime
     * falls into its catch and hides the time for any row past the first.
     */
    private List<Message> messages;
    /**
     * Passed to each holder on bind and read when the row is tapped.
     */
    private IMUserInfo userInfo;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message item) {
        bindHolder((DynamicMessageHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected DynamicMessageHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DynamicMessageHolder(inflater.inflate(R.layout.item_rong_dynamic_message, parent, false));
    }

    /**
     * Visibility is set in both branches because holders are recycled, so a reused view never
     * keeps the visibility of the row it showed before.
     */
    protected void bindHolder(@NonNull DynamicMessageHolder holder, @NonNull Message item) {
        /** 审核模式 隐藏动态消息 */
        if (AppConfig.getInstance().isCheckMode()) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // The list and user info are copied into the holder on every bind. Replacing them through
        // the binder setters therefore reaches rows only when they are next bound.
        holder.setMessages(messages);
        holder.setUserInfo(userInfo);
        holder.bind(item);
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    static class DynamicMessageHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TextView contentView;

        TextView dateView;

        ImageView videoIcon;

        CornerImageView avatarView;

        TextView timeView;

        Message message;

        private List<Message> messages;
        private IMUserInfo userInfo;

        public DynamicMessageHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tvTitle);
            contentView = itemView.findViewById(R.id.tvContent);
            dateView = itemView.findViewById(R.id.tvDate);
            timeView = itemView.findViewById(R.id.tvTime);
            videoIcon = itemView.findViewById(R.id.ivVideo);
            avatarView = itemView.findViewById(R.id.civAvatar);

            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            // Drops repeated taps that ToastUtils.isFastClick flags as too quick.
            if (ToastUtils.isFastClick()) {
                return;
            }

            // Uses the user info set at the latest bind, not anything read from the bound message.
            ClickMessage message = ClickMessage.createMomentDetail(userInfo.uid, userInfo.nickname);
            ClickDispatcher.getInstance().dispatch(message);
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        public void bind(Message item) {
            message = item;
            // The content is cast to CustomDynamicMessage without a check, so only messages
            // carrying that content type may be routed to this binder.
            CustomDynamicMessage content = (CustomDynamicMessage) item.getContent();
            if (TextUtils.isEmpty(content.getExtra().content)) {
                contentView.setText(R.string.dynamic_other_no_content);
            } else {
                contentView.setText(content.getExtra().content);
            }
            // addTime is multiplied by 1000 before formatting, so it is read as seconds; e.g.
            // 1,600,000,000 becomes 1,600,000,000,000 ms. The long literal keeps the product in
            // long arithmetic.
            dateView.setText(TimeUtils.format(content.getExtra().addTime * 1000l, "MM-dd HH:mm"));
            titleView.setText(R.string.dynamic_other_new);

            showSentTime(item);

            // momentType 2 shows the video badge and loads the video's thumbnail into avatarView.
            // Any other type hides the badge and loads the extra's thumbnail. Both loads use
            // bg_user_default as placeholder and error image.
            if (content.getExtra().momentType == 2) {
                // 视频图标
                videoIcon.setVisibility(View.VISIBLE);
                // 视频小心情选取缩略图
                if (content.getExtra().videoInfo != null && !TextUtils.isEmpty(content.getExtra().videoInfo.thumbUrl)) {
                    ImageLoader.getInstance().load(avatarView.getContext(), avatarView,
                            content.getExtra().videoInfo.thumbUrl, R.drawable.bg_user_default, R.drawable.bg_user_default);
                }
            } else {
                videoIcon.setVisibility(View.GONE);

                ImageLoader.getInstance().load(avatarView.getContext(), avatarView,
                        content.getExtra().thumbnail, R.drawable.bg_user_default, R.drawable.bg_user_default);
            }
        }

        /**
         * Shows the sent time on the first row, and after that only when
         * TimeUtils.isWithinGap reports true against the previous message.
         */
        private void showSentTime(Message currentMessage) {
            // The lookup is guarded as a whole. A null list, an index past its end, or NO_POSITION
            // (-1), which gives index -2, all throw and leave the time hidden.
            try {
                Message prevMessage = null;
                // Position 0 has no predecessor, so prevMessage stays null and the time is shown.
                if (getAdapterPosition() != 0) {
                    prevMessage = messages.get(getAdapterPosition() - 1);
                }
                if (null != prevMessage) {
                    boolean isWithinGap = TimeUtils.isWithinGap(currentMessage.getSentTime(), prevMessage.getSentTime(), timeGapMillis);
                    if (isWithinGap) {
                        timeView.setVisibility(View.VISIBLE);
                        timeView.setText(TimeUtils.formatTime(currentMessage.getSentTime(), ToastUtils.getContext()));
                    } else {
                        timeView.setVisibility(View.GONE);
                    }
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(TimeUtils.formatTime(currentMessage.getSentTime(), ToastUtils.getContext()));
                }
            } catch (Exception e) {
                timeView.setVisibility(View.GONE);
            }
        }

        public void setUserInfo(IMUserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
