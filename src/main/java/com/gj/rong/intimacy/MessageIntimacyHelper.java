/*
 * Both readers go through extraOf, which yields the CustomExtra of a CustomerMessage, or null for
 * any other content or a null message. Each reader therefore falls back to a default instead of
 * throwing.
 */
package com.gj.rong.intimacy;

import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomExtra;

import io.rong.imlib.model.Message;

/**
 * Reads the intimacy a received chat message carries in its extra.
 */
public class MessageIntimacyHelper {

    private static CustomExtra extraOf(Message message) {
        if (message == null || !(message.getContent() instanceof CustomerMessage)) {
            return null;
        }
        return ((CustomerMessage) message.getContent()).getExtra();
    }

    /**
     * @return whether the message is a voice message (its message info holds audio)
     */
    public static boolean isAudioMessage(Message message) {
        CustomExtra extra = extraOf(message);
        return extra != null && extra.msgInfo != null && extra.msgInfo.hasAudio();
    }

    /**
     * @return the intimacy the message carries, 0 when it carries none
     */
    public static int getIntimacy(Message message) {
        CustomExtra extra = extraOf(message);
        // A null extra and a null intimacy both read as 0, so 0 cannot tell "no intimacy" from
        // "zero intimacy".
        return extra == null || extra.intimacy == null ? 0 : extra.intimacy;
    }
}
