/*
 * Smallest album contract: Presenter, built on BaseView<View2>, only takes a list of AlbumBean to
 * show, and View2 adds nothing to BasePresenter.
 */
package com.lormedex.calridex.social.contract;

import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface AlbumListContract {
    interface Presenter extends BaseView<View2> {
        void showAlbumList(List<AlbumBean> albums);
    }

    interface View2 extends BasePresenter {

    }
}
