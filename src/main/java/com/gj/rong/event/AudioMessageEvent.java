/*
 * Holds one Rong IM Message in a public field; toString embeds the message's own string form.
 */
package com.gj.rong.event;

import io.rong.imlib.model.Message;

/**
 * Audio message event
 */
public class AudioMessageEvent {

    public Message message;

    public AudioMessageEvent(Message message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "OnAudioMessageEvent{" +
                "message=" + message +
                '}';
    }
}
