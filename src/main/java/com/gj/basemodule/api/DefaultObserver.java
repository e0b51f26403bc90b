package com.gj.basemodule.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.network.exception.ApiException;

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
     * An {@link ApiException} goes to {@link #onApiError}.
     */
    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onApiError((ApiException) e);
        }
    }

    /**
     * @return false when the error was handled here
     */
    protected boolean onApiError(ApiException e) {
        return true;
    }

    @Override
    public void onComplete() {
    }
}
