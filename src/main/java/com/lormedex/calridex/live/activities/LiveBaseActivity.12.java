package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import tv.zenlemex.core.log.Logger;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.jsbridge.DefaultJsBridgeListener;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.listener.AudienceActionListener;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.messages.LiveMessagePresenter;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnNewPackageGift;
import com.lormedex.calridex.live.model.OnNewRank;
import com.lormedex.calridex.live.model.OnPlatformAnimationBean;
import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.PKInfoBean;
import com.lormedex.calridex.live.model.event.BoxToChatEvent;
import com.lormedex.calridex.live.model.event.ConnectWebSocketFailureEvent;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.PlatformAnimation;
import com.lormedex.calridex.live.ui.QuickReplyPanel;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.social.model.VideoDeleteEvent;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.zenlemex.login.LoginScreenUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.log.LogUtil;
import tv.zenlemex.core.util.NetworkUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.OnZoomListener, LiveFansMedalLayout.FansMedalListener, LiveSocketListener, RouteServiceListener {

    public static final String TAG = "LiveBaseActivity";

    public static final int MSG_LOGOUT = 0x205;

    protected static final int MSG_DIALOG_SHOW = 0x3001;
    protected static final int MSG_SHARE = 0x5001;

    protected static final int MAX_ROOM_STATE_CODE = 0x210;

    public static final String ROOM_INFO_KEY = "room_info";

    public static final int MESSAGE_CODE_SECONDARY = 0x1214;
    protected WebSocketClient chatSocket;

    protected Map<String, String> roomParams;

    protected LiveChatFragment chatFragment;
    protected LivePKView pkView;

    protected FrameLayout frameContainer;

    protected String anchorId;

    /**
     * 底部按钮
     */
    protected Button bottomButton;
    /**
     * 聊天按钮
     */
    protected Button chatButton;

    private boolean isPopupShowing;
    protected SwipeBackLayout swipeBackLayout;
    private SocialShareDialog shareDialog;
    // 直播间交互层
    protected LiveActivityLayout activityLayout;

    protected LiveRoomInfoBean roomInfo; // 房间信息

    protected int currentMode;

    private String currentRid;

    protected LinkedBlockingDeque<OnSendGifBean> giftQueue;

    protected LiveMessagePresenter liveRoomPresenter;

    //直播间管理员
    protected List<String> adminUids;


    // 底部栏 弹幕更多、表情、礼物等按钮所在的容器
    private LinearLayout bottomInputLayout;

    private GameListDialog gameListDialog;

    private EditText chatInput;
    protected ToggleButton barrageToggle;

    private ImageView barrageClearButton;

    private LiveRoomExtraInfo roomExtraInfo;
    // 表情面板
    private RelativeLayout emojiPanel;

    private GiftPanelView giftPanel;

    private LiveHalfWebViewDialog halfWebDialog;

    private GameContentDialog gameContentDialog;

    private QuickReplyPanel quickReplyPanel;

    private TextView onlineCountText;

    private LiveBoxLayout liveBoxLayout;//百宝箱容器

    // 键盘弹出布局帮助类
    private KeyboardHelper keyboardHelper2;

    private PlatformAnimation platformAnimation;

    private AlertDialog giftDialog;

    private BottomBarClickListener chatSendListener;

    @Override
    public void onSysMessage(OnSysMessageBean bean) {
        if (bean == null) {
            return;
        }
        SpannableString str = chatFragment.parseMessage(bean.msg);
        // Jump type 2 always gets a link, whatever the room or activity.
        if (bean.jumpType == 2) {
            chatFragment.addMessage(chatFragment.buildJumpMessage(str, bean.jumpUrl, bean.jumpType));
        } else {
            // The streaming activity, or a message whose jump target is the current room id, gets
            // plain text with no jump link. currentRid must be non-null whenever a non-type-2
            // message arrives in a viewer room, or this throws.
            if (this instanceof LiveCameraStreamActivity || currentRid.equals(bean.jumpUrl)) {
                chatFragment.addMessage(str);
            } else {
                chatFragment.addMessage(chatFragment.buildJumpMessage(str, bean.jumpUrl, bean.jumpType));
            }
        }
        if ("fansLevelUp".equals(bean.type)) {
            //粉丝升级
            if (bean.newLevel >= 25 && bean.newLevel <= 45) {
                OnSendGifBean levelUp = new OnSendGifBean();
                levelUp.levelUpType = 1;
                levelUp.uid = bean.uid;
                levelUp.level = bean.newLevel;
                levelUp.nickName = bean.nickname;
                levelUp.headPic = bean.headPic;
                // Removing any queued entry equal to this one before offering it at the head keeps
                // a single level-up notice per user at the front of the queue, ahead of ordinary
                // gift animations; this relies on OnSendGifBean equality.
                giftQueue.removeFirstOccurrence(levelUp);
                giftQueue.offerFirst(levelUp);
                sendEmptyMessage(4359);
            }
        }
    }

    public void showPlatformAnimation(OnPlatformAnimationBean bean) {
        platformAnimation.enqueue(bean);
    }

    public void updatePKInfo(PKInfoBean bean) {
        activityLayout.setPKInfo(bean);
    }

    /**
     * 公屏的引用
     */
    @Override
    public void onText(String content) {
        showChatPanel();
        chatInput.setText(content);
        if (!TextUtils.isEmpty(content)) {
            // The cursor goes to the end of the quoted text so typing continues after it; skipped
            // for null or empty content.
            chatInput.setSelection(content.length());
        }
        // Hiding the panel is delayed 100 ms so it runs after showChatPanel has laid out the
        // input; calling it at once would race the panel opening.
        runDelayed(() -> {
            hideKeyboardPanel();
        }, 100L);

    }

    private void hideKeyboardPanel() {
        keyboardHelper2.requestInput();
    }

    public static class Placeholder {

    }

    /**
     * 要在主线程处理的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Placeholder event) {
        // Same teardown as finish() except the box layout and dialog queue are left alone, so the
        // activity stays open without a socket or message registration.
        stopWebSocket();
        liveRoomPresenter.unregister();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.RefreshEvent event) {
        if (event.recharged) {
            sendEmptyMessage(4357);
        } else if (event.packageRefreshed) {
            giftPanel.refreshPackage(roomParams.get("rid"));
        } else if (event.coin != null) {
            LogUtil.info(TAG, "refreshCoin : " + event.coin);
            giftPanel.updateBalance(event.coin.intValue());
        }
    }

    @Override
    public void finish() {
        // super.finish() runs first; the socket, box layout, presenter and global dialog queue are
        // torn down after it. Because LiveFullDialogQueue is a singleton, resetting it here clears
        // pending full-screen dialogs for every live room.
        super.finish();
        stopWebSocket();
        liveBoxLayout.release();
        liveRoomPresenter.unregister();
        LiveFullDialogQueue.INSTANCE.reset();
    }

    public void updateRoomExtraInfo(LiveRoomExtraInfo extraInfo) {
        roomExtraInfo = extraInfo;
        // A null quick-reply list becomes an empty one so the panel always receives a list.
        // extraInfo itself must not be null.
        quickReplyPanel.setMessages(null == roomExtraInfo.quickReplyMessage ? new ArrayList() : roomExtraInfo.quickReplyMessage);
    }

    public void openUrlWithCode(String url, boolean onLive, int code) {
        boolean isAnchor = this instanceof LiveCameraStreamActivity;
        UrlActivity.launch(mActivity, url, isAnchor, code);
    }

    public void openUrl(String url, boolean onLive) {
        boolean isAnchor = this instanceof LiveCameraStreamActivity;
        UrlActivity.launch(mActivity, url, isAnchor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectWebSocketFailureEvent event) {
        // Failure events from other socket clients are ignored; the check uses reference identity,
        // so a replaced chatSocket drops events from the old one.
        if (event.getEngine() != chatSocket) {
            return;
        }
        // With no network a reconnect cannot succeed, so the one-shot flag is left set for a later
        // failure.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        // NORMAL_FIRST_PING is a static flag shared by every room, so only the first failure while
        // the network is up resets the target domain and reconnects; later failures are ignored
        // until something sets the flag again.
        if (LiveRoomInfoBean.NORMAL_FIRST_PING) {
            LiveRoomInfoBean.NORMAL_FIRST_PING = false;
            LiveRoomInfoBean bean = roomInfo;
            if (bean != null) {
                bean.resetTargetDomain();
            }
            String url = getWebSocketUrl();
            chatSocket.connect(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boxToChatEvent(BoxToChatEvent event) {
        onText(event.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent event) {
        LiveRoomInfoBean bean = roomInfo;
        if (bean != null) {
            bean.videoUploadNum--;
        }
    }

    private class BottomBarClickListener implements View.OnClickListener {

        private static final String DEFAULT_MODE = "0";
        // 弹幕更多面板中存在弹幕类消息定制时，默认弹幕消息格式为0，非0表示定制弹幕消息格式
        private String barrageMode = DEFAULT_MODE;

        private String getBarrageMode() {
            return barrageMode;
        }

        private void setBarrageMode(String barrageMode) {
            this.barrageMode = barrageMode;
        }

        @Override
        public void onClick(View v) {
            // 发送公聊
            sendChatMessage(chatInput.getText().toString(), true, getBarrageMode());
        }

        /**
         * 发布公聊消息
         *
         * @param chatMessage 聊天内容
         * @param clearInput  发送后是否清空输入框
         * @param mode        弹幕模式，默认为0
         */
        public void sendChatMessage(final String chatMessage, final boolean clearInput, String mode) {

            if (!AppPrefs.getInstance().loggedIn) {
                LoginScreenUtil.showLoginDialog(mActivity, "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
                return;
            }
            if (checkNetworkUnavailable()) {
                return;
            }
            // When the app requires a bound mobile and the user has none, plain chat is blocked
            // behind the bind dialog, but barrage messages pass this check.
            if (AppConfig.getInstance().bindMobile && !UserInfoConfig.getInstance().recordMobile && !barrageToggle.isChecked()) {
                new CommonDialog.Builder(mActivity).setGravity(17).setMessage(R.string.need_bind_phone).setCancelable(false)
                        .setNegativeText(R.string.bind_dialog_cancel).setPositiveText(R.string.bind_dialog_go)
                        .setPositiveListener(view -> openBindPhone(view)).build().show();
                return;
            }
            // Barrage mode picks the fans-barrage channel when the room has one; otherwise the
            // plain barrage channel. Both carry the current barrage mode.
            if (barrageToggle.isChecked()) {
                //主播开启了弹幕送粉丝牌
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    chatSocket.sendFansBarrage(mode, chatMessage);
                } else {
                    chatSocket.sendBarrage(mode, chatMessage);
                }
                if (roomInfo != null) {
                    OperationHelper.build().onEvent("SendBulletMessageInBroadcastRoom", roomInfo.id);
                }
            } else {
                // The analytics event needs a non-null room id; the chat is still sent without it.
                if (roomInfo != null && roomInfo.id != null) {
                    OperationHelper.build().onEvent("SendMessageInBroadcastRoom", roomInfo.id);
                }
                chatSocket.sendChat(mode, chatMessage, false);
            }
            // clearInput lets callers resend text without wiping what the user typed.
            if (clearInput) {
                chatInput.setText("");
            }
        }


        private void openBindPhone(View view) {
            Navigator.startPhoneBindActivity(mActivity, 1001, false);
        }
    }

    private class BarrageResetListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Going back to mode "0" must also restore the hint that matches the barrage toggle
            // and room extra info, mirroring BarrageSwitchListener.
            chatSendListener.setBarrageMode("0");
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

    public class GiftButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pkView.dismissClearPunishHint();
            MobclickAgent.onEvent(CalridexApp.appContext, "ClickPresentButton");
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", roomParams.get("rid"));
            // The analytics events above fire even before room info is loaded; the dialog itself
            // needs roomInfo.
            if (roomInfo == null) {
                return;
            }
            // A second tap closes the gift dialog only while the emoji panel is visible; otherwise
            // the dialog is reopened and the balance refreshed from the user's stored coin count.
            if (giftDialog.isShowing() && emojiPanel.getVisibility() == View.VISIBLE) {
                giftDialog.dismiss();
            } else {

                showGiftDialog();
                bottomInputLayout.setVisibility(View.INVISIBLE);
                bottomButton.setVisibility(View.GONE);


                giftPanel.balance = UserInfoConfig.getInstance().coin;
                giftPanel.balanceView.setText(giftPanel.balance);
                giftPanel.hideBonusToast();
            }
        }
    }

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The tag must hold a JSONObject; any other tag or failure in onBarrageClick is
                // caught and printed, so the click does nothing.
                final JSONObject param = (JSONObject) v.getTag();
                onBarrageClick(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // 点击弹幕输入框前的功能按钮
    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }

            // The hint changes only in the default mode; a custom barrage format keeps its own
            // hint when the toggle flips.
            if (BottomBarClickListener.DEFAULT_MODE.equals(chatSendListener.getBarrageMode())) {
                // 随便聊聊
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

    // 触摸公屏时收起键盘
    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {

        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            // Returning false lets the chat list still handle the touch, such as scrolling, after
            // the keyboard collapses.
            keyboardHelper2.collapse();
            return false;
        }
    }

    class ChatCallback implements AudienceActionListener {

        @Override
        public void onShowTip(String text) {

        }

        @Override
        /**
         * 公聊列表中点击用户名
         */
        public void onMessageSent(String text, final String userId, String userName, String extId) {
            try {
                // Role codes: "1" ordinary user, "2" the room moderator, "3" a room admin. An
                // extId of "6" or "7" overrides all of these. A null roomInfo or adminUids throws
                // and is swallowed by the catch, so no card shows.
                String role = "1";
                if (userId.equals(roomInfo.moderator.id)) {
                    role = "2";
                } else if (adminUids.contains(userId)) {
                    role = "3";
                }
                if (!TextUtils.isEmpty(extId) && (extId.equals("6") || extId.equals("7"))) {
                    role = extId;
                }
                if (TextUtils.isEmpty(text)) {
                    showUserCard(null, role, userId, userName);
                } else {
                    // Message text can hold HTML markup; it is reduced to plain text before the
                    // card shows it.
                    showUserCard(Html.fromHtml(text).toString(), role, userId, userName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOpenUrl(String url) {
            showHalfWebView(url, 4);
        }

        @Override
        public void onOpenRoom(String rid) {
            // The current room is finished before the next one is entered, so only one live room
            // stays open. The old room id is still read from roomParams afterward as the source
            // room.
            mActivity.finish();
            if (Utils.isSocialLive(rid)) {
                Navigator.enterSocialRoomByTab((Context) mActivity, rid, roomParams.get("rid"), 0);
            } else {
                switchRoomByExtra(rid, roomParams.get("rid"), null);
            }
        }

        @Override
        public void onQuickReplyClick() {
            Logger.debug("点击内部", new Object[0]);
            OperationHelper.build().onEvent("Click_QuickReplyButton_InPublicScreen");
            showChatPanel();
            // Tapping the online count view is how the quick-reply panel is brought up, reusing
            // that view's click handler.
            onlineCountText.performClick();
        }
    }


    private class JsBridgeCallback extends DefaultJsBridgeListener {

        private DialogFragment dialog;


        public JsBridgeCallback(DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void dismissDialog() {
            dialog.dismiss();
        }

        @Override
        public void refreshBalance(@NonNull String balance) {
            LogUtil.info(TAG, "refreshCoin : " + balance);
            giftPanel.setBalance(balance);
        }

        @Override
        public void setProgress(int progress) {
            LogUtil.info(TAG, "onCoinChanged : " + progress);
            giftPanel.updateBalance(progress);
        }

        @Override
        public void setShareChannel(int channel) {
            LogUtil.info(TAG, "直播间准备刷新背包了");
            giftPanel.refreshPackage(roomParams.get("rid"));
        }

        @Override
        public void showMessage(int type) {
            if (type == 2) {
                // Message type 2 triggers the same package refresh as setShareChannel; the -1
                // channel is not used.
                setShareChannel(-1);
            }
        }

        @Override
        public void onShareResult(boolean isSuccess, String json, String description) {
            if (null != gameListDialog) {
                gameListDialog.dismissAllowingStateLoss();
            }
            if (null != giftDialog && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
            keyboardHelper2.collapse();
            // Only results mentioning "rechargeApp" reload the half web dialog, and not those
            // mentioning "UseApplePay" or described as "充值". The gift and game dialogs and the
            // keyboard close for every result.
            if (!json.contains("rechargeApp")) {
                return;
            }
            //检测是不是Apple支付
            if (json.contains("UseApplePay")) {
                return;
            }
            if (description.equals("充值")) {
                return;
            }
            halfWebDialog.reload();
        }
    }

    private class OneYuanFansTask implements Runnable {

        @Override
        public void run() {
            // If a recharge, detail or share dialog is open, the task records isPopupShowing and
            // does nothing more. ShareDialogDismissListener reposts the task when the share dialog
            // closes, so the full-screen page opens once it is gone.
            if (null != halfWebDialog && halfWebDialog.isShowing()) {
                isPopupShowing = true; // 充值弹窗弹起
                return;
            }
            if (null != gameContentDialog && gameContentDialog.isShowing()) {
                isPopupShowing = true; // 风氅详情弹起
                return;
            }
            if (shareDialog != null && shareDialog.isShowing()) {
                isPopupShowing = true; // 分享弹窗弹起
                return;
            }
            isPopupShowing = false;
            // 关闭所有的弹窗
            if (null != gameListDialog && gameListDialog.isShowing()) {
                gameListDialog.dismissAllowingStateLoss();
            }
            if (null != giftDialog && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
            // Game list and gift dialogs are closed before the full-screen page opens so they do
            // not stack over it; the anchor id is appended to the page address.
            showFullUrlDialog(WebConstants.getFullWebMDomain(WebConstants.ONE_YUAN_FANS) + anchorId);
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                // The share fragment is removed with commitAllowingStateLoss because dismissal can
                // come after state is saved; a plain commit would throw there.
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove
                            (getSupportFragmentManager().findFragmentByTag("SocialShareDialog"))
                            .commitAllowingStateLoss();
                }
                if (shareDialog != null) {
                    shareDialog.reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This retries OneYuanFansTask only if an earlier run was held back by an open popup.
            if (isPopupShowing && null != mHandler) {
                mHandler.post(new OneYuanFansTask());
            }
        }
    }

    protected void onLiveStart() {
    }

    protected void onLiveStop() {
    }

    protected void onLiveResume() {
    }

    protected void onStringPairHook(String title, String msg) {
    }

    protected void onBoolHook(boolean easyMode) {
    }

    @Override
    public void onRoomHook() {
    }

    public void onIntHook(int engineStatus) {
    }

    @Override
    public boolean onPinchZoom(float zoom) {
        return false;
    }

    @Override
    public void onFansMedalUpdate(FansMedalBean fansMedalBean) {

    }

    @Override
    public void onFansMedalRemove(FansMedalBean fansMedalBean) {

    }

    @Override
    public void onFansMedal(FansMedalBean fansMedalBean) {

    }

    @Override
    public void onFansMedalList(FansMedalListBean fansMedalListBean) {

    }

    public void onNewPackageGift(OnNewPackageGift bean) {
    }

    public void onNewRank(OnNewRank ranks) {
    }

    protected void onFirstFlowerSent(OnSendFirstFlowerBean bean) {
    }

    protected void onLayoutToggle(boolean fullScreen) {
    }

    @Override
    public void onResultReceived(Result r) {
    }

    protected String getRoomTitle() {
        return null;
    }

    protected void onRoomConfigLoaded(LiveRoomConfig config) {
    }

    @Override
    protected void onBaseInit() {
    }

    protected boolean canShowDialog() {
        return false;
    }
}
