/*
 * Keeps one process-wide FloatingWindow and the room it stands for: anchorInfo, isHost and roomId.
 * updateAnchorInfo stores the room and posts ReadyToShowFloatingEvent; show and restore put the
 * window on an activity. A body click goes back to the room and the close button opens an exit
 * dialog. close removes the window, asks the server to leave the room unless isHost is true, emits
 * on observeClose and clears the room. suppress makes onActivityResumed skip one resumed activity,
 * and registerActivity clears it; backToSocialRoom only opens the room while the last registered
 * activity class is still on the stack.
 */
package com.lormedex.calridex.ui.window.floating;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.common.ActivityStackManager;
import com.lormedex.calridex.live.manager.SocialRoomApi;
import com.lormedex.calridex.live.model.SocialAnchorInfo;
import com.lormedex.calridex.live.model.SocialLiveConfig;
import com.lormedex.calridex.live.model.event.ReadyToShowFloatingEvent;
import com.lormedex.calridex.ui.CommonDialog;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.route.service.SocialRouterService;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class FloatingWindowController {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile FloatingWindowController instance;

    /**
     * online room info
     */
    @Nullable
    private SocialAnchorInfo anchorInfo;
    /**
     * Three states: true for the host, false and null for the two other cases, which pick
     * different dialog texts below and are both treated as non-host by close.
     */
    @Nullable
    private Boolean isHost;
    @Nullable
    private String roomId;

    /**
     * emits when the room is closed
     */
    private PublishRelay<Byte> closeSubject = PublishRelay.create();

    /**
     * floating window
     */
    private FloatingWindow floatingWindow = new FloatingWindow();

    //do not register the next resumed activity
    private boolean suppressed;

    //class of the last registered activity
    private Class activityClass;

    /**
     * The listeners are stored before any show, so every inflate in FloatingWindow.bindView wires
     * them.
     */
    private FloatingWindowController() {
        floatingWindow.setBodyClickListener(this::onWindowClick);
        floatingWindow.setCloseListener(this::onCloseClick);
    }

    private void onWindowClick(View v) {
        backToSocialRoom();
    }

    private void onCloseClick(View v) {
        showExitDialog();
    }

    /**
     * The first null check avoids locking once the instance exists; the second stops two threads
     * that both saw null from each creating one.
     */
    public static FloatingWindowController getInstance() {
        if (instance == null) {
            synchronized (FloatingWindowController.class) {
                if (instance == null) {
                    instance = new FloatingWindowController();
                }
            }
        }
        return instance;
    }

    /**
     * whether enable the floating window
     */
    public boolean isEnabled() {
        // Read from preferences on each call, so a change there takes effect at once.
        return AppPrefs.getInstance().floatingWindowOpen;
    }

    /**
     * 显示浮动窗体
     * Show the floating window on the specific activity
     */
    public void show(Activity activity) {
        //是否是第一次显示浮动窗
        boolean isFirstShow = AppPrefs.getInstance().showFloatingHint;
        // While the preference is set, the hint is shown now; showDelayed clears the preference
        // and hides the hint after 5 s, so only this show gets it.
        if (isFirstShow) {
            showDelayed(true);
        }
        // If anchorInfo is null, FloatingWindow.show returns early and adds nothing.
        floatingWindow.show(activity, anchorInfo, true, isFirstShow);
    }

    /**
     * Show the floating window on the specific activity at its last position
     */
    public void restore(Activity activity) {
        if (anchorInfo == null) {
            return;
        }
        // showToTop false places the window at the last dragged offset, and no hint is shown.
        floatingWindow.show(activity, anchorInfo, false, false);
    }

    public void dismiss() {
        if (floatingWindow.isShowing()) {
            floatingWindow.removeView();
        }
    }

    /**
     * Closes the floating room before another room is entered; the listener runs once it may go on.
     */
    public void requestClose(@Nullable String roomId, @NonNull View.OnClickListener listener) {
        //下一个页面不显示
        suppress();
        if (anchorInfo == null || !floatingWindow.isShowing()) {
            listener.onClick(null);
            return;
        }
        // Re-entering the floating room goes back to it, and the listener is not called.
        if (roomId != null && roomId.equals(this.roomId)) {
            //关闭的是刚刚离开的直播间
            backToSocialRoom();
            return;
        }
        if (isHost != null && isHost) {
            // 主播
            close();
            listener.onClick(null);
            return;
        }

        // 普通用户
        Activity curActivity = CalridexApp.getCurrentActivityRef().get();
        // With no current activity the window stays open, and the caller goes on without a prompt.
        if (curActivity == null) {
            listener.onClick(null);
            return;
        }
        if (isHost == null) {
            // The dialog cannot be dismissed by back or outside touch; choosing to keep the window
            // leaves it open and the listener is not run here.
            new CommonDialog.Builder(curActivity).setMessage(R.string.anchor_close_floting_dialog_hint).setConfirmText(R.string.confirm)
                    .setConfirmListener(v -> onLeaveConfirmed(listener, v)).setCancelText(R.string
                    .dont_close_floating).setCancelable(false)
                    .build().show();
            return;
        }
        new CommonDialog.Builder(curActivity).setMessage(R.string.host_close_floting_dialog_hint).setConfirmText(R.string.confirm)
                .setConfirmListener(v -> onHostLeaveConfirmed(listener, v))
                .setCancelText(R.string.dont_close_floating).setCancelable(false).build().show();
    }

    private void onHostLeaveConfirmed(@NonNull View.OnClickListener listener, View v) {
        close();
        listener.onClick(null);
    }

    private void onLeaveConfirmed(@NonNull View.OnClickListener listener, View v) {
        close();
        listener.onClick(null);
    }

    public void close() {
        if (!floatingWindow.isShowing()) {
            return;
        }
        // suppress comes after dismiss so the next resumed activity is not registered once no room
        // floats.
        dismiss();
        suppress();
        // Non-hosts (false or null) tell the server they left; the request runs on the io
        // scheduler and close does not wait for it.
        if (isHost == null || !isHost) {
            // 不是主播
            SocialRoomApi.getInstance().leaveRoom(roomId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new DefaultObserver());
        }
        // Emitted before the fields are cleared, so a subscriber running synchronously can still
        // read the old roomId.
        closeSubject.accept((byte) 1);

        roomId = null;
        anchorInfo = null;
    }

    /**
     * Emits when the room is closed
     */
    public Observable<Byte> observeClose() {
        return closeSubject;
    }

    private void showExitDialog() {
        //下一个页面不显示
        suppress();
        if (isHost != null && isHost) {
            // 主播
            close();
            return;
        }
        Activity curActivity = CalridexApp.getCurrentActivityRef().get();
        if (curActivity == null) {
            return;
        }

        // 普通用户
        if (isHost == null) {
            // A non-empty server-provided message wins; otherwise the built-in text is used.
            String msg = TextUtils.isEmpty(SocialLiveConfig.sLeaveRoomMsg) ? ToastUtils.getString(R.string.anchor_logout_lint) :
                    SocialLiveConfig.sLeaveRoomMsg;
            // Confirm means stay; the cancel button is the one that closes the room.
            new CommonDialog.Builder(curActivity).setMessage(msg).setConfirmText(R.string.stay).setCancelText(R.string.exit_room)
                    .setCancelListener(this::onExitRoomConfirmed).build().show();
            return;
        }

        new CommonDialog.Builder(curActivity).setMessage(ToastUtils.getString(R.string.host_logout_lint)).setConfirmText(ToastUtils.getString(R.string
                .host_stay)).setCancelText(ToastUtils.getString(R.string.host_offline)).setCancelListener(this::onHostOfflineConfirmed).build()
                .show();
    }

    private void onExitRoomConfirmed(View v) {
        close();
    }

    private void onHostOfflineConfirmed(View v) {
        close();
    }

    /**
     * 延迟关闭气泡提示
     */
    private void showDelayed(boolean newlyInstalled) {
        // Clears the preference at once so later shows skip the hint, then hides this hint 5000 ms
        // later.
        if (newlyInstalled) {
            //update the state
            AppPrefs.getInstance().setShowFloatingHint(false);
            ToastUtils.postDelayed(() -> hideHint(), 5000L);
        }
    }

    /**
     * Hide the bubble
     */
    private void hideHint() {
        floatingWindow.hideHint();
    }

    /**
     * 主播状态切换为灰色
     */
    public void setGrayscale(boolean online) {
        floatingWindow.setOnline(online);
    }

    /**
     * Only stores the room; showing the window is left to whoever handles
     * ReadyToShowFloatingEvent.
     */
    public void updateAnchorInfo(SocialAnchorInfo anchorInfo, Boolean isHost, String roomId) {
        this.anchorInfo = anchorInfo;
        this.isHost = isHost;
        this.roomId = roomId;
        EventBus.getDefault().post(new ReadyToShowFloatingEvent());
    }

    private void backToSocialRoom() {
        // Suppresses first so the room activity brought forward is not registered as the return
        // target.
        suppress();
        if (!ActivityStackManager.getInstance().hasActivity(activityClass)) {
            return;
        }
        //显示直播间
        SocialRouterService socialService = ARouter.getInstance().navigation(SocialRouterService.class);
        if (socialService != null) {
            socialService.showSocialRoom();
        }
    }

    /**
     * Registers the resumed activity unless suppressed or no room is floating
     */
    public void onActivityResumed(Activity activity) {
        // Nothing is registered while no room floats or while suppressed.
        if (anchorInfo == null) {
            return;
        }
        if (isSuppressed()) {
            return;
        }
        registerActivity(activity);
    }

    /**
     * Stops the next resumed activity from being registered
     */
    public void suppress() {
        suppressed = true;
    }

    /**
     * Allows resumed activities to be registered again
     */
    private void resume() {
        suppressed = false;
    }

    /**
     * whether suppressed
     */
    public boolean isSuppressed() {
        return suppressed;
    }

    /**
     * 注册activity 到栈中
     */
    public void registerActivity(Activity activity) {
        // Clearing suppression here means one suppress call skips exactly one resumed activity.
        resume();
        activityClass = activity.getClass();
        ActivityStackManager.getInstance().addActivity(activity);
    }

    @Nullable
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(@Nullable String roomId) {
        this.roomId = roomId;
    }
}
