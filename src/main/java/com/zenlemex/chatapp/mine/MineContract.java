/*
 * Pairs a presenter, which loads user info and refreshes status, with a view that renders that
 * info, albums, loading state and a reminder flag, for the user's own profile screen.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * 我的模块
 */

public interface MineContract {

    interface Presenter extends BasePresenter {
        void loadUserInfo();
        void loadUserInfoWithLoading();
        void refreshStatus();
    }

    interface View extends BaseView<Presenter> {

        void showUserInfo();

        boolean isActive();

        void showLoading();

        void hideLoading();

        void showAlbums(List<AlbumBean> albums);

        void updatePRemindStatus(boolean show);
    }
}
