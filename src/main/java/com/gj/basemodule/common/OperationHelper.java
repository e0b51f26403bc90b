/*
 * Builds analytics events and posts them without making the caller wait. Each public method starts
 * from info(), which stamps the current user's id, the device id and the current time. It then
 * overwrites or adds the fields for its kind of event and passes the result to send(). send()
 * wraps it in a UserAction typed STAT or PFM and posts it on the io scheduler, so callers on any
 * thread never block on the network. The helper keeps no state, and build() just makes a new one.
 */
package com.gj.basemodule.common;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BodyRequest;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Analytics: each call builds a {@link UserAction} for the current user and posts it, as JSON, to
 * the user-action path of the analytics server ({@link Consts#BASE_STAT_URL}). A failed post is
 * only logged.
 */
public class OperationHelper {

    /**
     * Returns a fresh instance on every call; since no field is kept, any instance behaves the
     * same.
     */
    public static OperationHelper build() {
        return new OperationHelper();
    }

    private UserAction.Info info() {
        UserAction.Info info = new UserAction.Info();
        // Read at each event, so an event sent after login or logout carries whichever uid is
        // current at that moment.
        info.uid = UserInfoConfig.getInstance().id;
        info.deviceId = DeviceInfo.getDeviceId(ToastUtils.getContext());
        info.time = String.valueOf(System.currentTimeMillis());
        return info;
    }

    private void send(String eventId, UserAction.Info info, String type) {
        // The action carries its own timestamp as well as info.time, because some events replace
        // info.time with a duration.
        UserAction action = new UserAction(System.currentTimeMillis(), eventId, info);
        action.type = type;
        BodyRequest<UserAction> request = new BodyRequest<>();
        request.url = Consts.BASE_STAT_URL + ApiUrls.userAction;
        request.body = action;
        // subscribeOn(Schedulers.io()) moves the post off the caller's thread; the observer tags
        // its log with the user-action path.
        Observable.just(request)
                .flatMap(HttpClient.getInstance()::post)
                .subscribeOn(Schedulers.io())
                .subscribe(new LoggingObserver<>(ApiUrls.userAction));
    }

    public void onEvent(String eventId) {
        send(eventId, info(), UserAction.STAT);
    }

    public void onEvent(String eventId, String roomId) {
        UserAction.Info info = info();
        info.roomId = roomId;
        send(eventId, info, UserAction.STAT);
    }

    /** Events under their former names; they are sent the same way. */
    public void onOldEvent(String eventId) {
        onEvent(eventId);
    }

    public void onTargetUserEvent(String eventId, String targetUid) {
        UserAction.Info info = info();
        info.targetUid = targetUid;
        send(eventId, info, UserAction.STAT);
    }

    /** The latency of a chat message or gift, from sending to its echo. */
    public void onEventSendGift(long latencyMillis, String cmd, String eventId) {
        UserAction.Info info = info();
        info.cmd = cmd;
        // Replaces the wall-clock time set by info() with the latency, so 250 ms is sent as "250".
        info.time = String.valueOf(latencyMillis);
        send(eventId, info, UserAction.PFM);
    }

    public void onEventCallWaitingTime(String eventId, String waitingTime, String uid, String logId) {
        UserAction.Info info = info();
        info.callWaitingTime = waitingTime;
        // Replaces the current user's uid from info() with the uid passed in.
        info.uid = uid;
        info.logId = logId;
        send(eventId, info, UserAction.STAT);
    }

    /** The duration of an HTTP request, with its status code and path. */
    public void onEventHttp(long durationMillis, int httpCode, String path) {
        UserAction.Info info = info();
        // As in onEventSendGift, time carries a duration here, e.g. a 1200 ms request becomes
        // "1200", and httpCode 404 becomes "404".
        info.time = String.valueOf(durationMillis);
        info.httpCode = String.valueOf(httpCode);
        info.url = path;
        send("http", info, UserAction.PFM);
    }
}
