/*
 * Watch history contract: WatchHistoryActivity implements Presenter and drives the View2 passed to
 * its setPresenter.
 */
package com.lormedex.calridex.social.contract;

import android.content.Context;

import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface WatchHistoryContract {
    interface Presenter extends BaseView<View2> {
        void setHistory(List<WatchHistoryRoomBean> list);

        void removeRoom(String roomId);

        /**
         * WatchHistoryActivity toasts any non-empty msg and changes its views only for errorCode
         * 1.
         */
        void handleError(int errorCode,String msg);

        void setLoading(boolean show, boolean cancelable);

        Context getContext();

        void clearHistory();

    }

    interface View2 extends BasePresenter {
        void showRoomMessage(String roomId,int roomType);

        void showMessage(String mid);

        /**
         * The activity calls hideList at start, on restart and from the error text, and showList
         * after the delete is confirmed.
         */
        void hideList();
        void showList();
    }
}
