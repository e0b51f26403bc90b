/*
 * Holds two permission flags for a chat, plus a message string.
 */
package com.lormedex.calridex.social.model;

public class ChatResult {
    /**
     * true能聊天，false不能聊
     */
    public boolean canChat;

    public boolean canRead;
    public String msg;
}
