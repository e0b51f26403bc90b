/*
 * Sends an edited sex and birthday to the server and, after success, copies the sex into the local
 * UserInfoConfig before finishing the screen. The constructor attaches itself to the contract
 * Presenter and takes the SocialService singleton. API and network error texts both go to the
 * screen's showMessage.
 */
package com.lormedex.calridex.social.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.social.contract.AccountContract;
import com.lormedex.calridex.social.manager.SocialService;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;

/**
 * 性别、生日编辑
 */

public class SexUpdatePresenterImpl implements AccountContract.View2 {

    private AccountContract.Presenter view;

    private SocialService repository;

    public SexUpdatePresenterImpl(AccountContract.Presenter view) {
        this.view = view;
        this.view.attachView(this);
        this.repository = SocialService.getInstance();
    }

    @Override
    public void release() {

    }

    @Override
    public void showAccount(String birthday, final String sex) {
        // Note the order: editInfo receives sex first and birthday second, the reverse of this
        // method's parameters, and the file slot is null.
        repository.editInfo(sex, birthday, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        // 更新本地性别
                        if (!TextUtils.isEmpty(sex)) {
                            // Only a non-empty sex updates the local copy, which
                            // NearbyPresenterImpl later compares with 2. A non-numeric value would
                            // make parseInt throw NumberFormatException inside onNext.
                            UserInfoConfig.getInstance().sex = Integer.parseInt(sex);
                        }

                        // The screen is finished only on success; on failure it stays open and
                        // shows the error text.
                        view.finish();
                    }

                    @Override
                    protected boolean isNetworkToastEnabled(NetworkException e) {
                        view.showMessage(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean isApiToastEnabled(ApiException e) {
                        view.showMessage(e.getMessage());
                        return false;
                    }
                });
    }
}
