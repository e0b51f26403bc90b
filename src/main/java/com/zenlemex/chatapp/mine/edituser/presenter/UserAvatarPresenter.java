/*
 * Drives the profile edit screen: it loads the logged-in user's gallery, saves profile fields with
 * an optional new avatar, and fetches extra user details for a uid. Each request is bound to the
 * view's lifecycle owner and disposed at ON_DESTROY. Results go back through the view field, which
 * this object registers itself with in the constructor. A successful save also clears the global
 * age-banner flag, and a failed save with error code 100 updates the global head-picture status.
 */
package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.dynamic.model.UserDetailBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.SocialRepository;
import com.zenlemex.chatapp.mine.edituser.contract.ProfileEditContract;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.zenlemex.chatapp.user.UserRepository;
import com.zenlemex.login.model.MFConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.exception.NetworkException;

public class UserAvatarPresenter implements ProfileEditContract.ProfileEditView {

    private ProfileEditContract.ProfileEditPresenter view;

    private SocialRepository repository;

    public UserAvatarPresenter(ProfileEditContract.ProfileEditPresenter view) {
        this.view = view;
        repository = SocialRepository.getInstance();
        this.view.setPresenter(this);
    }

    @Override
    public void loadAlbums(final String uid) {
        // The gallery is always fetched for the logged-in user's id; the uid argument is not
        // used.
        repository.fetchGallery(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<List<AlbumBean>>() {

                    @Override
                    public void onNext(List<AlbumBean> list) {
                        view.showAlbums(list);
                        // The same list is also passed as a raw ArrayList to setAlbums; the cast
                        // requires the emitted list to be an ArrayList, or a ClassCastException is
                        // thrown.
                        view.setAlbums((ArrayList) list);
                    }
                });
    }

    @Override
    public void saveProfile(final String userName, final int gender, final String signature, String birthday, String avatar, final boolean imgHasChanged, final boolean forceDynamic) {
        // A null avatar path means no new picture, so a null file is passed; otherwise the path is
        // wrapped in a File without checking that it exists.
        File imageFile = avatar == null ? null : new File(avatar);
        repository.updateUserInfo(userName, gender, signature, birthday, imageFile,forceDynamic)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<SocialEditResult>() {

                    @Override
                    public void onNext(SocialEditResult result) {
                        // Any successful save clears this shared flag, whatever fields were
                        // changed.
                        MFConfig.getInstance().showAgeBanner = false;
                        view.updateFull(result.full);
                        // The view is marked with an OK result only when the picture changed or
                        // forceDynamic was set; a plain text edit leaves it unmarked.
                        if (imgHasChanged || forceDynamic) {
                            view.setResultOk();
                        }
                        // onUserInfoUpdated gets the original local avatar path, not the server path,
                        // and the params are passed as null.
                        view.onUserInfoUpdated(null, gender, imgHasChanged, avatar);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The handling in super runs first for every error; only a
                        // NetworkException with code 100 additionally sets headPicStatus and
                        // passes the local avatar path to the view.
                        if (e instanceof NetworkException && ((NetworkException) e).getCode() == 100) {
                            // error code 100: flag the head picture status and let the view handle it
                            UserInfoConfig.getInstance().headPicStatus = 1;
                            view.onAvatarUploaded(avatar);
                        }
                    }
                });
    }

    @Override
    public void loadDynamics(String uid) {
        // Uses UserRepository rather than the social repository, and unlike loadAlbums it passes
        // the given uid through.
        UserRepository.getInstance().fetchUserExtraInfo(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserDetailBean>() {

                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        view.showDynamics(userDetailBean);
                    }
                });
    }

    @Override
    public void start() {

    }

}
