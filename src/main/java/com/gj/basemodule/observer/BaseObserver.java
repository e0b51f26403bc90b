/*
 * Base RxJava Observer for single API requests: onNext passes each value to three overridable
 * no-op hooks, and onError turns NetworkException failures into toasts and app-level reactions on
 * the main thread. Subclasses return false from onApiFailed or onNetworkError to suppress the
 * toast, while the built-in reactions still run.
 */
package com.gj.basemodule.observer;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.call.CaptchaNeededEvent;
import com.gj.basemodule.R;
import com.gj.basemodule.api.ErrorCodes;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.websocket.service.GPushManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 主要功能：单个接口请求回调
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    /** Hands the value to the result hook that the caller overrides. */
    @Override
    public void onNext(T t) {
        // The three hooks run in this order for every value, each receiving the same object.
        onSuccess(t);
        onResult(t);
        onResponse(t);
    }

    protected void onSuccess(T t) {
    }

    protected void onResult(T t) {
    }

    protected void onResponse(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Errors that are not NetworkException are only printed; no hook or toast runs for them.
        if (e instanceof NetworkException) {
            final NetworkException netEx = (NetworkException) e;
            final Throwable cause = netEx.getCause();
            // Toasts and navigation need the UI thread, so errors arriving on another thread are
            // posted there through ToastUtils.runOnUiThread.
            boolean onMainLooper = (Looper.myLooper() == Looper.getMainLooper());
            if (onMainLooper) {
                handleError(netEx, cause);
            } else {
                ToastUtils.runOnUiThread(()->{handleError(netEx, cause);});
            }
        }
    }

    private void handleError(NetworkException netEx, Throwable cause){
        // A cause that is not an ApiException, including a null cause, is treated as a connection
        // problem, and its message is replaced with a fixed resource string.
        boolean isNetError = !(cause instanceof ApiException);
        if (isNetError) {
            netEx.setMessage(ToastUtils.getString(R.string.net_err_not_force));
            if (onNetworkError(netEx)) {
                ToastUtils.showToast(netEx.getMessage());
            }
        } else {
            final ApiException apiEx = (ApiException)cause;
            // Both special codes still reach the onApiFailed toast below. NotLoggedIn persists the
            // logged-out state and closes the push connection before opening the login page.
            switch (apiEx.getCode()) {
                case -300:
                    EventBus.getDefault().post(new CaptchaNeededEvent());
                    break;
                case ErrorCodes.NotLoggedIn:
                    AppPrefs prefs = AppPrefs.getInstance();
                    prefs.setLoggedIn(false);
                    GPushManager.getInstance().disconnect();
                    // 清空任务栈后打开登录页
                    ARouter.getInstance().build("/login/LoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
                    break;
            }
            if (onApiFailed(apiEx)) {
                ToastUtils.showToast(apiEx.getMessage());
            }
        }
    }

    protected boolean onApiFailed(ApiException e) { return true;}
    protected boolean onNetworkError(NetworkException e) { return true;}
    @Override
    public void onComplete() {}
}
