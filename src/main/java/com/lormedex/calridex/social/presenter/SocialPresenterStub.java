/*
 * Minimal album-list view: it only attaches itself to the given Presenter in its constructor, and
 * release does nothing.
 */
package com.lormedex.calridex.social.presenter;

import com.lormedex.calridex.social.contract.AlbumListContract;

/**
 * Desc: 默认空实现
 */

public class SocialPresenterStub implements AlbumListContract.View2 {

    @SuppressWarnings("unused")
    private AlbumListContract.Presenter presenter;

    public SocialPresenterStub(AlbumListContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void release() {

    }
}
