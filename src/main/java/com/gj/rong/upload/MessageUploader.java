/*
 * Resumes interrupted sends in two asynchronous passes. resume() first asks the IM client for all
 * private conversations, then asks for each one's newest messages, and hands every outgoing
 * message still SENDING to upload. upload maps the content class to a server message type string
 * plus text or a file path, then calls ChatHttpHelper.sendMsg. Nothing is remembered between
 * calls, so every resume call resends whatever is still SENDING at that moment.
 */
package com.gj.rong.upload;

import android.text.TextUtils;

import com.gj.rong.RongCloudDelegate;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.message.CustomMessageTypes;
import com.gj.rong.message.CustomerMessage;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Sends to the server again the private messages still marked SENDING: the app was left while
 * their request was out. They go the way the chat sends them, so a result marks them SENT or
 * FAILED.
 */
public class MessageUploader {
    /**
     * Created eagerly; the class has no instance fields, so one instance serves all callers.
     */
    private static final MessageUploader INSTANCE = new MessageUploader();
    /** The newest messages of each conversation that are looked at. */
    private static final int PAGE_SIZE = 20;
    /** The systemId the chat sends with until the server tells it another. */
    private static final int DEFAULT_SYSTEM_ID = 2;

    private MessageUploader() {
    }

    public static MessageUploader getInstance() {
        return INSTANCE;
    }

    public void resume() {
        // Only PRIVATE conversations are queried, so group messages are never resumed here.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null list and an error both end quietly, with no retry.
                if (conversations == null) {
                    return;
                }
                for (Conversation conversation : conversations) {
                    resume(conversation.getTargetId());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    private void resume(String targetId) {
        // -1 starts the page at the newest message, so only the latest PAGE_SIZE messages are
        // checked. A SENDING message older than that is not looked at.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, PAGE_SIZE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages == null) {
                            return;
                        }
                        for (Message message : messages) {
                            // Received messages, and sent ones already SENT or FAILED, are
                            // skipped.
                            if (message.getMessageDirection() == Message.MessageDirection.SEND
                                    && message.getSentStatus() == Message.SentStatus.SENDING) {
                                upload(message);
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private void upload(Message message) {
        MessageContent content = message.getContent();
        String type;
        String text = null;
        String pic = null;
        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            // A text with an extra goes as CardMsg and one without as TxtMsg; the message body is
            // sent in both cases.
            type = TextUtils.isEmpty(textMessage.getExtra()) ? "TxtMsg" : "CardMsg";
            text = textMessage.getContent();
        } else if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            // A picture with no extra is a local file, sent by path in pic. With an extra it goes
            // as EmoMsg, and its remote URI is sent as text.
            if (TextUtils.isEmpty(imageMessage.getExtra())) {
                type = "ImgMsg";
                pic = imageMessage.getLocalUri().getPath();
            } else {
                type = "EmoMsg";
                text = imageMessage.getRemoteUri().toString();
            }
        } else if (content instanceof CustomerMessage && CustomMessageTypes.hasMediaUrlMessage(message)) {
            // A voice message sends its audio URI in the pic slot.
            type = "AudioMsg";
            pic = ((CustomerMessage) content).getExtra().msgInfo.audioUri;
        } else {
            // Any other content stays SENDING, because nothing is sent for it.
            return;
        }
        // Only one of text or pic is set for a given type, and the other stays null. For example,
        // ImgMsg sends pic with null text.
        ChatHttpHelper.getInstance().sendMsg(RongCloudDelegate.getInstance().getCurrentUser(), message, type,
                message.getTargetId(), text, pic, DEFAULT_SYSTEM_ID, Conversation.ConversationType.PRIVATE,
                message.getSenderUserId(), false, null);
    }
}
