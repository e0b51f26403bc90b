/*
 * Base RxJava Observer that leaves onNext to subclasses and turns NetworkException errors into
 * toasts. If such an error arrives off the main thread, handling is reposted to the UI thread. A
 * wrapped ApiException with code -100 also posts an un_login ClickMessage, and any other cause
 * gets a generic network-error message. The two shouldToast hooks let subclasses react, and
 * returning false suppresses the toast.
 */
package com.gj.rong.observer;

import android.os.Looper;

import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.utils.ClickDispatcher;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 基于ApiException的错误封装类
 */
public abstract class NetworkObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Errors of any other type are only printed.
        if (e instanceof NetworkException) {
            NetworkException networkException = (NetworkException) e;
            Throwable cause = networkException.getCause();
            // 非主线程时切换到主线程处理
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ToastUtils.runOnUiThread(() -> handleNetworkError(networkException, cause));
                return;
            }
            dispatchNetworkError(networkException, cause);
        }
    }

    private void handleNetworkError(NetworkException networkException, Throwable cause) {
        dispatchNetworkError(networkException, cause);
    }

    private void dispatchNetworkError(NetworkException networkException, Throwable cause) {
        if (cause instanceof ApiException) {
            ApiException apiException = (ApiException) cause;

            // 登录失效Code 处理登录相关的问题
            if (apiException.getCode() == -100) {
                ClickDispatcher.getInstance().post(new ClickMessage("un_login"));
            }

            if (shouldToastApiError(apiException)) {
                ToastUtils.showToast(apiException.getMessage());
            }
        } else {
            // The message is replaced with a string resource before the hook and the toast, so the
            // cause's own text is not shown.
            networkException.setMessage(ToastUtils.getString(R.string.net_err_not_force));

            if (shouldToastNetworkError(networkException)) {
                ToastUtils.showToast(networkException.getMessage());
            }

        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * 决定网络异常时候是否toast
     */
    protected boolean shouldToastNetworkError(NetworkException e) {
        return true;
    }

    /**
     * 决定接口异常时候是否toast
     */
    protected boolean shouldToastApiError(ApiException e) {
        return true;
    }
}
