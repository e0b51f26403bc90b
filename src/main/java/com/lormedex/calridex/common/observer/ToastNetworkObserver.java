/*
 * Concrete NetworkObserver that ignores results and lets one constructor flag switch both error
 * toasts on or off. The no-argument constructor keeps them on.
 */
package com.lormedex.calridex.common.observer;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * NetworkObserver的子类，根据需要决定是否显示Toast错误提示
 */
public class ToastNetworkObserver<T> extends NetworkObserver<T> {

    private boolean showToast = true;

    public ToastNetworkObserver(boolean showToast) {
        this.showToast = showToast;
    }

    public ToastNetworkObserver() {
        this.showToast = true;
    }

    @Override
    public void onNext(T t) {

    }

    /**
     * The same flag gates both the network-error and the API-error toast.
     */
    @Override
    protected boolean isNetworkToastEnabled(NetworkException e) {
        return showToast;
    }

    @Override
    protected boolean isApiToastEnabled(ApiException e) {
        return showToast;
    }


}
