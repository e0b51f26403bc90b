/*
 * Album editing contract: Presenter, built on BaseView<View2>, loads, lists, refreshes and submits
 * albums and reports isLoading; View2 answers with messages and showAlbumSaved.
 */
package com.lormedex.calridex.social.contract;

import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface AlbumContract {
    interface Presenter extends BaseView<View2> {
        void loadAlbum(String defaultAlbumId);

        void showAlbums(ArrayList<AlbumBean> albums);

        void submitAlbum(Map<String, String> albums, int albumId, boolean reloadData);

        void refresh();

        boolean isLoading();

        void showAlbumList(List<AlbumBean> albums);
    }

    interface View2 extends BasePresenter {
        void showMessage(String message);

        /**
         * Returns the album's new name, cover, lock and open values with its list position and two
         * reload flags, one for data and one for the feed.
         */
        void showAlbumSaved(String newAlbumName, int position, String newAlbumCover, String newAlbumLock,
                String newAlbumOpen, boolean reloadData, boolean reloadFeed);
    }
}
