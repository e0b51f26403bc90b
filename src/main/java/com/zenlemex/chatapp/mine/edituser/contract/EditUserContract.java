package com.zenlemex.chatapp.mine.edituser.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * 编辑用户信息页面的 MVP 契约接口
 */
public interface EditUserContract {

    /**
     * View 层
     */
    interface EditUserView extends BaseView {

        void start();

        /**
         * Saves the ideal-type text.
         *
         * @param idealType the text the user typed
         */
        void saveIdealType(String idealType);
    }

    /**
     * Presenter 层
     */
    interface EditUserPresenter extends BasePresenter<EditUserView> {

        void setPresenter(EditUserView presenter);

        LifecycleOwner getLifecycleOwner();

        /**
         * Shows the loading dialog while the ideal type is saved.
         */
        void showLoading();

        /**
         * 更新用户信息
         */
        void updateUserInfo(String idealType, String full);

        /**
         * Hides the loading dialog once the save ends.
         */
        void hideLoading();

        /**
         * @return true while the page is attached
         */
        boolean isActive();
    }
}
