package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.live.PKRankWrapper;
import com.lormedex.calridex.live.UploadResult;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.messages.LiveMessagePresenter;
import com.lormedex.calridex.live.model.LiveConstants;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveAudienceDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveManagePopup;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.lormedex.calridex.android.util.Navigator;
import com.calridex.videolive.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.gj.rong.event.CountEvent;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.login.LoginScreenUtil;
import com.umeng.analytics.MobclickAgent;
import cn.lormedex.calridex.ui.dialog.PersonInfoDialog;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.util.GsonHelper;
import tv.zenlemex.core.util.ToastUtils;

/***
 * 直播页面共有的一些功能
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveSocketListener, RouteServiceListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    protected static final int MSG_SHARE = 0x5001;
    public static final String ROOM_INFO_KEY = "room_info";
    public static final int MSG_LOGOUT = 0x205;
    protected static final int MAX_ROOM_STATE_CODE = 528;

    protected String userId;

    protected Button giftButton;

    protected ConcurrentLinkedQueue<JSONObject> barrageQueue;

    protected SwipeBackLayout swipeBackLayout;

    protected FavorLayout favorLayout;

    protected WebSocketClient chatSocket;

    protected WebSocketClient backupWebSocketClient;

    protected LiveMessagePresenter liveRoomPresenter;

    private ImageView barrageClearButton;

    protected LiveBaseActivity.ChatCallback chatCallback;

    protected LiveRoomInfoBean roomInfo;

    protected Map<String, String> roomParams;

    protected List<String> adminUids;

    private PersonInfoDialog dialogManager;

    private TextView comboText;
    //点击头像弹出管理菜单
    private LiveManagePopup bottomMenu;

    protected int currentMode;

    protected int connectState;

    private LiveAudienceDialog audienceDialog;

    private GiftPanelView giftPanel;

    private ImageView anchorLevelIcon;

    private View comboDivider;

    private LiveFullWebViewDialog fullWebDialog;

    private BarrageModeListener barrageMode;

    public static class Placeholder {
    }

    private KeyboardHelper keyboardHelper2;

    private EditText chatInput;

    protected boolean isFirstLoad;

    /**
     * 显示人物信息卡
     */
    private void showUserCard(final String nickName, final String role, final String targetedId, final String headPic) {
        keyboardHelper2.hideKeyboard();
        if (audienceDialog != null && !audienceDialog.isHidden()) {
            audienceDialog.dismiss();
        }
        // This throws if userId is null. When the card belongs to the viewer, its action buttons
        // are hidden.
        boolean isCurrentUser = userId.equals(targetedId);
        // The kick option is offered only when connectState is exactly 1.
        boolean showTi = (connectState == 1);
        // Only one info card is kept at a time; an open one is dismissed before the new one
        // replaces the reference.
        if (dialogManager != null && dialogManager.isShowing()) {
            dialogManager.dismiss();
        }
        // roomInfo and its moderator must be set before a card is shown, or this dereference
        // fails.
        dialogManager = new PersonInfoDialog(activityContext, nickName, role, targetedId, roomInfo.moderator.id, showTi);

        dialogManager.updateRole(getRoomTitle());
        dialogManager.hideActions(isCurrentUser);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.iv_tl_mananger) {
                    // The view tag holds the speak permission as the text "true" or "false"; any
                    // other value parses as false.
                    final boolean canTalk = Boolean.parseBoolean((String) v.getTag());
                    // The tag_can_ti tag must be set to a Boolean, or the unboxing cast throws.
                    boolean canTi = (boolean) v.getTag(R.id.tag_can_ti);

                    showManageDialog(targetedId, canTalk, canTi);
                } else if (id == R.id.tv_at_ta) {
                    replyTo(nickName, targetedId);
                } else if (id == R.id.tv_user_home) {
                    openUserHome(role, targetedId);
                }  else if (id == R.id.btn_follow) {
                    MobclickAgent.onEvent(CalridexApp.appContext, "followBroadcasterInPersonalCard");
                    boolean followed = Utils.strBool((String)v.getTag());

                    followAnchor(followed);
                } else if (id == R.id.tv_private_msg) {
                    liveRoomPresenter.sendRoomMessage(targetedId, nickName, headPic, dialogManager.getRoleType(), dialogManager.getUserType());
                    MobclickAgent.onEvent(CalridexApp.appContext, "privateMessageInPersonalCard");
                } else if (id == R.id.iv_report) {
                    // The tag_in_black tag must also hold a Boolean for this cast to work.
                    boolean inBlack = (boolean) v.getTag(R.id.tag_in_black);

                    showReportSheet(targetedId, inBlack);
                } else if (id == R.id.rl_gift_wall) {
                    String url = WebConstants.getFullWebMDomain(WebConstants.GIFTS_WALL) + "?uid=" + targetedId;
                    // A height of -1 is passed for the half-screen web view of the gift wall.
                    showHalfWebView(url, -1);
                }
            }
        };

        dialogManager.setOnActionClickListener(listener);
        dialogManager.setFollowClickListener(listener);
        dialogManager.show();
    }

    /**
     * 选择 举报
     */
    private void showReportSheet(final String targetedId, final boolean inBlack) {
        new ActionSheetDialog(activityContext)
                .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK, which -> onReportChosen(targetedId, which))
                .addSheetItem(getString(inBlack ? R.string.un_block : R.string.block), ActionSheetDialog.SheetItemColor.BLACK, which -> onBlockChosen(targetedId, inBlack, which))
                .show();
    }

    /**
     * 点击黑名单/取消黑名单
     */
    private void onBlockChosen(String targetedId, boolean inBlack, int i) {
        showBlockConfirm(targetedId, inBlack);
    }

    /**
     * 点击举报
     */
    private void onReportChosen(String targetedId, int i) {
        reportTarget(targetedId);
    }

    //是否拉黑
    private void showBlockConfirm(final String targetedId, final boolean inBlack) {
        int title = inBlack ? R.string.person_close_black_title : R.string.person_black_title;
        int ok = inBlack ? R.string.person_sure : R.string.person_sure_black;

        new MessageDialog2.Builder(activityContext).setTitle(title).setPositiveText(ok).
                setOnPositiveClickListener(v -> confirmBlock(targetedId, inBlack, v)).setNegativeText(R.string.cancel)
                .build().show();
    }

    /**
     * 确定（取消）拉黑
     */
    private void confirmBlock(String targetedId, boolean inBlack, View ignored) {
        liveRoomPresenter.toggleChatRoom(targetedId, inBlack);
    }

    private void reportTarget(String targetedId) {
        // A report against the room's moderator is filed as a room report keyed by the room id
        // from roomParams; any other target is filed as a user report keyed by that user's id. A
        // null moderator id falls back to a user report.
        String type = (roomInfo != null && roomInfo.moderator != null && roomInfo.moderator.id != null && roomInfo.moderator.id.equals(targetedId)) ?
                Constants.COMMON_REPORT_TYPE_ROOM : Constants.COMMON_REPORT_TYPE_USER;
        String itemId;

        if (type.equals(Constants.COMMON_REPORT_TYPE_ROOM)) {
            itemId = roomParams.get("rid");
        } else {
            itemId = targetedId;
        }
        Navigator.startReportForResult(activityContext, type, itemId, 0);
    }

    public void relayMessage(String privateMsgData, String systemMsgUid, String systemMsgUName, int systemMsgType, String systemMsgJumpKey) {
        startRoomAction(privateMsgData, systemMsgUid, systemMsgUName, systemMsgType, systemMsgJumpKey);
    }

    public void showToast(String tip) {
        ToastUtils.show(tip);
    }

    private void showManageDialog(final String uid, final boolean canTalk, boolean canTi) {
        // The popup is created lazily once and reused. The listener is replaced on every call so
        // the closures always capture the current uid and permissions.
        if (bottomMenu == null) {
            bottomMenu = new LiveManagePopup(this);
        }
        bottomMenu.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.dialog_tv_ti) {
                    confirmKick(uid);
                } else if (id == R.id.dialog_tv_banned) {
                    confirmBan(uid, canTalk);
                }
            }
        });
        bottomMenu.setBanText(canTalk);
        bottomMenu.updateTitleVisibility(getRoomTitle(), canTi);
        bottomMenu.showAtLocation(getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void confirmKick(final String uid) {
        new CommonDialog.Builder(activityContext).setMessage(R.string.confirm_ti).setNegativeText(R.string.cancel).setPositiveText(R.string.confirm).setOnPositiveClickListener(v -> kickUser(uid, v)).build().show();
    }

    private void kickUser(String uid, View ignored) {
        chatSocket.kick(uid);
    }

    private void showAdminBanNotice(final boolean banned) {
        String message;

        if (banned) {
            // banTime is divided by 3600 with integer division to get whole hours, so 5400 seconds
            // shows as 1 hour and anything under 3600 shows as 0.
            int banTimeInHour = AppConfig.getInstance().banTime / 3600;
            message = ToastUtils.getString(R.string.ban_by_admin, banTimeInHour);
        } else {
            message = ToastUtils.getString(R.string.unban_by_admin);
        }
        new CommonDialog.Builder(activityContext).setMessage(message).setCancelable(false).setSingleButton(true).build().show();
    }

    private void confirmBan(final String uid, final boolean canTalk) {
        String message;

        // canTalk describes the target's current state. A user who can still talk is offered a
        // ban, and a banned user is offered an unban; applyBan follows the same branching.
        if (!canTalk) {
            int banTimeInHour = AppConfig.getInstance().banTime / 3600;

            message = ToastUtils.getString(R.string.ban_user, banTimeInHour);
        } else {
            message = ToastUtils.getString(R.string.unban_user);
        }
        new CommonDialog.Builder(activityContext).setMessage(message).setNegativeText(R.string.cancel).setPositiveText(R.string.confirm).setOnPositiveClickListener(v -> applyBan(canTalk, uid, v)).build().show();
    }

    private void applyBan(boolean canTalk, String uid, View ignored) {
        if (!canTalk) {
            chatSocket.ban(uid);
        } else {
            chatSocket.unban(uid);
        }
    }

    protected void followAnchor(boolean isAnchor) {
        // The follow action is only sent when the flag is true; a false value sends nothing.
        if (isAnchor) {
            chatSocket.sendAction(WebSocketClient.FOLLOW_ACTION);
        }
    }

    protected void onBarrageClick(final JSONObject barrageData) {
        MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInBarrage");
        // The analytics event is recorded even when the data is null. Only then does the method
        // return.
        if (barrageData == null) return;
        // A missing btype reads as -1 and falls through to default. Types 3, 4 and 5 also log
        // their own analytics event before the same room check.
        switch (barrageData.optInt("btype", -1)) {
            case 0:
            case 7:
            case 8:
            case 9:
            case 10:
                checkRoomConflict(barrageData);
                break;
            case 3:
                MobclickAgent.onEvent(CalridexApp.appContext, "clickBroadcastOfAllIn");
                checkRoomConflict(barrageData);
                break;
            case 4:
                MobclickAgent.onEvent(CalridexApp.appContext, "clickBroadcastOfFeatureOne");
                checkRoomConflict(barrageData);
                break;
            case 5:
                MobclickAgent.onEvent(CalridexApp.appContext, "clickBroadcastOfDaBaoJian");
                checkRoomConflict(barrageData);
                break;
            default:
                break;
        }
        // Independently of btype, a barrage whose jumpKey marks a user opens a message to that
        // user through the chat callback.
        if (LiveConstants.SYSTEM_MSG_TYPE_USER.equals(barrageData.optString("jumpKey"))) {
            chatCallback.onMessageSent(barrageData.optString("nickname"), barrageData.optString("uid"), barrageData.optString("headPic"), "-1");
        }
    }

    private void checkRoomConflict(JSONObject barrageData) {
        // The conflict toast is shown only when the viewer is this room's moderator, is in the
        // camera streaming activity, and the barrage points to a different room. opt("rid") must
        // not be null here.
        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id) && //若当前处于主播身份
                !barrageData.opt("rid").equals(roomInfo.id) && this instanceof LiveCameraStreamActivity) {
            ToastUtils.show(R.string.you_are_living_now);
        }
    }

    ///////////****************************B/弹幕**************************************/////////////////
    private void replyTo(final String name, final String uid) {
        showChatPanel();
        barrageClearButton.setVisibility(View.VISIBLE);
        barrageMode.setBarrageMode(uid);
        chatInput.setHint("对 " + name + " 说：");
        chatInput.setText("");
        // Showing the keyboard is delayed 100 ms so it runs after the chat panel becomes visible
        // and the input can take focus.
        runDelayed(this::refocusChatInput, 100L);
    }

    private void refocusChatInput() {
        keyboardHelper2.showKeyboard();
    }

    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }
            // The hint is only changed while no reply target is set ("0"). During a reply, the "对
            // … 说：" hint is kept.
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

    private class BarrageResetListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // "0" clears the reply target. The hint then goes back to the barrage or chat hint,
            // depending on the toggle.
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

    /**
     * 触摸聊天区域时收起键盘
     */
    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            keyboardHelper2.hideKeyboard();
            // Returning false leaves the touch event for the chat list to handle, so scrolling
            // still works.
            return false;
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Removing the share fragment and releasing the dialog are wrapped in a try block, so
            // a failure here does not stop the follow-up task below. The transaction is built but
            // never committed here.
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }
                if (shareDialog != null) {
                    shareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The one-yuan fans task is posted after the share dialog closes, only when that was
            // requested and a handler exists.
            if (showOneYuanFansAfterShare && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }

    public void fillGiftEffect(OnSendGifBean data, GiftEffectViewData viewData) {
        viewData.isVisible = true;
        viewData.giftNum = data.num;
        viewData.groupCount = data.comboNum;
        // comboGiftNum and cost arrive as strings. parseInt throws NumberFormatException on null,
        // empty or non-numeric values, and on values beyond the int range.
        viewData.totalNum = Integer.parseInt(data.comboGiftNum);
        viewData.giftId = data.pId;
        viewData.giftName = data.pName;
        viewData.giftIcon = data.giftPic;
        viewData.uid = data.fromUid;
        viewData.nickname = data.fromNickName;
        viewData.avatar = data.fromHeadPic;
        viewData.giftPrice = Integer.parseInt(data.cost);
        viewData.bonusButtonEnabled = data.bonusButtonEnabled;
        // The effect stays visible for 3500 ms.
        viewData.visibleTime = 3500; //3.5秒
    }

    /**
     * 发送点赞
     */
    private void sendFlower() {
        // Sending a like requires login, and is refused while the user entered in low-key mode.
        // The animation plays locally before the socket message is sent.
        if (!AppPrefs.getInstance().loggedIn) {
            LoginScreenUtil.showLoginDialog(activityContext,
                    "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if (UserInfoConfig.getInstance().lowkeyEnter) {
            ToastUtils.show(R.string.can_not_send_flower);
            return;
        }
        favorLayout.play();
        backupWebSocketClient.sendFlower();
    }

    private SocialShareDialog shareDialog;

    private ShareEntity shareEntity;// 分享实体信息表
    private LiveMiniAppBean miniAppBean;// 分享小程序信息表
    private String currentRid;

    /**
     * 分享直播间
     */
    protected void shareRoom(boolean isTransition, boolean isChangeAnchor) {
        // Sharing is impossible until both the room info and the share data have loaded. The
        // analytics events are recorded even if login or the network check then stops the share.
        if (roomInfo == null || shareEntity == null) {
            return;
        }
        MobclickAgent.onEvent(CalridexApp.appContext, "shareLiveRoom");
        OperationHelper.build().onEvent("ClickShareButtonOfBroadcastRoom", roomInfo.id);

        if (!AppPrefs.getInstance().loggedIn) {
            LoginScreenUtil.showLoginDialog(activityContext,
                    "分享需要先登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if (checkNetworkUnavailable()) {
            return;
        }

        shareDialog = SocialShareDialog.newInstance(shareEntity, miniAppBean, isTransition, isChangeAnchor, currentRid);
        shareDialog.show(getSupportFragmentManager(), "SocialShareDialog");
        // The listeners are set after show() on the returned instance. A successful share is
        // reported to the room through the chat socket.
        shareDialog.setSuccessListener(new SocialShareDialog.OnShareSuccessListener() {

            @Override
            public void onShareSuccess() {
                chatSocket.sendAction(WebSocketClient.SHARE_ACTION);
            }
        });
        shareDialog.setOnDismissListener(new ShareDialogDismissListener());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadResult uploadResult) {
        if (uploadResult.getUploadSuccess()) {
            // Counts successful video uploads for this room; roomInfo must already be loaded when
            // this event arrives.
            roomInfo.videoUploadNum++;
        }
    }

    public <T> ResultBean<T> parseResult(Class<T> clazz, String json) {
        // Builds the generic type ResultBean<clazz> so Gson can fill the data field with the given
        // class instead of a map.
        Type type = TypeToken.getParameterized(ResultBean.class, clazz).getType();
        return GsonHelper.getInstance().fromJson(json, type);
    }

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The tag must hold the barrage JSON. A wrong tag type is caught and only logged.
                JSONObject json = (JSONObject) v.getTag();
                onBarrageClick(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This is sticky, so the last unread count is delivered as soon as the activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent countEvent) {
        Logger.info("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + countEvent.count);
        comboText.setVisibility(countEvent.count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped for display, so 150 shows as "99+". A count of 0 or less
        // hides the badge.
        String comboStr = countEvent.count > 99 ? "99+" : String.valueOf(countEvent.count);
        comboText.setText(comboStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKRankWrapper pkRankWrapper) {
        PKRankInfo info = pkRankWrapper.getInfo();
        // Role codes: "2" for the room moderator, "3" for a listed admin, "1" for anyone else.
        // adminUids must be non-null.
        String roleType = info.uid.equals(roomInfo.moderator.id) ? "2" :
                adminUids.contains(info.uid) ? "3" : "1";

        showUserCard(info.nickname, roleType, info.uid, info.headPic);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLevelChangeEvent levelEvent) {
        if (giftPanel != null) {
            giftPanel.initChildren();
        }
    }

    @Override
    public void onRoomAction(int contextType, final String actionParams) {
        if (roomInfo != null) {
            liveRoomPresenter.updateFansMedal(contextType, actionParams, roomInfo.id);
        }
    }

    @Override
    public String getModeratorId() {
        // Returns null while the room info is not loaded yet.
        return roomInfo != null ? roomInfo.moderator.id : null;
    }

    /**
     * 关闭键盘
     */
    @Override
    public void onRoomHook() {
        keyboardHelper2.hideKeyboard();
    }

    /**
     * 成为粉丝
     */
    @Override
    public void onBeFans(OnBeFansBean beFans) {
        Logger.info(TAG, "成为粉丝的websocket");
        // The three colour spans use fixed character offsets (6–15, 27–36, 53–65) into this string
        // resource, so any change to its wording or length in any language shifts or breaks the
        // highlighting; setSpan throws if an end offset passes the string length.
        SpannableString clickSpan = new SpannableString(ToastUtils.getString(R.string.live_fans_medal_get_msg2));
        clickSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 6,
                15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 27,
                36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 53,
                65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommonDialog fanTipsDialog = new CommonDialog.Builder(LiveBaseActivity.this).setTitle(Html.fromHtml(ToastUtils.getString(R.string.live_fans_medal_get_msg, "<br>", "<font color = '#ff0071'>" + beFans.medal + "</font>")))
                .setMessage(clickSpan).setSingleButton(true).setNegativeText(ToastUtils.getString(R.string.i_know)).build();

        fanTipsDialog.show();
        // The listener is attached after show(), so it applies to this dialog's later dismissal.
        // Dismissing the tip also closes the full-screen web dialog if it is still showing.
        fanTipsDialog.setOnDismissListener(dialog -> LiveBaseActivity.this.dismissFullWebDialog(dialog));
        // The gift panel is refreshed after becoming a fan so it shows the medal tip, the package
        // for the current room and the updated room state.
        giftPanel.setFansMedalTip(true);
        giftPanel.loadPackage(roomParams.get("rid"));
        giftPanel.refreshRoomInfo();
    }

    private void dismissFullWebDialog(DialogInterface dialog) {// 关闭 1元粉丝dialog
        Logger.info(TAG, "dismiss 1元粉丝dialog");
        if (fullWebDialog != null && fullWebDialog.isDialogShowing()) {// 如果该活动显示
            fullWebDialog.dismiss();
        }
    }
}
