/*
 * User-centre contract around following. Presenter, built on BaseView<View2>, takes the loaded
 * Person, messages and the follow action, and reports whether a person is loaded. View2 extends no
 * base type; it opens the action and unfollow dialogs with callbacks from FollowPresenterImpl,
 * sets and reports follow state, shows plain and follow messages, and has release.
 */
package com.lormedex.calridex.social.contract;

import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.social.presenter.FollowPresenterImpl;
import com.gj.basemodule.base.BaseView;

/**
 * 用户中心 Contract
 */
public interface PersonContract {
    interface View2 {

        /**
         * 显示举报、拉黑对话框
         *
         * @param userId 对方用户ID
         */
        void showPersonAction(String userId, FollowPresenterImpl.FollowCallback callback);

        void setFollowState(String mid, boolean isFollowing);

        /**
         * 取消关注二次确认对话框
         */
        void showPersonList(boolean followState, String uid, FollowPresenterImpl.UnfollowCallback callback);

        /**
         * 判断当前是否显示关注
         */
        boolean isFollowing();

        void showMessage(String message);//显示Toast提示，已关注等提示

        void release();

        void showFollowMessage(String message);

    }

    interface Presenter extends BaseView<View2> {
        void updatePerson(Person person);

        void showMessage(String message);

        void showFollowAction();

        /**
         * 判断是否已加载用户信息
         */
        boolean hasPerson();
    }
}
