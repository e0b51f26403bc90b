/*
 * Paging contract between a list presenter and its page. OVOBaseRefreshFragment implements View2:
 * it calls refresh for the first load and loadPage on pull-to-refresh and load-more. The presenter
 * reports back through finishRefresh, finishLoadMore, setLoadState and showItems.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表：Presenter 按页加载，View2 显示结果和加载状态。
 */
public interface CallContract2 {

    interface Presenter<T> {
        boolean hasMore();

        ArrayList<T> getItems();

        void refresh();

        /** @param isRefresh true 重新加载第一页，false 加载下一页 */
        void loadPage(boolean isRefresh);
    }

    interface View2<T> {
        LifecycleOwner getLifecycleOwner();

        void finishRefresh();

        void finishLoadMore();

        /** 1 第一页为空，2 第一页失败，3 可能还有下一页 */
        void setLoadState(int state);

        void showItems(List<T> items);
    }
}
