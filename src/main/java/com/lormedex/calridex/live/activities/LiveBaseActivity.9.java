package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.collection.ArrayMap;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.util.text.StringUtils;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.messages.LiveMessagePresenter;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.ui.widget.TypeTextView;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.utils.GTValidateRequest;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.json.JSONObject;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity
        implements View.OnClickListener, LiveMessageListener,
        CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener,
        LiveSocketListener, RouteServiceListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    protected static final int MSG_DIALOG_SHOW = 0x3001;
    protected final static int MSG_SHARE = 0x5001;
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected LiveMessagePresenter liveRoomPresenter;
    protected String roomCoverUrl;
    protected WebSocketClient chatSocket;
    protected WebSocketClient backupWebSocketClient;
    protected LiveChatFragment chatFragment;
    protected FrameLayout chatContainer;
    protected DanmuBase.DanmuView danmakuBroadcaster;
    protected ConcurrentLinkedQueue<JSONObject> barrageQueue;
    protected Animation dialogInAnim, dialogOutAnim, bounceAnimation;
    protected boolean isFirstLoad;


    protected boolean fullScreen;


    /* 相关常量 */
    protected final static String PLATFORM_ID = "17";
    protected final static int MAX_ROOM_STATE_CODE = 528;
    protected int connectState;
    protected final static int MAX_RETRY_COUNT = 3;
    private int onlineCount;
    protected String userId;
    private boolean guardEnabled;
    private ImageView levelUpBg, anchorLevelIcon, anchorLevelAnim;
    private TypeTextView levelUpTip1, levelUpNameView, levelUpContentView;
    private RelativeLayout levelUpContainer;
    private BlockingQueue<Map<String, String>> danmuQueue;
    private int boxCount;
    private boolean broadcastByCard;
    private boolean isPaused;
    private DanmuBase.DanmuView danmakuSender;
    private EditText chatInput;
    private LiveRoomExtraInfo roomExtraInfo;


    /* start anchor level up relative variable */
    private Animation marqueeInAnimation;
    private Animation marqueeOutAnimation;

    public static class Placeholder {}

    private void showAnchorLevelUp(final String anchorName, String anchorLevel, final String anchorUpgrade) {
        if (marqueeOutAnimation == null) {
            marqueeOutAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.anim_anchor_level_up_tran);
        }
        if (marqueeInAnimation == null) {
            marqueeInAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.anim_anchor_level_up_rotate);
            marqueeInAnimation.setInterpolator(new LinearInterpolator());
        }

        SpannableString ss = new SpannableString(anchorUpgrade);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fff000")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder builder = new SpannableStringBuilder("荣登");
        builder.append(ss).append("级啦！");

        // The background must already be an AnimationDrawable; any other drawable fails this cast
        // before any animation starts.
        final AnimationDrawable bgDrawable = (AnimationDrawable) anchorLevelAnim.getBackground();
        // 先播放横条移出动画，动画结束后再播放文本逐个显示，
        marqueeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                levelUpBg.setVisibility(View.VISIBLE);
                levelUpBg.startAnimation(marqueeInAnimation);
                anchorLevelIcon.setVisibility(View.VISIBLE);
                // The typed text starts 500 ms after the bar has moved out, letting the rotate
                // animation get under way first.
                postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        levelUpTip1.startType("恭喜主播");
                        levelUpTip1.setVisibility(View.VISIBLE);
                        // The name and content type at the same 80 ms per character but start 350
                        // ms and 1300 ms later, so the three lines appear one after another.
                        levelUpNameView.startType(anchorName, 80, 350);
                        levelUpNameView.setVisibility(View.VISIBLE);
                        levelUpContentView.startType(builder, 80, 1300);
                        levelUpContentView.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The container is shown while the background stays invisible until the move-out animation
        // ends and onAnimationEnd reveals it.
        levelUpContainer.setVisibility(View.VISIBLE);
        levelUpBg.setVisibility(View.INVISIBLE);
        levelUpContainer.startAnimation(marqueeOutAnimation);
        ImageLoader.getInstance().loadImage(context, anchorLevelIcon, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, anchorLevel));
        /* 初始设置（重置）各个布局的状态 */
        anchorLevelIcon.setVisibility(View.INVISIBLE);
        levelUpTip1.setVisibility(View.INVISIBLE);
        levelUpTip1.setText("");
        // All three widths are measured with the first line's paint; the lines only size correctly
        // if they share one text size and style.
        TextPaint paint = levelUpTip1.getPaint();
        float width = paint.measureText("恭喜主播");
        // Each width is fixed to the full text before typing, so the view does not grow and shift
        // as characters appear.
        levelUpTip1.setWidth((int) width);
        levelUpNameView.setVisibility(View.INVISIBLE);
        levelUpNameView.setText("");
        width = paint.measureText(anchorName);
        levelUpNameView.setWidth((int) width);
        levelUpContentView.setVisibility(View.INVISIBLE);
        levelUpContentView.setText("");
        // The width covers the whole styled message, "荣登" + level + "级啦！", measured as one run.
        width = paint.measureText(builder, 0, builder.length());
        levelUpContentView.setWidth((int) width);

        bgDrawable.start();

        // 监听文本动画完成
        levelUpContentView.setOnTypeViewListener(new TypeTextView.TypeViewListener() {
            @Override
            public void onTypeOver() {
                // The finished banner stays on screen for 1000 ms, then it is hidden and message
                // 4385 is posted to the handler.
                postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        levelUpContainer.setVisibility(View.INVISIBLE);
                        levelUpBg.clearAnimation();
                        postEmptyMessage(4385);
                    }
                }, 1000);
            }

            @Override
            public void onTypeStart() {
            }
        });
    }
    /* end anchor level up relative variable */

    private ArrayMap<String, Long> lastSendTimes;


    /********************************
     * protected UI action start
     *****************************************/


    private String buildPlayMessageUrl() {
        // Both connection URLs are built from the same HTTP session cookies, so the sockets use
        // the HTTP login session.
        String uid  = HttpManager.getInstance().getCookie("uid");
        String sid = HttpManager.getInstance().getCookie("PHPSESSID");

        // When a cookie is missing, fixed placeholder values are used so the URL can still be
        // formatted.
        if(sid == null) {
            sid = "xxx";
        }

        if(uid == null) {
            uid = "-1";
        }

        String connectUrl = null;
        // Any failure while formatting returns null instead of throwing, and that null goes
        // straight into connect().
        try {
            connectUrl = String.format(
                    Constants.PLAY_MESSAGE_URL,
                    roomInfo.getTargetDomain(),
                    roomInfo.msgPort,
                    sid,
                    uid,
                    roomParams.get("rid"),
                    "-1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connectUrl;
    }

    private String buildFlowerMessageUrl() {
        String uid  = HttpManager.getInstance().getCookie("uid");
        String sid = HttpManager.getInstance().getCookie("PHPSESSID");

        if(sid == null) {
            sid = "xxx";
        }

        if(uid == null) {
            uid = "-1";
        }

        // This copy has no try/catch, so a formatting failure here reaches the caller.
        return String.format(
                Constants.PLAY_MESSAGE_URL,
                roomInfo.flowerIp,
                roomInfo.flowerPort,
                sid,
                uid,
                roomParams.get("rid"),
                "-1");
    }

    private ConnectionChangeReceiver connectionReceiver;

    private void registerConnectionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        connectionReceiver = new ConnectionChangeReceiver();

        connectionReceiver.setConnectionListener(new ConnectionChangeReceiver.ConnectionListener() {
            @Override
            public void wifiConnected() {
                Logger.info(TAG, "ConnectionChangeReceiver wifiConnected", true);
                reconnectSockets();
            }

            @Override
            public void noConnected() {
                Logger.info(TAG, "ConnectionChangeReceiver noConnected", true);
                ToastUtils.show("网络不给力", Toast.LENGTH_LONG);
                chatFragment.showSystemMessage((CharSequence) "网络不给力");
                // Losing the network sets isFirstLoad, so checkNetworkUnavailable reports no
                // network and the next reconnect reloads the extra room info.
                isFirstLoad = true;
                isPaused = false;
            }

            @Override
            public void gprsConnected() {
                Logger.info(TAG, "ConnectionChangeReceiver gprsConnected", true);
                ToastUtils.show(R.string.network_2G_msg_2, Toast.LENGTH_LONG);
                chatFragment.showSystemMessage((CharSequence) LiveBaseActivity.this.getResources().getString(R.string.network_2G_msg_2));
                reconnectSockets();
            }
        });

        // 注册广播消息
        this.registerReceiver(connectionReceiver, intentFilter);
    }

    private void unregisterConnectionReceiver() {
        // The null check covers only the case where registration never ran; a second unregister of
        // the same receiver still throws.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    private class ChatTouchListener implements LiveChatFragment.ChatFragmentListener {
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Returning false hides the keyboard but does not consume the touch, so the chat list
            // still scrolls.
            keyboardHelper2.hideKeyboard();
            return false;
        }
    }

    protected void reconnectSockets() {
        // Until room info exists, socket addresses are unknown, so the room info is loaded instead
        // of connecting.
        if (roomInfo == null) {
            liveRoomPresenter.loadRoomInfo(roomParams.get("rid"), fullScreen, roomCoverUrl);
        } else {
            // Only sockets not already marked as connected are reconnected; markSocketsConnected
            // sets both flags together.
            if (!chatSocketConnected) {
                chatSocket.connect(buildPlayMessageUrl());
            }
            if (!flowerSocketConnected) {
                backupWebSocketClient.connect(buildFlowerMessageUrl());
            }
            // Extra room info is loaded only on the first load, or the first one after a
            // disconnect, and never for private anchor rooms.
            if (isFirstLoad && !Utils.strBool(roomParams.get("anchor_private"))) {
                liveRoomPresenter.loadRoomExtraInfo(roomInfo.id, fullScreen);
            }
        }
        // Gifts are loaded only once per activity; a list already set is kept across reconnects.
        if (giftPanel.giftList == null) {
            giftPanel.loadGifts(roomParams.get("rid"));
        }
        // These flags are set even when only room info was requested, so a reconnect counts as
        // done once it has been issued.
        isFirstLoad = false;
        isPaused = true;
    }

    public boolean checkNetworkUnavailable() {
        if (isFirstLoad) {
            ToastUtils.showToast("网络不给力");
            return true;
        }
        return false;
    }


    /********************************
     * socket callback start
     *****************************************/
    private boolean chatSocketConnected;

    private boolean flowerSocketConnected;

    /**
     * Each uid keeps the time of its last shown entrance, in whole seconds of elapsedRealtime, so
     * sleep and wall-clock changes do not affect it.
     */
    private boolean shouldThrottleEnter(String uid) {
        if (lastSendTimes == null) {
            lastSendTimes = new ArrayMap<>();
        }
        Long lastSendTimeLong = lastSendTimes.get(uid);
        // Example: at 125000 ms this gives 125 s; with mountDisplayFreq 10, a repeat at 133 s is
        // throttled and one at 136 s is shown.
        long elapsedRealtimeSeconds = SystemClock.elapsedRealtime() / DateUtils.SECOND_IN_MILLIS;

        // First time entering room
        if (lastSendTimeLong == null) {
            lastSendTimes.put(uid, elapsedRealtimeSeconds);
            return false;
        }

        // A throttled entrance does not update the stored time, so the window counts from the last
        // entrance that was shown.
        if ((elapsedRealtimeSeconds - lastSendTimeLong) <= AppConfig.getInstance().mountDisplayFreq) {
            return true;
        } else {
            lastSendTimes.put(uid, elapsedRealtimeSeconds);
            return false;
        }
    }

    public void markSocketsConnected() {
        chatSocketConnected = true;
        flowerSocketConnected = true;
    }

    @Override
    public void onError2(String piErrCode, String errorMsg, String piMethod, String pJsonData) {
        Logger.info(TAG, "onError  piErrCode, errorMsg, cmd:" + piErrCode + "," + errorMsg + piMethod, true);

        // Code -300 starts a validation flow and then still falls through to the remaining checks
        // and the toast.
        if ("-300".equals(piErrCode)) {
            GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
        }

        // For code 50203 from these three methods, the error is sent to the handler with its own
        // message id and the toast is skipped.
        if ("onSendGift".equals(piMethod) && "50203".equals(piErrCode)) {
            Message message = Message.obtain();
            message.what = 4357;
            message.obj = errorMsg;
            postMessage(message);
            return;
        }

        if ("onSendBarrage".equals(piMethod) && "50203".equals(piErrCode)) {
            Message message = Message.obtain();
            message.what = 4628;
            message.obj = errorMsg;
            postMessage(message);
            return;
        }

        if ("onBroadCast".equals(piMethod) && "50203".equals(piErrCode)) {
            Message message = Message.obtain();
            message.what = 4627;
            message.obj = errorMsg;
            postMessage(message);
            return;
        }

        if ("onConnectStatus".equals(piMethod)) {
            // Only while connectState is 1 is the status text shown in chat and both sockets
            // marked connected.
            if (connectState == 1) {
                chatFragment.addMessage(chatFragment.showSystemMessage((CharSequence) errorMsg));
                markSocketsConnected();

            }
            if ("101".equals(piErrCode)) {
                onLiveResume();
            }
            // Status 100 returns with no toast; every other status also shows its message as a
            // toast.
            if ("100".equals(piErrCode)) {
                return;
            }
        } else if ("onSendBarrage".equals(piMethod) && "140".equals(piErrCode)) {
            // Code 140 marks the room as having no barrage and changes the input hint; the toast
            // below is still shown.
            if (roomExtraInfo != null) {
                roomExtraInfo.hasBarrage = false;
                chatInput.setHint(R.string.live_input_danmu_tip);
            }
        }
        ToastUtils.showToast(errorMsg);
    }

    @Override
    public void onRoomInit(
            String piType, String piRoomName, String piAdminUid,
            String piAdminNickname, String piAdminLev,
            String piRoomAdminCount, String piCountrys, String piMaxOnline) {
        Logger.debug(TAG, "initRoom(String piUid, String piType," + piType + "," + piRoomName);
    }

    @Override
    public void onUserEnter(OnLoginBean msg) {
        Logger.debug(TAG, "addUser(String piUid, String piType," + msg.uId + "," + msg.type);
        // When guardEnabled is set, the server's online number is used; otherwise a local count is
        // kept by adding and subtracting on enter and leave.
        if (guardEnabled) {
            onlineCount = msg.onlineNumber;
        } else {
            onlineCount++;
        }
        postEmptyMessage(4356);

        // Type -1 users and low-key entrances update the count but get no effect and no chat line.
        if ("-1".equals(String.valueOf(msg.type))) {
            return;
        }
        if (Utils.getBooleanFlag(msg.lowKeyEnter)) {
            return;
        }
        try {
            // 有坐骑或守护时排队播放进场特效
            if (Utils.getInteger(msg.mountId, 0) > 0 || msg.isGuard) {
                if (shouldThrottleEnter(msg.uId)) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("uid", msg.uId);
                map.put("nickName", msg.nickName);
                map.put("type", msg.type + "");
                map.put("level", msg.level + "");
                map.put("isGuard", msg.isGuard + "");
                map.put("guardTimeType", msg.guardTimeType + "");
                map.put("mountId", msg.mountId);
                map.put("mountName", msg.mountName);
                map.put("mountAction", msg.mountAction);
                map.put("androidMount", msg.androidMount);
                map.put("androidSvgaMount", msg.androidSvgaMount);
                map.put("useSkottie", String.valueOf(msg.useSkottie));

                danmuQueue.offer(map);

                postEmptyMessage(4384);
            }

            // When no dialog may be shown, the message is marked not new before it is built.
            if (!canShowDialog()) {
                msg.isNew = false;
            }
            SpannableStringBuilder chatMsg = chatFragment.buildEnterMessage(msg, " 来了");

            chatFragment.addMessage(chatMsg, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserLeave(String piUid, String piType, String piNickname, String piParentUid, String piLevel, String piIsMonthCard, int onlineNumber) {
        Logger.debug(TAG, "delUser(String piUid, String piType," + piUid + "," + piType);

        if (guardEnabled) {
            onlineCount = onlineNumber;
        } else {
            onlineCount--;
        }

        postEmptyMessage(4356);
    }

    @Override
    public void onChatMessage(OnSendMsgBean msg) {
        try {
            int upgrade = msg.fromLevel;
            if (!canShowDialog()) {
                msg.isNew = false;
            }
            SpannableStringBuilder chatMsg = chatFragment.buildChatMessage(false, msg);
            if (msg.isToMe) {
                chatFragment.addMessage(chatMsg, 100);// 其它@我
            } else {
                chatFragment.addMessage(chatMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(msg.msgId)) {
            String uid = null;
            // msgId is read as "<uid>_<send time ms>"; without "_" the uid stays null and the
            // latency check is skipped.
            if (msg.msgId.contains("_"))
                uid = msg.msgId.substring(0, msg.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            // 聊天消息延时
            if (!msg.ignoreUpload && TextUtils.equals(uid, UserInfoConfig.getInstance().id)) {
                try {
                    // A send time that cannot be parsed is dropped, and the chat line is still
                    // shown.
                    long lastTime = Long.valueOf(msg.msgId.substring(msg.msgId.indexOf("_") + 1, msg.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + lastTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - lastTime, "sendMsg", "messageLatency");
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDanmuReceived(JSONObject content) {
        DanmuBase.DanmuMessage danmuMessage = new DanmuBase.DanmuMessage(content);
        // A missing btype gives -1, which falls to default, and the message is dropped.
        switch (content.optInt("btype", -1)) { // 弹幕类型
            case 0:
            case 10:
            case 12:
            case 6:
                danmakuSender.addDanmu(danmuMessage);
                break;
            case 1:
                if(content.optString("uid").equals(userId)) {
                    Message msg = new Message() ;
                    // The cost must be an integer string; anything else throws
                    // NumberFormatException out of this callback.
                    msg.arg1 = Integer.parseInt(content.optString("cost"));
                    msg.what = 4368;
                    postMessage(msg);
                }
                danmakuSender.addDanmu(danmuMessage);
                break;
            case 2:
                LiveAnchorGuard guard = new LiveAnchorGuard();
                guard.uid = content.optString("openUid");
                guard.timeType = content.optString("openTimeType");
                guard.type = content.optString("openGuardType");
                guard.headPic = content.optString("openHeadPic");
                guard.cost = content.optString("cost");
                guard.mid = content.optString("mid");
                // The guard message is always posted, even when the announcement below is hidden
                // for a social live room.
                Message msg = new Message() ;
                msg.obj = guard;
                msg.what = 4369;
                postMessage(msg);

                // status 为 1 时，社交直播间不显示公告
                if (AppConfig.getInstance().status == 1 && Utils.isSocialLive(danmuMessage.liveType)) {
                    return;
                }

                danmakuBroadcaster.addDanmu(danmuMessage);
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
                if (AppConfig.getInstance().status == 1 && Utils.isSocialLive(danmuMessage.liveType)) {
                    return;
                }

                danmakuBroadcaster.addDanmu(danmuMessage);
                break;
            case 8:
                if(content.optString("uid").equals(userId)) {
                    Message msg1 = new Message() ;
                    // A broadcast sent with a card reports a cost of 0; otherwise the locally kept
                    // boxCount is reported.
                    msg1.arg1 = broadcastByCard ? 0 : boxCount;
                    msg1.what = 4368;
                    postMessage(msg1);
                }

                if (AppConfig.getInstance().status == 1 && Utils.isSocialLive(danmuMessage.liveType)) {
                    return;
                }

                danmakuBroadcaster.addDanmu(danmuMessage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewRewards(JSONObject content) {
        Logger.info(TAG, "onNewRewards ---- ", true);
        // The reward is queued before the blast dialog opens, so the dialog can read it from
        // barrageQueue.
        barrageQueue.offer(content);

        showRoomBlastDialog(content.optString("boxOpenUrl"));
    }

    @Override
    public void onCostUpdated(JSONObject content) {
        Message msg = Message.obtain();
        msg.what = 4370;
        msg.obj = content.optInt("cost", 0);
        postMessage(msg);
    }

    @Override
    public void onDanmuItemReceived(DanmuBase.DanmuItem danmuItem) {
        danmakuSender.addDanmu(danmuItem);
    }

    @Override
    public void onOnlineCountUpdated(JSONObject content) {
        // A missing num gives 0, and that replaces whatever count was kept until now.
        onlineCount = content.optInt("num");
        postEmptyMessage(4356);
    }
    /********************************
     * socket callback end
     *****************************************/

    /**
     * 礼物面板
     */
    private GiftPanelView giftPanel;

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                // The share fragment is removed by tag, so a stale instance is not left attached
                // after the dialog closes.
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog")).commit();
                }

                if (shareDialog != null) {
                    shareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The next popup is posted only after the share dialog has fully closed, and only when
            // one is waiting.
            if (isPopupShowing && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }
}
