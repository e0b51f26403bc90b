/*
 * Declares a watch-history list contract. One side loads history and shows messages; the other
 * receives refresh state, the loaded WatchHistoryRoomBean list, and a failure code with its
 * message, and supplies a Context.
 */
package com.zenlemex.chatapp.contract;

import android.content.Context;

import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface WatchHistoryContract {

    interface WatchHistoryView extends BasePresenter {
        void showMessage(String str);
        void loadHistory();
    }

    interface WatchHistoryListPresenter extends BaseView<WatchHistoryView> {
        void setRefreshState(boolean isRefresh, boolean first);

        void showHistory(List<WatchHistoryRoomBean> list);

        Context getContext();

        void updateHistoryFailed(int code, String errMsg);
    }
}
