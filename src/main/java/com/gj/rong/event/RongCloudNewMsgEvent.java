/*
 * Pairs a Rong IM Message with the count passed as left. toString reads the message's received
 * status, so the message must be non-null when the event is printed.
 */
package com.gj.rong.event;

import io.rong.imlib.model.Message;

public class RongCloudNewMsgEvent {

    //消息对象
    public Message message;

    //剩余消息条数
    public int leftCount;

    public RongCloudNewMsgEvent(Message message, int left) {
        this.message = message;
        this.leftCount = left;
    }

    @Override
    public String toString() {
        return "RongCloudNewMsgEvent{" +
                " isRead:" + message.getReceivedStatus().isRead()+
                ", message=" + message +
                ", left=" + leftCount +
                '}';
    }
}
