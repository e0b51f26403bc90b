/*
 * Callbacks the room implements for taps inside chat lines. LiveChatFragment calls onMessageSent
 * for a name and onQuickReplyClick for the quick reply.
 */
package com.lormedex.calridex.listener;

/**
 * What a room does when a viewer acts on its chat or audience: a name, a link, a room or the
 * quick reply tapped.
 */
public interface AudienceActionListener {

    void onShowTip(String text);

    /** A user's name was tapped: the line's text (may be null), the user and their role code. */
    void onMessageSent(String text, String userId, String userName, String extId);

    void onOpenUrl(String url);

    void onOpenRoom(String rid);

    void onQuickReplyClick();
}
