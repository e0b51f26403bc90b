/*
 * Base RxJava observer that turns request failures into user feedback; subclasses supply onNext
 * and may silence toasts through the two hook methods. onError acts only on NetworkException and
 * ignores every other error type; off the main thread it posts the work to the UI thread first.
 * handleError inspects the wrapped cause: an ApiException code of -300 starts human verification,
 * -100 clears the logged-in flag and opens login, and any ApiException may then toast its message.
 * Any other cause gets a generic network message.
 */
package com.lormedex.calridex.common.observer;

import android.os.Looper;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.WelcomeActivity;
import com.lormedex.calridex.android.util.Navigator;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.utils.GTValidateRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 网络请求抽象类
 */
public abstract class NetworkObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        if (e instanceof NetworkException) {
            final NetworkException networkException = (NetworkException) e;
            final Throwable throwable = networkException.getCause();
            // Toasts, dialogs and activity starts need the main thread, so calls from worker
            // threads are posted there.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ToastUtils.runOnUiThread(()->dispatchError(networkException,throwable));
            } else {
                handleError(networkException,throwable);
            }
        }

    }

    private void dispatchError(NetworkException e,Throwable throwable){
        handleError(e,throwable);
    }

    private void handleError(NetworkException e,Throwable throwable){

        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            final int code = apiException.getCode();
            if (code == -300){
            // 需要进行人机验证
            if(CalridexApp.getCurrentActivityRef() != null
                    && !(CalridexApp.getCurrentActivityRef().get() instanceof WelcomeActivity)) {
                // Verification is skipped while the welcome screen is in front or no current
                // activity is recorded.
                GTValidateRequest.getInstance().validate(CalridexApp.getCurrentActivityRef());

            }
        } else if (code == -100) {
            // 登录失效，重新登录
            AppPrefs.getInstance().setLoggedIn(false);
                Navigator.startLoginActivity(CalridexApp.appContext, true);
            }

            // This toast check runs for every API code, including -300 and -100, after their
            // handling above.
            if (isApiToastEnabled(apiException)) {
                ToastUtils.showToast(apiException.getMessage());
            }
        }else {
            // The exception's own message is overwritten with the generic text before the toast
            // reads it.
            e.setMessage(ToastUtils.getString(R.string.net_err_not_force));
            if (isNetworkToastEnabled(e)) {
                ToastUtils.showToast(e.getMessage());
            }
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Hook: a subclass returns false to suppress the network-error toast; the default shows it.
     */
    protected boolean isNetworkToastEnabled(NetworkException e){
        return true;
    }

    protected boolean isApiToastEnabled(ApiException e){
        return true;
    }

}
