/*
 * Renders notice-bar messages whose content is a CustomNotifMessage. bind checks the extra's flags
 * in a fixed order: verify, call intimacy, bilk tips, recharge task. The first flag that is set
 * picks a styled text built from string resources; with none set, the message content is parsed as
 * HTML. Styled parts are colored white or rong_verify, and some are ClickableLink spans that post
 * an EventBus event when tapped. An optional image from the extra is shown beside the text. A
 * click on the whole text view posts a further event for verify and true-person-auth notices.
 */
package com.gj.rong.itembinder;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.util.text.StringUtils;
import com.gj.basemodule.image.ImageLoader;
import com.gj.rong.R;
import com.gj.rong.event.FlagEvent;
import com.gj.rong.event.LogoutEvent;
import com.gj.rong.event.EmptyNotice;
import com.gj.rong.event.RefreshEvent;
import com.gj.rong.event.SyncEvent;
import com.gj.rong.event.TokenEvent;
import com.gj.rong.event.UnreadEvent;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.model.CustomNotiExtra;

import io.rong.imlib.model.Message;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class InformationMessageBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message item) {
        bindHolder((InformationMessageHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected InformationMessageHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new InformationMessageHolder(inflater.inflate(R.layout.item_rong_information_message, parent, false));
    }

    /**
     * Needs no binder-level state; everything comes from the message itself.
     */
    protected void bindHolder(@NonNull InformationMessageHolder holder, @NonNull Message item) {
        holder.bind(item);
    }

    static class InformationMessageHolder extends RecyclerView.ViewHolder {

        TextView contentView;

        ImageView giftView;

        /**
         * Set on each bind and read by onContentClick, so a tap acts on the message this recycled
         * holder currently shows.
         */
        Message message;

        public InformationMessageHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.tv_content);
            giftView = itemView.findViewById(R.id.iv_gift);

            // The listener is attached once. What it does depends on the message held when the tap
            // happens.
            contentView.setOnClickListener(v -> onContentClick(v));
        }

        private void onContentClick(View v) {
            // Only two flags act on a tap here. Verify posts UnreadEvent; failing that,
            // true-person-auth posts RefreshEvent; any other notice ignores the tap. bind has no
            // branch for true-person-auth, so unless one of its flags is also set, such a notice
            // is drawn through the HTML fallback.
            final CustomNotiExtra extra = ((CustomNotifMessage) message.getContent()).getExtra();
            if (extra.isVerify()) {
                EventBus.getDefault().post(new UnreadEvent());
            } else if (extra.isTruePersonAuth()) {
                EventBus.getDefault().post(new RefreshEvent());
            }
        }

        public void bind(@NonNull Message item) {
            message = item;
            // 小灰条通知
            final CustomNotifMessage ms = (CustomNotifMessage) message.getContent();
            // The content is cast to CustomNotifMessage without a check, so only messages with
            // that content type may reach this holder.
            final CustomNotiExtra extra = ms.getExtra();
            // The branches are tested in order and only the first matching flag is drawn, so a
            // message with several flags set shows the earliest one.
            if (extra.isVerify()) {
                // 认证审核提示
                String string = ToastUtils.getString(R.string.im_verify_1);
                // string2 is the whole text, so the halves are [0, string.length()) and
                // [string.length(), string2.length()). For example, with parts of 4 and 6
                // characters, the white span covers 0–4 and the colored, underlined span covers
                // 4–10. This branch adds no ClickableLink; its tap goes through onContentClick
                // instead.
                String string2 = string + ToastUtils.getString(R.string.im_verify_2);

                SpannableString spannableString = new SpannableString(string2);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                        0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_verify)),
                        string.length(), string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(),
                        string.length(), string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableString);
            } else if (extra.isCallIntimacy()) {
                // 亲密度提示信息
                String string = ToastUtils.getString(R.string.msg_intimacy_1);
                String string2 = ToastUtils.getString(R.string.msg_intimacy_2);
                String string3 = ToastUtils.getString(R.string.msg_intimacy_3);
                String string4 = ToastUtils.getString(R.string.msg_intimacy_4);
                // Each of the four parts gets its spans on its own SpannableString with offsets
                // from 0. Appending them to the builder copies those spans, shifted to each part's
                // position in the combined text.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                SpannableString spannableString = new SpannableString(string);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                        0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString spannableString2 = new SpannableString(string2);
                spannableString2.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_verify)),
                        0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Tapping the second part posts TokenEvent; tapping the fourth part, below, posts
                // SyncEvent. The first and third parts are plain white text.
                spannableString2.setSpan(new ClickableLink() {
                    @Override
                    public void onClick(View widget) {
                        EventBus.getDefault().post(new TokenEvent());
                    }
                }, 0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new UnderlineSpan(),
                        0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString spannableString3 = new SpannableString(string3);
                spannableString3.setSpan(new ForegroundColorSpan(Color.WHITE),
                        0, string3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString spannableString4 = new SpannableString(string4);
                spannableString4.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_verify)),
                        0, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new ClickableLink() {
                    @Override
                    public void onClick(View widget) {
                        EventBus.getDefault().post(new SyncEvent());
                    }
                }, 0, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new UnderlineSpan(),
                        0, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableStringBuilder.append(spannableString);
                spannableStringBuilder.append(spannableString2);
                spannableStringBuilder.append(spannableString3);
                spannableStringBuilder.append(spannableString4);
                // 设置点击事件
                contentView.setText(spannableStringBuilder);
                // ClickableSpan taps are delivered only when the text view has a
                // LinkMovementMethod; without this line the links render but do nothing.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (extra.isBilkTips()) {
                String string = ToastUtils.getString(R.string.msg_bilk_tips_1);
                // The message's own content, when non-empty, becomes a first line above the tips
                // text and shares its white span. For example, 5 characters of content plus the
                // newline plus a 10-character tip gives a white span over 0–16.
                if (!TextUtils.isEmpty(ms.getContent())) {
                    string = ms.getContent() + "\n" + string;
                }
                String string2 = ToastUtils.getString(R.string.msg_bilk_tips_2);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                SpannableString spannableString = new SpannableString(string);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                        0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString2 = new SpannableString(string2);
                spannableString2.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_verify)), 0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the second part is clickable in this branch, posting EmptyNotice.
                spannableString2.setSpan(new ClickableLink() {
                    @Override
                    public void onClick(View widget) {
                        EventBus.getDefault().post(new EmptyNotice());
                    }
                }, 0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new UnderlineSpan(), 0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);
                spannableStringBuilder.append(spannableString2);
                contentView.setText(spannableStringBuilder);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (extra.isRechargeTask()) {
                String string = ToastUtils.getString(R.string.msg_recharge_task_1);
                String string2 = ToastUtils.getString(R.string.msg_recharge_task_2);
                String string3 = ToastUtils.getString(R.string.msg_recharge_task_3);
                String string4 = ToastUtils.getString(R.string.msg_recharge_task_4);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                SpannableString spannableString = new SpannableString(string);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                        0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString spannableString2 = new SpannableString(string2);
                spannableString2.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_verify)),
                        0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second part posts FlagEvent(true) and the fourth posts LogoutEvent.
                // Otherwise this branch is laid out like the intimacy one: white plain parts
                // alternating with colored, underlined links.
                spannableString2.setSpan(new ClickableLink() {
                    @Override
                    public void onClick(View widget) {
                        EventBus.getDefault().post(new FlagEvent(true));
                    }
                }, 0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new UnderlineSpan(),
                        0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString spannableString3 = new SpannableString(string3);
                spannableString3.setSpan(new ForegroundColorSpan(Color.WHITE),
                        0, string3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString spannableString4 = new SpannableString(string4);
                spannableString4.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_verify)),
                        0, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new ClickableLink() {
                    @Override
                    public void onClick(View widget) {
                        EventBus.getDefault().post(new LogoutEvent());
                    }
                }, 0, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString4.setSpan(new UnderlineSpan(),
                        0, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableStringBuilder.append(spannableString);
                spannableStringBuilder.append(spannableString2);
                spannableStringBuilder.append(spannableString3);
                spannableStringBuilder.append(spannableString4);
                // 设置点击事件
                contentView.setText(spannableStringBuilder);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Fallback for notices with none of the four flags: the raw content is parsed as
                // HTML, so tags in it become formatting.
                String string = ms.getContent();

                // HTML 代码解析
                contentView.setText(Html.fromHtml(string));
            }

            // StringUtils.isEmpty decides whether the image is loaded and shown. Visibility is set
            // both ways because the holder is reused.
            if (!StringUtils.isEmpty(extra.imageUri)) {
                ImageLoader.getInstance().load(ToastUtils.getContext(), giftView, extra.imageUri);
                giftView.setVisibility(View.VISIBLE);
            } else {
                giftView.setVisibility(View.GONE);
            }

            // Background and gravity are reapplied on every bind, whichever branch drew the text.
            contentView.setBackgroundResource(R.drawable.bg_rong_hint_message);
            contentView.setGravity(Gravity.START);
        }
    }

    // 带链接颜色的可点击文字
    public static abstract class ClickableLink extends ClickableSpan {
        /**
         * ClickableSpan.updateDrawState paints the text with ds.linkColor and turns on underline.
         * linkColor must therefore be set before calling super for rong_verify to take effect.
         * Subclasses supply only onClick.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.linkColor = ToastUtils.getColor(R.color.rong_verify);
            super.updateDrawState(ds);
        }

    }


}
