/*
 * Loads the current user's video list and hands it to the attached contract Presenter, clearing
 * the screen's loading state on both success and failure. The constructor attaches itself and
 * takes the UserApi singleton, and the request is disposed at the lifecycle owner's ON_DESTROY.
 */
package com.lormedex.calridex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.social.contract.PersonVideoContract;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Desc: 获取当前用户的视频列表
 */

public class PersonVideoPresenterImpl implements PersonVideoContract.View2 {

    private PersonVideoContract.Presenter view;

    private UserApi userRepository;

    public PersonVideoPresenterImpl(PersonVideoContract.Presenter view) {
        this.view = view;

        this.userRepository = UserApi.getInstance();
        this.view.attachView(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void showError(int position, String uid) {
        // 获取视频
        userRepository.getUserVideoList(position, UserInfoConfig.getInstance().id, 1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<PersonVideo>>() {
                    @Override
                    public void accept(List<PersonVideo> personVideos) throws Exception {
                        onVideos(personVideos);
                    }

                    public void onVideos(List<PersonVideo> list) throws Exception {
                        // 隐藏loading状态
                        view.release();

                        // release runs before showVideos, so the loading state is cleared before
                        // the list is shown.
                        view.showVideos(position, list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable e) throws Exception {
                        // 隐藏loading状态
                        view.release();
                    }
                });
    }
}
