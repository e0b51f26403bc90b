/*
 * Holds one Rong IM Message in a public field; toString embeds the message's own string form.
 */
package com.gj.rong.event;

import io.rong.imlib.model.Message;

/**
 * Common message event
 */
public class CommonMessageEvent {

    public Message message;

    public CommonMessageEvent(Message message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "OnCommonMessageEvent{" +
                "message=" + message +
                '}';
    }
}
