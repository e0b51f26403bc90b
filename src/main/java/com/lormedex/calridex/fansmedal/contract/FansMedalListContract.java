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
        /**
         * Receives the WearEvent posted by FansMedalBinder after a wear or unwear request.
         */
        void onWear(FansMedalBinder.WearEvent event);

        void setCount(int count);

        void setChecked(boolean checked);

        void setVisible(boolean visible);
    }

}
