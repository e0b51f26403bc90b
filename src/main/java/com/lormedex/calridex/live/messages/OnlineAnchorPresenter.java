/*
 * Loads pages of rooms available for PK and sends PK invitations, choosing between SocialRoomApi
 * and LiveRoomRepository by the isSocial flag given at construction. loadAnchors keeps an anchor
 * list and page index across calls. A refresh resets both, and each non-empty page is appended and
 * advances the index. The view is told the load state and which indicator to stop. loadRoomInfo
 * also updates the cached user level. Every request is tied to the view's lifecycle through
 * AutoDispose and is disposed at ON_DESTROY.
 */
package com.lormedex.calridex.live.messages;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.live.contract.anchor.AnchorListContract;
import com.lormedex.calridex.live.contract.anchor.AnchorListView;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.manager.SocialRoomApi;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

public class OnlineAnchorPresenter implements AnchorListContract {

    /**
     * Public, and read on every request as the page size sent to the API.
     */
    public int pageSize = 20;

    /**
     * Zero-based index of the next page to request. It advances only after a non-empty page
     * arrives, so an empty or failed load-more asks for the same page next time.
     */
    private int pageIndex = 0;
    /**
     * A refresh swaps in a new list object rather than clearing this one. Load-more appends to the
     * same object the view was last given.
     */
    private List<OnlineAnchor> anchors = new ArrayList<>();
    private AnchorListView view;
    private boolean isSocial;
    private LiveRoomRepository liveApi;

    public OnlineAnchorPresenter(AnchorListView view, boolean isSocial) {
        this.view = view;
        this.isSocial = isSocial;
        // The presenter registers itself with the view before liveApi is assigned, so the view
        // must not start a request from inside setPresenter.
        this.view.setPresenter(this);
        liveApi = LiveRoomRepository.getInstance();
    }

    @Override
    public void start() {
    }

    @Override
    public void loadAnchors(String platform, final boolean refresh) {
        // Resetting the index makes a refresh fetch page 0, but the old anchors are dropped only
        // when the response arrives.
        if (refresh) {
            pageIndex = 0;
        }
        (isSocial ? SocialRoomApi.getInstance().getPkAvailableRooms(pageIndex, pageSize, platform) : liveApi.getPlayingRooms(pageIndex, pageSize, platform))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        onAnchorsLoaded((List) o);
                    }

                    public void onAnchorsLoaded(List<OnlineAnchor> newAnchors) {
                        if (refresh) {
                            anchors = new ArrayList<>();
                        }
                        // On an empty page after a refresh, the view gets load state 1 and
                        // showAnchors is not called. On load-more, only the indicator stops and
                        // the state is left as it was.
                        if (newAnchors == null || newAnchors.isEmpty()) {
                            if (refresh) {
                                view.finishRefresh();
                                view.setLoadState(1);
                            } else {
                                view.finishLoadMore();
                            }
                        } else {
                            if (refresh) {
                                view.finishRefresh();
                            } else {
                                view.finishLoadMore();
                            }
                            // State 3 is set, and the whole accumulated list, not just the new
                            // page, is passed to showAnchors.
                            view.setLoadState(3);
                            anchors.addAll(newAnchors);
                            view.showAnchors(anchors);
                            pageIndex++;
                        }
                    }

                    // Both error hooks stop the indicator matching the request, set load state 2,
                    // and keep the base class's toast decision.
                    @Override
                    protected boolean isApiToastEnabled(ApiException exception) {
                        if (refresh) view.finishRefresh(); else view.finishLoadMore();
                        view.setLoadState(2);
                        return super.isApiToastEnabled(exception);
                    }

                    @Override
                    protected boolean isNetworkToastEnabled(NetworkException exception) {
                        if (refresh) view.finishRefresh(); else view.finishLoadMore();
                        view.setLoadState(2);
                        return super.isNetworkToastEnabled(exception);
                    }
                });
    }

    @Override
    public void sendPkInvite(String uid, String platform, int minutes, int score) {
        (isSocial ? SocialRoomApi.getInstance().invitePk(uid) : liveApi.invitePk(uid, platform, minutes, score))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        onInviteSuccess((ApiResponse2) o);
                    }

                    public void onInviteSuccess(ApiResponse2 response) {
                        if (isSocial) {
                            ToastUtils.showToast(R.string.invite_social_pk);
                        } else {
                            ToastUtils.showToast(R.string.pk_send_sucess);
                        }
                        view.onInviteSent();
                    }
                });
    }

    @Override
    public void loadRoomInfo(String rid) {
        // Unlike the other requests, this one sets io and main-thread schedulers explicitly.
        liveApi.getRoomInfo(rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        onRoomInfoLoaded((LiveRoomInfoBean) o);
                    }

                    public void onRoomInfoLoaded(LiveRoomInfoBean bean) {
                        view.showRoomInfo(bean);
                        // The room's level overwrites the cached user level, and
                        // UserLevelChangeEvent is posted so subscribers reread it.
                        UserInfoConfig.getInstance().level = bean.level;
                        EventBus.getDefault().post(new UserLevelChangeEvent());
                    }

                    // API errors show no toast here. Network errors keep the base class behaviour,
                    // since they have no override.
                    @Override
                    protected boolean isApiToastEnabled(ApiException exception) {
                        return false;
                    }
                });
    }
}
