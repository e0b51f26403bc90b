/*
 * Submits one edited social text field and finishes the screen when the server accepts it. The
 * constructor attaches itself to the contract Presenter and takes the SocialService singleton. The
 * request is disposed at the lifecycle owner's ON_DESTROY.
 */
package com.lormedex.calridex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.social.contract.TextInputContract;
import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Desc: 社交属性编辑
 */

public class SocialEditPresenterImpl implements TextInputContract.View2 {

    private TextInputContract.Presenter view;

    private SocialService repository;

    public SocialEditPresenterImpl(TextInputContract.Presenter view) {
        this.view = view;
        this.repository = SocialService.getInstance();
        this.view.attachView(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void showMessage(String content) {
        // 提交修改后的数据
        repository.editTags(content, null, null, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        view.finish();
                    }

                    @Override
                    protected boolean isApiToastEnabled(ApiException e) {
                        // API and network failures both send their message to the screen and
                        // return false to the base observer's toast hooks, and the screen stays
                        // open.
                        view.showMessage(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean isNetworkToastEnabled(NetworkException e) {
                        view.showMessage(e.getMessage());
                        return false;
                    }
                });
    }
}
