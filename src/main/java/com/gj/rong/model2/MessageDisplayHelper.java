/*
 * Turns a conversation's last message content into the styled preview text shown in a TextView,
 * also setting that view's text colour. convert takes the text and extra from either of two custom
 * message types, picks a display form by the extra's type, and collects spans into one builder.
 * Helpers either append their own spans and return an empty string, or return plain text that
 * convert appends at the end after emoji conversion. The result is a FocusedText pairing that text
 * with a flag for the red greeting-gift state.
 */
package com.gj.rong.model2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.rong.R;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomMessageTypes;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.utils.ClickThrottle;
import com.gj.rong.utils.EmojiImageGetter;
import com.gj.rong.utils.SpanTextUtils;
import com.gj.rong.utils.SpannableUtils;

import io.rong.imlib.model.MessageContent;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

/**
 * @describe 消息会话列表item
 */
public class MessageDisplayHelper {

    /**
     * The flag is true only when the current user owns a first-type extra whose giftStatus is
     * anything other than 1; plain text messages return early through SpanTextUtils with the flag
     * false.
     */
    public static FocusedText convert(TextView itemView, MessageContent content) {
        String text = "";
        CustomExtra extra = null;

        if (content instanceof CustomAutoGreetMessage) {
            extra = ((CustomAutoGreetMessage) content).getExtra();
            text = ((CustomAutoGreetMessage) content).getContent();
        } else if (content instanceof CustomerMessage) {
            extra = ((CustomerMessage) content).getExtra();
            text = ((CustomerMessage) content).getContent();
        }

        Context context = ToastUtils.getContext();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean isFocusRed = false;
        // Grey is set first so that a reused TextView drops the red colour appendGreetingGift may
        // have set for an earlier item.
        itemView.setTextColor(ToastUtils.getColor(R.color.a_text_color_999999));

        try {
            if (CustomMessageTypes.isDownloadableThreeExtra(extra)) {
                text = highlightSameCity(text, builder);
            } else if (isVoiceMessage(extra)) {
                text = "[语音]";
            } else if (CustomMessageTypes.isFirstTypeExtra(extra)) {
                // Only when the extra's uid matches the logged-in user does giftStatus choose the
                // text; otherwise the extra's own text is shown.
                if (extra.data.uid.equals(UserInfoConfig.getInstance().id)) {

                    // Status 1 shows the received-gift string with the gift name; 0 and every
                    // other value add the gift icon, the red colour and the greeting text.
                    switch (extra.data.giftStatus) {
                        case 0:
                            isFocusRed = true;
                            text = appendGreetingGift(itemView, builder, context);
                            break;
                        case 1:
                            text = ToastUtils.getString(R.string.im_recv_gift, ((CustomerMessage) content).getExtra().gift.name);
                            break;
                        default:
                            isFocusRed = true;
                            text = appendGreetingGift(itemView, builder, context);
                            break;
                    }
                } else {
                    text = extra.data.text;
                }
            } else if (CustomMessageTypes.isElevenTypeExtra(extra)) {
                // The same uid test picks the received or the sent gift string, each filled with
                // the gift name.
                if (extra.data.uid.equals(UserInfoConfig.getInstance().id)) {
                    text = ToastUtils.getString(R.string.im_recv_gift, ((CustomerMessage) content).getExtra().gift.name);
                } else {
                    text = ToastUtils.getString(R.string.im_send_gift, ((CustomerMessage) content).getExtra().gift.name);
                }
            } else if (!CustomMessageTypes.isMinusOneTypeExtra(extra) && !CustomMessageTypes.isMinusTwoTypeExtra(extra)) {
                // 图片或媒体消息
                if (extra.data != null && (!TextUtils.isEmpty(extra.data.imageUrl) || !TextUtils.isEmpty(extra.data.mediaUrl))) {
                    if (TextUtils.isEmpty("[图片]") && extra != null && extra.data != null) {
                        text = extra.data.text;
                    } else {
                        text = "[图片]";
                    }
                } else {
                    // Plain text is emoji-converted without an image getter and returned at once,
                    // skipping the final append below.
                    builder.append(SpannableUtils.convertEmoji(context, text != null ? text : "", null, null));
                    return new FocusedText(SpanTextUtils.applySpans(text, SpannableString.valueOf(builder)), false);
                }
            } else {
                // The two negative types show the extra's text in brackets, e.g. "abc" becomes
                // "[abc]".
                text = "[" + extra.data.text + "]";
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (TextUtils.isEmpty(text) && (extra != null && extra.data != null)) {
                text = extra.data.text;
            }
        }
        // The remaining text is converted with emoji images sized by 80 dp and appended after any
        // spans already in the builder; helpers that wrote their own spans returned an empty
        // string, so nothing is added twice.
        SpannableString spannable = SpannableUtils.convertEmoji(context, text, new EmojiImageGetter(itemView,
                ToastUtils.dp2px(80)), null);
        builder.append(spannable);
        Logger.d("MessageConvertor", "conversation show text is " + builder.toString());
        Log.d("TAG", "execute: --isFocusRed--2----"+isFocusRed);
        return new FocusedText(builder, isFocusRed);
    }

    /**
     * Null-safe read of the extra's voice flag.
     */
    private static boolean isVoiceMessage(CustomExtra extra) {
        return extra != null && extra.data != null && extra.data.isVoice;
    }

    /**
     * Colours two characters starting at the first occurrence of the same-city string, e.g. a
     * match at index 4 colours indices 4 and 5. It then appends the whole text to the builder and
     * returns an empty string; without a match the text comes back unchanged for convert to
     * append.
     */
    private static String highlightSameCity(String text, SpannableStringBuilder builder) {
        int index = text.indexOf(ToastUtils.getString(R.string.same_city_msg_match));
        if (index != - 1) {
            tv.zenlemex.core.log.Logger.log("同城/省 index: " + index);
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_FF7166F9)), index,
                    index + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannable);
            text = "";
        }
        return text;
    }

    private static String getAudioWithoutTime() {
        return ToastUtils.getString(R.string.im_audio_without_time);
    }

    /**
     * Appends the formatted duration string to the builder and returns empty, the same pattern
     * highlightSameCity follows.
     */
    private static String appendAudioTime(SpannableStringBuilder builder, int duration) {
        String text;
        String time = TimeUtils.formatDuration(duration);
        text = ToastUtils.getString(R.string.im_audio_time, time);
        builder.append(text);
        text = "";
        return text;
    }

    /**
     * Appends a 15 dp gift icon and a space, switches the view to the red text colour, and returns
     * the greeting text for convert to append after the icon.
     */
    private static String appendGreetingGift(TextView itemView, SpannableStringBuilder builder, Context context) {
        String text;
        int dimen = ToastUtils.dp2px(15);
        builder.append(ClickThrottle.createIconSpan(R.drawable.icon_news_hb, dimen)).append(" ");
        itemView.setTextColor(ToastUtils.getColor(R.color.a_text_color_ff506d));
        text = context.getString(R.string.im_hello_gift);
        return text;
    }

}
