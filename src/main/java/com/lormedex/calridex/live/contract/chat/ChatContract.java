package com.lormedex.calridex.live.contract.chat;

/**
 * The room chat's presenter: turns the room's socket messages into chat lines of a {@link ChatView}.
 */
public interface ChatContract {

    /** Starts listening for the room's messages. */
    void attach();
}
