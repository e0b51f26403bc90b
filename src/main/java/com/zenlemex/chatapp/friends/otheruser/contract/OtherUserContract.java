/*
 * Pairs the other-user profile view with its presenter-side data source. The data source loads the
 * user and related data (gifts, moment pictures, familiar ranks, angel, family detail, dynamic
 * model) and exposes them through getters. It also handles follow, block, report and chat actions,
 * while the view methods redraw each part of the page.
 */
package com.zenlemex.chatapp.friends.otheruser.contract;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.dynamic.model.UserDetailBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.MyGiftModel;

import java.util.List;

public interface OtherUserContract {
    /**
     * IView层
     */
    interface OtherUserView extends BaseView {

        void showMessage(@StringRes int resId);

        void openChatIfUserLoaded(boolean isGift);

        boolean isFragmentAdded();

        void showUserInfo();

        void stopRefreshing();

        void showGifts();

        void showUnfollowed();

        void showFollowed();

        void showProfileExtras();

        void openSocialPayPage();

        Activity getHostActivity();
    }

    interface OtherUserDataSource
            extends BasePresenter {
        void loadData();

        void openReportPage();

        void confirmBlockToggle();

        void loadProfileExtras();

        /**
         * Unlike the other queries, this one reports its answer through a listener type declared
         * on OtherUserPresenter, which ties the contract to that class.
         */
        void queryBlacklistStatus(String othUid, OtherUserPresenter.BlacklistCheckListener listener);

        boolean isInBlacklist();

        OtherUserBean getUserBean();

        List<MyGiftModel> getGifts();

        List<String> getMomentPics();

        List<FamiliarRankBean> getFamiliarRanks();

        Angel getAngel();

        FamilyDetailModel getFamilyDetail();

        UserDetailBean getDynamicModel();

        void setBlocked(String othUid, boolean isBlock);

        void openChat(boolean isGift);

        void toggleFollow(boolean isFollow);

    }
}
