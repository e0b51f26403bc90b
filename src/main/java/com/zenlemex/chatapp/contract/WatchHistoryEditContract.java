/*
 * Declares an editable watch-history contract. The view shows an empty state, a removed room with
 * its position, an error message, and the end of loading. The presenter loads history, removes
 * rooms, handles an item by position and room id, sets refresh state and the list, and supplies a
 * Context.
 */
package com.zenlemex.chatapp.contract;

import android.content.Context;

import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface WatchHistoryEditContract {

    interface WatchHistoryEditView extends BaseView {
        void showEmpty();

        void showRemoved(String roomId, int pos);

        void showHistoryError(String errMsg);

        void hideLoading();
    }

    interface WatchHistoryEditPresenter extends BasePresenter<WatchHistoryEditView> {
        void loadHistory();

        void removeRoom(String roomId);

        void onHistoryItem(int pos, String roomId);

        void setRefreshState(boolean isRefresh, boolean first);

        void setHistoryList(List<WatchHistoryRoomBean> list);

        Context getContext();
    }
}
