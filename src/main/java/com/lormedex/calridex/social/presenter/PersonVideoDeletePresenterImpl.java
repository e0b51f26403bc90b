/*
 * Loads a given user's video list and deletes single videos, reporting each result to the attached
 * contract Presenter. The constructor attaches itself and takes the UserApi singleton. Both
 * requests are disposed when the lifecycle owner reaches ON_DESTROY. Plain RxJava Consumers are
 * used rather than NetworkObserver, so the error consumers here are the only failure handling.
 */
package com.lormedex.calridex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.social.contract.PersonVideoPagingContract;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.functions.Consumer;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Desc: 删除视频
 */

public class PersonVideoDeletePresenterImpl implements PersonVideoPagingContract.View2 {

    private PersonVideoPagingContract.Presenter view;

    private UserApi repository;

    public PersonVideoDeletePresenterImpl(PersonVideoPagingContract.Presenter view) {
        this.view = view;

        this.repository = UserApi.getInstance();
        this.view.attachView(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void showError(int position, String uid) {
        // 获取视频
        repository.getUserVideoList(position, uid, 1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<PersonVideo>>() {
                    @Override
                    public void accept(List<PersonVideo> personVideos) throws Exception {
                        onVideos(personVideos);
                    }

                    public void onVideos(List<PersonVideo> list) throws Exception {
                        view.showVideos(position, list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    // On failure only release is called, so no list arrives for that position.
                    public void onError(Throwable e) throws Exception {
                        // 隐藏loading状态
                        view.release();
                    }
                });
    }

    @Override
    public void showMessage(String vid) {
        // Without a network connection, a toast is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable(ToastUtils.getContext())) {
            ToastUtils.showToastRes(R.string.video_play_net_inviable);
            return;
        }

        repository.deleteVideo(vid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<ApiResponse2>() {
                    @Override
                    public void accept(ApiResponse2 response) throws Exception {
                        onResponse(response);
                    }

                    // The deleted id is passed back through showMessage once the server answers.
                    // The response body is not inspected, so any successful response counts as a
                    // deletion.
                    public void onResponse(ApiResponse2 response) throws Exception {
                        view.showMessage(vid);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    // A failure prints the stack trace and shows the delete-failed toast, and the
                    // screen is not told about it.
                    public void onError(Throwable e) throws Exception {
                        e.printStackTrace();
                        ToastUtils.showToastRes(R.string.video_play_delete_fail);
                    }
                });
    }
}
