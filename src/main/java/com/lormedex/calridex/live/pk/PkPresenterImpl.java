/*
 * Sends PK actions to the LiveRoomRepository singleton. Each action issues one repository request
 * and subscribes a ToastNetworkObserver to it. AutoDispose ties each subscription to the view's
 * lifecycle owner, so it is disposed at ON_DESTROY.
 */
package com.lormedex.calridex.live.pk;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.observer.ToastNetworkObserver;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class PkPresenterImpl implements PkContract.PkView {

    private PkContract.PkPresenter view;
    private LiveRoomRepository api;

    /**
     * Registers itself on the view through setPresenter, so the view can reach these actions once
     * constructed.
     */
    public PkPresenterImpl(PkContract.PkPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
        api = LiveRoomRepository.getInstance();
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void invitePlayer(String informId, int place) {
        // The second argument is true only when place is -1; for example, place 2 sends false.
        // This observer is built with true, unlike the other two calls.
        api.dealPkInvite(informId, place == -1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ToastNetworkObserver(true));
    }

    @Override
    public void kickPlayer(String informId, int site) {
        api.useCard(informId, site)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ToastNetworkObserver());
    }

    @Override
    public void quitPk(String informId) {
        api.endPk(informId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ToastNetworkObserver());
    }
}
