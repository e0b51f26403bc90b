/*
 * Lets a chat presenter build styled lines and show them without touching the widget. The build
 * methods return spannables that the caller passes to addMessage, and showSystemTip shows text
 * outside the list. LiveChatFragment implements it and composes each line from the user's tappable
 * name and the given text.
 */
package com.lormedex.calridex.live.contract.chat;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;

/**
 * The room chat list: builds each kind of chat line and shows it.
 */
public interface ChatView {

    void addMessage(CharSequence message);

    /** A line of the given kind (1: someone came in). */
    void addMessage(CharSequence message, int type);

    /** A tip for this user alone. */
    void addTipMessage(String tip);

    void showSystemTip(String tip);

    /**
     * In LiveChatFragment, null gives empty text, and buildMessageText adds the system colour on
     * top of this.
     */
    SpannableString buildPlainText(String text);

    SpannableString buildMessageText(String text);

    /**
     * When isHide is set, the new-user tag stays off even for a new sender.
     */
    SpannableStringBuilder buildChatMessage(boolean isHide, OnSendMsgBean data);

    SpannableStringBuilder buildLoginMessage(OnLoginBean data, String action);

    SpannableStringBuilder buildGiftMessage(OnSendGifBean data);

    SpannableStringBuilder buildLevelMessage(String uid, String nickname, String medals, String level);

    /**
     * In the built line, the name opens that user's card with the uid and type passed here.
     */
    SpannableStringBuilder buildAttentionMessage(boolean isNew, String uid, String nickname, String type, String level,
                                                 String familyMedal, String action, String medals, String moderatorLevel,
                                                 String guardType, String fansMedal);

    /** "<user> <by> <operator> <action>", e.g. a ban by an admin. */
    SpannableStringBuilder buildAdminMessage(String uid, String nickname, String medals, String level, String by,
                                             String operatorNickname, String action);

    SpannableStringBuilder buildNoticeMessage(boolean isNew, String uid, String nickname, String medals, String level,
                                              String notice);
}
