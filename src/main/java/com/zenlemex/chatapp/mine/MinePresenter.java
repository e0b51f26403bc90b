/*
 * Loads the current user's profile data and hands it to the view. loadUserInfo always requests the
 * user's info and, when the app mode is 5, also the gallery; loadUserInfoWithLoading shows the
 * loading indicator first, and both requests hide it on success or error. Every subscription is
 * bound to the view's lifecycle owner and disposed at ON_DESTROY, so callbacks stop once the view
 * is destroyed.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.call.UserInfoUpdatedEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.rong.model.UserAudioProfile;
import com.gj.basemodule.common.AppConfig;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.user.UserRepository;
import com.zenlemex.login.http.LoginRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MinePresenter implements MineContract.Presenter {

    private MineContract.View view;

    public MinePresenter(MineContract.View view) {
        this.view = view;
        // Registers itself with the view during construction, so the view holds its presenter
        // before loadUserInfoWithLoading() can be called.
        view.setPresenter(this);
        initView();
    }

    private void initView() {

    }

    @Override
    public void loadUserInfoWithLoading() {
        // Shown before the requests start so that hideLoading from whichever callback finishes
        // first can dismiss it.
        view.showLoading();
        loadUserInfo();
    }

    @Override
    public void loadUserInfo() {
        // The info request and the optional gallery request run side by side, so hideLoading can
        // be called twice and the first response to arrive dismisses the indicator.
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig model) {
                        onUserInfoReceived(model);
                    }

                    void onUserInfoReceived(UserInfoConfig configModels) {
                        // The event is posted before the view refreshes so other EventBus
                        // subscribers learn that the stored user info changed; the received model
                        // itself is not passed to the view.
                        EventBus.getDefault().post(new UserInfoUpdatedEvent());
                        view.showUserInfo();
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError keeps BaseObserver's own error handling before the
                        // indicator is dismissed.
                        super.onError(e);
                        view.hideLoading();
                    }

                });
        // The gallery is fetched only in mode 5, keyed by the id currently held in UserInfoConfig.
        if (AppConfig.getInstance().mode == 5) {
            SocialRepository.getInstance().fetchGallery(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<List<AlbumBean>>() {
                    @Override
                    public void onNext(List<AlbumBean> model) {
                        onAlbumsReceived(model);
                    }

                    void onAlbumsReceived(List<AlbumBean> configModels) {
                        view.showAlbums(configModels);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }
                });
        }
    }

    @Override
    public void refreshStatus() {
        // Requests the audio profile with argument 4; delay holds the result back two seconds
        // before onNext runs.
        UserRepository.getInstance().fetchAudioProfile(4)
                .delay(2L, TimeUnit.SECONDS)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserAudioProfile>(){
                    @Override
                    public void onNext(UserAudioProfile model) {
                        onProfileReceived(model);
                    }

                    void onProfileReceived(UserAudioProfile configModels) {
                    }

                });
    }

}
