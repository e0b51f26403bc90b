/*
 * Paged AlbumBean list contract: Presenter loads, refreshes, checks hasMore and loads more, while
 * View2 adds only hideContent to BasePresenter.
 */
package com.lormedex.calridex.social.contract;

import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface RefreshContract {
    interface Presenter extends BaseView<View2> {
        void loadData();

        void showItems(List<AlbumBean> items);

        void refresh();

        boolean hasMore();

        void loadMore();
    }

    interface View2 extends BasePresenter {

        void hideContent();

    }
}
