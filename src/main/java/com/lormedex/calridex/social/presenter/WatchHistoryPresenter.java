/*
 * Handles the watch-history screen: loading the list, clearing it, following a user and opening
 * that user's room. Results go back through the WatchHistoryContract.Presenter object held in the
 * `view` field. The constructor attaches itself to that object, and every request is auto-disposed
 * when the object's lifecycle owner reaches ON_DESTROY, so no callback reaches a destroyed screen.
 * The class keeps no state beyond its two references, and release does nothing.
 */
package com.lormedex.calridex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.social.contract.WatchHistoryContract;
import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.android.util.Navigator;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.functions.Consumer;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 历史记录处理类
 */
public class WatchHistoryPresenter implements WatchHistoryContract.View2 {

    /**
     * Despite its type, this object is the screen side. It receives setLoading, setHistory,
     * clearHistory, removeRoom and handleError calls and supplies the lifecycle owner and context.
     */
    private WatchHistoryContract.Presenter view;

    private UserApi userManager;

    public WatchHistoryPresenter(WatchHistoryContract.Presenter view) {
        this.view = view;
        userManager = UserApi.getInstance();
        // Attaching in the constructor links the screen to this instance before any request method
        // can be called.
        this.view.attachView(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void hideList() {
        // The loading state starts before the request. Both the success and error consumers call
        // setLoading(false, true), so the spinner is ended on either outcome.
        view.setLoading(true, false);
        userManager.getWatchHistory()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<WatchHistoryRoomBean>>() {
                    @Override
                    public void accept(List<WatchHistoryRoomBean> watchHistoryRoomBeans) throws Exception {
                        view.setLoading(false, true);
                        view.setHistory(watchHistoryRoomBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.setLoading(false, true);
                        // Load failures report code 1 with no message, while the follow path below
                        // reports code 0 with a text; the screen can tell the two apart by that
                        // code.
                        view.handleError(1, null);
                    }
                });
    }

    @Override
    public void showList() {
        userManager.clearWatchHistory()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<ApiResponse2>() {
                    @Override
                    public void accept(ApiResponse2 response) throws Exception {
                        // A response code of 0 means the clear succeeded and the local list is
                        // emptied. Any other code toasts the server message and leaves the list
                        // unchanged.
                        if (response.code == 0) {
                            view.clearHistory();
                        } else {
                            ToastUtils.showToast(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Transport failures toast the throwable's message; the list is left as it
                        // was.
                        throwable.printStackTrace();
                        ToastUtils.showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void showMessage(String uid) {
        userManager.attentionUser(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<ApiResponse2>() {
                    @Override
                    public void accept(ApiResponse2 response) throws Exception {
                        // On code 0 a success toast is shown and removeRoom(uid) drops that user's
                        // entry from the list. Other codes go to handleError with the server text.
                        if (response.code == 0) {
                            ToastUtils.showToastRes(R.string.one_v_one_attention_success);
                            view.removeRoom(uid);
                        } else {
                            view.handleError(0, response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.handleError(0, throwable.getMessage());
                    }
                });
    }

    @Override
    public void showRoomMessage(String uid, int status) {
        // Utils.isSocialLive decides the entry route. Only the first route receives the status
        // value; the other opens the room by uid alone.
        if (Utils.isSocialLive(uid)) {
            Navigator.enterSocialRoomByType(view.getContext(), uid, status);
        } else {
            Navigator.enterSocialRoom(view.getContext(), uid);
        }
    }
}
