package com.gj.rong.chat;

import io.reactivex.e.e;
import io.reactivex.z;

public class MessageBus {
    private static final MessageBus instance = new MessageBus();
    /**
     * Shared by every subscriber; resetSubject replaces it after an error.
     */
    private e<SendResult> subject = e.T();

    public static MessageBus getInstance() {
        return instance;
    }

    public z<SendResult> observe() {
        // On an error, resubscribes to a new subject. Events posted before that swap went to the
        // old subject.
        return subject.w(error -> resetSubject(error)).R();
    }


    // 出错后重建 subject，继续分发后续结果
    private org.a.b resetSubject(Throwable error) throws Exception {
        // Later post calls go to this new subject.
        subject = e.T();
        return subject;
    }

    public void post(SendResult event) {
        subject.onNext(event);
    }
}
