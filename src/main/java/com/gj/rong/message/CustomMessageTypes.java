/*
 * Defines the integer codes stored in msgInfo.messageType of a CustomExtra, and static predicates
 * that classify a CustomExtra or a Rong Message by those codes. The Message-level checks first
 * test the conversation type and the content class with instanceof, and then inspect the extra.
 * The extra-level checks compare messageType with one or more codes, or read a flag on the extra.
 * Each predicate returns false instead of throwing when the message, extra or msgInfo it needs is
 * null.
 */
package com.gj.rong.message;

import android.text.TextUtils;
import android.util.Log;

import com.gj.rong.model.CustomExtra;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * describe：消息类型定义
 */
public class CustomMessageTypes {

    public static final int TYPE_NEG_TWO = -2;
    public static final int TYPE_NEG_ONE = -1;

    /**
     * Deprecated; none of the predicates here test codes 1 or 2.
     */
    @Deprecated
    public static final int TYPE_OLD_ONE = 1;
    @Deprecated
    public static final int TYPE_OLD_TWO = 2;

    public static final int TYPE_THREE = 3;

    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_THIRTEEN = 13;
    public static final int TYPE_TWENTY_TWO = 22;

    public static final int ROLE_FIRST = 1;
    public static final int ROLE_SECOND = 2;
    public static final int ROLE_THIRD = 3;

    /**
     * True for message types 4, 7 or 8. For example, a msgInfo with messageType 7 passes and one
     * with 3 does not.
     */
    public static boolean isFirstTypeExtra(CustomExtra extra) {
        if (extra != null && extra.msgInfo != null &&
                (extra.msgInfo.messageType == TYPE_FOUR || extra.msgInfo.messageType == TYPE_SEVEN
                        || extra.msgInfo.messageType == TYPE_EIGHT))
            return true;
        return false;
    }

    /**
     * True for message types 3, 9 or 10, so type 3 falls in this group and not the first.
     */
    public static boolean isSecondTypeExtra(CustomExtra extra) {
        if (extra != null && extra.msgInfo != null &&
                (extra.msgInfo.messageType == TYPE_THREE || extra.msgInfo.messageType == TYPE_NINE
                        || extra.msgInfo.messageType == TYPE_TEN)) {
            return true;
        }
        return false;
    }

    public static boolean isElevenTypeExtra(CustomExtra extra) {
        if (extra != null && extra.msgInfo != null && extra.msgInfo.messageType == TYPE_ELEVEN) {
            return true;
        }
        return false;
    }

    public static boolean isMinusOneTypeExtra(CustomExtra extra) {
        if (extra != null && extra.msgInfo != null && extra.msgInfo.messageType == TYPE_NEG_ONE) {
            return true;
        }
        return false;
    }

    public static boolean isMinusTwoTypeExtra(CustomExtra extra) {
        if (extra != null && extra.msgInfo != null && extra.msgInfo.messageType == TYPE_NEG_TWO) {
            return true;
        }
        return false;
    }


    /**
     * 是否显示视频通话消息
     */
    public static boolean isVideoCallExtra(CustomExtra extra) {
        // Logs the videoMatch result under the tag "TAG" on every call, then decides on
        // extra.videoMatch alone; msgInfo and messageType are not consulted.
        Log.d("TAG", "isVideoCallMsg: -----videoMatch-----" + (extra != null && extra.videoMatch));
        if (extra != null && extra.videoMatch) {
            return true;
        }
        return false;
    }


    /**
     * Requires type 3 and a true hasAudio() on msgInfo. The checks run in order, so each field is
     * known to be non-null before it is dereferenced.
     */
    public static boolean isDownloadableThreeExtra(CustomExtra extra) {
        if (extra == null ||
                extra.msgInfo == null ||
                extra.msgInfo.messageType != TYPE_THREE ||
                !extra.msgInfo.hasAudio()) {
            return false;
        }
        return true;
    }

    public static boolean isPrivateElevenTypeMessage(Message message) {
        boolean isPrivate;
        if (message == null || message.getConversationType() != Conversation.ConversationType.PRIVATE
                || !(message.getContent() instanceof CustomerMessage)) {
            isPrivate = false;
        } else {
            CustomerMessage customerMessage = (CustomerMessage) message.getContent();
            CustomExtra ex = customerMessage.getExtra();
            // isElevenTypeExtra runs first and returns false for a null extra, so ex.data is only
            // read once ex is known to be non-null. The message also needs a non-null user and a
            // non-empty data.text.
            isPrivate = isElevenTypeExtra(ex) && ex.data != null
                    && customerMessage.getUser() != null && !TextUtils.isEmpty(ex.data.text);
        }
        return isPrivate;
    }

    public static boolean isAccountDisabledNotice(Message message) {
        boolean disabled;
        if (message == null || message.getConversationType() != Conversation.ConversationType.PRIVATE
                || !(message.getContent() instanceof CustomNotifMessage)) {
            disabled = false;
        } else {
            CustomNotifMessage customNotifMessage = (CustomNotifMessage) message.getContent();
            // Exact match against a fixed notice string. Calling equals on the literal makes a
            // null content return false instead of throwing, and any change in wording or
            // whitespace fails the match.
            disabled = "对方账号已被禁用".equals(customNotifMessage.getContent());
        }
        return disabled;
    }

    public static boolean hasMediaUrlMessage(Message message) {
        boolean hasMediaUrl;
        if (message != null && message.getContent() instanceof CustomerMessage) {
            CustomerMessage customMessage = (CustomerMessage) message.getContent();
            if (customMessage.getExtra() == null || customMessage.getExtra().msgInfo == null) {
                hasMediaUrl = false;
            } else {
                // Only the audio fields count. A message with either an audioUri or an undecoded
                // audioBase64 qualifies, so the result is true both before and after
                // Base64MediaMessageHandler has saved the audio.
                hasMediaUrl = !TextUtils.isEmpty(customMessage.getExtra().msgInfo.audioUri)
                        || !TextUtils.isEmpty(customMessage.getExtra().msgInfo.audioBase64);
            }
        } else {
            hasMediaUrl = false;
        }
        return hasMediaUrl;
    }

    public static boolean hasAutoGreetMediaMessage(Message message) {
        boolean hasMediaUrl;
        // Applies the same audio-field test as hasMediaUrlMessage, but to CustomAutoGreetMessage
        // content.
        if (message != null && message.getContent() instanceof CustomAutoGreetMessage) {
            CustomAutoGreetMessage customMessage = (CustomAutoGreetMessage) message.getContent();
            if (customMessage.getExtra() == null || customMessage.getExtra().msgInfo == null) {
                hasMediaUrl = false;
            } else {
                hasMediaUrl = !TextUtils.isEmpty(customMessage.getExtra().msgInfo.audioUri)
                        || !TextUtils.isEmpty(customMessage.getExtra().msgInfo.audioBase64);
            }
        } else {
            hasMediaUrl = false;
        }
        return hasMediaUrl;
    }
}
