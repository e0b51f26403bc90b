package com.zenlemex.chatapp.chat;

import io.reactivex.e.e;
import io.reactivex.z;

/**
 * Process-wide hub; publishers and observers meet through getInstance, though the public
 * constructor allows separate hubs.
 */
public class GreetEventHub {
    private static final GreetEventHub INSTANCE = new GreetEventHub();

    private e<GreetResultModel> subject;

    public GreetEventHub() {
        subject = e.T();
    }

    public static GreetEventHub getInstance() {
        return INSTANCE;
    }

    public z<GreetResultModel> observeGreets() {
        // The error handler swaps in a new subject and resumes from it, so one failure does not
        // end the stream for observers.
        return subject.w(throwable -> recreateSubject(throwable)).R();
    }

    // On error a fresh subject replaces the failed one and the stream resumes from it
    private org.a.b recreateSubject(Throwable throwable) throws Exception {
        subject = e.T();
        return subject;
    }

    public void publish(GreetResultModel info) {
        subject.onNext(info);
    }
}
