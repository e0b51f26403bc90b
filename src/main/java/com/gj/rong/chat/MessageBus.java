/*
 * Process-wide bus that hands each posted send result to its current subscribers and drops results
 * posted while nobody is subscribed.
 */
package com.gj.rong.chat;

import io.reactivex.Observable;
import io.reactivex.processors.PublishProcessor;

public class MessageBus {
    private static final MessageBus instance = new MessageBus();
    private PublishProcessor<SendResult> subject = PublishProcessor.create();

    public static MessageBus getInstance() {
        return instance;
    }

    public Observable<SendResult> observe() {
        // If the processor errors, subscribers switch to a newly created processor, and later
        // posts go to that one.
        return subject.onErrorResumeNext((Throwable error) -> resetSubject(error)).toObservable();
    }


    // 出错后重建 subject，继续分发后续结果
    private org.reactivestreams.Publisher<SendResult> resetSubject(Throwable error) throws Exception {
        subject = PublishProcessor.create();
        return subject;
    }

    public void post(SendResult event) {
        subject.onNext(event);
    }
}
