package com.zenlemex.chatapp.mine.edituser.contract;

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

        /**
         * 显示保存成功
         */
        void onProfileSaved(String nickName, int sex, String birth, String innerName, String detailAdds, boolean showAge, boolean showLocation);

        /**
         * 显示错误信息
         *
         * @param message 错误信息
         */
        void showErrorMessage(String message);

        /**
         * 头像上传成功回调
         *
         * @param imgUrl 头像URL
         */
        void onAvatarUpdated(String imgUrl);
    }

    /**
     * Presenter 层
     */
    interface ProfileEditPresenter extends BasePresenter<ProfileEditView> {

        /**
         * 保存个人信息
         *
         * @param params 用户信息参数
         * @param sex    性别
         * @param birth  生日
         */
        void saveProfile(Map<String, String> params, int sex, boolean isWomen, String birth);

        /**
         * 上传头像
         *
         * @param filePath 头像路径
         */
        void uploadAvatar(String filePath);

        /**
         * Starts fetching the album. The result reaches the view through showAlbumList or
         * showAlbums.
         */
        void loadAlbums();
        /**
         * Takes an ArrayList, while showAlbums takes any List. Callers holding another List type
         * must use showAlbums.
         */
        void showAlbumList(ArrayList<AlbumBean> albumBeans);

        /**
         * 删除相册
         *
         * @param path 照片地址
         */
        void deletePhoto(String path);

        /**
         * Same role as showAlbumList but accepts any List implementation.
         */
        void showAlbums(List<AlbumBean> albumList);

        /**
         * Lets the page block a second upload or a leave action while an upload is still in
         * progress.
         */
        boolean isUploading();

        /**
         * Fills the page from an already loaded UserDetailBean instead of making a new request.
         */
        void showDynamic(UserDetailBean userDetailBean);
    }
}
