/*
 * Sets once, at construction, whether BaseObserver toasts both network and API errors, defaulting
 * to true.
 */
package com.gj.basemodule.observer;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class ErrorToastObserver<T> extends BaseObserver<T> {

    public ErrorToastObserver(boolean showAllErrorMsg) {
        this.showAllErrorMsg = showAllErrorMsg;
    }
    public ErrorToastObserver() {
        showAllErrorMsg = true;
    }
    private boolean showAllErrorMsg;
    @Override
    protected boolean onNetworkError(NetworkException e) {
        return showAllErrorMsg;
    }

    @Override
    protected boolean onApiFailed(ApiException e) {
        return showAllErrorMsg;
    }

    /**
     * The empty override means BaseObserver's onSuccess, onResult and onResponse hooks never run.
     */
    @Override
    public void onNext(T o) {}

}
