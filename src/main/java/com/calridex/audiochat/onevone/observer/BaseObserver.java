/*
 * Base RxJava observer that leaves onNext to subclasses and gives every error a shared handling.
 * Only NetworkException is acted on, and its handling moves to the main thread if needed. An
 * ApiException cause may start extra validation or clear the logged-in flag before its message is
 * toasted. Any other cause is shown as a generic network error. Subclasses can silence either
 * toast by overriding the two hooks.
 */
package com.calridex.audiochat.onevone.observer;

import android.os.Looper;

import com.calridex.audiochat.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.ErrorCodes;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.utils.GTValidateRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ToastUtils;

public abstract class BaseObserver<T> implements Observer<T> {

    public abstract void onNext(T t);

    /**
     * The Disposable is not kept, so a subclass that must cancel the stream has to override this
     * and store it.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Errors of any other type are only printed.
        if (e instanceof NetworkException) {
            final NetworkException netEx = (NetworkException)e;
            final Throwable cause = netEx.getCause();
            // Toasts and the validation screen are UI work, so calls off the main thread are
            // posted through ToastUtils.runOnUiThread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ToastUtils.runOnUiThread(() -> dispatchError(netEx, cause));
            } else {
                handleError(netEx, cause);
            }
        }
    }

    private void dispatchError(NetworkException e, Throwable cause) {
        handleError(e, cause);
    }

    private void handleError(NetworkException ne, Throwable cause) {
        if (cause instanceof ApiException) {
            ApiException apiEx = (ApiException)cause;
            int code = apiEx.getCode();

            if (code == -300) { // 需要补充验证
                if (BaseApp.getCurrentActivityRef() != null) {
                    GTValidateRequest.getInstance().validate(BaseApp.getCurrentActivityRef());
                }
            } else if (code == ErrorCodes.NotLoggedIn) { // 未登录
                AppPrefs.getInstance().setLoggedIn(false);
            }

            boolean errToast = isApiErrorToastEnabled(apiEx);
            if (errToast) {
                ToastUtils.showToast(apiEx.getMessage());
            }
        } else {
            // 网络错误时在屏幕上显示提醒
            ne.setMessage(ToastUtils.getString(R.string.net_err_not_force));
            boolean errToast = isNetErrorToastEnabled(ne);
            if (errToast) {
                ToastUtils.showToast(ne.getMessage());
            }
        }
    }

    protected boolean isApiErrorToastEnabled(ApiException ex) {
        return true;
    }

    protected boolean isNetErrorToastEnabled(NetworkException ex) {
        return true;
    }

    @Override
    public void onComplete() {
    }
}
