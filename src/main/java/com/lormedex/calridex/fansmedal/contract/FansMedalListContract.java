package com.lormedex.calridex.fansmedal.contract;

import com.lormedex.calridex.fansmedal.binder.FansMedalBinder;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.ListEventListener;
import com.gj.basemodule.listener.ViewEventListener;

import java.util.List;

public interface FansMedalListContract {

    /**
     * The list screen's view, driven by a ListCallback presenter, that also receives list and view
     * events.
     */
    interface ListView2 extends BaseView<ListCallback>, ListEventListener, ViewEventListener {

        /** The loading layout's state: 1 empty, 2 error, 3 content. */
        void setLoadingState(int state);

        /** A page arrived: the pull-to-refresh indicator stops. */
        void finishRefresh();

        /** A medal row was tapped: the anchor it belongs to opens. */
        void onMedalClick(String anchorId);

        /**
         * Shows the total number of medals.
         */
        void showCount(int total);

        void showTitle(String title);

        /**
         * Items are Objects so medal rows and other row types can share one list.
         */
        void showList(List<Object> items);

        void hideList();

        void setPosition(int position);

        void setHint(String hint);

        void showEmpty();

        void hideEmpty();
    }

    interface ListCallback extends BasePresenter {

        /** Loads the first page again. */
        void refresh();
        /**
         * Receives the WearEvent posted by FansMedalBinder after a wear or unwear request.
         */
        void onWearChanged(FansMedalBinder.WearEvent event);

        void setCount(int count);

        void setChecked(boolean checked);

        void setVisible(boolean visible);
    }

}
