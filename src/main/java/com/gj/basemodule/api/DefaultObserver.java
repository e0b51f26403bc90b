/*
 * An RxJava Observer whose callbacks do nothing, except onError. onError routes API failures to
 * the onApiError hook, so a subclass overrides only the callbacks it cares about.
 */
package com.gj.basemodule.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Observer that does nothing by default; subclasses override the callbacks they need.
 */
public class DefaultObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    /**
     * An {@link ApiException}, bare or as the cause of the parser's {@link NetworkException}, goes to {@link #onApiError}.
     */
    @Override
    public void onError(Throwable e) {
        // Only one level is unwrapped: for a NetworkException its cause is tested, and any other
        // throwable is tested itself. Errors that are not an ApiException stop here, with no
        // further action.
        Throwable cause = e instanceof NetworkException ? e.getCause() : e;
        if (cause instanceof ApiException) {
            onApiError((ApiException) cause);
        }
    }

    /**
     * @return false when the error was handled here
     */
    protected boolean onApiError(ApiException e) {
        // onError does not read this result.
        return true;
    }

    @Override
    public void onComplete() {
    }
}
