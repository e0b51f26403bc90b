/*
 * A subclass hands its view to the constructor, which keeps it in the final baseView, and the
 * subclass implements loadData; the base class never calls loadData itself.
 */
package com.zenlemex.chatapp.friends.otheruser.presenter;

import com.gj.basemodule.base.BaseView;

/**
 * Base of the profile presenters: keeps the view and loads its data on request.
 */
public abstract class OtherBasePresenter {
    protected final BaseView baseView;

    protected OtherBasePresenter(BaseView view) {
        this.baseView = view;
    }

    public abstract void loadData();
}
