/*
 * Pairs PKHistoryView, a BasePresenter extension that reports one PK result, with PkView. PkView
 * is the BaseView over it that also takes progress callbacks and shows either a history list or an
 * empty page.
 */
package com.lormedex.calridex.live.contract;

import com.lormedex.calridex.live.model.LivePKHistory;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.ProgressListener;

import java.util.List;

public interface PKHistoryContract {

    interface PKHistoryView extends BasePresenter {

        /**
         * 展示对战记录和战果
         */
        void showPkRecord(String userId, String targetUserId, int result, int times);
    }

    interface PkView extends BaseView<PKHistoryView>, ProgressListener {

        /**
         * 展示对战记录列表
         */
        void showPkHistory(List<LivePKHistory> historyList);

        /**
         * 展示空白页
         */
        void showEmptyView();
    }
}
