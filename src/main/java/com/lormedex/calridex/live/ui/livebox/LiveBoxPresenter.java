/*
 * Sends the two box requests of a live room: one fetches the room's extra info to obtain its box
 * list, the other opens one box for the current user. Both subscriptions are disposed on the
 * owner's ON_DESTROY. API errors are forwarded to the caller's callback with their code and
 * message. setRoomId and setUserId supply the ids sent, so they must be called before the matching
 * request. The opening flag drops new open requests until the pending one has a result or an
 * error.
 */
package com.lormedex.calridex.live.ui.livebox;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveCommonInfoBean;
import com.lormedex.calridex.live.model.LiveOpenBoxBean;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import tv.zenlemex.core.log.LogUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.exception.ApiException;

/**
 * 宝箱业务逻辑模块
 * 负责直播间宝箱列表获取与开启请求
 */
public class LiveBoxPresenter {

    /**
     * Shared repository instance, obtained once at construction.
     */
    private LiveRoomRepository api;
    private LifecycleOwner lifecycleOwner;

    public boolean isOpening() {
        return opening;
    }

    /**
     * Set when an open request is sent and cleared on its result or on an error; while it is set,
     * further openBox calls are dropped without calling back.
     */
    private boolean opening;
    private String userId;
    private String roomId;

    public LiveBoxPresenter(LifecycleOwner lifecycleOwner) {
        this.api = LiveRoomRepository.getInstance();
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * 获取直播间宝箱列表
     */
    public void loadBoxList(final BoxListCallback callback) {
        // Sends the room id given to setRoomId; the field is still null if that was never called.
        api.getRoomExtraInfo(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<LiveRoomExtraInfo>() {
                    // Forwards the API error code and message to the callback and returns false
                    // from the toast check.
                    @Override
                    protected boolean isApiToastEnabled(ApiException e) {
                        callback.onBoxListFailed(e.getCode(), e.getMessage());
                        return false;
                    }

                    @Override
                    public void onNext(@NonNull LiveRoomExtraInfo extraInfo) {
                        handleBoxList(extraInfo);
                    }

                    private void handleBoxList(@NonNull LiveRoomExtraInfo extraInfo) {
                        final List<LiveBoxBean> boxList = extraInfo.boxList == null
                                ? new ArrayList<LiveBoxBean>() : extraInfo.boxList;
                        // A missing boxList is passed on as an empty list; an empty list is passed on as is.
                        LogUtils.i("BOX", "获取宝箱时 501，重新获取宝箱数量为：" + boxList.size());

                        callback.onBoxListLoaded(boxList);
                    }
                });
    }

    /**
     * 开启宝箱
     *
     * @param box      要开启的宝箱
     * @param callback 回调
     */
    public void openBox(final LiveBoxBean box, final OpenBoxCallback callback) {
        // A second call while a request is pending returns without invoking the callback.
        if (opening) {
            return;
        }
        opening = true;

        // The room rid comes from the shared common info and is sent as null when that info is not
        // set.
        api.getOpenBox(userId,
                        box.boxId,
                        LiveCommonInfoBean.getLiveCommonInfoBean() == null ?
                                null : LiveCommonInfoBean.getLiveCommonInfoBean().getRid()
                )
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<LiveOpenBoxBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, then the flag is cleared so a later
                        // openBox can proceed.
                        super.onError(e);
                        opening = false;
                    }

                    @Override
                    protected boolean isApiToastEnabled(ApiException e) {
                        callback.onBoxOpenFailed(e.getCode(), e.getMessage());
                        return false;
                    }

                    @Override
                    public void onNext(@NonNull LiveOpenBoxBean openBoxBean) {
                        handleOpenResult(openBoxBean);
                    }

                    private void handleOpenResult(@NonNull LiveOpenBoxBean openBoxBean) {
                        // Cleared before calling back, so the callback is free to start another
                        // open.
                        opening = false;
                        // Passes the type of the requested box, not one taken from the response.
                        callback.onBoxOpened(box.type, openBoxBean);
                    }
                });
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
