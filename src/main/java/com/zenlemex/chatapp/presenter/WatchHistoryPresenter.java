/*
 * Loads the watch history through UserApi and passes the result to the object it calls view. The
 * constructor registers itself with that object through attachView, so the object must be ready to
 * accept it then. loadHistory turns the refresh state on before the request and off again on both
 * success and failure. A failure is reported through updateHistoryFailed.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.lormedex.calridex.user.api.UserApi;
import com.zenlemex.chatapp.contract.WatchHistoryContract;

import io.reactivex.functions.Consumer;

import java.util.List;

public class WatchHistoryPresenter implements WatchHistoryContract.WatchHistoryView {

    private UserApi userService;

    /**
     * The contract object that receives the refresh state, the loaded history and failures; also
     * supplies the lifecycle owner for disposal.
     */
    private WatchHistoryContract.WatchHistoryListPresenter view;

    public WatchHistoryPresenter(WatchHistoryContract.WatchHistoryListPresenter watchHistoryListPresenter) {
        super();
        this.view = watchHistoryListPresenter;
        userService = UserApi.getInstance();
        // Registration happens inside the constructor, after the fields are set, so the view can
        // call back into a ready presenter.
        this.view.attachView(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void showMessage(String message) {
        Utils.isSocialLive(message);
    }

    @Override
    public void loadHistory() {
        // The refresh state is set to (true, false) before the request, and both outcomes set it
        // back to (false, true).
        view.setRefreshState(true, false);
        // Disposed at the view's ON_DESTROY, so neither callback runs against a destroyed view.
        userService.getWatchHistory()
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<WatchHistoryRoomBean>>() {
                    @Override
                    public void accept(List<WatchHistoryRoomBean> watchHistoryRoomModelList) throws Exception {
                        view.setRefreshState(false, true);
                        view.showHistory(watchHistoryRoomModelList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error itself is dropped; the view gets only the failure call with no
                        // message.
                        view.setRefreshState(false, true);
                        view.updateHistoryFailed(1, null);
                    }
                });
    }

}
