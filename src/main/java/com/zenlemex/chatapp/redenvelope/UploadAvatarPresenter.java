/*
 * Presenter for the avatar upload: the constructor hands itself to the screen object, and
 * uploadAvatar shows progress, sends the file through SocialRepository and reports the outcome
 * back to that object.
 */
package com.zenlemex.chatapp.redenvelope;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.observer.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.contract.ConfirmContract;
import com.zenlemex.chatapp.mine.SocialRepository;

import java.io.File;

import tv.zenlemex.core.network.response.ApiResponse2;

/**
 * Uploads the avatar that the guide screen picked, as the user's head picture: the screen's
 * progress shows meanwhile; success finishes the screen with the success flag, a failure shows
 * the error on it.
 */
public class UploadAvatarPresenter implements ConfirmContract.ConfirmView {
    private final ConfirmContract.ConfirmPresenter view;

    public UploadAvatarPresenter(ConfirmContract.ConfirmPresenter view) {
        this.view = view;
        // Registers this presenter on the screen, so constructing it is enough to wire the two
        // together.
        view.setPresenter(this);
    }

    /** Called with the path of the cropped image. */
    @Override
    public void uploadAvatar(String imagePath) {
        view.showProgress();
        // The subscription ends at the screen's ON_DESTROY, so neither callback runs on a
        // destroyed screen.
        SocialRepository.getInstance().uploadAvatar(new File(imagePath))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        // Progress is hidden first in both callbacks, so loadData and the error
                        // message appear with the spinner already gone.
                        view.hideProgress();
                        view.loadData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        // e.getMessage() may be null, and is passed through as it is.
                        view.showUploadError(e.getMessage());
                    }
                });
    }
}
