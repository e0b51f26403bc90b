/*
 * Saves the ideal-type text of the social profile and reports the outcome to the view it was built
 * with. The constructor registers this object with that view through setPresenter, which lets the
 * view call saveIdealType. The request is bound to the view's lifecycle owner and disposed at
 * ON_DESTROY.
 */
package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.mine.SocialRepository;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserContract;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class SocialInfoPresenter implements EditUserContract.EditUserView {

    private EditUserContract.EditUserPresenter view;

    private SocialRepository repository;

    public SocialInfoPresenter(EditUserContract.EditUserPresenter view) {
        this.view = view;
        repository = SocialRepository.getInstance();
        this.view.setPresenter(this);
    }

    @Override
    public void saveIdealType(final String idealType) {
        // showLoading runs before the request starts, and hideLoading runs on both success and
        // failure, so each start is paired with one hideLoading.
        view.showLoading();
        // Only the last of the four arguments is filled; TagsPresenter calls the same method with
        // the tag slots filled instead.
        repository.saveSocialInfo(null, null, null, idealType)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<SocialEditResult>() {

                    @Override
                    public void onNext(SocialEditResult result) {
                        view.hideLoading();
                        // The view gets the text that was sent, not a value read back from the
                        // result, together with result.full.
                        view.updateUserInfo(idealType, result.full);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        super.onError(e);
                    }
                });
    }

    @Override
    public void start() {

    }

}
