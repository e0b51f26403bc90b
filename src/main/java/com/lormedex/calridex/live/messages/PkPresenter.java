/*
 * Shows PK history and sends PK invites for a PkView, choosing between SocialRoomApi and
 * LiveRoomRepository by the isSocial flag given at construction. start() requests the history at
 * once. The result sets load state 1 when empty, 3 together with the list when not, and 2 on API
 * or network errors. Both requests are disposed when the view's lifecycle reaches ON_DESTROY.
 */
package com.lormedex.calridex.live.messages;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.live.contract.pk.PkContract;
import com.lormedex.calridex.live.contract.pk.PkView;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.manager.SocialRoomApi;
import com.lormedex.calridex.live.model.LivePKHistory;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

public class PkPresenter implements PkContract {

    private PkView view;
    private boolean isSocialPk;
    private LiveRoomRepository liveApi;

    public PkPresenter(PkView view, boolean isSocial) {
        this.view = view;
        this.isSocialPk = isSocial;
        // The presenter registers with the view before liveApi is assigned, so a non-social
        // request started during setPresenter would find liveApi still null.
        view.setPresenter(this);
        liveApi = LiveRoomRepository.getInstance();
    }

    @Override
    public void start() {
        requestPkHistory();
    }

    private void requestPkHistory() {
        (isSocialPk ? SocialRoomApi.getInstance().getPkHistory() : liveApi.getPkHistory())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        onHistoryLoaded((List) o);
                    }

                    public void onHistoryLoaded(List<LivePKHistory> list) {
                        // A null list counts as empty and gives state 1.
                        if (list == null || list.size() <= 0) {
                            view.setLoadState(1);
                        } else {
                            view.setLoadState(3);
                            view.setHistory(list);
                        }
                    }

                    @Override
                    protected boolean isApiToastEnabled(ApiException exception) {
                        // State 2 is set before the base class decides whether to toast; the
                        // network hook below does the same.
                        view.setLoadState(2);
                        return super.isApiToastEnabled(exception);
                    }

                    @Override
                    protected boolean isNetworkToastEnabled(NetworkException exception) {
                        view.setLoadState(2);
                        return super.isNetworkToastEnabled(exception);
                    }
                });
    }

    /**
     * The social API takes only uid. On success a toast chosen by the flag is shown, then
     * onInviteSent is called; failures have no override here.
     */
    @Override
    public void sendPkInvite(String uid, String platform, int minutes, int score) {
        (isSocialPk ? SocialRoomApi.getInstance().invitePk(uid) : liveApi.invitePk(uid, platform, minutes, score))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        onInviteSuccess((ApiResponse2) o);
                    }

                    public void onInviteSuccess(ApiResponse2 response) {
                        if (isSocialPk) {
                            ToastUtils.showToast(R.string.invite_social_pk);
                        } else {
                            ToastUtils.showToast(R.string.pk_send_sucess);
                        }
                        view.onInviteSent();
                    }
                });
    }
}
