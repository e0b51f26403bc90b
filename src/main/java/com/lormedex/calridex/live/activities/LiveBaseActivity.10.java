package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.lormedex.calridex.ui.dialog.PersonInfoDialog;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.util.text.StringUtils;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.messages.LiveMessagePresenter;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.HotRankPopup;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.api.JsonUtil;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.GsonHelper;
import tv.zenlemex.core.util.ToastUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveSocketListener, RouteServiceListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();

    protected static int TYPE_PUBLIC = 1;
    protected static int TYPE_PRIVATE = 2;
    protected static final int MODE_ALT = 2;

    /**
     * 房间的参数
     */
    protected Map<String, String> roomParams;
    /**
     * 当前产品模式
     */
    protected int currentMode;
    protected static final int MSG_SHARE = 20481;
    protected static final int MAX_ROOM_STATE_CODE = 528;
    public static final int MSG_LOGIN = 0x201;

    /**
     * 用户id
     */
    protected String userId;
    protected boolean connected;
    /** 为 1 时切换聊天模式会同时开关侧滑 */
    protected int swipeMode;
    protected TextView audienceCountView;
    protected WebSocketClient chatSocket;
    protected WebSocketClient backupWebSocketClient;

    protected LiveRoomInfoBean roomInfo;

    protected Animation fadeAnimation;
    protected LinkedBlockingDeque<OnSendGifBean> giftQueue;
    protected HotRankPopup loadingDialog;
    /** 热点排名*/
    protected TextView hotRankText;
    protected List<String> adminUids;
    protected SwipeBackLayout swipeBackLayout;
    protected LinearLayout bottomLayout2;
    protected LivePKView pkView;
    protected LiveMessagePresenter liveRoomPresenter;
    protected Button bottomButton;
    protected RelativeLayout bottomBar;
    protected LiveChatFragment chatFragment;
    protected FrameLayout chatContainer;

    private ImageView closeBtnSecondary;

    private TextView crownText, crownCountText;
    private PopupWindow broadcastHintPopup;
    private LinearLayout barrageLayout, bottomInputLayout;
    private AlertDialog giftDialog;
    private GiftPanelView giftPanel;
    private BlockingQueue<JSONObject> jsonMessageQueue;
    private int boxCount;
    private boolean chatSocketConnected;
    private Timer bonusTimer;
    private boolean broadcastByCard;

    private int reconnectCount;
    /** 人员信息弹窗 */
    private PersonInfoDialog dialogManager;

    public int currentIndex;

    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }
            // Hints change only in barrage mode "0". The room's own barrage text is preferred when
            // the room has one.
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
                // The view's tag must hold a JSONObject; any other tag or failure is only logged.
                JSONObject jsonObject = (JSONObject) v.getTag();
                onBarrageClick(jsonObject);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    private class BarrageResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Resetting returns to mode "0" and hides the clear button, then restores the hint
            // that matches the toggle.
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

    public static class Params {}

    @Override
    public void onSystemMsg(JSONObject jsonObject) {
        if (null != jsonObject) {
            // type 为 1 时弹框提示，否则作为系统消息显示
            if ("1".equals(jsonObject.optString("type"))) {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                        builder.setContent(jsonObject.optString("msg"))
                               .setCancelable(false)
                               .setSingleButton(true)
                               .create()
                               .show();
                    }
                }, 0);
            } else {
                SpannableString maSpannableString = chatFragment.buildSystemMsg(jsonObject.optString("msg"));
                chatFragment.addMessage(maSpannableString);
            }
        }
    }

    @Override
    public void onUpdateHotRank(JSONObject jsonObject) {
        try {
            Map<String, String> map = JsonUtil.toMap(jsonObject);
            // While the rank popup is open, it is reloaded instead of the label being updated.
            if ((loadingDialog != null) && loadingDialog.isShowing()) {
                loadHotRank();
            } else {
                // Without room info there is nothing to mark, so the update is dropped.
                if (null == roomInfo) {
                    return;
                } else if ("-1".equals(map.get("rank"))) {
                    roomInfo.isHot = false;
                    hotRankText.setVisibility(View.GONE);
                } else {
                    roomInfo.isHot = true;
                    hotRankText.setText(map.get("rank"));
                    hotRankText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onModeratorLevelUp(JSONObject jsonObject) {
        // moderatorLevel must be a numeric string. It is stored for every level, but only levels
        // of 20 and above are queued for display.
        int moderatorLevel = Integer.parseInt(jsonObject.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = moderatorLevel;
        if (moderatorLevel >= 20) {
            // The JSON is queued before the handler message is sent, so the handler finds it when
            // it runs.
            jsonMessageQueue.offer(jsonObject);
            sendEmptyMsg(4385);
        }
    }

    @Override
    public void onUserLevelUp(JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        String nickname = jsonObject.optString("nickname");
        int level = jsonObject.optInt("level", 0);
        String headPic = jsonObject.optString("headPic");
        SpannableStringBuilder sbsb = chatFragment.buildLevelUpMsg(uid, nickname, null, String.valueOf(level));
        chatFragment.addMessage(sbsb);
        try {
            // Only the current user's own level is stored, and the gift panel rebuilt, since panel
            // contents depend on it. Failures here are ignored so the chat message already added
            // stays.
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = level;
                giftPanel.initChildren();
            }
        } catch (Exception e) {

        }
        // Only levels 15 to 40 inclusive get a queued banner; other levels only produce the chat
        // line above.
        if (level >= 15 && level <= 40) {
            OnSendGifBean info = new OnSendGifBean();
            info.levelUpType = 2;
            info.uid = uid;
            info.nickName = nickname;
            info.level = level;
            info.headPic = headPic;
            // Any equal entry is removed before the new one is put at the head. The level-up
            // banner then jumps ahead of queued gifts and appears only once.
            giftQueue.removeFirstOccurrence(info);
            giftQueue.offerFirst(info);
            sendEmptyMsg(4359);
        }
    }

    /**
     * 赠送礼物，更新UI
     */
    @Override
    public void onSendGift(OnSendGifBean info) {
        Logger.info(TAG, "onSendGift-------androidEffect : " + info.androidSvgaEffect, true);
        // When a dialog cannot be shown, the gift is marked as not new before it reaches the chat
        // list and the handler.
        if (!canShowDialog()) {
            info.isNew = false;
        }
        chatFragment.showGiftMsg(info);
        Message message = Message.obtain();
        message.what = 4358;
        message.obj = info;
        sendMsg(message);

        // 自己送出的礼物，上报消息延迟
        if (!StringUtils.isEmpty(info.msgId)) {
            // msgId is read as "<uid>_<send time in ms>"; only the part before the first
            // underscore is compared with the current user, so latency is reported only for gifts
            // this user sent.
            String uid = info.msgId.substring(0, info.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    // Latency is the current time minus the embedded send time. For example, msgId
                    // "123_1700000000000" received at 1700000000250 reports 250 ms. A malformed
                    // time is swallowed by the catch, and nothing is reported.
                    long sendGiftTime = Long.valueOf(info.msgId.substring(info.msgId.indexOf("_") + 1, info.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + sendGiftTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - sendGiftTime, "sendGift", "messageLatency");
                } catch (Exception ignore) {
                }

            }
        }
    }

    @Override
    public void onRoomStateChanged() {
        Message msg = Message.obtain();
        msg.what = 4360;
        sendMsg(msg);
    }

    /**
     * 关注主播
     */
    @Override
    public void onFollowAnchor(boolean fromSocketPush, String uid, String nickName, String level, String type, String medals,
                               String guardType, String familyMedal) {
        // The push flag survives only when a dialog can currently be shown.
        fromSocketPush = canShowDialog() && fromSocketPush;
        SpannableStringBuilder msb = chatFragment.buildUserActionMsg(fromSocketPush, uid, nickName, type, level, familyMedal, " 关注了主播", medals, null, guardType, null);
        chatFragment.addMessage(msb);
    }

    /**
     * 分享直播间
     */
    @Override
    public void onUserShare(OnUserShareBean info) {
        // A moderator level of 0 is passed as null so that no moderator badge is built.
        SpannableStringBuilder msb = chatFragment.buildUserActionMsg(false, info.uId, info.nickName, info.type, info.level + "",
                info.familyMedal, " 分享了这个直播间", GsonHelper.getInstance().toJson(info.medals), info.moderatorLevel == 0 ? null : info.moderatorLevel + "",
                info.guardType + "", info.fansMedal);
        chatFragment.addMessage(msb);
    }

    @Override
    public void onBan(String operatorUid, String duration, String targetUid, String tiNickname, String isIm) {
        Logger.info(TAG, "onBan -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msb = chatFragment.buildBanMsg(targetUid, tiNickname, null, null, activity.getString(R.string.by_admin), duration, activity.getString(R.string.ban_tip_1));
        chatFragment.addMessage(msb);
        // The ban notice is shown only when the current user is the target. Other users see just
        // the chat line.
        if (UserInfoConfig.getInstance().id.equals(targetUid)) {
            showAdminBanNotice(true);
        }
    }

    @Override
    public void onUnBan(String operatorUid, String duration, String uid, String nickname) {
        Logger.info(TAG, "onUnBan -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msb = chatFragment.buildBanMsg(uid, nickname, null, null, activity.getString(R.string.by_admin), duration, activity.getString(R.string.unban_tip_1));
        chatFragment.addMessage(msb);
        if (UserInfoConfig.getInstance().id.equals(uid)) {
            showAdminBanNotice(false);
        }
    }

    @Override
    public void onSetAdmin(String operatorUid, String duration, String uid, String nickname) {
        Logger.info(TAG, "onSetAdmin -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msb = chatFragment.buildUserTipMsg(false, uid, nickname, null, null, String.format(activity.getResources()
                                                                                            .getString(R.string.setadmin_tip), getString(R.string.anchor)));
        chatFragment.addMessage(msb);
        adminUids.add(uid);
        if (uid.equals(userId)) {
            // The current user becoming admin sets userType to 3; losing admin sets it back to 1.
            roomInfo.userType = Integer.valueOf("3");
        }
    }

    @Override
    public void onUnsetAdmin(String operatorUid, String duration, String uid, String nickname) {
        Logger.info(TAG, "onUnsetAdmin -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msb = chatFragment.buildUserTipMsg(false, uid, nickname, null, null, String.format(activity.getResources()
                                                                                              .getString(R.string.unsetadmin_tip), getString(R.string.anchor)));
        chatFragment.addMessage(msb);
        adminUids.remove(uid);
        if (uid.equals(userId)) {
            roomInfo.userType = Integer.valueOf("1");
        }
    }

    @Override
    public void onTi(String operatorUid, String duration, String uid, String tiNickname) {
        Logger.info(TAG, "onTi -----tiNickname ：" + tiNickname, true);
        SpannableStringBuilder msb = chatFragment.buildUserTipMsg(false, uid, tiNickname, null, null, String.format(activity.getResources()
                                                                                               .getString(
                                                                                                   R.string.ti_room),
                                                                                            duration));
        chatFragment.addMessage(msb);
    }

    @Override
    public void onTiModerator(String msg) {
        Logger.info(TAG, "onTiModerator -----msg ：" + msg, true);
        SpannableString mSpannableString = chatFragment.buildTipMsg((CharSequence) msg);
        chatFragment.addMessage(mSpannableString);
    }

    @Override
    public void onBlockAccess(String msg) {
        Logger.info(TAG, "onBlockAccess -----msg ：" + msg, true);
        // The socket is stopped before the message is shown, so no more room events arrive after
        // access is blocked.
        stopWebSocket();
        ToastUtils.show(msg);
    }

    @Override
    public void onVideoPublish(JSONObject object) {
        Logger.info(TAG, "WebSocket的 onVideoPublish 事件处理最终会回调到这里，说明开播成功");
        loadHotRank();
    }

    /**
     * 主播结束直播
     */
    @Override
    public void onUnPublish() {
        // Ending the live broadcast clears the hot state, hides the rank views and the punish
        // view, and marks the stream as disconnected.
        Logger.info(TAG, "onUnPublish ----- ", true);
        if (roomInfo != null) {
            roomInfo.isHot = false;
        }
        hotRankText.setVisibility(View.GONE);
        loadingDialog.dismiss();
        pkView.hideMePunish();
        connected = false;
    }

    /**
     * The timer is nulled after cancelling, so a later call does nothing and a new timer can be
     * created.
     */
    private void cancelTimer() {
        if (null != bonusTimer) {
            bonusTimer.cancel();
            bonusTimer = null;
        }
    }

    //********************** WebSocket *****************************//

    @Override
    public void onOpen() {
        Logger.info(TAG, "onOpen", true);
        reconnectCount = 0;
    }

    @Override
    public void onClose(int code, String errosMsg, int remote) {
        Logger.info(TAG, "websocket onClose code:" + code + " errosMsg:" + errosMsg, true);
        // A close with code 1005 ends the connection for good; every other code may reconnect
        // while the network is available.
        if (code == 1005) {
            // 1005 时不重连
        } else {
            if (!checkNetworkUnavailable()) {
                if (!chatSocketConnected) {
                    // Each failed close while the chat socket is not connected adds one attempt.
                    // onOpen resets the count to zero, so the warning toast appears only after
                    // five failures in a row, and again on every failure after that.
                    reconnectCount++;
                    if (reconnectCount >= 5) {
                        // The anchor and the audience get different warnings, chosen by comparing
                        // the current user with the room's moderator.
                        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)) {
                            ToastUtils.show(getString(R.string.live_anchor_websocket_err));
                        } else {
                            ToastUtils.show(getString(R.string.live_user_websocket_err));
                        }
                    }
                    /**延迟两秒后再次重连*/
                    runDelayed(new Runnable() {

                        @Override
                        public void run() {
                            chatSocket.connect(buildPlayMessageUrl());
                        }
                    }, 2000);
                }
            }
        }
    }

    public void showExitDialog() {
        DialogUtils.createMessageDialog(activity, R.string.live_exit, R.string.determine, R.string.cancel,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
    }

    private void dismissChatDialog() {
        Logger.info(TAG, "OnPlayChatListener onClick");
        giftDialog.dismiss();
        updateGuardNewTip();
    }

    public void releaseSockets() {
        chatSocket.disconnect();
        backupWebSocketClient.disconnect();
    }


    /**
     * 切换直播间
     *
     * @param rid  直播间id
     * @param playUrl 传递的当前直播间的播放地址，可能传null
     */
    public boolean switchRoom(String rid, String playUrl, boolean nearby, int bStartLiveType){
        return switchRoomWithExtra(rid, playUrl, nearby, bStartLiveType, null, null);
    }

    public boolean switchRoomWithExtra(String rid, String playUrl, boolean nearby, int bStartLiveType, String lastRid, String via) {
        if (Utils.isFastDoubleClick()) {
            return false;
        }
        // The target room is compared with the "rid" room parameter. A fast double click or the
        // same room returns false and changes nothing.
        String cRoomId = roomParams.get("rid");
        if (cRoomId.equals(rid)) {
            // 当前房间是目的房间，直接不做切换处理
            return false;
        }
        // The socket is stopped and the presenter unregistered before finishing, so no further
        // pushes reach this closing activity. currentMode is set before finish() is called.
        stopWebSocket();
        liveRoomPresenter.unregister();
        currentMode = 3;
        finish();
        // Social rooms open through the social-live entry points. When lastRid is set it is passed
        // on, and a non-zero start type selects the overload that carries it.
        if (Utils.isSocialLive(rid)) {
            if (!TextUtils.isEmpty(lastRid)) {
                if (bStartLiveType == 0) {
                    Navigator.startSocialLive((Context) activity, rid, lastRid, bStartLiveType);
                } else {
                    Navigator.startSocialLive(activity, rid, bStartLiveType, lastRid, bStartLiveType);
                }
            } else {
                if (bStartLiveType == 0) {
                    Navigator.enterSocialLive(activity, rid);
                } else {
                    Navigator.enterSocialLive(activity, rid, bStartLiveType);
                }
            }

        } else {
            // Other rooms get a parameter map holding only the values that are non-empty; rid is
            // always put.
            Map<String, String> map = new HashMap();
            map.put("rid", rid);
            if (!TextUtils.isEmpty(lastRid)) {
                map.put("EXTRA_LAST_RID", lastRid);
            }
            if (!TextUtils.isEmpty(playUrl)) {
                map.put("videoPlayUrl", playUrl);
            }
            if (!TextUtils.isEmpty(via)) {
                map.put("via", via);
            }
            Navigator.startLiveRoom(activity, map, nearby);
        }
        // Zero transition animations make the swap look like one continuous screen. The sockets
        // are released only after the new room has been started.
        activity.overridePendingTransition(0, 0);
        releaseSockets();
        return true;
    }

    @Override
    public void onSwitchRoom(String rid) {
        // Switching from a socket push always counts as nearby with start type 0 and no play URL.
        switchRoom(rid, null, true, 0);
    }

    public void switchRoomByExtra(String rid, String lastRid, String via) {
        switchRoomWithExtra(rid, null, true, 0, lastRid, via);
    }

    protected void openUrl(String url) {
        UrlActivity.start(activity, url);
    }


    /**
     * 二次确认框
     */
    private void showSendBroadcastDialog(final String msgContent) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        // The confirm text depends on whether a card pays for the broadcast; otherwise it shows
        // the boxCount price.
        String contentBuilder = broadcastByCard ? getString(R.string.sure_to_send_booadcast_by_card) : String.format
            (getString(R.string.sure_to_send_booadcast_by_money), boxCount);
        builder.setContent(contentBuilder)
               .setNegativeText(R.string.cancel)
               .setShowCancel(true)
               .setPositiveText(R.string.person_sure)
               .setPositiveListener((view) -> {
                   LiveBaseActivity.this.sendBroadcast(msgContent, view);
               })
               .create()
               .show();
    }

    private void sendBroadcast(String message, View view) {
        chatSocket.sendBroadcast(message);

        // Usage is counted per room, so it is recorded only when the room id is known.
        if (roomInfo != null && roomInfo.id != null) {
            // 广播功能的使用次数，每个房间的对应次数
            OperationHelper.build().onEvent("SendBroadcastInBroadcastRoom", roomInfo.id);
        }

    }

    /**
     * A true flag enters chat mode: the input bar and bottom button are hidden and an open gift
     * dialog is closed. Swipe-back is toggled only when swipeMode is 1.
     */
    private void setChatMode(boolean flag) {
        setChatAbove(flag);
        if (flag) {
            if (swipeMode == 1) {
                swipeBackLayout.setScrollEnable(false);
            }
            bottomInputLayout.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
            if (giftDialog.isShowing()) {
                giftDialog.dismiss();
            }

        } else {
            if (swipeMode == 1) {
                swipeBackLayout.setScrollEnable(true);
            }

            barrageLayout.setVisibility(View.GONE);
            bottomInputLayout.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.VISIBLE);

            if (broadcastHintPopup != null && broadcastHintPopup.isShowing()) {
                broadcastHintPopup.dismiss();
            }
        }
        // The layout toggle runs only when chat mode is left.
        if (!flag) {
            onLayoutToggle(true);
        }
    }

    private class ChatTouchListener implements LiveChatFragment.ChatFragmentListener {

        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            // The keyboard is hidden on every chat touch. Returning false lets the chat list still
            // handle the event.
            keyboardHelper2.hide();
            return false;
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface arg0) {
            try {
                // The share fragment is looked up by tag and removed if present, and the dialog's
                // resources are then released. Errors are only logged so the follow-up task below
                // still runs.
                if (null != getSupportFragmentManager()
                    .findFragmentByTag("SocialShareDialog"))
                    getSupportFragmentManager()
                        .beginTransaction()
                        .remove(getSupportFragmentManager()
                                    .findFragmentByTag("SocialShareDialog"));
                if (null != shareDialog) {
                    shareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The fan task is posted only while the popup flag is set and a handler exists.
            if (isPopupShowing && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }

    }

    private void showGiftBanner(OnSendGifBean info) {
        // A gift without a name hides the banner.
        if (info.pName == null) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);

            ImageLoader.getInstance()
                       .loadImage(activity.getApplicationContext(), closeBtnSecondary, info.fromHeadPic);

            // The sender's nickname, uid and head picture are kept as tags on the avatar view for
            // later clicks.
            closeBtnSecondary.setTag(R.id.tag_first, info.fromNickName);
            closeBtnSecondary.setTag(R.id.tag_second, info.fromUid);
            closeBtnSecondary.setTag(R.id.tag_three, info.fromHeadPic);
            crownText.setText(info.fromNickName);
            // The count shows "1" when the animation count equals the gift count, and the real
            // count otherwise. For example, num 10 with animationTimes 10 shows 1, and num 10 with
            // animationTimes 1 shows 10.
            crownCountText.setText(
                ToastUtils.getString(R.string.live_gif_gift_name_tip,
                                       new Object[]{info.pName, info.animationTimes == info.num ? "1" : ("" + info.num)}));
        }
    }

    private void bindMedalView(String uid, String nickName, String level, String medals, ImageView view) {
        // The user card is shown before its background avatar is set.
        showUserCard(uid, nickName, level, medals);
        dialogManager.setBackgroundAvatar(view);
    }

}
