/*
 * Routes greet results from publish calls to subscribers through a shared hot PublishProcessor,
 * which observeGreets exposes as an Observable. A PublishProcessor does not replay, so subscribers
 * get only the items published after they subscribe.
 */
package com.zenlemex.chatapp.chat;

import io.reactivex.Observable;
import io.reactivex.processors.PublishProcessor;

import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;

public class GreetEventHub {
    private static final GreetEventHub INSTANCE = new GreetEventHub();

    private PublishProcessor<GreetResultModel> subject;

    public GreetEventHub() {
        subject = PublishProcessor.create();
    }

    public static GreetEventHub getInstance() {
        return INSTANCE;
    }

    public Observable<GreetResultModel> observeGreets() {
        // On an error, the stream switches to a newly created processor, and every later publish
        // call also goes to that new one.
        return subject.onErrorResumeNext((Function<Throwable, Publisher<GreetResultModel>>) throwable -> recreateSubject(throwable)).toObservable();
    }

    // On error a fresh subject replaces the failed one and the stream resumes from it
    private Publisher<GreetResultModel> recreateSubject(Throwable throwable) throws Exception {
        subject = PublishProcessor.create();
        return subject;
    }

    public void publish(GreetResultModel info) {
        subject.onNext(info);
    }
}
