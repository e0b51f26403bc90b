package com.zenlemex.chatapp.mine.edituser.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.dynamic.model.UserDetailBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人资料编辑页面的 MVP 契约接口
 */
public interface ProfileEditContract {

    /**
     * View 层
     */
    interface ProfileEditView extends BaseView {

        void start();

        /**
         * Saves the profile fields that changed, with the avatar file when avatarPath is not null.
         */
        void saveProfile(String nickname, int gender, String signature, String birthday, String avatarPath, boolean imgHasChanged, boolean forceDynamic);

        /**
         * Loads the moments shown on the page for the given user.
         */
        void loadDynamics(String uid);

        /**
         * Loads the logged-in user's albums.
         */
        void loadAlbums(String uid);
    }

    /**
     * Presenter 层
     */
    interface ProfileEditPresenter extends BasePresenter<ProfileEditView> {

        void setPresenter(ProfileEditView presenter);

        LifecycleOwner getLifecycleOwner();

        boolean isActive();

        /**
         * The profile was saved: updates the page and the cached user data.
         *
         * @param params        用户信息参数
         * @param gender        the gender that was saved
         * @param imgHasChanged the imgHasChanged flag of the save
         * @param avatarPath    the local path of the avatar that was sent, or null
         */
        void onUserInfoUpdated(Map<String, String> params, int gender, boolean imgHasChanged, String avatarPath);

        /**
         * Stores the profile completeness the server answered with.
         */
        void updateFull(String full);

        /**
         * Marks the page's result as changed.
         */
        void setResultOk();

        /**
         * Takes an ArrayList, while showAlbums takes any List. Callers holding another List type
         * must use showAlbums.
         */
        void setAlbums(ArrayList<AlbumBean> albumBeans);

        /**
         * Shows the head picture that was uploaded, with its review state.
         */
        void onAvatarUploaded(String path);

        /**
         * Same role as setAlbums but accepts any List implementation.
         */
        void showAlbums(List<AlbumBean> albumList);

        /**
         * Fills the page from an already loaded UserDetailBean instead of making a new request.
         */
        void showDynamics(UserDetailBean userDetailBean);
    }
}
