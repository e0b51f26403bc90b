package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.messages.LiveMessagePresenter;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnAccountChange;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;
import org.json.JSONObject;
import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 直播公用Activity
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveSocketListener, RouteServiceListener {
    public static final String TAG;

    protected AlertDialog alertDialog;
    /**
     * 直播间聊天Fragment
     */
    protected LiveChatFragment chatFragment;
    protected LivePKView pkView;

    private int onlineCount;
    protected FrameLayout chatContainer;
    protected List<String> adminUids;
    protected LinearLayout bottomLayout;
    protected View bottomDivider;
    protected LiveBaseActivity.ChatCallback chatCallback;
    protected LiveRoomInfoBean roomInfo;
    protected Map<String, String> roomParams;
    protected String anchorId;

    /*
     * 网络请求 - websocket
     */
    protected LiveRoomRepository liveManager;
    protected WebSocketClient chatSocket;
    protected WebSocketClient backupWebSocketClient;

    private LiveFullWebViewDialog fullWebDialog;
    LiveFullWebViewDialog fullWebDialog2;

    /*
     * 直播间守护相关。
     */
    protected RelativeLayout guardLayout;
    protected ImageView privateUserLogo;
    private ImageView guardArrow;
    private ImageView guardEmptyIcon;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;

    public int currentIndex;
    protected LiveMessagePresenter liveRoomPresenter;

    private Timer heartbeatTimer;
    private boolean chatSocketConnected;
    private boolean flowerSocketConnected;

    protected SwipeBackLayout swipeBackLayout;

    /**
     * 礼物相关
     */
    private GiftPanelView giftPanel;
    private boolean giftPanelEnabled;
    public static final int MESSAGE_CODE_PRIMARY = 0x1213;
    public static final int MESSAGE_CODE_SECONDARY = 0x1214;
    public static final int MESSAGE_CODE_TERTIARY = 0x1215;
    private List<LiveGiftNum> giftNumList;
    private String currentRid;
    volatile boolean blastInProgress;
    protected ConcurrentLinkedQueue<JSONObject> barrageQueue;
    protected LinkedBlockingDeque<OnSendGifBean> giftQueue;
    protected List<RelativeLayout> giftViews;
    private List<GiftEffectViewData> giftEffectData;

    /**
     * 邀请分享
     */
    private LiveMiniAppBean miniAppBean;
    private String shareLink;
    private ShareEntity shareEntity;

    /**
     * 活动弹窗
     */
    protected LiveActivityLayout activityLayout;

    /**
     * 房间挡位礼物宝箱
     */
    private LiveBoxLayout liveBoxLayout;
    protected Animation dialogOutAnim;
    private List<OnSendMsgBean> pendingMessages;
    private int chatMessageCount;

    protected static final int MAX_ROOM_STATE_CODE = 528;

    protected static final int MODE_ALT = 2;

    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }
            // The input hint changes only in barrage mode "0"; other modes keep their current
            // hint.
            if ("0".equals(barrageMode.getBarrageMode())) {
                if (isChecked) {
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

    private class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                JSONObject data = (JSONObject) v.getTag();
                onBarrageClick(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageResetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            barrageMode.setBarrageMode("0");
            barrageModeIcon.setVisibility(View.GONE);
            if (barrageSwitch.isChecked()) {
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
            // Returning false lets the chat view keep handling the touch after the keyboard is
            // hidden.
            return false;
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                // remove() only builds a transaction; nothing is committed here.
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }
                if (shareDialog != null) {
                    shareDialog.onShareDismissed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After the share dialog is dismissed, a OneYuanFansTask is posted only while the
            // popup flag is set and a handler exists.
            if (isPopupShowing && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }

    public static class Placeholder {
    }

    public void handlePKPunish(OnPKPunish onPKPunish) {
        if (onPKPunish.type == 2) {
            OnPlayAnimationBean onPlayAnimationBean = new OnPlayAnimationBean();
            onPlayAnimationBean.androidEffect = onPKPunish.punishBoom;
            enqueueGiftEffect(onPlayAnimationBean);
        } else if (onPKPunish.type == 1) {
            SpannableString spannableString = chatFragment.formatMessage(onPKPunish.msg);
            chatFragment.addMessage(spannableString);
        }
        pkView.handlePkPunish(onPKPunish);
    }

    public void handlePKConfig(LivePKConfig config) {
        if (config.isPk != null && config.isPk) {
            pkView.setPkType(config.pkType);
        }
        // The camera streaming activity is always treated as playing, so its own playing state is
        // the one passed to the PK view.
        if (this instanceof LiveCameraStreamActivity) {
            roomInfo.isPlaying = true;
        }

        // A null isPk counts as false.
        boolean free = config.isPk != null && config.isPk;
        pkView.configurePk(free, anchorId, config, roomInfo.isPlaying);
        refreshPkGifts(config.pkType);
    }

    private void refreshPkGifts(int pkType) {
        // Only PK type 3 refreshes gifts: if the gift panel is ready it shows the PK switch,
        // otherwise the gift list is loaded for the current rid.
        if (pkType == 3) {
            if (giftPanelEnabled) {
                giftPanel.showPkSwitch();
            } else {
                liveRoomPresenter.loadGifts(currentRid);
            }
        }
    }

    public void setExtraGifts(List<LiveGiftNum> giftNumList) {
        giftPanel.setExtraGiftNumbers(giftNumList);
    }

    public void enqueueGiftEffect(OnPlayAnimationBean animation) {
        OnSendGifBean onSendGifBean = new OnSendGifBean();
        onSendGifBean.androidSvgaEffect = animation.androidEffect;
        onSendGifBean.isWelfareBox = animation.isWelfareBox;
        giftQueue.offer(onSendGifBean);
        // The gift is queued first and message 4359 is sent afterwards, so the handler always
        // finds the new entry when it runs.
        sendEmptyMsg(4359);
    }

    public void onAccountChange(OnAccountChange onAccountChange) {
        Logger.debug(TAG, "onAccountChange");
        // Updates for other users, or with no uid, are ignored so that only the signed-in user's
        // balance is changed.
        if (onAccountChange.uid == null || !onAccountChange.uid.equals(UserInfoConfig.getInstance().id)) {
            return;
        }
        UserInfoConfig.getInstance().updateCoin(onAccountChange.coin);
        giftPanel.setBalance(onAccountChange.coin);
    }

    public void updateBalance(String balance) {
        UserInfoConfig.getInstance().updateCoin(balance);
        giftPanel.setBalance(balance);
    }

    public void setPendingMessages(List<OnSendMsgBean> pendingMessages) {
        this.pendingMessages = pendingMessages;
        flushPendingMessages();
    }

    public void setRoomCounter(int roomCounter) {
        currentIndex = roomCounter;
    }

    public void flushPendingMessages() {
        // Pending messages are replayed only when chatMessageCount is exactly 3; with any other
        // count they are kept until a later call to this method.
        if (chatMessageCount != 3 || pendingMessages == null || pendingMessages.size() == 0) {
            return;
        }
        for (OnSendMsgBean msg : pendingMessages) {
            // Replayed messages are flagged ignoreUpload before being handled as chat messages;
            // the list is dropped afterwards so each one is replayed once.
            msg.ignoreUpload = true;
            onChatMessage(msg);
        }
        pendingMessages = null;
    }

    /**
     * 绑定礼物动效条目的视图。
     */
    private void bindGiftEffectViewHolder(View view) {
        GiftEffectViewHolder holder = new GiftEffectViewHolder();
        holder.tvNickname = view.findViewById(R.id.tv_nickname);
        holder.tvGiftName = view.findViewById(R.id.tv_gift_name);
        holder.tvGroupGiftNum = view.findViewById(R.id.tv_group_gift_num);
        holder.tvGiftGroupCount = view.findViewById(R.id.tv_gift_group_count);
        holder.ivAvatar = view.findViewById(R.id.iv_avatar);
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInGift");
                chatCallback.onMessageSent((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three), "-1");
            }
        });
        holder.ivGiftIcon = view.findViewById(R.id.iv_gift_icon);
        holder.background = view.findViewById(R.id.rl_bg_gift);
        holder.tvContinue = view.findViewById(R.id.tv_continue);
        holder.bgHighLight = view.findViewById(R.id.bg_high_light);
        holder.starsImg = view.findViewById(R.id.iv_stars);
        holder.ivActivityIcon = view.findViewById(R.id.iv_activity_icon);
        holder.content = view;
        view.setTag(holder);
    }

    /**
     * 初始化最初的 礼物延迟消息对象。
     */
    private void initGiftEffectViews() {
        for (int i = 0; i < giftViews.size(); i++) {
            // Each gift effect view gets its own message code, starting at 4353 and going up by
            // one per view; for example three views get 4353, 4354 and 4355.
            giftEffectData.add(new GiftEffectViewData(i + 4353));
        }
    }

    /**
     * 隐藏view。
     */
    private void hideView(View gone) {
        gone.clearAnimation();
        gone.setVisibility(View.INVISIBLE);
    }

    protected void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void clearFragments() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> frags = fm.getFragments();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < frags.size(); i++) {
            transaction.remove(frags.get(i));
        }
        // commitAllowingStateLoss lets the removal go through even after state has been saved, at
        // the cost of it possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 开始socket
     */
    protected void startWebSocket() {
        Logger.log(TAG, "startWebSocket ---------- ", true);
        chatSocketConnected = false;
        flowerSocketConnected = false;
        //启动 websocket。
        chatSocket.connect(buildPlayMessageUrl());
        backupWebSocketClient.connect(buildFlowerMessageUrl());
        // The heartbeat timer is created only once; later calls to startWebSocket reconnect both
        // sockets but reuse the existing schedule, so heartbeats are not doubled on reconnect.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    chatSocket.sendHeartbeat();
                    backupWebSocketClient.sendHeartbeat();
                }
            }, 180000L, 180000L);
        }
    }

    /**
     * 断开socket
     */
    protected void stopWebSocket() {
        Logger.log(TAG, "stopWebSocket ---------- ", true);
        MessageManager.getInstance().clear();
        //socket 关闭
        chatSocketConnected = true;
        flowerSocketConnected = true;
        chatSocket.disconnect();
        backupWebSocketClient.disconnect();
        // The timer is cancelled but the field keeps the cancelled instance, so a later
        // startWebSocket sees it as non-null and schedules no new heartbeat.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
    }

    public void applyRoomInfo() {
        if (roomInfo == null) {
            return;
        }
        adminUids = roomInfo.adminUids;
        // onlineCount accumulates rather than being assigned, so calling applyRoomInfo twice adds
        // the room's online number twice.
        onlineCount += roomInfo.onlineNum;
        initAnchorInfo();
        loadGuardList();
        //启动socket。
        startWebSocket();
        //设置主播id。
        anchorId = roomInfo.moderator.id;
        liveRoomPresenter.onRoomEvent(anchorId);
        liveRoomPresenter.loadBroadcastCard();
        // Private-anchor rooms never request the PK configuration.
        if (!Utils.strBool(roomParams.get("anchor_private"))) {
            liveRoomPresenter.loadPKConfig(roomInfo.id);
        }
        liveBoxLayout.setAnchorAndRoomId(anchorId, roomInfo.id);
        liveBoxLayout.setOnGetBoxPackageGiftListener(this::loadBoxGifts);
        // 显示守护
        setGuardEnabled("s".equals(roomInfo.onlineNumber));

        pkView.setSeatCount(roomInfo.seats);
    }

    private void loadBoxGifts() {
        giftPanel.loadPackage(roomParams.get("rid"));
    }

    private void checkBeginnerDeadline(boolean fansStatus, int beginnerDeadline) {

        if (Utils.strBool(roomParams.get("anchor_private"))) {
            return;
        }

        boolean isFans = roomInfo.hasFans;

        if (!isFans && fansStatus) {
            // The deadline is compared in seconds, since current time in milliseconds is divided
            // by 1000; a negative difference means the beginner period has already ended.
            long diff = UserInfoConfig.getInstance().beginnerDeadline - System.currentTimeMillis() / 1000L;
            if (diff < 0L) {
                return;
            }
        }
    }

    /**
     * 判断是否有指定了目标礼物且数量相符的礼物数量配置。
     */
    private boolean hasMatchingGiftNum(int giftPrice) {
        if (roomInfo == null || giftNumList == null) {
            return false;
        }
        for (LiveGiftNum num : giftNumList) {
            try {
                // Only entries with a target pid other than "0" whose num parses to the given
                // price count; entries with a num that cannot be parsed are skipped silently.
                if (num.targetPid != null && !num.targetPid.equals("0") && Integer.parseInt(num.num) == giftPrice) {
                    return true;
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    public void loadHotRank() {
        // The subscription is disposed automatically on ON_DESTROY, so the hot rank result never
        // reaches a destroyed activity.
        liveManager.getHotRank(roomInfo.moderator.id).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<LiveHotRank>() {
                    @Override
                    public void onNext(LiveHotRank rank) {
                        updateHotRank(rank);
                    }
                });
    }

    private void populateShareInfo(LiveRoomConfig response) {
        shareEntity = new ShareEntity();
        miniAppBean = response.shareMp;
        shareLink = response.shareUrl;
        // Server-provided share text is used only when a title is present; otherwise a default
        // title and content built from the anchor's name, with a link ending in the anchor id, are
        // used, while the picture still comes from the response.
        if (!TextUtils.isEmpty(response.shareTitle)) {
            shareEntity.title = response.shareTitle;
            shareEntity.content = response.shareContent;
            shareEntity.url = response.shareUrl;
            shareEntity.imageUrl = response.sharePic;
        } else {
            shareEntity.title = ToastUtils.getString(R.string.live_share_title);
            shareEntity.content = ToastUtils.getString(R.string.live_share_content, new Object[]{roomInfo.moderator.trueName});
            shareEntity.url = WebConstants.getFullWebMDomain(WebConstants.SHARE_LIVE_PIX) + roomInfo.moderator.id;
            shareEntity.imageUrl = response.sharePic;
        }
    }

    private void showActivityBanners(List<LiveRoomActivityBean> activityBeans) {
        // Private rooms return before the visibility change, so the banner layout keeps whatever
        // state it had before.
        if (Utils.strBool(roomParams.get("anchor_private"))) {
            // 私密直播间 不展示活动弹窗。
            return;
        }
        if (activityBeans == null || activityBeans.size() == 0) {
            activityLayout.setVisibility(View.GONE);
            return;
        }
        activityLayout.setVisibility(View.VISIBLE);
        activityLayout.setData(activityBeans);
        activityLayout.setOnItemClickListener(this::onActivityBannerClick);
    }

    private void onActivityBannerClick(LiveRoomActivityBean bean) {
        // Banners without a jump key, or clicks that come in too quickly after a previous one,
        // open nothing.
        if (TextUtils.isEmpty(bean.logoJumpKey) || Utils.isFastDoubleClick()) {
            return;
        }
        showHalfWebView(bean.logoJumpUrl, 4);
    }

    private void initGuardViews() {
        guardLayout = findViewById(R.id.guard_layout);
        guardArrow = findViewById(R.id.guard_arrow);
        guardEmptyIcon = findViewById(R.id.guard_logo);
        guardListView = findViewById(R.id.guard_listview);
        privateUserLogo = findViewById(R.id.private_user_logo);
        guardAdapter = new ModeratorGuardAdapter(activityContext);
        // When guards are hidden the layout stays INVISIBLE, so it still takes up its space, and
        // no adapter or click listener is attached to the list.
        if (AppConfig.getInstance().showGuard) {
            guardLayout.setVisibility(View.VISIBLE);
            guardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LiveAnchorGuard item = (LiveAnchorGuard) guardAdapter.getItem(position);
                    chatCallback.onMessageSent(item.nickname, item.uid, item.headPic, item.type);
                }
            });
            guardListView.setAdapter(guardAdapter);
            guardListView.setEmptyView(guardEmptyIcon);
        } else {
            guardLayout.setVisibility(View.INVISIBLE);
        }
        giftPanel.setShowGuard(AppConfig.getInstance().showGuard);
    }

    private void showFullUrlDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        keyboardHelper2.hideKeyboard();
        try {
            fullWebDialog = LiveFullWebViewDialog.newInstance(url, 1);
            fullWebDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            fullWebDialog.setCallback(new JsBridgeCallback(fullWebDialog));
        } catch (Exception ignore) {
            // If the dialog cannot be shown now, the URL is queued as a type 1 task to be shown
            // later.
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(1, url));
        }
    }

    private void showFullScreenDialog(String showUrl) {
        if (TextUtils.isEmpty(showUrl)) {
            return;
        }
        LiveFullWebViewDialog dialog = LiveFullWebViewDialog.newInstance(showUrl, 3);
        dialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
        dialog.setCallback(new JsBridgeCallback(dialog));
    }

    /**
     * 房间广播
     */
    private void showRoomBlastDialog(String showUrl) {
        // If the swipe-back gesture has already finished the page, queued broadcast payloads are
        // dropped instead of being shown on a closing activity.
        if (swipeBackLayout.isSwipeFinished) {
            barrageQueue.clear();
            return;
        }
        try {
            keyboardHelper2.hideKeyboard();
            // blastInProgress is volatile and is set here; while it stays true every further call
            // returns early, so the room broadcast queue is not drained by this method again until
            // the flag is cleared.
            if (blastInProgress) {
                return;
            }
            blastInProgress = true;
            Logger.info(TAG, "准备炸房");
            if (fullWebDialog2 != null && fullWebDialog2.isDialogShowing()) {
                // Payloads are pushed into the page only after it has finished loading; if it is
                // still loading they stay queued.
                if (fullWebDialog2.isDialogShowing() && fullWebDialog2.isLoadFinished()) {
                    Logger.debug(TAG, "接着炸房... ,还有数据吗：" + !barrageQueue.isEmpty());
                    // The queue is drained completely in one pass, each payload quoted as a JSON
                    // string literal before being passed into the page script call.
                    while (!barrageQueue.isEmpty()) {
                        fullWebDialog2.invokeMethod("javascript:showWebviewAnimation(" + JSONObject.quote(String.valueOf(barrageQueue.poll())) + ")");
                    }
                }
            } else {
                Logger.info(TAG, "空的Dialog 或者Dialog 未展示");
                fullWebDialog2 = LiveFullWebViewDialog.newInstance(showUrl, -1);
                fullWebDialog2.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                fullWebDialog2.setCallback(new FullWebViewCallback(this, fullWebDialog2));
            }
        } catch (Exception ignore) {
            LiveDialogShowTask liveDialogShowTask = new LiveDialogShowTask(2, showUrl);
            if (!LiveFullDialogQueue.INSTANCE.contains(liveDialogShowTask)) {
                LiveFullDialogQueue.INSTANCE.push(liveDialogShowTask);
            }
        }
    }
}
