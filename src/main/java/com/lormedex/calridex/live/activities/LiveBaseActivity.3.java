package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.lifecycle.Lifecycle;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.toast.BonusToast;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.messages.LiveMessagePresenter;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.HotRankPopup;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import cn.lormedex.calridex.ui.dialog.PersonInfoDialog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import kotlin.Unit;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveSocketListener, RouteServiceListener {


    public static final int MSG_LOGIN = 0x201;
    public static final int MESSAGE_CODE_SECONDARY = 4628;
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    protected static final int MAX_ROOM_STATE_CODE = 528;
    private ImageView guardEmptyIcon;
    protected WebSocketClient chatSocket;
    protected WebSocketClient backupWebSocketClient;
    /**
     * 直播间信息键值对
     */
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected String userId;
    protected CameraPreviewRelativeView cameraPreview;
    protected DanmuBase.DanmuView danmakuBroadcaster;
    protected RelativeLayout floatLayout;
    protected ImageView closeButton;
    protected LinearLayout bottomLayout2;
    protected ToggleButton barrageToggle;
    protected LivePKView pkView;
    protected FrameLayout chatContainer;
    protected Animation dialogOutAnim;
    protected Animation dialogInAnim;
    protected Animation bounceAnimation;
    protected Animation fadeAnimation;
    protected TextView audienceCountView;

    protected FavorLayout favorLayout;
    protected Button chatButton;
    protected Button giftButton;
    protected View bottomSpacer;

    protected Button bottomButton;
    protected UserApi userManager;
    protected LiveRoomRepository liveManager;
    protected HotRankPopup loadingDialog;
    protected TextView hotRankText;
    protected LiveMessagePresenter liveRoomPresenter;
    private SVGAImageView giftSvgView;
    private SVGAImageView effectSvgView;
    private SVGAImageView fullSvgView;
    private DanmuBase.DanmuView danmakuSender;
    private ImageView avatarView;
    private EditText chatInput;
    private ImageView barrageClearButton;
    private Button sendButton;
    private GiftPanelView giftPanel;//礼物面板
    private long lastBackPressTime;
    private PersonInfoDialog dialogManager;
    private Button bonusTimeButton;//连击按钮
    private boolean isFollowing;
    private boolean goldPlaying;
    private FansMedalListBean fansMedalInfo;//粉丝勋章信息
    private AnimationSet bonusInAnim;
    // 旋转动画
    private AnimationSet bonusRepeatAnim;
    private boolean gifEffectPlaying;
    private View anchorInfoLayout;
    private RelativeLayout giftBar;
    private ImageView chatBadge;
    private Button conversationButton;
    private ImageView comboIcon;
    private LinearLayout bottomInputLayout;
    private View comboDivider;
    private RelativeLayout bonusContainer;
    private KeyboardHelper keyboardHelper2;
    protected int currentMode;
    protected int connectState;
    private String currentRid;
    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    // The transaction is begun but never committed here, so the fragment is not
                    // removed by this call.
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }

                if (shareDialog != null) {
                    shareDialog.release();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // dismiss分享dialog之后弹出抢一元窗口
            if (isPopupShowing && mHandler != null) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * 弹幕送出去队列
     */
    protected ConcurrentLinkedQueue<JSONObject> barrageQueue;

    protected ArrayList<SparseArray<String>> sparseMessages;

    protected boolean fullScreen;
    private BottomBarClickListener barrageMode;

    private class BarrageResetListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Resetting puts the barrage mode back to "0" so the toggle listener handles hints
            // again, then chooses the hint from the current toggle state.
            barrageMode.setBarrageMode("0");
            barrageClearButton.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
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

    // 监听弹幕开关
    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                MobclickAgent.onEvent(CalridexApp.appContext,"clickOpenBarrage");
            }else{
                MobclickAgent.onEvent(CalridexApp.appContext,"clickCloseBarrage");
            }
            // Hint switching applies only in barrage mode "0"; in any other mode the toggle only
            // records the analytics event.
            if (!"0".equals(barrageMode.getBarrageMode()))
                return;

            if (isChecked) { // 弹幕开关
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

    private class ChatTouchListener implements LiveChatFragment.ChatFragmentListener {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            keyboardHelper2.hideKeyboard();
            // Returning false lets the chat list still handle the touch after the keyboard is
            // hidden.
            return false;
        }
    }


    private ImageView closeBtnSecondary;

    private View.OnTouchListener touchListener;//触摸事件

    private Unit sendSocketRequest(String content) {
        barrageMode.sendChatMessage(content, false, "0");
        return null;
    }


    @Override
    protected void initListeners() {

        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for an Enter key event, which consumes it so Enter does not
                // trigger the default editor action; IME actions with a null event are passed on.
                return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            }
        });
        anchorInfoLayout.setOnClickListener(this);
        giftBar.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        barrageClearButton.setOnClickListener(new BarrageResetListener());
        sendButton.setOnClickListener(barrageMode);
        //弹幕开关
        barrageToggle.setOnCheckedChangeListener(new BarrageSwitchListener());
        chatContainer.setOnClickListener(this);
        bonusContainer.setOnClickListener(this);
        bonusTimeButton.setOnClickListener(this);
        bonusTimeButton.setOnTouchListener(touchListener);

        // The camera preview listener is skipped when the room title is "2".
        if (getRoomTitle() == null || !"2".equals(getRoomTitle())) {
            cameraPreview.setListener(this);
        }

        chatButton.setOnClickListener(this);
        giftButton.setOnClickListener(new GiftButtonListener());
        bottomSpacer.setOnClickListener(this);
        conversationButton.setOnClickListener(this);
        closeBtnSecondary.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        guardEmptyIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        hotRankText.setOnClickListener(this);

        registerConnectionReceiver();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userManager = UserApi.getInstance();
        liveManager = LiveRoomRepository.getInstance();
        Logger.error(TAG, "initData");
        dialogOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.actionsheet_dialog_out);
        dialogInAnim = AnimationUtils.loadAnimation(mContext, R.anim.actionsheet_dialog_in);
        fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.a_slide_in_right);
        bounceAnimation = AnimationUtils.loadAnimation(mContext, R.anim.a_slide_out_right);

        // 连击动画
        bonusInAnim = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.anim_live_gift_num_times_scale);
        bonusRepeatAnim = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_360_anim);

        userId = UserInfoConfig.getInstance().id;
        initGiftEffectViews();

        applyRoomInfo();

        // Must run after applyRoomInfo, which is expected to fill roomParams; a null map here
        // throws.
        currentRid = roomParams.get("rid");

        if (AppPrefs.getInstance().loggedIn) {
            // 更新本地用户的余额
            String mProfileCoin = UserInfoConfig.getInstance().coin;
            // Local balances are copied only when present, so an empty stored value never
            // overwrites the panel's balance.
            if (!Utils.isStrEmpty(mProfileCoin)) {
                giftPanel.coinBalance = mProfileCoin;
            }
            // 更新本地体验币
            String coin = UserInfoConfig.getInstance().lowCoin;
            if (!Utils.isStrEmpty(coin)) {
                giftPanel.lowCoinBalance = coin;
            }
        }

        onBoolHook(fullScreen);

        giftPanel.setPanelListener(new GiftPanelView.GiftPanelListener() {
            @Override
            public void onPanelDismissed() {
                handleGiftPanelDismissed();
            }

            @Override
            public void onSendLayoutClick() {
                handleSendLayoutClick();
            }

            @Override
            public void onGuardStateChanged(boolean hasGuard) {
                comboIcon.setVisibility(hasGuard ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getFansMedalCount() {
                // -1 means the medal info is not loaded yet, as distinct from zero medals left.
                if (fansMedalInfo != null) {
                    return fansMedalInfo.leftMedal;
                } else {
                    return -1;
                }
            }

            @Override
            public boolean hasFansMedal() {
                if (fansMedalInfo != null) {
                    return fansMedalInfo.modHasMedal;
                } else {
                    return false;
                }
            }

            @Override
            public void onModeChanged() {
            }
        });

        boolean isReadLiveChat = UserInfoConfig.getInstance().isReadLiveChat;
        chatBadge.setVisibility(isReadLiveChat ? View.GONE : View.VISIBLE);

        subscribeChatPay();

    }

    private void subscribeChatPay() {
        // The subscription is disposed at ON_DESTROY, so pay results are never delivered to a
        // destroyed activity.
        RechargeDialogManager.getPayRelayObservable().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(this::onChatPayResult);
    }

    private void onChatPayResult(Long result) throws Exception {
        // The new balance arrives as a Long and is turned into its decimal string, for example
        // 1200 becomes "1200".
        updateBalance(result + "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.error(TAG, "onSaveInstanceState");
        // The room info, the room params and connectState are saved so a recreated activity
        // restores the same room and orientation state; connectState is stored under the
        // "screenOrientation" key.
        outState.putParcelable("room_info", roomInfo);
        outState.putSerializable("anchor_rid", (Serializable) roomParams);
        outState.putInt("screenOrientation", connectState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.error(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        connectState = savedInstanceState.getInt("screenOrientation");
        Logger.info(TAG, "onRestoreInstanceState : " + connectState);
        // The params map must have been saved as a Serializable Map of strings; the cast is
        // unchecked.
        roomParams = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
        roomInfo = savedInstanceState.getParcelable("room_info");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The message presenter is registered only when the chat socket has to reconnect, so it is
        // registered once per connection and not on every resume.
        if (!chatSocket.isConnected()) {
            chatSocket.connect();
            liveRoomPresenter.register();
        }
        if (!backupWebSocketClient.isConnected()) {
            backupWebSocketClient.connect();
        }
        gifEffectPlaying = false;
        // 推送窗口恢复
        dispatchFullDialogQueue();

        liveRoomPresenter.loadUserCoin();
    }

    private void dispatchFullDialogQueue() {
        int size = LiveFullDialogQueue.INSTANCE.size();
        // The size is read once so that only tasks queued before this pass are shown; a task
        // enqueued while a dialog is being opened waits for the next resume instead of being
        // handled in the same loop.
        for (int i = 0; i < size; i++) {
            LiveDialogShowTask task = LiveFullDialogQueue.INSTANCE.poll();
            if (task != null) {
                // Type 1 opens a full-screen URL dialog and type 2 a room blast dialog; any other
                // type is polled and dropped.
                if (task.getType() == 1) {
                    showFullUrlDialog(task.getUrl());
                } else if (task.getType() == 2) {
                    showRoomBlastDialog(task.getUrl());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the input layout is not shown, back only hides the keyboard and never exits.
        if (!bottomInputLayout.isShown()) {
            keyboardHelper2.hideKeyboard();
        } else {
            // In mode 2 the back key leaves that window mode instead of counting toward exit.
            if (2 == this.currentMode) {
                switchWindowMode(20481);
            } else {
                // Exit needs two back presses within 2000 ms; the first only shows a confirm toast
                // and records the time.
                if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
                    ToastUtils.showToast(R.string.a_playing_exit_confirm);
                    this.lastBackPressTime = System.currentTimeMillis();
                } else {
                    this.finish();
                }
            }
        }
    }

    /**
     * 输入布局是否隐藏
     *
     * @return true:隐藏 false:显示
     */
    protected boolean isInputPanelHidden() {
        return !bottomInputLayout.isShown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BonusToast.cancel();

        if (null != intent) {
            String mPreRid = roomParams.get("rid");
            roomParams = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            fullScreen = Utils.strBool(this.roomParams.get("anchor_private"));
            // Only the rid decides whether this is a room switch; reopening the same room keeps
            // all state, though roomParams and fullScreen are already replaced by the new intent's
            // extras. A null "rid" in the previous params would throw here.
            if (mPreRid.equals(roomParams.get("rid"))) {
                return;
            }
            // 切换房间之前重置所有相关业务
            resetRoomState();
        }
    }

    @Override
    public void onDestroy() {
        keyboardHelper.release();
        unregisterConnectionReceiver();
        clearFragments();
        stopWebSocket();
        if (dialogManager != null && dialogManager.isShowing()) {
            dialogManager.dismiss();
        }
        danmakuSender.release();
        danmakuBroadcaster.release();
        // Pending callbacks are removed before the handler is nulled so that no posted task runs
        // against a destroyed activity; code that posts through mHandler must check it for null
        // after this point.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        favorLayout.removeAllViews();
        dismissAlertDialog();
        cancelTimer();
        BonusToast.cancel();
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        liveRoomPresenter.unregister();
        if (giftDialog != null) {
            giftDialog.setOnDismissListener(null);
        }

        if (giftPanel != null) {
            if (giftPanel.giftNumDisposable != null && !giftPanel.giftNumDisposable.isDisposed()) {
                giftPanel.giftNumDisposable.dispose();
            }
        }

        // EventBus unregister and the remaining cleanup run after super.onDestroy, so they must
        // not rely on state the base class releases.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        pkView.resetPkState();

        liveBoxLayout.release();
        chatSocket.disconnect();
        backupWebSocketClient.disconnect();
        // Both queues are cleared so that no pending critical or gold items survive the activity.
        criticalQueue.clear();
        goldQueue.clear();
        isFollowing = false;
        goldPlaying = false;
        giftSvgView.clearAnimation();
        effectSvgView.clearAnimation();
        fullSvgView.clearAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "onConfigurationChanged:" + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info(TAG, "change screen full...begin");
            Logger.info(TAG, "change screen full...finish");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info(TAG, "change PORTRAIT_SREEN...begin");
            Logger.info(TAG, "change PORTRAIT_SREEN...end");
        }
    }

    /**
     * Clears every per-room piece of state before switching rooms, so nothing from the previous
     * room's messages, gifts or effects carries over.
     */
    protected void resetRoomState() {
        // 直播间数据需要清空
        roomInfo = null;
        onlineCount = 0;
        giftPanel.clearData();
        // 清空直播间消息，礼物特效动画
        barrageQueue.clear();
        giftQueue.clear();
        // Queued handler tasks from the old room are dropped before its sockets stop.
        mHandler.removeCallbacksAndMessages(null);
        stopWebSocket();
        chatFragment.clearMessages();

        // 清空所有动画
        effectContainer.setVisibility(View.GONE);
        danmakuSender.clear();
        danmakuBroadcaster.clear();

        bottomBar.setVisibility(View.GONE);
        for (RelativeLayout v : giftViews) {
            v.clearAnimation();
            v.setVisibility(View.GONE);
        }
        hotRankText.setVisibility(View.GONE);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        giftDialog.dismiss();

        effectView.removeAllViews();
        effectView.stopEffect();
        effectView.setVisibility(View.GONE);
        mvpGiftEffect.removeAllViews();
        mvpGiftEffect.stopEffect();
        mvpGiftEffect.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);

        // Re-applied with the fullScreen value taken from the new intent.
        onBoolHook(fullScreen);
        liveBoxLayout.reset();
        pkView.resetPk();
        activityLayout.hide();
        // Pending full-screen dialogs belong to the old room and are discarded.
        LiveFullDialogQueue.INSTANCE.reset();

    }

    /**
     * 切换到横屏时各部件需要调整范围
     */
    protected void switchToLandscape() {
        // A connectState of 1 marks landscape, and it is saved and restored across recreation.
        connectState = 1;
        ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.BELOW, R.id.live_top_layout2);
        rlp.addRule(RelativeLayout.RIGHT_OF, R.id.playing_ranking_layout_show);
        // Inserting at index 0 places the float layout beneath the preview's other children.
        cameraPreview.addView(floatLayout, 0, rlp);
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // For example, 130.66 dp is about 392 px at density 3.0.
        leftParams.topMargin = Utils.dip2px(130.66f);
        bottomLayout.setLayoutParams(leftParams);
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) bottomInputLayout.getLayoutParams();
        rightParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rightParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // In landscape the input bar stretches across the width but stops at the left edge of the
        // gift button layout.
        rightParams.addRule(RelativeLayout.LEFT_OF,R.id.live_gift_btn_layout);
        bottomInputLayout.setOrientation(LinearLayout.HORIZONTAL);
        comboDivider.setVisibility(View.VISIBLE);
        bottomInputLayout.setLayoutParams(rightParams);

        RelativeLayout.LayoutParams showParams = (RelativeLayout.LayoutParams) effectContainer.getLayoutParams();
        showParams.addRule(RelativeLayout.ABOVE, R.id.live_chat_fragment);
        showParams.leftMargin = 0;
        effectContainer.setLayoutParams(showParams);
        RelativeLayout.LayoutParams danmuParams = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
        danmuParams.addRule(RelativeLayout.ABOVE, R.id.item_user_entry_layout);
        danmuParams.leftMargin = 0;
        danmuParams.rightMargin = 0;
        danmuLayout.setLayoutParams(danmuParams);

        RelativeLayout.LayoutParams recommendParams = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
        recommendParams.leftMargin = 0;
        recommendParams.addRule(RelativeLayout.ABOVE, R.id.danmu_layout);
        batterEffectLayout.setLayoutParams(recommendParams);
        // 隐藏礼物相关特效
        effectView.setVisibility(View.GONE);
        mvpGiftEffect.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);

        chatContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams upgradeParams = (RelativeLayout.LayoutParams) levelUpContainer.getLayoutParams();
        // The level-up view is moved 100 dp down and its scale reset to 1, undoing any scaling.
        upgradeParams.topMargin = Utils.dip2px(100.0f);
        levelUpContainer.setScaleX(1.0f);
        levelUpContainer.setScaleY(1.0f);
        levelUpContainer.setLayoutParams(upgradeParams);
        RelativeLayout.LayoutParams panel1Param = (RelativeLayout.LayoutParams) bonusLayout.getLayoutParams();
        panel1Param.topMargin = Utils.dip2px(130.0f);
        panel1Param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // removeRule exists only from API 17; older versions clear the rule by setting it to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            panel1Param.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            panel1Param.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        bonusLayout.setLayoutParams(panel1Param);
    }

    public static class Placeholder {
    }
}
