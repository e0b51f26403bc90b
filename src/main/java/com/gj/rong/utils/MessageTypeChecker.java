/*
 * Static helpers around the IM SDK's Message. isValid filters by content type, copyOf and resolve
 * build a new Message from another's fields, and updateMessage writes a message's sent status to
 * the SDK. A caller can take resolve's copy, set its status and pass it to updateMessage, leaving
 * its own object as it was.
 */
package com.gj.rong.utils;

import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Checks and copies chat messages, and writes a message's sent state back to the IM store.
 */
public class MessageTypeChecker {

    /**
     * True for the message kinds that the chat list can show as the latest message.
     */
    public static boolean isValid(Message message) {
        if (message == null) {
            return false;
        }
        // A message with null content fails every instanceof check and is not valid.
        Object content = message.getContent();
        return content instanceof CustomerMessage || content instanceof CustomAutoGreetMessage
                || content instanceof CustomNotifMessage || content instanceof CustomDynamicMessage
                || content instanceof CustomDynamicNotifyMessage || content instanceof TextMessage
                || content instanceof ImageMessage;
    }

    /**
     * A copy with the same id, target, content and states, so a status can be changed without
     * touching the message the caller holds.
     */
    public static Message copyOf(Message message) {
        // The copy is built field by field through setters, so this method never modifies the
        // caller's Message.
        Message copy = new Message();
        copy.setConversationType(message.getConversationType());
        copy.setTargetId(message.getTargetId());
        copy.setMessageId(message.getMessageId());
        copy.setMessageDirection(message.getMessageDirection());
        copy.setSenderUserId(message.getSenderUserId());
        copy.setReceivedStatus(message.getReceivedStatus());
        copy.setSentStatus(message.getSentStatus());
        copy.setReceivedTime(message.getReceivedTime());
        copy.setSentTime(message.getSentTime());
        copy.setObjectName(message.getObjectName());
        copy.setContent(message.getContent());
        copy.setExtra(message.getExtra());
        copy.setUId(message.getUId());
        return copy;
    }

    /**
     * The message whose status the send result is written to: a copy of the one that was sent.
     */
    public static Message resolve(Message message) {
        // This always returns a fresh object built from the argument; no lookup in the store
        // happens here.
        return copyOf(message);
    }

    /**
     * Stores the message's sent status in the IM store.
     */
    public static void updateMessage(Message message) {
        // The callback is null, so the caller is not told whether the store accepted the status.
        RongIMClient.getInstance().setMessageSentStatus(message, null);
    }
}
