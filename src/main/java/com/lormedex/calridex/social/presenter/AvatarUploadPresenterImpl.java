/*
 * Uploads a new avatar image for the user and drives the attached screen through the request. The
 * constructor registers this object with the given contract Presenter through attachView, so that
 * must happen before showMessage is called. showMessage puts the screen into a busy state, sends
 * the file through SocialService.editInfo, and restores the screen when the request ends, whether
 * it succeeds or fails.
 */
package com.lormedex.calridex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.social.contract.ToggleContract;
import com.lormedex.calridex.social.manager.SocialService;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

// 更新头像
public class AvatarUploadPresenterImpl implements ToggleContract.View2 {

    private ToggleContract.Presenter view;

    private SocialService repository;

    public AvatarUploadPresenterImpl(ToggleContract.Presenter view) {
        this.view = view;
        this.view.attachView(this);
        this.repository = SocialService.getInstance();
    }

    @Override
    public void release() {

    }

    @Override
    public void showMessage(String path) {
        // The busy, disabled state is set before the request starts. Both onNext and onError undo
        // these two calls, so any new exit path must undo them as well.
        view.start();
        view.setEnabledState(false);

        // Only the file argument is set here; the sex and birthday slots stay null. AutoDispose
        // disposes the subscription when the lifecycle owner reaches ON_DESTROY.
        repository.editInfo(null, null, new File(path))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        ToastUtils.showToast(response.msg);
                        view.stop();
                        view.setEnabledState(true);

                        // toggle runs only after a successful response, once the screen has
                        // already been re-enabled.
                        view.toggle();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.stop();
                        view.setEnabledState(true);
                    }

                    @Override
                    protected boolean isNetworkToastEnabled(NetworkException e) {
                        // The failure text goes to the screen through setStatus, and false is
                        // returned to the base observer's toast hook. The API-error hook below
                        // does the same.
                        view.setStatus(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean isApiToastEnabled(ApiException e) {
                        view.setStatus(e.getMessage());
                        return false;
                    }
                });
    }
}
