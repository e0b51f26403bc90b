/*
 * Defines the contract for another user's profile. The presenter loads the person, follows or
 * unfollows, checks whether chat is allowed, reports and blocks. The view learns each outcome
 * through a matching callback such as onFollowed or onChatDenied.
 */
package com.lormedex.calridex.onevone.contract;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.lormedex.calridex.onevone.presenter.OVOOtherPresenter;
import com.lormedex.calridex.social.model.http.Person;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface OtherContract {
    interface Presenter extends BasePresenter {
        void requestBlock(String userId, OVOOtherPresenter.ResultCallback callback);

        void updateBlock(String userId, boolean blocked);

        void setFocus(boolean focus);

        void startChat();

        /**
         * In the shown presenter this stays null until a refresh succeeds.
         */
        Person getUser();

        void report();

        void showBlackDialog();

        boolean isFocused();

        void refresh();
    }

    interface View2 extends BaseView {
        void showMessage(@StringRes int id);

        boolean isVisible();

        void showUser();

        void hideProgress();

        void onUnfollowed();

        void onFollowed();

        void onChatAllowed();

        void onChatDenied();

        Activity getActivity();
    }
}
