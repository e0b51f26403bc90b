package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.lifecycle.Lifecycle;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmuView;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.messages.LiveMessagePresenter;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.model.GoldMaterial;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.OnHoldScreen;
import com.lormedex.calridex.live.model.event.ConversationPanelEvent;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.HotRankPopup;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.NoticeView;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DateUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.keyboard.KeyboardObserver;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener,
        LiveSocketListener, RouteServiceListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    public static final String ROOM_INFO_KEY = "room_info";

    public static final int MESSAGE_CODE_SECONDARY = 4628;
    protected static final int MODE_ALT = 2;
    public static final int MSG_LOGOUT = 517;

    protected WebSocketClient chatSocket;
    protected WebSocketClient backupWebSocketClient;
    /**
     * 直播间参数
     */
    protected Map<String, String> roomParams;
    /**
     * 房间信息
     */
    protected LiveRoomInfoBean roomInfo;

    protected String userId;

    protected SwipeBackLayout swipeBackLayout;

    /**
     * 弹幕消息控制器
     */
    protected DanmuView danmakuBroadcaster;

    /**
     * 广播通道
     */
    protected BroadcastDanmakuChannel broadcastChannelA;

    protected LiveActivityLayout activityLayout;
    protected ToggleButton barrageToggle;

    protected FrameLayout chatContainer;
    protected Animation dialogOutAnim;
    protected Animation dialogInAnim;
    protected Animation fadeAnimation;
    protected TextView audienceCountView;

    protected FavorLayout favorLayout;
    protected Button bottomButton;

    protected ChatCallback chatCallback;

    protected UserApi userManager;
    protected HotRankPopup loadingDialog;
    protected LiveMessagePresenter liveRoomPresenter;
    public int currentIndex;
    protected List<RelativeLayout> itemLayouts;
    protected BlockingQueue<String> bonusQueue;
    protected boolean fullScreen;
    protected boolean isAutoScroll;
    protected boolean floatScreenShown;

    private LinearLayout barrageLayout;
    private GiftPanelView giftPanel;//礼物界面
    private CornerImageView anchorAvatar;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private TextView balanceText;
    private RelativeLayout bonusLayout;
    private ImageView bonusIcon;
    private ImageView bonusGlow;
    private AnimationSet bonusInAnim;
    private AnimationSet bonusRepeatAnim;
    private ImageView chatBadge;
    private LinearLayout bottomInputLayout;
    private View comboDivider;
    private RelativeLayout bonusContainer;
    private FrameLayout noticeContainer;
    private PopupWindow broadcastHintPopup;
    private SocialShareDialog shareDialog;
    private boolean guardEnabled;
    private boolean activityEnabled;
    private List<LiveGiftNum> giftNumList;
    private String currentRid;
    private KeyboardObserver keyboardHelper;
    private KeyboardHelper keyboardHelper2;
    private LiveHalfWebViewDialog halfWebDialog;
    private boolean isReplayMode;
    private long bonusCountdownMs;
    private Timer bonusTimer;
    private BlockingQueue<GoldMaterial> goldQueue;
    private boolean bonusPlaying;
    private boolean giftPanelEnabled;

    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }
            // 输入框提示只在模式 "0" 下随弹幕开关切换
            if ("0".equals(chatModeListener.getMode())) {
                if (isChecked) {
                    // A room-supplied barrage hint takes priority over the default barrage hint,
                    // but only when the room reports that it has a barrage.
                    if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                        chatInput.setHint(roomExtraInfo.barrageTxt);
                    } else {
                        chatInput.setHint(R.string.live_input_danmu_tip);
                    }
                } else {
                    chatInput.setHint(R.string.live_chat_hint);
                }
            }
        }
    }

    private class BarrageClickListener implements View.OnClickListener {

        /**
         * The view tag must be a JSONObject. A wrong type or a failure in onBarrageClick is caught
         * and logged.
         */
        @Override
        public void onClick(View view) {
            try {
                JSONObject tag = (JSONObject) view.getTag();
                onBarrageClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ChatTouchHandler implements LiveChatFragment.OnChatTouchListener {

        /**
         * Touching the chat list hides the keyboard. Returning false lets the touch go on to
         * normal handling.
         */
        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            keyboardHelper2.hideKeyboard();
            return false;
        }
    }

    /**
     * Pauses or resumes keyboard observation as the conversation panel opens or closes, so only
     * one panel reacts to keyboard changes at a time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationPanelEvent event) {
        if (event.isResume()) {
            keyboardHelper.resume();
        } else {
            keyboardHelper.pause();
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        /**
         * The share fragment is looked up by tag and a removal is set up, then the dialog's views
         * are destroyed. Exceptions here are logged, not thrown, so the follow-up task below still
         * runs.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }
                if (shareDialog != null) {
                    shareDialog.destroyViewOnly();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If a popup was showing when the dialog closed, the follow-up task is posted to the
            // handler instead of run inline, so it runs after the dismiss finishes.
            if (isPopupShowing && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }

    public static class Placeholder {

    }

    /**
     * The share dialog gets the result first, but only while it is showing. After that the request
     * code decides which balance or package data to reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareDialog != null && shareDialog.isShowingDialog()) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == Constants.REQUEST_CODE_LOGIN) {
            Logger.i(TAG, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            // Result 100 from login refreshes the balance and user id, then reconnects both
            // sockets. The URLs are rebuilt so that the sockets use the new user.
            if (resultCode == 100) {
                //更新礼物个数
                String coin = UserInfoConfig.getInstance().coin;
                // The balance is only overwritten when the stored coin value is not empty.
                // Otherwise the old value is shown again.
                if (!Utils.isStrEmpty(coin)) {
                    giftPanel.balance = coin;
                }
                giftPanel.balanceView.setText(giftPanel.balance);
                userId = UserInfoConfig.getInstance().id;

                chatSocket.reconnect(buildPlayMessageUrl());
                backupWebSocketClient.reconnect(buildFlowerMessageUrl());
            }
        } else if (requestCode == 513) {
            // The flag marks that the balance should be refreshed when the user info arrives. It
            // is cleared there, so the refresh happens once per request.
            isReplayMode = true;
            userManager.loadUserInfoConfig()
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new NetworkObserver<UserInfoConfig>() {
                @Override
                public void onNext(UserInfoConfig config) {
                    onUserInfoLoaded(config);
                }

                public void onUserInfoLoaded(UserInfoConfig config) {
                    dismissAlertDialog();
                    if (isReplayMode) {
                        isReplayMode = false;

                        String coin = UserInfoConfig.getInstance().coin;
                        if (!Utils.isStrEmpty(coin)) {
                            giftPanel.balance = coin;
                            giftPanel.balanceView.setText(giftPanel.balance);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dismissAlertDialog();
                }
            });
        } else if (requestCode == 514) {
            //更新礼物个数
            giftPanel.balance = UserInfoConfig.getInstance().coin;
            giftPanel.balanceView.setText(giftPanel.balance);
        } else if (requestCode == 515) {
            giftPanel.loadPackage(roomParams.get("rid"));
        } else if (requestCode == 516) {
            //更新礼物个数
            giftPanel.balance = UserInfoConfig.getInstance().coin;
            giftPanel.balanceView.setText(giftPanel.balance);
            liveRoomPresenter.loadBroadcastCard();
        } else if (requestCode == MSG_LOGOUT && resultCode == RESULT_OK) {
            giftPanel.loadPackage(roomParams.get("rid"));
            liveRoomPresenter.loadUserCoin();
        }
    }

    /**
     * Audience count visibility follows fullScreen, not the guard flag given here.
     */
    public void setGuardEnabled(boolean guardEnabled) {
        this.guardEnabled = guardEnabled;
        if (fullScreen) {
            audienceCountView.setVisibility(View.GONE);
        } else {
            audienceCountView.setVisibility(View.VISIBLE);
        }
    }

    public void updateActivityPair(OnActivityPairInfo info) {
        activityLayout.setPairInfo(info);
    }

    public void setActivityEnabled(boolean activityEnabled) {
        this.activityEnabled = activityEnabled;
    }

    /**
     * Setting new room info also runs the live-stop handling right away.
     */
    public void setRoomInfo(LiveRoomInfoBean bean) {
        roomInfo = bean;
        onLiveStop();
    }

    public void updateActivities(LiveRoomActivities activities) {
        showActivityBanners(activities.activityLists);
        // A hold screen is shown only when its endTime is greater than 1.
        if (activities.screen != null && activities.screen.endTime > 1) {
            showHoldScreen(activities.screen);
        }
    }

    /**
     * The gift panel gets the room data and socket before the gifts, so the gifts it shows have a
     * room to send into.
     */
    public void updateGifts(LiveRoomGifts gifts) {
        giftNumList = gifts.giftSendItem;
        giftPanel.setRoomData(roomInfo, null, chatSocket);
        giftPanel.showGiftsData(gifts);
        setExtraGifts(gifts.giftSendItem);
    }

    public void updateGiftList(List<LiveGift> gifts) {
        this.giftPanelEnabled = true;
        giftPanel.showPkGifts(gifts);
    }

    public void applyRoomConfig(LiveRoomConfig config) {
        populateShareInfo(config);
        updateGiftList(config.messages);
        onRoomConfigLoaded(config);

        if (config.regimentPkWin != null) {
            isAutoScroll = config.regimentPkWin.isPublicityCard();
            floatScreenShown = config.regimentPkWin.isFloatScreen();
        }
    }

    /**
     * Any notice still on screen is cancelled and dropped before a new one is added, so at most
     * one notice view is held by this field.
     */
    public void showHoldScreen(OnHoldScreen screen) {
        if (noticeView != null) {
            noticeView.cancel();
            noticeView = null;
        }
        noticeView = new NoticeView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        noticeView.setLayoutParams(params);
        noticeContainer.addView(noticeView);

        // 公告内容重复三遍用于滚动显示
        String text = screen.msg + "  " + screen.msg + "  " + screen.msg + " ";
        noticeView.setText(text).setOnNoticeClickListener(view -> onNoticeClicked(screen, view))
                .setEndTime(screen.endTime).setModeratorHeadPic(screen.modHeadPic).setUserHeadPic(screen.userHeadPic)
                .show();
    }

    private void onNoticeClicked(OnHoldScreen screen, View view) {
        // Clicking a notice for the room already open does nothing.
        if (screen.rid.equals(currentRid)) {
            return;
        }
        // The room is only switched when canShowDialog() returns false. The transition animation
        // is turned off with (0, 0).
        if (!canShowDialog()) {
            switchRoomByExtra(screen.rid, currentRid, null);
            activity.overridePendingTransition(0, 0);
        }
    }

    public void hideNoticeView() {
        if (noticeView != null) {
            noticeView.dismiss();
            noticeView = null;
        }
    }

    /**
     * Each queued item tries to play at once. playGoldMaterial decides whether it has to wait.
     */
    public void enqueueGoldMaterial(GoldMaterial shoot) {
        goldQueue.offer(shoot);
        playGoldMaterial();
    }

    /**
     * Only one half web dialog is shown at a time. While one is showing, later requests are
     * ignored.
     */
    private void showHalfWebView(String url, int type) {
        final boolean isCameraStream = (this instanceof LiveCameraStreamActivity);
        if (halfWebDialog != null && halfWebDialog.isShowing()) {
            return;
        }
        halfWebDialog = LiveHalfWebViewDialog.newInstance(url, isCameraStream, type);
        // Showing a DialogFragment after the state is saved would throw. In that case the dialog
        // is built but not shown, and no callbacks are attached.
        if (!getSupportFragmentManager().isStateSaved()) {
            halfWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
            halfWebDialog.setJsCallback(new JsBridgeCallback(halfWebDialog));
            halfWebDialog.setOnDismissListener(new ShareDialogDismissListener());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_chat: {
                if (roomInfo != null && roomInfo.moderator != null) {
                    liveRoomPresenter.onRoomEvent(roomInfo.moderator.id);
                }
                UserInfoConfig.getInstance().updateIsReadLiveChat(true);
                chatBadge.setVisibility(View.GONE);
                showChatPanel();
                keyboardHelper2.showKeyboard();
                scheduleBroadcastHint();
            }
            break;
            case R.id.playing_ranking_layout_show: {//点击排名弹出排行榜页面
                MobclickAgent.onEvent(CalridexApp.appContext, "rankingListInLiveroom");
                LiveRankActivity.start(this, currentIndex, roomParams.get("rid"));
            }
            break;
            case R.id.live_share: {
                AppConfig.getInstance().updateUserShareMenuRed(false);
                shareRoom(true, false);
            }
            break;
            // Clicks that come faster than the dialog-in animation are ignored, so the
            // conversation does not open twice.
            case R.id.live_conversation_message: {
                if (Utils.isFastDoubleClick(dialogInAnim.getDuration())) {
                    return;
                }

                if (roomInfo == null || roomInfo.moderator == null)
                    return;

                MobclickAgent.onEvent(CalridexApp.appContext, "privateMessageInButtomButton");
                Navigator.openModeratorConversation(activity, roomInfo.moderator, 1);
            }
            break;
            // Taps are ignored during a swipe-back gesture, so a swipe does not open the medal
            // view.
            case R.id.live_anchor_info_layout1: {
                if (swipeBackLayout.isSwiping)
                    return;
                if (roomInfo == null || roomInfo.moderator == null)
                    return;

                bindMedalView(roomInfo.moderator.trueName, "2", roomInfo.moderator.id, roomInfo.moderator.headPic, anchorAvatar);
            }
            break;

            case R.id.item_gif_user_photo: {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInGift");
                chatCallback.onMessageSent((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three), "-1");
            }
            break;
            case R.id.swipebacklayout: {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickScreenToSendFlower");
                sendFlower();
            }
            break;
            case R.id.guard_arrow:
            case R.id.guard_logo:
            case R.id.playing_gifts_guard_tip_btn: {
                // 查看主播守护页面
                if (roomInfo == null || roomInfo.moderator == null)
                    return;
                OperationHelper.build().onEvent("ClickGuardButtonOfBroadcastRoom", roomInfo.id);
                showHalfWebView(WebConstants.getFullWebMDomain(WebConstants.WEB_MODERATOR_GUARD_URL) + roomInfo.moderator.id, 8);
            }
            break;

            // Tapping the bonus area while the ripple shows closes the bonus UI and stops the
            // countdown.
            case R.id.live_gift_rl_count_bonus_times: {
                if (bonusRipple.isShown()) {
                    bonusRipple.setVisibility(View.GONE);
                    bonusContainer.setVisibility(View.GONE);
                    cancelTimer();
                }
            }
            break;

            // The countdown restarts before sending. If the selected gift cannot be sent, the
            // bonus UI is closed again and the timer is cancelled right away.
            case R.id.live_gift_bonus_times_btn_count_time: {
                startBonusCountdown();
                if (!giftPanel.sendSelectedGift()) {
                    bonusRipple.setVisibility(View.GONE);
                    bonusContainer.setVisibility(View.GONE);
                    cancelTimer();
                    return;
                }
                bonusRipple.startRippleAnimation();
            }
            break;
            case R.id.hot_rank_now_rank: {
                loadingDialog.showAtLocation(comboDivider, Gravity.CENTER, 0, 0);
                onLiveStart();
                loadHotRank();
            }
            break;
            case R.id.private_user_logo: {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickUserImgOfTheOnlineAudience");
                chatCallback.onMessageSent((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three), "-1");
            }
            break;
        }
    }

    /**
     * The bottom input is set INVISIBLE, not GONE, so it keeps its space in the layout while the
     * barrage input shows.
     */
    private void showChatPanel() {
        bottomInputLayout.setVisibility(View.INVISIBLE);
        barrageLayout.setVisibility(View.VISIBLE);
        bottomButton.setVisibility(View.GONE);
        setChatMode(true);
    }

    /**
     * The broadcast hint is skipped for private anchor rooms and once it has already been shown.
     * It is shown 300 ms after the chat panel opens.
     */
    private void scheduleBroadcastHint() {
        if (Utils.strBool(roomParams.get("anchor_private")))
            return;
        boolean showBroadcast = UserInfoConfig.getInstance().isShowUseBroadcast;
        if (showBroadcast)
            return;
        // 显示提示信息
        postDelayed(() -> showBroadcastHint(), 300L);
    }

    private void showBroadcastHint() {
        broadcastHintPopup = new PopupWindow();
        broadcastHintPopup.setWidth(-2);
        broadcastHintPopup.setHeight(-2);
        View view = View.inflate(ToastUtils.getContext(), R.layout.dialog_broadcast_hint, null);

        broadcastHintPopup.setContentView(view);
        // The hint is marked as shown as soon as it is built, so it appears at most once. It
        // closes itself after 5 s.
        UserInfoConfig.getInstance().updateIsShowUseBroadcast(true);
        handler.postDelayed(() -> dismissBroadcastHint(), 5000L);
    }

    /**
     * Only dismiss the popup if it is still showing, since it may already be gone by the time this
     * delayed call runs.
     */
    private void dismissBroadcastHint() {
        if (broadcastHintPopup.isShowing()) {
            broadcastHintPopup.dismiss();
        }
    }

    protected void startRoomAction(String first, String second, String third, int type, String extra) {
        Navigator.openConversation(activity, first, second, third, type, extra);
    }

    /**
     * Plays the queued bonus multipliers one at a time. bonusPlaying stops a second call from
     * starting a new animation before the current one ends. When the animation ends it calls this
     * method again to take the next entry.
     */
    private void playNextBonus() {
        if (bonusPlaying)
            return;
        String times = bonusQueue.poll();
        // An empty or null entry (or an empty queue) ends playback and clears the whole queue, so
        // any entries after an empty one are dropped.
        if (TextUtils.isEmpty(times)) {
            bonusQueue.clear();
            return;
        }
        bonusPlaying = true;
        // The drawable is looked up by name from the fixed prefix plus the queued text, so each
        // queued value needs a matching resource.
        int drawable = Utils.getFiledDrawable("ic_icon_bonus_times_", times);

        bonusIcon.setBackgroundResource(drawable);

        // The listener goes on the last animation of the set, so the glow starts when that last
        // part starts. Cleanup and the next playNextBonus run only when it ends.
        Animation lastAnimation = bonusInAnim.getAnimations().get(bonusInAnim.getAnimations().size() - 1);
        lastAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Animation repeatAnimation = bonusRepeatAnim.getAnimations().get(0);
                // A repeat count of -1 makes the glow animation loop until onAnimationEnd clears
                // it.
                repeatAnimation.setRepeatCount(-1);

                bonusGlow.setVisibility(View.VISIBLE);
                bonusGlow.startAnimation(bonusRepeatAnim);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bonusIcon.clearAnimation();
                bonusGlow.clearAnimation();

                bonusIcon.setVisibility(View.GONE);
                bonusGlow.setVisibility(View.GONE);
                bonusLayout.setVisibility(View.GONE);
                bonusPlaying = false;

                //继续播放
                playNextBonus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bonusLayout.setVisibility(View.VISIBLE);

        bonusIcon.setVisibility(View.VISIBLE);
        bonusIcon.startAnimation(bonusInAnim);
    }

    /**
     * Restarts a 5000 ms countdown on every call. The timer is cancelled first so that two timers
     * never decrement the same field and the countdown never runs at double speed.
     */
    private void startBonusCountdown() {
        cancelTimer();
        bonusCountdownMs = 5000L;

        bonusTimer = new Timer();
        balanceText.setText(DateUtils.formatCountdown(bonusCountdownMs, 0, "."));

        // 每 10 毫秒刷新一次倒计时
        bonusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is only changed on the UI thread, which keeps the timer thread
                        // from racing with the text update and the zero check.
                        bonusCountdownMs = bonusCountdownMs - 10L;
                        balanceText.setText(DateUtils.formatCountdown(bonusCountdownMs, 0, "."));
                        // At zero or below, the ripple and the container are hidden and the timer
                        // stops. A click on the countdown button calls startBonusCountdown, which
                        // brings the count back to 5000.
                        if (bonusCountdownMs <= 0L) {
                            bonusRipple.setVisibility(View.GONE);
                            bonusContainer.setVisibility(View.GONE);
                            cancelTimer();
                        }
                    }
                });
            }
        }, 10L, 10L);
    }

    @Override
    public boolean onPreviewTouch(MotionEvent event) {
        sendFlower();
        return false;
    }

    /**
     * Decodes a drawable at the density of the resource bucket it was read from. Setting
     * inTargetDensity to that density stops BitmapFactory from scaling it to the screen, so the
     * bitmap keeps the pixel size of the file in that bucket.
     */
    protected Bitmap decodeDensityBitmap(Resources res, int id) {
        TypedValue value = new TypedValue();
        // openRawResource is called only to fill the TypedValue with the resource's density. The
        // returned stream is not used.
        res.openRawResource(id, value);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, id, options);
    }
}
