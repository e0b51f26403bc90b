/*
 * Refreshable, paged video list contract. Presenter extends BaseView<View2> plus RefreshListener,
 * LoadMoreListener and ItemClickListener, so one object takes list callbacks as well as loading,
 * search and item selection. View2 switches the empty view, footer, refresh and load-more states
 * and shows the content.
 */
package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.ItemClickListener;
import com.gj.basemodule.listener.LoadMoreListener;
import com.gj.basemodule.listener.RefreshListener;

import me.drakeet.multitype.Items;

public interface VideoListContract {
    interface Presenter extends BaseView<View2>, RefreshListener, LoadMoreListener, ItemClickListener {
        void setLoading(boolean show);

        void refresh();

        void loadFirstPage();

        boolean isEmpty();

        void setLoadingState(int state);

        void finishRefresh();

        void finishLoadMore();

        /**
         * Items is the MultiType list type, so rows of several item types arrive in one call.
         */
        void showItems(Items data);

        void search(String keyword);

        void loadMore();

        void onItemSelected(int adapterPosition);
    }

    interface View2 extends BasePresenter {

        void showRefreshing(boolean refreshing);

        void showEmpty();

        void setLoadMoreEnabled(boolean enabled);

        void hideEmpty();

        void setRefreshEnabled(boolean enabled);

        void showFooter();

        void hideFooter();

        void showContent();
    }
}
