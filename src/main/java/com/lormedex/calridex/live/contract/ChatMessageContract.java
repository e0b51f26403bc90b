/*
 * Declares the view contract for building chat lines in a live room. ChatView is the view side,
 * typed on ChatMessageView, which extends BasePresenter and adds no methods. Most ChatView methods
 * turn message beans, or raw strings paired with colour strings, into spannable text.
 * appendMessage and appendMessageAt then place that finished text in the view, and showWarning and
 * showNotice surface standalone text.
 */
package com.lormedex.calridex.live.contract;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface ChatMessageContract {

    interface ChatMessageView extends BasePresenter {

    }

    interface ChatView extends BaseView<ChatMessageView> {

        /**
         * Only this method and toSpannable return an immutable SpannableString; the other builders
         * return a SpannableStringBuilder that can still be appended to.
         */
        SpannableString buildTextSpannable(String s);

        SpannableStringBuilder buildLoginMessage(OnLoginBean data, String formatedSpendTime);

        SpannableStringBuilder buildGiftMessage(OnSendGifBean data);

        SpannableStringBuilder buildStyledMessage(CharSequence content, String textColor);

        SpannableStringBuilder buildTaggedMessage(String tag, String tagColor, String content, String contentColor);

        /**
         * Every text part comes paired with its own colour string, and channel is passed alongside
         * them.
         */
        SpannableStringBuilder buildFullMessage(String giftLabel, String colorLabel, String giftContent, String colorContent,
                                                String giftTag, String colorTag, String channel);

        SpannableStringBuilder buildChatMessage(boolean isHide, OnSendMsgBean data);

        /**
         * Takes the sender fields and colours one by one, like buildChatMessage, which gets them
         * as an OnSendMsgBean; isHide is passed in the same way to both.
         */
        SpannableStringBuilder buildRichMessage(boolean isHide, String uid, String nickName, String vip,
                                                String sender_level, String message, String capital_color,
                                                String presentsBackGroundColor, String sendTip, String sendTipColor,
                                                String messageColor);

        SpannableStringBuilder buildColoredMessage(boolean isHide, String prefix, String prefixColor, String message,
                                                   String defaultMessageColor, String messageColor);

        SpannableString toSpannable(CharSequence sequence);

        void appendMessage(CharSequence message);

        /**
         * Unlike appendMessage, the caller chooses the position where the message goes.
         */
        void appendMessageAt(CharSequence message, int position);

        void showWarning(String warning);

        void showNotice(String notice);
    }

}
