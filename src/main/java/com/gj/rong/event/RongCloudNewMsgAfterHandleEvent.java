/*
 * Pairs a Rong IM Message with an unread count. toString reads the message's received status, so
 * the message must be non-null whenever the event is printed.
 */
package com.gj.rong.event;

import io.rong.imlib.model.Message;

public class RongCloudNewMsgAfterHandleEvent {

    //消息对象
    public Message message;

    //未读消息条数
    public int unreadCount;

    public RongCloudNewMsgAfterHandleEvent(Message message, int unreadCount) {
        this.message = message;
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString() {
        return "RongCloudNewMsgAfterHandleEvent{" +
                " isRead:"+ message.getReceivedStatus().isRead()+
                ", message=" + message +
                ", unreadCount=" + unreadCount +
                '}';
    }
}
