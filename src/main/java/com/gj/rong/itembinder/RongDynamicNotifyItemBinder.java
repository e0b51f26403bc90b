/*
 * Draws comment and reply notifications from CustomDynamicNotifyMessage contents in a MultiType
 * list. The binder holds one shared user info and the whole message list, and passes both into
 * each holder when binding. The holder shows the avatar and shows a time label when the gap to the
 * previous message passes a three-minute check. It also builds a single clickable sentence from
 * nickname, action, content and a detail link. The nickname span calls a DynamicNotifyListener
 * with the commenter's id, and the detail span calls it with the reply id, moment id and nickname.
 */
package com.gj.rong.itembinder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.basemodule.utils.TimeUtils;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.image.ImageLoaderManager;
import tv.zenlemex.core.util.ToastUtils;

public class RongDynamicNotifyItemBinder extends ItemViewBinder<Message, RongDynamicNotifyItemBinder.DynamicNotifyMessageHolder> {

    private DynamicNotifyListener listener;
    /**
     * Set through setUserInfo; bind reads its headPic, so it must be set before the first row is
     * bound.
     */
    private IMUserInfo userInfo;
    /**
     * The holder indexes this list by adapter position to find the preceding message, so it must
     * be in the same order as the adapter's items.
     */
    private List<Message> messages;

    public RongDynamicNotifyItemBinder(DynamicNotifyListener listener){
        this.listener = listener;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    protected DynamicNotifyMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.rong_item_dynamic_notify, parent, false);
        return new DynamicNotifyMessageHolder(view, listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull DynamicNotifyMessageHolder holder, @NonNull Message item) {
        // The list is handed over before bind, because bind reads it to decide on the time label.
        holder.setMessages(messages);
        holder.bind(item, userInfo);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static class DynamicNotifyMessageHolder extends RecyclerView.ViewHolder {

        private List<Message> messages;

        protected Message message;

        private DynamicNotifyListener listener;

        private ImageView avatar;
        private TextView messageText;
        private TextView timeText;

        /**
         * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
         */
        private static final int SESSION_GAP_MS = 3 * 60 * 1000;

        public DynamicNotifyMessageHolder(@NonNull View itemView, DynamicNotifyListener listener) {
            super(itemView);
            this.listener = listener;
            avatar = itemView.findViewById(R.id.iv_avatar);
            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        public void bind(Message message, IMUserInfo userInfo) {
            this.message = message;

            // The cast only works when this binder is registered for dynamic-notify contents
            // alone; any other content type throws ClassCastException here.
            CustomDynamicNotifyMessage extraMessage = (CustomDynamicNotifyMessage) message.getContent();

            // The avatar comes from the shared userInfo rather than the message, so every row
            // shows the same picture.
            if (TextUtils.isEmpty(userInfo.headPic)) {
                avatar.setImageResource(R.drawable.im_avatar_default);
            } else {
                ImageLoaderManager.getInstance()
                        .newBuilder()
                        .placeholder(R.drawable.im_avatar_default)
                        .error(R.drawable.im_avatar_default)
                        .load(userInfo.headPic)
                        .into(avatar.getContext(), avatar);
            }

            updateTimeVisibility(message);

            long messageId = extraMessage.getExtra().commentInfo.replyId;
            String uid = extraMessage.getExtra().commentInfo.userId;
            String name = extraMessage.getExtra().commentInfo.nickname;

            // Extra type 1 selects the comment wording, and any other type selects the reply
            // wording.
            String action = extraMessage.getExtra().type == 1 ? ToastUtils.getString(R.string.dynamic_other_comment) : ToastUtils.getString(R.string.dynamic_other_reply);

            String content = extraMessage.getExtra().commentInfo.content;

            String suffix = ToastUtils.getString(R.string.dynamic_other_reply_detail);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            SpannableString spannableNameString = new SpannableString(name);
            spannableNameString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.dynamic_nickname)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Taps call the listener directly, so rows are clickable only when the binder was
            // built with a non-null listener.
            spannableNameString.setSpan(new ClickableNicknameSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onNicknameClick(uid);
                }
            }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString spannableActionString = new SpannableString(action);
            spannableActionString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)), 0, action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString spannableContentString = EmojiParser.parse(content);
            spannableContentString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString spannableSuffixString = new SpannableString(suffix);
            spannableSuffixString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.dynamic_nickname)), 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableSuffixString.setSpan(new ClickableNicknameSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onDetailClick(messageId, extraMessage.getExtra().commentInfo.momentId, name);
                }
            }, 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The pieces are joined with no separators, so any spacing has to come from the string
            // resources or the data.
            spannableStringBuilder.append(spannableNameString);
            spannableStringBuilder.append(spannableActionString);
            spannableStringBuilder.append(spannableContentString);
            spannableStringBuilder.append(spannableSuffixString);

            messageText.setText(spannableStringBuilder);
            // LinkMovementMethod makes the ClickableSpans respond to taps inside the TextView.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        /**
         * The first row always shows its time. A later row shows it only when
         * TimeUtils.isOverInterval holds for its sent time and the previous message's sent time
         * with SESSION_GAP_MS.
         */
        private void updateTimeVisibility(Message message) {
            try {
                Message prevMessage;
                // NO_POSITION (-1) is not 0, so it reaches messages.get(-2). That throws, and the
                // catch below hides the time.
                if (getAdapterPosition() == 0) {
                    prevMessage = null;
                } else {
                    prevMessage = messages.get(getAdapterPosition() - 1);
                }

                if (prevMessage != null) {
                    if (TimeUtils.isOverInterval(message.getSentTime(), prevMessage.getSentTime(), SESSION_GAP_MS)) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(TimeUtils.formatTime(message.getSentTime(), ToastUtils.getContext()));
                    } else {
                        timeText.setVisibility(View.GONE);
                    }
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(TimeUtils.formatTime(message.getSentTime(), ToastUtils.getContext()));
                }
            } catch (Exception e) {
                // Any failure, such as a null list or an index outside it, hides the time instead
                // of breaking the bind.
                timeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives both clickable spans the nickname color and no underline, replacing ClickableSpan's
     * default link styling.
     */
    public static abstract class ClickableNicknameSpan extends ClickableSpan {

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ToastUtils.getColor(R.color.dynamic_nickname));
            ds.setUnderlineText(false);
        }
    }

    public interface DynamicNotifyListener {

        void onNicknameClick(String uid);

        void onDetailClick(long messageId, long dynamicId, String userName);

    }

}
