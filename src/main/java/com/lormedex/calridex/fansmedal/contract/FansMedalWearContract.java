package com.lormedex.calridex.fansmedal.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.ViewEventListener;

public interface FansMedalWearContract {

    /**
     * The view side of wearing a medal, driven by a WearCallback presenter.
     */
    interface WearView extends BaseView<WearCallback>, ViewEventListener {

        /** The loading layout's state: 2 error, 3 content. */
        void setLoadingState(int state);

        /** The badge is under review: the input is locked with the review hint. */
        void hideLoading();
        void setLoading(final boolean visible);
        void showError();
        /**
         * Shows the medal now worn for the given user, with its item id and picture.
         */
        void showWearResult(String uid, String itemId, String medalPic);
        String getUid();
        boolean isActive();
        void clearInput();
    }

    interface WearCallback extends BasePresenter {

        /** Loads the badge's current style and name. */
        void loadStyle();

        /**
         * Presenter callback once a wear request has finished for the given item.
         */
        void onWearResult(String itemId);
    }

}
