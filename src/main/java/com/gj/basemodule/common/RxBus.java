/*
 * Process-wide event bus: send() pushes an object to whoever is subscribed at that moment, and
 * toObservable() passes on only those that are instances of the given class. Nothing is replayed
 * to a subscriber that arrives later.
 */
package com.gj.basemodule.common;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: {@link #send} posts an object, {@link #toObservable} hands on those of a type.
 */
public class RxBus {
    private static volatile RxBus instance;
    /**
     * toSerialized() lets several threads call send() at once without breaking the subject's
     * one-at-a-time delivery.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
