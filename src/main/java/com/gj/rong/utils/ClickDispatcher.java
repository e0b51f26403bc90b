/*
 * A process-wide singleton that forwards each ClickMessage to every current subscriber of
 * observeClicks. post does the same as dispatch.
 */
package com.gj.rong.utils;

import com.gj.rong.bean.ClickMessage;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

/**
 * Hands clicks on message cards (links, gifts, voice, jumps) to whoever observes them: the chat
 * screen and the main activity.
 */
public class ClickDispatcher {
    private static final ClickDispatcher instance = new ClickDispatcher();

    /**
     * A PublishRelay keeps no history, so a click dispatched before anyone subscribes is lost. It
     * never ends with an error.
     */
    private final PublishRelay<ClickMessage> clicks = PublishRelay.create();

    public static ClickDispatcher getInstance() {
        return instance;
    }

    public void dispatch(ClickMessage message) {
        clicks.accept(message);
    }

    public void post(ClickMessage message) {
        dispatch(message);
    }

    public Observable<ClickMessage> observeClicks() {
        return clicks;
    }
}
