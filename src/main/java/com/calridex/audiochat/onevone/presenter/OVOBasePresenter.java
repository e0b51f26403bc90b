/*
 * Keeps the view as a plain Object, so subclasses cast baseView to their contract's View;
 * onDestroy does nothing here.
 */
package com.calridex.audiochat.onevone.presenter;

/**
 * Base of the 1-to-1 presenters: holds the view they drive; onDestroy is where subclasses stop
 * their timers and subscriptions.
 */
public class OVOBasePresenter {

    protected final Object baseView;

    public OVOBasePresenter(Object view) {
        this.baseView = view;
    }

    public void onDestroy() {
    }
}
