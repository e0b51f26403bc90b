/*
 * Plain fields with no logic; ChatMessageEntity extends it, so the same fields become stored
 * columns.
 */
package com.gj.basemodule.db.model;

/**
 * A chat-room message that mentions the current user: the room (targetId), the message's id as
 * text and its send time in seconds.
 */
public class AtUserMessage {
    public int conversationType;
    public String messageId;
    public int sentTime;
    public String targetId;
    public String content;
}
