/*
 * Runs the shared part of a live-room screen: it finds the views, builds two WebSocket clients
 * (chat at the room's target domain, flowers at the room's flower address), and turns their
 * callbacks and the LiveMessagePresenter's calls into chat lines, danmaku and queued animations.
 * Each animation kind has a queue and a busy flag (giftQueue/gifEffectPlaying,
 * danmuQueue/danmuCount, bonusQueue/bonusPlaying, goldQueue/goldPlaying,
 * latestSmallGifts/isFollowing, jsonMessageQueue/levelUpContainer visibility). handleMessage on
 * mHandler drains these queues one item at a time, and each finished animation posts the message
 * that starts the next. roomParams must be set before initData(Bundle) runs, because currentRid
 * and the socket URLs are read from it; sockets only start there if roomInfo is already set.
 * Subclasses fill in the empty hooks near the end, and connectState, which starts at 1, must stay
 * 1 for gift and mount effects to play.
 */
package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.lormedex.calridex.ui.dialog.PersonInfoDialog;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.share.ShareEntity;
import com.lormedex.calridex.common.share.SocialShareDialog;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmuView;
import com.lormedex.calridex.emoji.EmojiPanel;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.fragment.GameListDialog;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.messages.LiveMessagePresenter;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.model.GoldMaterial;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveMiniAppBean;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.HotRankPopup;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveAudienceDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.LiveManagePopup;
import com.lormedex.calridex.live.ui.NoticeView;
import com.lormedex.calridex.live.ui.PlatformAnimation;
import com.lormedex.calridex.live.ui.QuickReplyPanel;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.widget.TypeTextView;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.lormedex.calridex.websocket.live.LiveSocketCallback;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.GTValidateRequest;
import com.gj.soload.CacheStrategyFactory;
import com.gj.soload.DefaultEffectConfig;
import com.gj.effect.GJEffectView;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.keyboard.PanelRootLayout;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.GsonHelper;
import tv.zenlemex.core.util.ToastUtils;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import androidx.fragment.app.FragmentTransaction;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuDispatcher;
import com.lormedex.calridex.websocket.live.LiveSocketHandler;
import com.lormedex.calridex.websocket.live.LiveSocketSender;
import com.gj.basemodule.common.OperationHelper;
import tv.zenlemex.core.keyboard.KeyboardWatcher;
import tv.zenlemex.core.keyboard.util.KeyboardUtils;
import tv.zenlemex.core.util.UIUtils;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import androidx.lifecycle.Lifecycle;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.toast.BonusToast;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.live.model.LiveDialogShowTask;
import com.lormedex.calridex.live.model.LiveFullDialogQueue;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import java.io.Serializable;
import kotlin.Unit;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.OnHoldScreen;
import com.lormedex.calridex.live.model.event.ConversationPanelEvent;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.utils.DateUtils;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.gj.basemodule.ui.KeyboardObserver;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.calridex.live.model.OnBroadcastMessageBean;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnRefusePK;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.image.ImageLoader;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;
import com.gj.effect.EffectLoader;
import java.util.Iterator;
import tv.zenlemex.core.util.DisplayUtils;
import android.widget.AdapterView;
import androidx.fragment.app.Fragment;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.OnAccountChange;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import tv.zenlemex.core.message.MessageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import com.bumptech.glide.Glide;
import com.lormedex.calridex.live.model.LiveRoomInfoMessageBean;
import com.lormedex.calridex.live.pk.a.PkSvgaAdapter;
import com.gj.effect.util.EffectFileUtils;
import com.zenlemex.base.config.AppSettings;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import io.reactivex.Observable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import org.jetbrains.annotations.NotNull;
import tv.zenlemex.core.util.DownloadUtils;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.animation.AlphaAnimation;
import com.lormedex.calridex.live.ui.GiftAnimUtils;
import com.gj.effect.layer.EffectItem;
import com.gj.effect.layer.OptionEffectItem;
import com.gj.effect.layer.TypedEffectItem;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;
import com.lormedex.calridex.util.text.StringUtils;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.gj.basemodule.api.HttpManager;
import java.util.HashMap;
import android.content.Context;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.ui.CommonDialog;
import com.gj.basemodule.api.JsonUtil;
import android.text.Html;
import com.lormedex.calridex.live.PKRankWrapper;
import com.lormedex.calridex.live.UploadResult;
import com.lormedex.calridex.live.model.LiveConstants;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.lormedex.calridex.live.model.http.PKRankInfo;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.gj.rong.event.CountEvent;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.login.LoginScreenUtil;
import java.lang.reflect.Type;
import androidx.fragment.app.DialogFragment;
import com.lormedex.calridex.common.jsbridge.DefaultJsBridgeListener;
import com.lormedex.calridex.listener.AudienceActionListener;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.live.model.OnNewPackageGift;
import com.lormedex.calridex.live.model.OnNewRank;
import com.lormedex.calridex.live.model.OnPlatformAnimationBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.PKInfoBean;
import com.lormedex.calridex.live.model.event.BoxToChatEvent;
import com.lormedex.calridex.live.model.event.ConnectWebSocketFailureEvent;
import com.lormedex.calridex.social.model.VideoDeleteEvent;
import com.gj.basemodule.model.Result;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.NetworkUtils;

/**
 * Abstract base for room screens. LiveMediaPlayerActivity and LiveCameraStreamActivity are told
 * apart here only through instanceof checks, which decide the quick-speak button, the half web
 * view flag and several anchor-only paths. It is the click listener for most room views, the chat
 * socket's listener through onSocketReady and sendPayload, and the presenter's listener. Both
 * paths end in the public handlers below, which pass UI work for gifts, counts and effects to
 * mHandler messages.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity
        implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveSocketListener, RouteServiceListener, CameraPreviewRelativeView.OnZoomListener {

    /**
     * Barrage on/off switch. It logs an analytics event, then updates the hint only while the send
     * mode is "0". While replyTo has put a user id into the mode, the "对 … 说" hint stays as it is.
     */
    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }

            if ("0".equals(barrageMode.getBarrageMode())) {
                if (isChecked) {
                    // With barrage on, a room whose extra info has hasBarrage shows the room's own
                    // barrageTxt as the hint, and other rooms show the generic danmu tip.
                    // BarrageResetListener applies the same rule.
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

    /**
     * Click handler for danmaku channel items. Each item view carries its JSON payload as its tag.
     * A missing or non-JSON tag throws; the exception is printed and the click is dropped.
     */
    private class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                JSONObject jsonData = (JSONObject) v.getTag();
                onBarrageClick(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reset button in the input row. It drops the reply target set by replyTo, hides itself, and
     * restores the hint that matches the barrage toggle's current state.
     */
    private class BarrageResetListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            barrageMode.setBarrageMode("0");
            clearInputButton.setVisibility(View.GONE);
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
     * Touching the chat list closes the keyboard or panel. Returning false leaves the touch to the
     * list, so it still scrolls.
     */
    private class ChatTouchListener implements LiveChatFragment.ChatFragmentListener {

        @Override
        public boolean onChatTouch(View view, MotionEvent event) {

            keyboardHelper.hide();
            return false;
        }
    }

    public static class Holder {}

    /** Room events handled by the screen; no room callback reaches it yet. */
    protected static class RoomEventHandler {
    }

    protected static int TYPE_PUBLIC = 0x01;
    protected static int TYPE_PRIVATE = 0x02;
    public static final String TAG = "LiveBaseActivity";

    private static final int MSG_CONNECT_OK = 0x202;
    private static final int MSG_CONNECT_FAIL = 0x203;
    private static final int MSG_GIFT_SEND = 0x1104;
    private static final int MSG_GIFT_DONE = 0x1106;
    private static final int MSG_GIFT_ERROR = 0x1107;
    private static final int MSG_FLOWER_SEND = 0x1108;
    private static final int MSG_FLOWER_DONE = 0x1109;
    private static final int MSG_BOX_OPEN = 0x1110;
    private static final int MSG_BOX_CLOSE = 0x1111;
    private static final int MSG_PK_UPDATE = 0x1112;
    private static final int MSG_PK_RESULT = 0x1113;
    private static final int MSG_PK_INVITE = 0x1114;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_FIVE = 5;
    private static final int MSG_PK_START = 0x1120;
    private static final int MSG_PK_END = 0x1121;

    /**
     * Key written into the room-start map by switchRoomWithExtra; that method uses the same string
     * literally.
     */
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    public static final String EXTRA_LAST_SOCIAL_TYPE = "EXTRA_LAST_SOCAIL_TYPE";

    public static final int MSG_LOGIN = 0x201;
    public static final int MSG_LOGOUT = 0x205;

    public static final String ROOM_INFO_KEY = "room_info";
    public static final int MSG_GIFT_SENT = 0x1105;
    /**
     * 0x1213 is 4627, the same value as REQUEST_CODE and the what that onMessageError posts for an
     * onBroadCast failure with code 50203. handleMessage sends it, together with 4628 (0x1214),
     * 4629 (0x1215) and 4357, to the recharge list dialog.
     */
    public static final int MESSAGE_CODE_PRIMARY = 0x1213;
    public static final int MESSAGE_CODE_SECONDARY = 0x1214;
    public static final int MESSAGE_CODE_TERTIARY = 0x1215;

    protected static final int MAX_ROOM_STATE_CODE = 528;
    protected static final int MODE_DEFAULT = 1;
    protected static final int MODE_ALT = 2;
    protected static final int MODE_EXTRA = 3;
    protected static final int MSG_SHARE = 0x5001;
    public static final String PLATFORM_ID = "17";
    protected static final int MSG_DIALOG_SHOW = 0x3001;
    protected static int sharedState;

    protected boolean loggedOut;
    protected WebSocketClient chatSocket;
    /**
     * Room launch parameters; "rid" and "anchor_private" are read throughout. onNewIntent replaces
     * them from the "anchor_rid" extra, and onSaveInstanceState saves them under that key.
     * roomInfo, declared below, must also be set before applyRoomInfo, loadHotRank, the guard
     * message and showUserCard run, because they read roomInfo.moderator directly.
     */
    protected Map<String, String> roomParams;
    /**
     * 直播间数据
     */
    protected LiveRoomInfoBean roomInfo;
    protected AlertDialog alertDialog;
    protected String userId;
    protected CameraPreviewRelativeView cameraPreview;
    protected SwipeBackLayout swipeBackLayout;
    protected BroadcastDanmakuChannel broadcastChannelA;
    protected BroadcastDanmakuChannel broadcastChannelAlt;
    protected DanmuView danmakuBroadcaster;
    protected View closeButton;
    protected LiveActivityLayout activityLayout;
    protected LinearLayout bottomInputLayout;
    protected LinearLayout barrageLayout;
    /**
     * 弹幕开关按钮
     */
    protected ToggleButton barrageToggle;
    protected String anchorId;
    /**
     * 连线PK
     */
    protected LivePKView pkView;
    protected String anchorName;
    protected String anchorAvatarUrl;
    protected String roomCoverUrl;
    /**
     * 聊天fragment
     */
    protected LiveChatFragment chatFragment;
    protected FrameLayout chatContainer;
    protected Animation dialogInAnim;
    protected Animation dialogOutAnim;
    protected Animation marqueeInAnimation;
    protected Animation marqueeOutAnimation;
    protected TextView statsView;
    protected FavorLayout favorLayout;
    protected Button chatButton;
    protected Button giftButton;
    protected View bottomSpacer;
    protected View bottomDivider;
    protected Button bottomButton;
    protected LiveBaseActivity.RoomEventHandler roomEventHandler;
    protected UserApi userManager;
    protected LiveRoomRepository liveManager;
    protected HotRankPopup hotRankPopup;
    protected TextView hotRankText;
    /**
     * Created in initData(). onResume registers it again only when the chat socket had to
     * reconnect. onDestroy, finish, switchRoomWithExtra and the Placeholder event unregister it.
     */
    protected LiveMessagePresenter liveRoomPresenter;
    private FragmentManager fragmentManager;
    private SVGAImageView giftSvgView;
    private SVGAImageView notificationSvgView;
    private SVGAImageView effectSvgView;
    private SVGAImageView bannerSvgView;
    private LinearLayout danmuLayout;
    private DanmakuChannel danmakuChannel;
    private DanmakuChannel danmakuChannelB;
    private DanmuView danmakuSender;
    private View.OnClickListener onTagClickListener;
    private LiveFullWebViewDialog fullWebDialog;
    private ImageView anchorLevelIcon;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    private LinearLayout activityCenter;
    /**
     * 消息聊天框
     */
    private EditText chatInput;
    private ImageView emojiButton;
    private Button sendButton;
    private RelativeLayout giftBar;
    private View emojiPanel;
    /**
     * 礼物面板
     */
    private GiftPanelView giftPanel;
    private TextView anchorNameView;
    private CornerImageView anchorAvatar;
    private Timer heartbeatTimer;
    private ConnectionChangeReceiver connectionReceiver;
    private long enterTime;
    private PersonInfoDialog personInfoDialog;
    private LiveAudienceDialog audienceDialog;
    private LiveManagePopup managePopup;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private Button bonusTimeButton;
    private RelativeLayout bonusLayout;
    private boolean isUserListLoaded;
    /**
     * Set by setGuardEnabled from roomInfo.onlineNumber. When true, the user enter and leave
     * handlers take the server's online number; otherwise they add or subtract one themselves.
     */
    private boolean guardEnabled;
    private AnimationSet bonusInAnim;
    private AnimationSet bonusRepeatAnim;
    private View guardLayout;
    private ImageView bottomMenuButton;
    private ImageView closeBtnSecondary;
    private TypeTextView entryText;
    private TextView earnCoinText;
    private Animation entryAnim;
    private Animation fadeInAnim;
    private Animation effectIconAnim;
    private View channelLayout;
    private TextView uidText;
    /**
     * Counts the timed room-info lines (what 4361) shown so far. flushPendingMessages replays the
     * held chat messages when this count is exactly 3.
     */
    private int chatMessageCount;
    /**
     * The anchor's displayed coin total. initAnchorInfo seeds it from moderator.earnCoin, and it
     * then grows by each gift cost (4358), guard cost (4369) and cost update (4370).
     */
    private long earnCoin;
    private RelativeLayout noticeContainer;
    private Button conversationButton;
    private ImageView chooseIcon;
    private LinearLayout batterEffectLayout;
    private ViewGroup overlayContainer;
    private GJEffectView bigGiftEffectView;
    private RelativeLayout giftEffectLayout;
    private GJEffectView effectView;
    private ImageView liveCountIcon;
    private TextView liveCountText;
    private TextView mvpEffectNickname;
    private LinearLayout guardEntryLayout;
    private RelativeLayout notificationLayout;
    private FrameLayout effectFrame;
    private PopupWindow broadcastHintPopup;
    private boolean isQuickPanelVisible;
    private PanelRootLayout panelRoot;
    private GameListDialog gameListDialog;
    private GameContentDialog gameContentDialog;
    private SocialShareDialog shareDialog;
    private boolean gameEntryShown;
    private boolean miniAppShown;
    private LiveMiniAppBean miniAppBean;
    /**
     * Full-screen web dialog for room broadcasts. It is reused while showing, so new payloads go
     * into the page that is already open.
     */
    LiveFullWebViewDialog roomBlastDialog;
    private List<LiveGiftNum> giftNumList;
    private CornerImageView userAvatar;
    private ImageView balanceIcon;
    private LiveRoomExtraInfo roomExtraInfo;
    private String shareLink;
    /**
     * Set when showRoomBlastDialog starts its work. FullWebViewCallback clears it when the page
     * closes or finishes loading. While it is set, further blast calls return at once and their
     * payloads wait in barrageQueue. It is volatile because the callback object also writes it.
     */
    volatile boolean blastInProgress;
    private RecyclerView quickSpeakList;
    private QuickReplyPanel quickReplyPanel;
    private boolean quickReplyShown;
    private KeyboardHelper panelKeyboardHelper;
    private KeyboardHelper keyboardHelper;
    private PlatformAnimation platformAnimation;
    /**
     * Built in onCreate before super.onCreate, so the field is set before anything the base
     * activity runs from there. handleMessage opens its recharge list for the 50203 error codes
     * and recharge refresh events.
     */
    @NonNull
    private RechargeDialogManager chatPayDialog;
    /**
     * Per-uid time of the last entry effect queued for that user, in whole seconds of
     * elapsedRealtime. shouldThrottleEnter creates the map on first use.
     */
    private ArrayMap<String, Long> lastSendTimes;
    private GJEffectView mvpGiftEffect;
    private TypeTextView levelUpNameView;
    private TypeTextView levelUpContentView;
    private TypeTextView levelUpTip1;
    private RelativeLayout levelUpContainer;
    private ImageView levelUpBg;
    private Animation levelUpInAnim;
    private Animation levelUpOutAnim;
    private ShareEntity shareEntity;
    private String liveTitleUrl;
    private AlertDialog giftDialog;
    private FansMedalListBean fansMedalInfo;
    private LiveBoxLayout liveBoxLayout;
    private int boxCount;
    private boolean isFollowing;
    /**
     * Chat messages handed over by setPendingMessages. They are held back until three timed
     * room-info lines are in the chat.
     */
    private List<OnSendMsgBean> pendingMessages;
    /**
     * Audience count shown in audienceCountView. Several handlers change it; what 4356 on the
     * handler copies it into the view.
     */
    private int onlineCount;
    private LiveHalfWebViewDialog halfWebDialog;
    private final String giftSuccessText = "赠送成功";
    private final int giftSuccessCode = 0x1101;
    private final int giftFailCode = 0x1102;
    private final int giftRetryCode = 0x1103;
    private final int giftTimeoutMs = 3500;
    /**
     * Passed to LiveRankActivity.start when the ranking area is tapped; set by setRoomCounter.
     */
    public int currentIndex = 0;
    /**
     * MODE_DEFAULT (1) normally. onBackPressed treats 2 as the alternate window mode to leave, and
     * switchRoomWithExtra sets 3 while leaving the room.
     */
    protected int currentMode = MODE_DEFAULT;
    protected boolean connected = false;
    /**
     * 管理员id集合
     */
    protected List<String> adminUids = new ArrayList<>();
    /**
     * Starts at STATE_ONE (1). switchToLandscape sets it to 1, and it is saved and restored under
     * "screenOrientation". All of these require it to be 1: SVGA gift queuing, gift effect
     * playback, mount effects, the kick option in the user card, and connect-status chat lines.
     */
    protected int connectState = STATE_ONE;
    /**
     * 弹幕队列
     */
    protected ConcurrentLinkedQueue<JSONObject> barrageQueue = new ConcurrentLinkedQueue<>();
    /**
     * Full-screen effects waiting for what 4359. It is a deque so that level-up items can jump to
     * the front with offerFirst; all other items are appended.
     */
    protected LinkedBlockingDeque<OnSendGifBean> giftQueue = new LinkedBlockingDeque<>();
    /**
     * The three combo rows, filled in initWidgets. Index i pairs with giftEffectData index i and
     * with handler code 4353 + i.
     */
    protected List<RelativeLayout> giftViews = new ArrayList<>();
    /**
     * Combo multiplier strings from the user's own gifts, played one at a time by playNextBonus.
     */
    protected BlockingQueue<String> bonusQueue = new LinkedBlockingQueue<>();
    protected ArrayList<SparseArray<String>> sparseMessages = new ArrayList<>();
    /**
     * isAutoScroll and floatScreenShown are copied from config.regimentPkWin in applyRoomConfig
     * when that object is present.
     */
    protected boolean isAutoScroll = false;
    protected boolean floatScreenShown = true;
    protected boolean activityEnabled = true;
    private int retryCount = 1;
    private boolean isRoomBanned = false;
    /**
     * Set true when the flower socket reports onConnectStatus, and by markSocketsConnected and
     * stopWebSocket. While it is true, neither the flower onClose nor reconnectSockets reconnects
     * the flower socket. startWebSocket resets it to false.
     */
    private boolean flowerSocketConnected = false;

    /**
     * Listener for backupWebSocketClient, the flower socket built in initData().
     */
    LiveSocketCallback flowerSocketListener = new LiveSocketCallback() {

        @Override
        public void onOpen() {
            Logger.i(TAG, "flower websocket onOpen");
        }

        // Every result is shown as a toast except an onConnectStatus result with code "100". A
        // "-300" code starts the verification flow and is then toasted as well.
        @Override
        public void onResult(String code, String info, String type, String data) {
            if ("-300".equals(code)) {
                // 需要人机验证
                GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
            }

            if ("onConnectStatus".equals(type)) {
                flowerSocketConnected = true;
                if ("100".equals(code)) {
                    return;
                }
            }

            ToastUtils.showToast(info);
        }


        @Override
        public void onClose(int reason, String info, int showLoginDialog) {
            Logger.i(TAG, "flower websocket onClose code:" + reason + " errosMsg:" + info);
            if (reason != 1005 && !checkNetworkUnavailable() && !flowerSocketConnected) {
                // The reconnect waits two seconds and reuses the same backupWebSocketClient with a freshly
                // built URL; if the socket closes again before connecting, this schedules another
                // attempt, giving a retry every two seconds until one of the conditions above
                // stops it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "BaseWebSocketEngine flower websocket onClose ------ ");
                        backupWebSocketClient.connect(buildFlowerMessageUrl());
                    }
                }, 2000L);
            }

        }

        // Posted as MSG_FLOWER_SEND through the handler wrappers, so it is dropped once mHandler
        // is null after onDestroy.
        @Override
        public void onSendFlower() {
            Logger.i(TAG, "flower websocket onSendFlower");
            Message message = Message.obtain();
            message.what = MSG_FLOWER_SEND;
            sendHandlerMessage(message);
        }

        // The work runs on the main thread through subscribeOn(mainThread). The Callable's 0
        // result only exists because fromCallable needs a value. Any exception goes to
        // DefaultObserver's error path.
        @Override
        public void onFirstFlower(OnSendFirstFlowerBean data) {
            Observable.fromCallable((Callable<Integer>) () -> {
                // The base canShowDialog returns false, so here the "new" flag is cleared unless a
                // subclass allows dialogs.
                if (!canShowDialog()) {
                    data.isNew = false;
                }
                SpannableStringBuilder spannableStringBuilder
                        = chatFragment.buildAttentionMessage(data.isNew, data.uid, data.nickname
                        , data.type, data.level, null, " 送了心"
                        , GsonHelper.getInstance().toJson(data.medals), null, data.guardType, null);
                chatFragment.addMessage(spannableStringBuilder);

                // Hook for subclasses, called after the chat line has been added.
                onFirstFlowerSent(data);

                return 0;

            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver());
        }
    };
    private boolean isGuardEffectShow = false;
    private boolean notificationEffectPlaying = false;
    private boolean showWarn = false;
    /**
     * Send-button listener that also holds the reply target: "0" for a normal message, or the user
     * id set by replyTo.
     */
    private BottomBarClickListener barrageMode = new BottomBarClickListener();
    EmojiPanel.FaceClickListener emojiListener = new EmojiPanel.FaceClickListener() {
        @Override
        public void onFaceClick(SpannableString emoji) {
            // Inserts the emoji at the cursor; a null emoji is ignored.
            if (emoji != null) {
                chatInput.getText().insert(chatInput.getSelectionStart(), emoji);
            }
        }

        @Override
        public void onDeleteClick() {
            int selectionStart = chatInput.getSelectionStart();
            String text = chatInput.getText().toString();
            if (selectionStart > 0) {
                int lastIndex = selectionStart - 1;
                // 光标前是表情时整段删除
                if ("]".equals(text.substring(lastIndex, selectionStart))) {
                    // Example: text "hi[smile]" with the cursor at 9. The character before the
                    // cursor is "]", lastIndexOf("[", 8) is 2, so characters 2..9 are removed and
                    // "hi" remains. If no "[" exists, only one character is deleted.
                    int lastIndexOf = text.lastIndexOf("[", lastIndex);
                    if (lastIndexOf >= 0) {
                        chatInput.getText().delete(lastIndexOf, selectionStart);
                        return;
                    }
                }
                chatInput.getText().delete(lastIndex, selectionStart);
            }
        }
    };
    /**
     * Busy flag of the 4359 pipeline. It is set while a full-screen gift or level-up effect plays
     * and cleared on its end or failure. onResume also resets it, so the queue is not left marked
     * busy after returning to the screen.
     */
    private boolean gifEffectPlaying = false;
    /**
     * One GiftEffectViewData per combo row, created by initGiftEffectViews in the same order as
     * giftViews.
     */
    private List<GiftEffectViewData> giftEffectData = new ArrayList<>();
    /**
     * Remaining combo-button time in milliseconds. startBonusCountdown sets it to 5000, and each
     * 10 ms tick subtracts 10.
     */
    private long bonusCountdownMs = 5000;
    private Timer bonusTimer = null;
    /**
     * Critical-hit multiples waiting for playLuckyAnimation.
     */
    private BlockingQueue<Integer> latestSmallGifts = new LinkedBlockingQueue<>();
    private BlockingQueue<GoldMaterial> goldQueue = new LinkedBlockingQueue<>();
    private boolean goldPlaying = false;
    /**
     * Duration of the current PK MVP effect. It is replaced by the composition's duration just
     * before the effect plays, and it times the name/avatar dimming (what 4372).
     */
    private long marqueeDurationMs = 5000;
    /**
     * Entry-effect requests built by onUserEnter as string maps; played by what 4384.
     */
    private BlockingQueue<Map<String, String>> danmuQueue = new LinkedBlockingQueue<>();
    /**
     * Number of entry or mount animations in flight. What 4384 starts the next request only while
     * this is 0; each animation's end subtracts 1 and posts 4384 again.
     */
    private int danmuCount = 0;
    /**
     * Anchor level-up payloads of level 20 and above, waiting for what 4385.
     */
    private BlockingQueue<JSONObject> jsonMessageQueue = new LinkedBlockingQueue<>();
    /**
     * pendingGiftName and pendingGiftId remember the PK id for which showGiftDialog last reopened
     * the gift panel; see the example there.
     */
    private String pendingGiftName = "";
    private String pendingGiftId = "";
    /**
     * Set when the result for request 513 arrives and cleared by the first user-info load that
     * follows, so only that load refreshes the balance.
     */
    private boolean isReplayMode = false;
    /**
     * Stops the combo button's ripple when the finger lifts. Returning false lets the tap still
     * reach onClick.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                bonusRipple.stop();
            }
            return false;
        }
    };
    private int currentStatus = 0;

    protected static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * chatPayDialog is assigned before super.onCreate so it exists for any setup run from there.
     * The screen is kept on for the whole stream, and onDestroy undoes the EventBus registration
     * made here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        chatPayDialog = new RechargeDialogManager();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_live_play_control_layout;
    }

    protected BroadcastDanmakuChannel broadcastChannelB;

    protected LinearLayout activityListLayout;

    protected LinearLayout activityLeftLayout;

    protected TextView audienceCountView;

    protected View shareView;

    protected View topLayout;

    protected Button exitButton;

    protected RelativeLayout giftInfoLayout;

    protected FrameLayout userEntryLayout;

    protected ChatCallback chatCallback;

    private SVGAImageView luckyGiftSvga;

    private SVGAImageView levelUpSvga;

    private SVGAImageView platformSvga;

    private SVGAImageView goldMaterialSvga;

    private DanmakuChannel danmakuChannelA;

    private LinearLayout chatInputLayout;

    private ImageView clearInputButton;

    private EmojiPanel emojiPanelHelper;

    private TextView anchorNameView1;

    private TextView bonusTimeText;

    private ImageView bonusNumImage;

    private ImageView bonusNumBg;

    private View userEntryView;

    private ImageView entryLevelIcon;

    private ImageView entryEffectBackground;

    private TextView guardEntryText;

    private ImageView anchorVerifyIcon;

    private View anchorInfoLayout;

    private TextView uidText1;

    private RelativeLayout rankingLayout;

    private ImageView chatUnreadIcon;

    private TextView conversationUnreadText;

    private ImageView giftUnreadIcon;

    private LinearLayout bottomMenuLayout;

    private View menuLine;

    private ViewGroup titleLayout;

    private GJEffectView giftEffectView;

    private RelativeLayout mvpContainer;

    private ImageView giftUserPhoto;

    private TextView giftUserName;

    private TextView giftNameText;

    private RelativeLayout bonusCountLayout;

    private CornerImageView mvpAvatar;

    private TextView mvpNickname;

    private ImageView avatarBox;

    private TextView quickSpeakText;

    private KeyboardWatcher keyboardWatcher;

    private GJEffectView entryEffectView;

    private TypeTextView levelUpTip2;

    private TypeTextView levelUpTip3;

    private RelativeLayout levelUpLayout;

    private ImageView anchorLevelAnim;


    /**
     * Finds every view and builds the helpers that depend on them, and the order matters.
     * giftPanel must exist before initGuardViews calls setGuard2Visible. initGuardViews assigns
     * guardEmptyIcon and privateUserLogo, which initListeners uses. initKeyboard runs last because
     * it binds chatInput, panelRoot, emojiButton, emojiPanel, quickSpeakText and quickSpeakList.
     */
    @Override
    protected void initWidgets() {
        pkView = new LivePKView(LiveBaseActivity.this);

        swipeBackLayout = findViewById(R.id.swipebacklayout);
        swipeBackLayout.attach(mActivity);

        batterEffectLayout = findViewById(R.id.live_batter_effect_layout);
        entryEffectView = findViewById(R.id.live_entry_effect);

        giftEffectView = findViewById(R.id.live_gift_effect);
        mvpContainer = findViewById(R.id.rl_mvp_container);
        mvpGiftEffect = findViewById(R.id.live_gift_effect_mvp);
        giftInfoLayout = findViewById(R.id.live_gift_gifview_info);
        giftUserPhoto = findViewById(R.id.item_gif_user_photo);
        giftUserName = findViewById(R.id.item_gif_user_name);
        giftNameText = findViewById(R.id.item_gif_gift_name);

        // Each row gets a GiftEffectViewHolder as its tag, which bindGiftView reads back.
        // initGiftEffectViews later sizes giftEffectData from this list, so these three adds
        // decide how many rows and hide codes exist.
        giftViews.add(findViewById(R.id.item_gift_group1));
        bindGiftEffectViewHolder(giftViews.get(0));
        giftViews.add(findViewById(R.id.item_gift_group2));
        bindGiftEffectViewHolder(giftViews.get(1));
        giftViews.add(findViewById(R.id.item_gift_group3));
        bindGiftEffectViewHolder(giftViews.get(2));

        danmuLayout = findViewById(R.id.danmu_layout);
        danmakuChannelA = findViewById(R.id.danA);
        danmakuChannelB = findViewById(R.id.danB);
        broadcastChannelA = findViewById(R.id.broadcastDanmuA);
        broadcastChannelB = findViewById(R.id.broadcastDanmuB);

        // 用户入场提示
        userEntryLayout = findViewById(R.id.item_user_entry_layout);
        userEntryView = userEntryLayout;
        entryEffectBackground = userEntryLayout.findViewById(R.id.item_effect_background);
        entryLevelIcon = userEntryLayout.findViewById(R.id.item_level);
        guardEntryText = userEntryLayout.findViewById(R.id.item_user_guard_entry_text);
        entryText = userEntryLayout.findViewById(R.id.item_user_entry_text);
        activityLayout = findViewById(R.id.activity_layout);

        activityLeftLayout = findViewById(R.id.playing_activity_left_layout);
        activityListLayout = findViewById(R.id.playing_activity_linearlayout);
        cameraPreview = findViewById(R.id.play_main_layout);

        anchorInfoLayout = findViewById(R.id.live_anchor_info_layout1);
        exitButton = findViewById(R.id.live_btn_exit);
        // 头像
        anchorAvatar = findViewById(R.id.fragment_playing_other_anchor_iv_photo1);
        // 头像框
        avatarBox = findViewById(R.id.iv_avatar_box);
        anchorVerifyIcon = findViewById(R.id.fragment_playing_other_anchor_iv_photo_v1);
        // 昵称
        anchorNameView = findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        anchorNameView1 = findViewById(R.id.fragment_playing_other_anchor_tv_nickname1);
        uidText = findViewById(R.id.playing_activity_tv_uid);
        uidText1 = findViewById(R.id.playing_activity_tv_uid1);
        audienceCountView = findViewById(R.id.live_audience);
        earnCoinText = findViewById(R.id.playing_p_total);
        rankingLayout = findViewById(R.id.playing_ranking_layout_show);
        chatInputLayout = findViewById(R.id.groupChat);
        // 聊天框容器
        chatContainer = findViewById(R.id.live_chat_fragment);
        chatButton = findViewById(R.id.live_chat);
        chatUnreadIcon = findViewById(R.id.iv_unread_chat);
        // 礼物按钮
        giftButton = findViewById(R.id.playing_rl_gift);
        shareView = findViewById(R.id.live_share);
        conversationButton = findViewById(R.id.live_conversation_message);
        conversationUnreadText = findViewById(R.id.live_conversation_message_unread);
        giftUnreadIcon = findViewById(R.id.live_gift_unread);

        favorLayout = findViewById(R.id.favorLayout);

        bonusCountLayout = findViewById(R.id.live_gift_rl_count_bonus_times);
        bonusLayout = findViewById(R.id.live_gift_rl_bonus_times);
        bonusNumBg = findViewById(R.id.live_gift_bonus_times_num_bg);
        bonusNumImage = findViewById(R.id.live_gift_bonus_times_num);
        bonusRipple = findViewById(R.id.live_gift_rl_bonus_times_count_time);
        bonusTimeButton = findViewById(R.id.live_gift_bonus_times_btn_count_time);
        bonusTimeText = findViewById(R.id.live_gift_bonus_times_tv_count_time);

        /*
         * 底部输入框
         */
        // 输入框清空按钮
        clearInputButton = findViewById(R.id.playing_iv_clear_msg_content);
        barrageToggle = findViewById(R.id.input_type_button);
        // 输入框
        chatInput = findViewById(R.id.playing_et_msg_content);
        // 表情按钮
        emojiButton = findViewById(R.id.ivEmoji);
        // 发送按钮
        sendButton = findViewById(R.id.playing_btn_send_msg);
        emojiPanel = findViewById(R.id.panel_emoji);
        bottomMenuLayout = findViewById(R.id.live_bottom_menu_layout);
        menuLine = findViewById(R.id.menu_line_2);
        titleLayout = findViewById(R.id.view_title);
        topLayout = findViewById(R.id.live_top_layout1);

        // chatCallback is created first because the chat fragment, the guard list, the audience
        // dialog and several click handlers report user taps through it.
        chatCallback = new ChatCallback();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        chatFragment = new LiveChatFragment(chatCallback, canShowDialog());
        chatFragment.setListener(new ChatTouchListener());
        transaction.replace(R.id.live_chat_fragment, chatFragment);
        // commitAllowingStateLoss lets the fragment be placed even if the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss();

        noticeContainer = findViewById(R.id.flNoticeCon);
        // 升级提示
        levelUpTip1 = findViewById(R.id.anchor_level_up_tip1);
        levelUpTip2 = findViewById(R.id.anchor_level_up_tip2);
        levelUpTip3 = findViewById(R.id.anchor_level_up_tip3);
        anchorLevelIcon = findViewById(R.id.anchor_level);
        anchorLevelAnim = findViewById(R.id.anchor_level_anim);
        levelUpBg = findViewById(R.id.anchor_level_up_bg);
        levelUpLayout = findViewById(R.id.anchor_level_up_layout);

        hotRankText = findViewById(R.id.hot_rank_now_rank);
        // Fields the listeners reach that the screen's views are otherwise found under other names.
        giftBar = findViewById(R.id.live_gift_btn_layout);
        // bottomButton and closeButton are both the exit button. Chat and gift modes hide
        // bottomButton, which hides the exit button, and the gift dialog's dismiss listener shows
        // it again.
        bottomButton = exitButton;
        closeButton = exitButton;
        bottomSpacer = findViewById(R.id.live_top_layout2);
        barrageClearButton = clearInputButton;
        bonusContainer = bonusCountLayout;
        // closeBtnSecondary is the avatar in the big-gift banner. showGiftBanner tags it with the
        // sender's data, and its click opens that sender's card.
        closeBtnSecondary = findViewById(R.id.item_gif_user_photo);
        // avatarView is the guard arrow; initGuardViews finds the same view again as guardArrow.
        avatarView = findViewById(R.id.guard_arrow);
        hotRankPopup = new HotRankPopup(LiveBaseActivity.this);

        // The panel must exist before initGuardViews, which calls giftPanel.setGuard2Visible.
        giftPanel = new GiftPanelView(mActivity);
        initGiftDialog();

        liveBoxLayout = findViewById(R.id.live_box_layout);
        initLiveBox();
        initGuardViews();

        panelRoot = findViewById(R.id.panel_root);

        luckyGiftSvga = findViewById(R.id.live_gift_lucky);
        levelUpSvga = findViewById(R.id.live_level_up_effect);
        platformSvga = findViewById(R.id.svga_platform_effect);
        goldMaterialSvga = findViewById(R.id.live_gold_material);

        //快速发言
        quickSpeakText = findViewById(R.id.tv_quick_speak);
        // The quick-speak button is kept only on the player screen; other subclasses hide it.
        if (!(this instanceof LiveMediaPlayerActivity)) {
            quickSpeakText.setVisibility(View.GONE);
        }
        quickSpeakList = findViewById(R.id.panel_quick_speak);

        mvpAvatar = findViewById(R.id.civMVP);
        mvpNickname = findViewById(R.id.tvMvpNickname);
        // The lines below point the fields used by the effect code at their views. effectView is
        // the gift effect view and bigGiftEffectView the entry effect view used for mounts.
        // giftSvgView is the lucky SVGA view, effectSvgView the level-up SVGA view and fullSvgView
        // the gold material SVGA view.
        bottomInputLayout = bottomMenuLayout;
        barrageLayout = chatInputLayout;
        effectLayout = mvpContainer;
        mvpEffectAvatar = mvpAvatar;
        mvpEffectNickname = mvpNickname;
        effectView = giftEffectView;
        bigGiftEffectView = entryEffectView;
        giftSvgView = luckyGiftSvga;
        effectSvgView = levelUpSvga;
        fullSvgView = goldMaterialSvga;
        // levelUpNameView and levelUpContentView are tip views 1 and 2 of the anchor level-up
        // layout.
        levelUpContainer = levelUpLayout;
        levelUpNameView = levelUpTip1;
        levelUpContentView = levelUpTip2;

        // When AppConfig.appType is 7, the coin total, its label and the hot-rank text are drawn
        // in the darker 333333 colour.
        if (7 == AppConfig.getInstance().appType) {
            TextView earnCoinLabel = findViewById(R.id.playing_p_total_label);
            earnCoinText.setTextColor(getResources().getColor(R.color.a_bg_color_333333));
            earnCoinLabel.setTextColor(getResources().getColor(R.color.a_bg_color_333333));
            hotRankText.setTextColor(getResources().getColor(R.color.a_bg_color_333333));
        }

        // Added as a lifecycle observer so the platform animation follows the activity's lifecycle
        // events.
        platformAnimation = new PlatformAnimation(platformSvga);
        getLifecycle().addObserver(platformAnimation);

        initKeyboard();
    }



    /**
     * Connects the input to two switchable panels. KeyboardHelper shows either the soft keyboard
     * or one of the bound panels (emoji, quick speak) inside panelRoot. Tapping a panel button
     * calls onSwitchToPanel, and every keyboard or panel toggle calls applyPanelVisibility.
     */
    private void initKeyboard() {
        View aboveInputHelper = findViewById(R.id.aboveInputHelper);

        keyboardWatcher = new KeyboardWatcher(this);
        keyboardHelper = new KeyboardHelper(panelRoot, chatInput);
        keyboardHelper.setKeyboardWatcher(keyboardWatcher);
        // 表情按钮与快速发言按钮各自绑定一个面板
        keyboardHelper.bindPanels(this::onSwitchToPanel,
                new KeyboardHelper.PanelBinding[]{new KeyboardHelper.PanelBinding(emojiButton, emojiPanel),
                new KeyboardHelper.PanelBinding(quickSpeakText, quickSpeakList)});
        keyboardHelper.setOnKeyboardToggle((toPanel, panelId) ->
                applyPanelVisibility(aboveInputHelper, toPanel, panelId));

        keyboardWatcher.start();

        // The strip above the input is clickable only while a panel or the keyboard is up (see
        // applyPanelVisibility); tapping it closes the panel.
        aboveInputHelper.setOnClickListener(v -> keyboardHelper.hidePanel());
    }


    private void onSwitchToPanel(View view, boolean isSwitchToPanel) {
        handleViewClick(view);
        com.orhanobut.logger.Logger.d(("isSwitchToPanel : " + isSwitchToPanel));
    }


    /**
     * toPanel true means the keyboard or a panel has just opened. The top bar, ranking, activity
     * columns, audience count, combo rows and entry effect are then hidden and the chat panel is
     * shown; false restores them and leaves chat mode. onLayoutToggle gets the opposite flag, and
     * on close setChatMode also calls it with true.
     */
    private void applyPanelVisibility(View aboveInputHelper, boolean toPanel, int panelId) {
        titleLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        topLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        rankingLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        activityLeftLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        audienceCountView.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        activityListLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        batterEffectLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        entryEffectView.setVisibility(toPanel ? View.GONE : View.VISIBLE);

        aboveInputHelper.setClickable(toPanel);
        if (!toPanel) {
            setChatMode(false);
        } else {
            showChatPanel();
        }

        onLayoutToggle(!toPanel);
    }


    /**
     * Runs when a panel button is tapped. Choosing quick speak unchecks the barrage toggle, which
     * fires BarrageSwitchListener and resets the hint. The emoji panel helper is built only the
     * first time the emoji button is used.
     */
    private void handleViewClick(View view) {
        if (view.getId() == R.id.tv_quick_speak) {
            OperationHelper.build().onEvent("Click_QuickReplyButton_InChatPanel");
            //选中快速发言时，取消弹幕模式
            if (barrageToggle.isChecked()) {
                barrageToggle.setChecked(false);
            }

        } else if (view.getId() == R.id.ivEmoji) {
            if (emojiPanelHelper == null) {
                emojiPanelHelper = new EmojiPanel(mActivity, emojiPanel);
                emojiPanelHelper.setFaceClickListener(emojiListener);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open panel when the screen stops, so it is not still open when the user comes
        // back.
        keyboardHelper.hidePanel();
    }


    /**
     * The gift dialog starts empty; showGiftDialog sets giftPanel as its content each time.
     * Dismissing it brings back the bottom menu and exit button that the gift button hid.
     */
    private void initGiftDialog() {
        giftDialog = new AlertDialog.Builder(mActivity)
                .create();
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomMenuLayout.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
            }
        });
    }



    /**
     * In chat mode the chat list sits above the input row (groupChat); otherwise it sits above the
     * bottom menu. addRule replaces the previous ABOVE anchor.
     */
    protected void setChatAbove(boolean chatAbove) {
        RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        chatParams.addRule(RelativeLayout.ABOVE, chatAbove ? R.id.groupChat : R.id.live_bottom_menu_layout);
        chatContainer.setLayoutParams(chatParams);
    }


    /**
     * Shows the gift panel as a bottom sheet with no dim. The content view and window attributes
     * are applied after show(), on the dialog's window.
     */
    private void showGiftDialog() {
        giftDialog.show();
        giftDialog.setContentView(giftPanel);
        Window window = giftDialog.getWindow();

        // During an active, unfinished PK of type 3 the panel is reopened once per PK id. Example:
        // on the first open for PK "a", pendingGiftId "" differs, so pendingGiftName is reset;
        // needRefreshGift is true, showPanel runs, and both fields become "a". A second open for
        // "a" skips showPanel, and an open for PK "b" resets the fields and shows the panel again.
        // refreshPkGifts(3) runs on every open in this branch.
        if (pkView.isPkActive() && !pkView.isPkOver() && pkView.getPkType() == 3) {
            // 阶段变化时清空记录的礼物列表，以便重新刷新面板
            if (!pendingGiftId.equals(pkView.getPkId())) {
                pendingGiftName = "";
            }
            boolean needRefreshGift = !pendingGiftName.equals(pkView.getPkId());
            boolean pkOver = pkView.isPkOver();
            if (pkView != null && needRefreshGift && !pkOver) {
                giftPanel.showPanel();
                pendingGiftName = pkView.getPkId() == null ? "" : pkView.getPkId();
                pendingGiftId = pkView.getPkId() == null ? "" : pkView.getPkId();
            }
            refreshPkGifts(3);
        } else {
            // Outside such a PK, the panel's PK switch is hidden.
            giftPanel.hidePkSwitch();
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottom_dialog);
        window.setDimAmount(0);

    }


    /**
     * Builds the non-view helpers: the danmaku dispatchers, both socket clients, the presenter and
     * the quick-reply panel. The sockets are only constructed here. They connect later through
     * startWebSocket (from applyRoomInfo) or in onResume.
     */
    @Override
    public void initData() {
        audienceCountView.setText("0");
        // 可见高度较小时，连击效果布局改为放在标题栏下方
        if (UIUtils.px2dp(KeyboardUtils.getVisibleHeight(getWindow())) < 620) {
            // Example: a window whose visible height converts to 600 dp moves the combo rows under
            // the title bar; at 700 dp they stay where the layout put them.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.view_title);
            batterEffectLayout.setLayoutParams(layoutParams);
        }
        // Ordinary danmaku use channels B then A, and broadcast danmaku use their own pair. All
        // four channels send clicks to TagClickListener, which reads the item's JSON tag.
        danmakuSender = new DanmakuDispatcher();
        onTagClickListener = new TagClickListener();
        danmakuSender.addChannel(danmakuChannelB);
        danmakuSender.addChannel(danmakuChannelA);
        danmakuChannelA.setOnClickListener(onTagClickListener);
        danmakuChannelB.setOnClickListener(onTagClickListener);

        danmakuBroadcaster = new DanmakuDispatcher();
        danmakuBroadcaster.addChannel(broadcastChannelA);
        danmakuBroadcaster.addChannel(broadcastChannelB);
        broadcastChannelA.setOnClickListener(onTagClickListener);
        broadcastChannelB.setOnClickListener(onTagClickListener);

        // chatSocket passes frames to LiveSocketHandler with this activity as listener.
        // backupWebSocketClient is the flower socket and reports to flowerSocketListener.
        chatSocket = new WebSocketClient.Builder(new LiveSocketHandler(this)).build();
        backupWebSocketClient = new WebSocketClient.Builder(new LiveSocketSender(flowerSocketListener)).build();

        liveRoomPresenter = new LiveMessagePresenter(this, this, canShowDialog());

        audienceCountView.setOnClickListener(this::onAudienceClick);
        quickReplyPanel = new QuickReplyPanel(this);
        // Tapping a quick reply sends it as plain chat through sendSocketRequest.
        quickReplyPanel.setup(quickSpeakList, this::sendSocketRequest);
    }


    /**
     * Opens the online-audience dialog. It needs roomInfo with an id and activityEnabled. While
     * isFirstLoad marks the network as lost, a toast is shown instead. The dialog reports user
     * taps to chatCallback.
     */
    private void onAudienceClick(View audienceView) {
        LiveRoomInfoBean bean = roomInfo;
        if (null != bean && null != bean.id && activityEnabled) {
            if (isFirstLoad) {
                UIUtils.showToast(R.string.net_err_not_force);
                return;
            }
            audienceDialog = LiveAudienceDialog.newInstance(roomInfo.id, false);
            audienceDialog.registerListener(chatCallback);
            audienceDialog.show(getSupportFragmentManager(), "LiveOnlineUsersDialog");
        }
    }

    private ImageView guardEmptyIcon;

    protected WebSocketClient backupWebSocketClient;

    protected LinearLayout bottomLayout2;

    protected Animation bounceAnimation;

    protected Animation fadeAnimation;

    protected HotRankPopup loadingDialog;

    private SVGAImageView fullSvgView;

    private ImageView avatarView;

    private ImageView barrageClearButton;
//礼物面板
    private long lastBackPressTime;

    private PersonInfoDialog dialogManager;

    private RelativeLayout bonusContainer;


    private String currentRid;

    /**
     * Dismiss listener for the share dialog and half web dialogs. After removing the share dialog,
     * it runs OneYuanFansTask again if an earlier run found another popup in the way
     * (isPopupShowing).
     */
    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }

                if (shareDialog != null) {
                    shareDialog.dismiss();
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


    protected boolean fullScreen;
//触摸事件

    private Unit sendSocketRequest(String content) {
        // Quick-reply send: the text goes out as plain chat in mode "0", and the input is not
        // cleared. Returns null because the Kotlin callback only needs a Unit-typed value.
        barrageMode.sendChatMessage(content, false, "0");
        return null;
    }



    /**
     * Attaches click handlers; most views go to onClick(View) below. registerConnectionReceiver
     * runs last, and onDestroy unregisters it.
     */
    @Override
    protected void initListeners() {

        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key event is reported as handled, so it is swallowed. Other
                // editor actions return false and get the default handling.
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

        // The preview gets this activity as its touch listener (a tap sends a flower) unless
        // getRoomTitle returns "2". The base getRoomTitle returns null, so the listener is
        // attached by default.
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
        shareView.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        swipeBackLayout.setOnClickListener(this);
        privateUserLogo.setOnClickListener(this);

        registerConnectionReceiver();
    }


    /**
     * Loads animations and profile data, then calls applyRoomInfo, which starts the sockets if
     * roomInfo is already set. roomParams must be non-null here, because currentRid is read from
     * it right after.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        userManager = UserApi.getInstance();
        liveManager = LiveRoomRepository.getInstance();
        Logger.error(TAG, "initData");
        dialogOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.actionsheet_dialog_out);
        dialogInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.actionsheet_dialog_in);
        fadeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.a_slide_in_right);
        bounceAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.a_slide_out_right);

        // 连击动画
        bonusInAnim = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_gift_num_times_scale);
        bonusRepeatAnim = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.rotate_0_360_anim);

        userId = UserInfoConfig.getInstance().id;
        initGiftEffectViews();

        applyRoomInfo();

        currentRid = roomParams.get("rid");

        // Only a logged-in user's profile coin and experience coin replace the panel's balances.
        // Empty values keep whatever the panel had.
        if (AppPrefs.getInstance().loggedIn) {
            // 更新本地用户的余额
            String mProfileCoin = UserInfoConfig.getInstance().coin;
            if (!Utils.isStrEmpty(mProfileCoin)) {
                giftPanel.balance = mProfileCoin;
            }
            // 更新本地体验币
            String coin = UserInfoConfig.getInstance().lowCoin;
            if (!Utils.isStrEmpty(coin)) {
                giftPanel.extraBalance = coin;
            }
        }

        // Hook called with fullScreen; resetRoomState calls it again after a room switch.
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
                giftUnreadIcon.setVisibility(hasGuard ? View.VISIBLE : View.GONE);
            }

            // -1 tells the panel that no fans-medal list has been loaded.
            @Override
            public int getFansMedalCount() {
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

        // The chat button's unread dot stays until onClick for live_chat marks live chat as read.
        boolean isReadLiveChat = UserInfoConfig.getInstance().isReadLiveChat;
        chatUnreadIcon.setVisibility(isReadLiveChat ? View.GONE : View.VISIBLE);

        subscribeChatPay();

    }


    /**
     * Balance updates from recharges made elsewhere arrive on this relay. AutoDispose ends the
     * subscription at ON_DESTROY.
     */
    private void subscribeChatPay() {
        RechargeDialogManager.getPayRelay().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(this::onChatPayResult);
    }


    /**
     * The new balance is passed on as text; for example 1200L becomes "1200".
     */
    private void onChatPayResult(Long result) throws Exception {
        updateBalance(result + "");
    }


    /**
     * Saves the room, its parameters and connectState (under the key "screenOrientation") so a
     * recreated screen can restore them in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.error(TAG, "onSaveInstanceState");
        outState.putParcelable("room_info", roomInfo);
        outState.putSerializable("anchor_rid", (Serializable) roomParams);
        outState.putInt("screenOrientation", connectState);
        super.onSaveInstanceState(outState);
    }


    /**
     * Restores what onSaveInstanceState wrote. connectState is read with getInt, which returns 0
     * if the key is missing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.error(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        connectState = savedInstanceState.getInt("screenOrientation");
        Logger.info(TAG, "onRestoreInstanceState : " + connectState);
        roomParams = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
        roomInfo = savedInstanceState.getParcelable("room_info");
    }


    /**
     * Reconnects whichever socket dropped while the screen was paused. The presenter is registered
     * again only when the chat socket had to reconnect. gifEffectPlaying is reset so the effect
     * queue is not left marked busy. Dialogs that failed to show earlier are replayed from
     * LiveFullDialogQueue, and the coin balance is reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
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


    /**
     * The size is read once before the loop. A task that fails again is pushed back by
     * showFullUrlDialog or showRoomBlastDialog, and it then waits for the next onResume instead of
     * looping here. Type 1 is a full URL page, type 2 a room broadcast.
     */
    private void dispatchFullDialogQueue() {
        int size = LiveFullDialogQueue.INSTANCE.size();
        for (int i = 0; i < size; i++) {
            LiveDialogShowTask task = LiveFullDialogQueue.INSTANCE.poll();
            if (task != null) {
                if (task.getType() == 1) {
                    showFullUrlDialog(task.getUrl());
                } else if (task.getType() == 2) {
                    showRoomBlastDialog(task.getUrl());
                }
            }
        }
    }


    /**
     * With the bottom menu hidden (chat or gift mode), Back closes the keyboard. In window mode 2
     * it restores the default mode. Otherwise two presses within 2000 ms leave the room. Example:
     * a press at 10000 ms shows the toast; a press at 11500 ms (1500 later) finishes; a press at
     * 12500 ms instead shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (!bottomInputLayout.isShown()) {
            keyboardHelper.hideKeyboard();
        } else {
            if (2 == this.currentMode) {
                switchWindowMode(20481);
            } else {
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


    /**
     * A new intent carries new room parameters under "anchor_rid". If its rid matches the old one,
     * only the parameters and the fullScreen flag change. A different rid clears the old room
     * through resetRoomState.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BonusToast.cancel();

        if (null != intent) {
            String mPreRid = roomParams.get("rid");
            roomParams = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            fullScreen = Utils.strBool(this.roomParams.get("anchor_private"));
            if (mPreRid.equals(roomParams.get("rid"))) {
                return;
            }
            // 切换房间之前重置所有相关业务
            resetRoomState();
        }
    }


    /**
     * Releases the keyboard, receiver, fragments and sockets first, then the handler. mHandler is
     * set to null, so postMessage, runDelayed and the other wrappers drop anything posted after
     * this point. EventBus is unregistered after super.onDestroy. The box layout, queues and SVGA
     * views are cleared last.
     */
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
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        favorLayout.removeAllViews();
        dismissAlertDialog();
        cancelTimer();
        BonusToast.cancel();
        if (loadingDialog != null) {
            loadingDialog.cancelCountdown();
            loadingDialog = null;
        }
        liveRoomPresenter.unregister();
        if (giftDialog != null) {
            giftDialog.setOnDismissListener(null);
        }

        if (giftPanel != null) {
            // Disposes the panel's gift-count subscription if it is still live.
            if (giftPanel.giftNumDisposable != null && !giftPanel.giftNumDisposable.isDisposed()) {
                giftPanel.giftNumDisposable.dispose();
            }
        }

        super.onDestroy();
        EventBus.getDefault().unregister(this);
        pkView.resetPkState();

        liveBoxLayout.release();
        chatSocket.disconnect();
        backupWebSocketClient.disconnect();
        latestSmallGifts.clear();
        goldQueue.clear();
        isFollowing = false;
        goldPlaying = false;
        giftSvgView.clearAnimation();
        effectSvgView.clearAnimation();
        fullSvgView.clearAnimation();
    }


    /**
     * Only logs the new orientation; the landscape layout changes are made by switchToLandscape.
     */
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
     * Clears everything that belongs to the old room before the new one loads. That covers room
     * data, queued messages and effects, both sockets (through stopWebSocket), chat lines,
     * danmaku, combo rows, gift effects, boxes, PK state and queued dialogs. Nothing is restarted
     * here; startWebSocket must run again for the new room.
     */
    protected void resetRoomState() {
        // 直播间数据需要清空
        roomInfo = null;
        onlineCount = 0;
        giftPanel.clearData();
        // 清空直播间消息，礼物特效动画
        barrageQueue.clear();
        giftQueue.clear();
        // Removing all handler messages also drops pending row hides and the room-info lines
        // scheduled by scheduleRoomInfoMessages.
        mHandler.removeCallbacksAndMessages(null);
        stopWebSocket();
        chatFragment.clearMessages();

        // 清空所有动画
        userEntryLayout.setVisibility(View.GONE);
        danmakuSender.clear();
        danmakuBroadcaster.clear();

        giftInfoLayout.setVisibility(View.GONE);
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
        effectView.stop();
        effectView.setVisibility(View.GONE);
        mvpGiftEffect.removeAllViews();
        mvpGiftEffect.stop();
        mvpGiftEffect.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);

        onBoolHook(fullScreen);
        liveBoxLayout.clearBoxes();
        pkView.resetPk();
        activityLayout.clearData();
        LiveFullDialogQueue.INSTANCE.reset();

    }


    /**
     * 切换到横屏时各部件需要调整范围
     */
    protected void switchToLandscape() {
        // connectState 1 is the state that gift and mount effects check before they play.
        connectState = 1;
        ((ViewGroup) activityLayout.getParent()).removeView(activityLayout);
        // activityLayout has just been detached and is re-added to cameraPreview at index 0, below
        // its other children. It is placed right of the ranking area and under the second top
        // layout.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.BELOW, R.id.live_top_layout2);
        rlp.addRule(RelativeLayout.RIGHT_OF, R.id.playing_ranking_layout_show);
        cameraPreview.addView(activityLayout, 0, rlp);
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) activityLeftLayout.getLayoutParams();
        leftParams.topMargin = Utils.dip2px(130.66f);
        activityLeftLayout.setLayoutParams(leftParams);
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) bottomInputLayout.getLayoutParams();
        rightParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rightParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightParams.addRule(RelativeLayout.LEFT_OF,R.id.live_gift_btn_layout);
        // The bottom menu becomes a horizontal row to the left of the gift button, and the menu
        // divider is shown.
        bottomInputLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLine.setVisibility(View.VISIBLE);
        bottomInputLayout.setLayoutParams(rightParams);

        // The entry row goes above the chat list, the danmaku above the entry row, and the combo
        // rows above the danmaku, all with zero side margins.
        RelativeLayout.LayoutParams showParams = (RelativeLayout.LayoutParams) userEntryLayout.getLayoutParams();
        showParams.addRule(RelativeLayout.ABOVE, R.id.live_chat_fragment);
        showParams.leftMargin = 0;
        userEntryLayout.setLayoutParams(showParams);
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
        upgradeParams.topMargin = Utils.dip2px(100.0f);
        levelUpContainer.setScaleX(1.0f);
        levelUpContainer.setScaleY(1.0f);
        levelUpContainer.setLayoutParams(upgradeParams);
        RelativeLayout.LayoutParams bonusParams = (RelativeLayout.LayoutParams) bonusLayout.getLayoutParams();
        bonusParams.topMargin = Utils.dip2px(130.0f);
        bonusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // removeRule exists from API 17. On older versions the centering rule is cleared by
        // setting it to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bonusParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            bonusParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        }
        bonusLayout.setLayoutParams(bonusParams);
    }


    public static class Placeholder {
    }

    protected List<RelativeLayout> itemLayouts;

    private boolean bonusPlaying;

    private boolean giftPanelEnabled;


    /**
     * Same behaviour as TagClickListener: it reads the JSON tag of the tapped view and passes it
     * to onBarrageClick.
     */
    private class BarrageClickListener implements View.OnClickListener {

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


    /**
     * Pauses the keyboard helper while the conversation panel is up and resumes it afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationPanelEvent event) {
        if (event.isResume()) {
            keyboardHelper.resume();
        } else {
            keyboardHelper.pause();
        }
    }


    /**
     * Results go first to an open share dialog, then are handled by request code. Login success
     * (result 100) refreshes the balance and userId and reconnects both sockets with rebuilt URLs,
     * so the new cookies are used. 513 reloads user info, 514 and 516 copy the profile coin (516
     * also reloads the broadcast card), and 515 reloads the package. MSG_LOGOUT (0x205, that is
     * 517) with RESULT_OK reloads both package and coin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareDialog != null && shareDialog.isShowingDialog()) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == Constants.REQUEST_CODE_LOGIN) {
            Logger.i(TAG, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            if (resultCode == 100) {
                //更新礼物个数
                String coin = UserInfoConfig.getInstance().coin;
                if (!Utils.isStrEmpty(coin)) {
                    giftPanel.balance = coin;
                }
                giftPanel.balanceView.setText(giftPanel.balance);
                userId = UserInfoConfig.getInstance().id;

                chatSocket.reconnect(buildPlayMessageUrl());
                backupWebSocketClient.reconnect(buildFlowerMessageUrl());
            }
        } else if (requestCode == 513) {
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
     * guardEnabled decides how the enter and leave handlers count the audience. The count view is
     * hidden in fullScreen rooms.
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
        activityLayout.updatePairInfos(info);
    }


    public void setActivityEnabled(boolean activityEnabled) {
        this.activityEnabled = activityEnabled;
    }


    /**
     * Stores the room data and calls the onLiveStop hook.
     */
    public void setRoomInfo(LiveRoomInfoBean bean) {
        roomInfo = bean;
        onLiveStop();
    }


    public void updateActivities(LiveRoomActivities activities) {
        showActivityBanners(activities.activityLists);
        // A hold-screen notice is shown only when its endTime is above 1.
        if (activities.screen != null && activities.screen.endTime > 1) {
            showHoldScreen(activities.screen);
        }
    }


    public void updateGifts(LiveRoomGifts gifts) {
        // giftNumList is kept for hasMatchingGiftNum, which decides the activity icon on combo
        // rows.
        giftNumList = gifts.giftSendItem;
        giftPanel.setRoomData(roomInfo, null, chatSocket);
        giftPanel.showGiftsData(gifts);
        setExtraGifts(gifts.giftSendItem);
    }


    public void updateGiftList(List<LiveGift> gifts) {
        // Marks PK gifts as loaded, so refreshPkGifts shows the PK switch instead of requesting
        // the gifts again.
        this.giftPanelEnabled = true;
        giftPanel.showPkGifts(gifts);
    }


    public void applyRoomConfig(LiveRoomConfig config) {
        populateShareInfo(config);
        updateGiftList(config.messages);
        onRoomConfigLoaded(config);

        // regimentPkWin is optional; when it is absent, the two flags keep their current values.
        if (config.regimentPkWin != null) {
            isAutoScroll = config.regimentPkWin.isPublicityCard();
            floatScreenShown = config.regimentPkWin.isFloatScreen();
        }
    }


    /**
     * Replaces any current notice with a new NoticeView. The message is repeated three times so
     * the marquee has enough text to scroll, and the countdown runs until endTime.
     */
    public void showHoldScreen(OnHoldScreen screen) {
        if (noticeView != null) {
            noticeView.dismiss();
            noticeView = null;
        }
        noticeView = new NoticeView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        noticeView.setLayoutParams(params);
        noticeContainer.addView(noticeView);

        // 公告内容重复三遍用于滚动显示
        String text = screen.msg + "  " + screen.msg + "  " + screen.msg + " ";
        noticeView.setMarqueeText(text).setOnNoticeClickListener(view -> onNoticeClicked(screen, view))
                .setHostImage(screen.modHeadPic).setUserImage(screen.userHeadPic)
                .startCountdown(screen.endTime);
    }


    /**
     * Tapping the notice moves to its room unless it is the current room. The move happens only
     * when canShowDialog is false, which is the base default.
     */
    private void onNoticeClicked(OnHoldScreen screen, View view) {
        if (screen.rid.equals(currentRid)) {
            return;
        }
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
     * Appends the item and tries to play it. playGoldMaterial returns at once if one is already
     * playing; the running one starts the next when it ends.
     */
    public void enqueueGoldMaterial(GoldMaterial shoot) {
        goldQueue.offer(shoot);
        playGoldMaterial();
    }


    /**
     * Shows one half-height web dialog at a time; isCameraStream tells it whether this is the
     * anchor's streaming screen. If state has already been saved, the dialog is created but not
     * shown, and no bridge or dismiss listener is attached.
     */
    private void showHalfWebView(String url, int type) {
        final boolean isCameraStream = (this instanceof LiveCameraStreamActivity);
        if (halfWebDialog != null && halfWebDialog.isDialogShowing()) {
            return;
        }
        halfWebDialog = LiveHalfWebViewDialog.newInstance(url, isCameraStream, type);
        if (!getSupportFragmentManager().isStateSaved()) {
            halfWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
            halfWebDialog.setBridge(new JsBridgeCallback(halfWebDialog));
            halfWebDialog.setOnDismissListener(new ShareDialogDismissListener());
        }
    }


    /**
     * Dispatches taps by view id for the views registered in initListeners and initGuardViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_chat: {
                // Opening chat reports a room event for the anchor and clears the chat unread dot
                // for good. It then switches to chat mode with the keyboard up and may schedule
                // the one-time broadcast hint.
                if (roomInfo != null && roomInfo.moderator != null) {
                    liveRoomPresenter.onRoomEvent(roomInfo.moderator.id);
                }
                UserInfoConfig.getInstance().updateIsReadLiveChat(true);
                chatUnreadIcon.setVisibility(View.GONE);
                showChatPanel();
                keyboardHelper.showKeyboard();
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
            case R.id.live_conversation_message: {
                // A second tap within the dialog-in animation's duration is ignored.
                if (Utils.isFastDoubleClick(dialogInAnim.getDuration())) {
                    return;
                }

                if (roomInfo == null || roomInfo.moderator == null)
                    return;

                MobclickAgent.onEvent(CalridexApp.appContext, "privateMessageInButtomButton");
                Navigator.openModeratorConversation(activity, roomInfo.moderator, 1);
            }
            break;
            case R.id.live_anchor_info_layout1: {
                if (swipeBackLayout.isSwiping)
                    return;
                if (roomInfo == null || roomInfo.moderator == null)
                    return;

                // Opens the anchor's user card. The arguments reach showUserCard as nickname
                // trueName, role "2", the anchor's id and head picture, and the anchor avatar view
                // becomes the card's background avatar.
                bindMedalView(roomInfo.moderator.trueName, "2", roomInfo.moderator.id, roomInfo.moderator.headPic, anchorAvatar);
            }
            break;

            case R.id.item_gif_user_photo: {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInGift");
                // The banner avatar's tags hold the nickname, uid and avatar URL set by
                // showGiftBanner; "-1" means no special role.
                chatCallback.onMessageSent((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three), "-1");
            }
            break;
            case R.id.swipebacklayout: {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickScreenToSendFlower");
                // Tapping the swipe layout sends a flower, just like tapping the preview.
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
                // The guard page opens in a half web view of type 8 for this anchor's id.
                showHalfWebView(WebConstants.getFullWebMDomain(WebConstants.WEB_MODERATOR_GUARD_URL) + roomInfo.moderator.id, 8);
            }
            break;

            case R.id.live_gift_rl_count_bonus_times: {
                // Tapping the combo area while the ripple shows ends the combo: the ripple and
                // area hide and the countdown stops.
                if (bonusRipple.isShown()) {
                    bonusRipple.setVisibility(View.GONE);
                    bonusContainer.setVisibility(View.GONE);
                    cancelTimer();
                }
            }
            break;

            case R.id.live_gift_bonus_times_btn_count_time: {
                // Each combo tap restarts the 5 s countdown and sends the selected gift again. If
                // the panel cannot send, the combo ends at once; otherwise the ripple plays.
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
                // Shows the hot-rank popup centred on the screen, calls the onLiveStart hook, and
                // reloads the rank into the popup.
                loadingDialog.showAtLocation(menuLine, Gravity.CENTER, 0, 0);
                onLiveStart();
                loadHotRank();
            }
            break;
            case R.id.private_user_logo: {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickUserImgOfTheOnlineAudience");
                chatCallback.onMessageSent((String) v.getTag(R.id.tag_first), (String) v.getTag(R.id.tag_second), (String) v.getTag(R.id.tag_three), "-1");
            }
            break;
            case R.id.live_btn_exit:
                showExitDialog();
                break;
        }
    }


    /**
     * Switches the bottom bar to the input row. bottomInputLayout is made INVISIBLE here and then
     * GONE by setChatMode(true).
     */
    private void showChatPanel() {
        bottomInputLayout.setVisibility(View.INVISIBLE);
        barrageLayout.setVisibility(View.VISIBLE);
        bottomButton.setVisibility(View.GONE);
        setChatMode(true);
    }


    /**
     * Shows the broadcast hint once per user; it is skipped in private rooms and once
     * isShowUseBroadcast is set. The popup anchors to the barrage toggle 300 ms later, after the
     * input row has been switched in.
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
        // -2 is WRAP_CONTENT, used for both width and height.
        broadcastHintPopup.setWidth(-2);
        broadcastHintPopup.setHeight(-2);
        View view = View.inflate(ToastUtils.getContext(), R.layout.dialog_broadcast_hint, null);

        broadcastHintPopup.setContentView(view);
        broadcastHintPopup.showAsDropDown(barrageToggle);
        // The hint is marked as shown as soon as it is shown, so it appears at most once. It
        // closes itself after 5 s.
        UserInfoConfig.getInstance().updateIsShowUseBroadcast(true);
        handler.postDelayed(() -> dismissBroadcastHint(), 5000L);
    }


    private void dismissBroadcastHint() {
        if (broadcastHintPopup.isShowing()) {
            broadcastHintPopup.dismiss();
        }
    }


    /**
     * Opens a conversation screen with the given values; relayMessage forwards here.
     */
    protected void startRoomAction(String first, String second, String third, int type, String extra) {
        Navigator.openConversation(activity, first, second, third, type, extra);
    }


    /** The room starts with no treasure boxes; they come with the room's extra info. */
    private void initLiveBox() {
        liveBoxLayout.clearBoxes();
    }

    /** The gift panel was closed, or its empty area tapped: the gift dialog goes away. */
    private void handleGiftPanelDismissed() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /** The panel's send button sends the chosen gift, in the chosen count, into the room. */
    private void handleSendLayoutClick() {
        giftPanel.sendSelectedGift();
    }

    /** Leaves the alternate window mode: the window takes the given soft-input mode again. */
    private void switchWindowMode(int softInputMode) {
        getWindow().setSoftInputMode(softInputMode);
        currentMode = MODE_DEFAULT;
    }

    /** Opens the home page of a user tapped on their card in the room. */
    private void openUserHome(String role, String uid) {
        // role is not passed on; the person page always opens with 0 as its last argument.
        Navigator.openPersonInfo(mActivity, uid, 0);
    }

    /**
     * Plays the next combo multiplier if none is playing. An empty or missing value ends the run
     * and clears the queue. The image resource name is "ic_icon_bonus_times_" plus the value; for
     * example "3" gives ic_icon_bonus_times_3.
     */
    private void playNextBonus() {
        if (bonusPlaying)
            return;
        String times = bonusQueue.poll();
        if (TextUtils.isEmpty(times)) {
            bonusQueue.clear();
            return;
        }
        bonusPlaying = true;
        int drawable = Utils.getFiledDrawable("ic_icon_bonus_times_", times);

        bonusNumImage.setBackgroundResource(drawable);

        // The listener goes on the set's last animation, whose end marks the end of the whole
        // scale-in. When it starts, the background rotation is made endless; when it ends, the
        // rotation is cleared, the views hide, and the next multiplier plays.
        Animation lastAnimation = bonusInAnim.getAnimations().get(bonusInAnim.getAnimations().size() - 1);
        lastAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Animation repeatAnimation = bonusRepeatAnim.getAnimations().get(0);
                repeatAnimation.setRepeatCount(-1);

                bonusNumBg.setVisibility(View.VISIBLE);
                bonusNumBg.startAnimation(bonusRepeatAnim);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bonusNumImage.clearAnimation();
                bonusNumBg.clearAnimation();

                bonusNumImage.setVisibility(View.GONE);
                bonusNumBg.setVisibility(View.GONE);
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

        bonusNumImage.setVisibility(View.VISIBLE);
        bonusNumImage.startAnimation(bonusInAnim);
    }


    /**
     * Runs a 5000 ms countdown on a Timer. It ticks every 10 ms on the timer thread and updates
     * the text on the UI thread. After 500 ticks the value reaches 0 and the combo button hides.
     * cancelTimer runs first so a repeated tap leaves only one timer running.
     */
    private void startBonusCountdown() {
        cancelTimer();
        bonusCountdownMs = 5000L;

        bonusTimer = new Timer();
        bonusTimeText.setText(DateUtils.formatCountdown(bonusCountdownMs, 0, "."));

        // 每 10 毫秒刷新一次倒计时
        bonusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bonusCountdownMs = bonusCountdownMs - 10L;
                        bonusTimeText.setText(DateUtils.formatCountdown(bonusCountdownMs, 0, "."));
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


    /**
     * Tapping the preview sends a flower; returning false leaves the touch to the preview.
     */
    @Override
    public boolean onPreviewTouch(MotionEvent event) {
        sendFlower();
        return false;
    }


    /**
     * Decodes at the density of the resource folder the image came from. openRawResource fills
     * value.density, and using it as inTargetDensity stops the bitmap from being scaled to the
     * screen density.
     */
    protected Bitmap decodeDensityBitmap(Resources res, int id) {
        TypedValue value = new TypedValue();
        res.openRawResource(id, value);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, id, options);
    }


    private RelativeLayout effectLayout;

    private CornerImageView mvpEffectAvatar;

    protected Button secondaryButton;




    // Messages and tasks for mHandler under the names the room's callbacks use; once the activity is destroyed
    // mHandler is null and they are dropped.
    protected void postMessage(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    protected void sendHandlerMessage(Message msg) {
        postMessage(msg);
    }

    protected void sendMsg(Message msg) {
        postMessage(msg);
    }

    /**
     * Public variant of the wrappers above, for delayed messages; it is a no-op once mHandler is
     * null.
     */
    public void sendMessageDelayed(Message msg, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    protected void postEmptyMessage(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    protected void sendEmptyMsg(int what) {
        postEmptyMessage(what);
    }

    protected void dispatchMessage(int what) {
        postEmptyMessage(what);
    }

    protected void sendDelayedMessage(int what, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    protected void runDelayed(Runnable task, long delayMillis) {
        if (mHandler != null) {
            mHandler.postDelayed(task, delayMillis);
        }
    }

    protected void postDelayed(Runnable task, long delayMillis) {
        runDelayed(task, delayMillis);
    }

    protected void postDelayedTask(Runnable task, long delayMillis) {
        runDelayed(task, delayMillis);
    }

    /**
     * Main-thread side of all the queues. Codes 4353–4355 hide combo rows 0–2 (msgWhat 4353 + i
     * from initGiftEffectViews), 4356 shows onlineCount, 4358 handles a received gift, and 4359
     * plays the next full-screen effect. 4360 adds a heart, 4368/4369/4370 adjust coins and
     * guards, 4361 shows a timed room line, and 4372 dims the MVP banner. 4384 plays the next
     * entry effect, 4385 the next anchor level-up, and the remaining codes open the recharge list.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {

            case 4353:
                hideView(giftViews.get(0));
                break;
            case 4354:
                hideView(giftViews.get(1));
                break;
            case 4355:
                hideView(giftViews.get(2));
                break;
            case 4356:
                audienceCountView.setText(String.valueOf(onlineCount));
                break;
            case 4358:
                OnSendGifBean msgGif = (OnSendGifBean) msg.obj;
                try {
                    // Combo multipliers are played only for the user's own gifts, and the balance
                    // is then taken from leftCoin. A gift without giftBonus throws here; the
                    // exception is caught so the rest of the handling still runs.
                    if (msgGif.giftBonus.bonus_times != null
                            && msgGif.giftBonus.bonus_times.length > 0
                            && msgGif.fromUid.equals(userId)) {
                        for (String s : msgGif.giftBonus.bonus_times) {
                            bonusQueue.offer(s);
                        }
                        playNextBonus();
                        giftPanel.balance = msgGif.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // For the user's own critical combos, a positive criticalNum refreshes the
                // balance, and criticalAnimate queues the multiple for playLuckyAnimation.
                if (msgGif.fromUid.equals(userId) && msgGif.criticalComboTime > 0) {
                    if(msgGif.criticalNum>0) {
                        //暴击个数
                        giftPanel.balance = msgGif.leftCoin;
                        giftPanel.balanceView.setText(giftPanel.balance);
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                    }
                    if(msgGif.criticalAnimate) {
                        latestSmallGifts.offer(msgGif.criticalNum);
                        //暴击
                        playLuckyAnimation();
                    }
                }
                // SVGA gifts are queued only when connectState is 1. Example: animationTimes 3
                // puts the bean into giftQueue three times and posts 4359 three times. Posts that
                // arrive while an effect plays return without polling, and each finished effect
                // posts 4359 again, so the three copies play in turn.
                if (!TextUtils.isEmpty(msgGif.androidSvgaEffect) && connectState == 1) {
                    // queue the gift animation once per requested play
                    for (int i = 0; i < msgGif.animationTimes; i++) {
                        giftQueue.offer(msgGif);
                        sendMessage(4359);
                    }
                }
                // Combo gifts also go to a combo row through enqueueGift.
                if(msgGif.combo){
                    enqueueGift(msgGif);
                }

                if (msgGif.fromUid.equals(userId)) {
                    // For the user's own gift, a package gift lowers that package item's count,
                    // and a coin gift sets the balance from leftCoin.
                    if (!TextUtils.isEmpty(msgGif.pkgItemsetId)) {
                        giftPanel.updatePackageGiftNum("" + msgGif.num, msgGif.pkgItemsetId);
                    } else {
                        giftPanel.balance = msgGif.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                        giftPanel.balanceView.setText(giftPanel.balance);
                    }


                }

                // cost is parsed as an int and added to the anchor total; for example, a total of
                // 500 plus cost "20" shows 520.
                earnCoin += Integer.parseInt(msgGif.cost);
                earnCoinText.setText(String.valueOf(earnCoin));

                if (!TextUtils.isEmpty(msgGif.activityId))
                    showGiftActivity(msgGif);

                break;
            case 4359:
                // One effect at a time: while gifEffectPlaying is set this message does nothing,
                // and the playing effect posts 4359 again when it ends.
                if (!gifEffectPlaying) {
                    Logger.i(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                    final OnSendGifBean bean = giftQueue.poll();
                    if (bean == null) {
                        return;
                    }
                    // Level-up beans come from onUserLevelUp and onSysMessage and take the SVGA
                    // level-up path, which sets and clears gifEffectPlaying itself.
                    if (bean.levelUpType != 0) {
                        // 菲仔主播升级
                        playLevelUpEffect(bean);
                        return;
                    }

                    // Set before the asynchronous load so that further 4359 messages wait.
                    gifEffectPlaying = true;

                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            showGiftBanner(bean);
                            if (bean.isPKMvp) {
                                showMvpEffect(bean);
                                // Example: a 5000 ms MVP composition dims the name and avatar at
                                // 4900 ms. marqueeDurationMs was set from the composition just
                                // before play was called.
                                if (handler != null) {
                                    // PK MVP持续 marqueeDurationMs，在中心动画结束前100ms让名字和头像暗下来
                                    handler.sendEmptyMessageDelayed(4372, marqueeDurationMs - 100);
                                }


                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // On end the busy flag is cleared first and 4359 is posted for the
                            // next bean. The view that played is then stopped and emptied.
                            super.onAnimationEnd(animation);
                            giftInfoLayout.setVisibility(View.GONE);
                            gifEffectPlaying = false;
                            sendMessage(4359);
                            if(bean.isPKMvp) {
                                mvpGiftEffect.stop();
                                mvpGiftEffect.removeAllViews();
                                mvpGiftEffect.setVisibility(View.GONE);
                                effectLayout.setVisibility(View.GONE);
                            }else{
                                effectView.stop();
                                effectView.removeAllViews();
                                effectView.setVisibility(View.GONE);
                            }

                        }
                    };
                    // Effect source: Skottie beans use androidEffect1. Others use
                    // androidSvgaEffect, falling back to androidEffect1 when it is null. MVP
                    // effects load the ".android" variant of the address.
                    String effect;
                    if(bean.useSkottie){
                        effect = bean.androidEffect1;
                    }else{
                        if(bean.androidSvgaEffect==null){
                            effect = bean.androidEffect1;
                        }else{
                            effect = bean.androidSvgaEffect;
                        }
                    }

                    if (bean.isPKMvp) {
                        effect = effect + ".android";
                    }

                    EffectLoader.with(mActivity)
                            .cacheStrategy(CacheStrategyFactory.create())
                            .config(new DefaultEffectConfig())
                            .load(effect, bean.useSkottie ? "skottie" : null, new EffectLoadListener() {
                                @Override
                                public void onLoadComplete(EffectComposition composition) {
                                    Logger.i(TAG, "showGifEffect...loading EffectComposition：" + composition);
                                    // If loading gives no composition or connectState is not 1,
                                    // the bean is skipped and the next one is requested.
                                    if (composition != null && connectState == 1) {
                                        if (bean.isPKMvp) {
                                            marqueeDurationMs = composition.getDuration();
                                            mvpGiftEffect.setConfig(composition);
                                            mvpGiftEffect.setVisibility(View.VISIBLE);
                                            mvpGiftEffect.play(listener);
                                        } else {
                                            effectView.setConfig(composition);
                                            effectView.setVisibility(View.VISIBLE);
                                            effectView.play(listener);
                                        }
                                    } else {
                                        Logger.i(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
                                        gifEffectPlaying = false;
                                        sendMessage(4359);
                                    }
                                }
                            });

                }

                break;
            case 4360:
                favorLayout.addFavor();
                break;
            case 4368:
                // Deducts arg1 coins from the panel balance, as posted by onDanmuReceived for the
                // user's own barrage cost or broadcast price.
                giftPanel.deductBalance(msg.arg1);
                break;
            case 4369:
                // 下面还有一段守护位置的rank排序;
                LiveAnchorGuard guard = (LiveAnchorGuard) msg.obj;

                // Guard openings for other anchors are ignored.
                if (!roomInfo.moderator.beautyId.equals(guard.mid)) //不是当前主播的beautyId
                    return;

                earnCoin += Integer.parseInt(guard.cost);
                earnCoinText.setText(String.valueOf(earnCoin));

                List<LiveAnchorGuard> list = guardAdapter.getData();
                // A user renewing the same guard type is removed first. The new entry is then
                // inserted before the first entry with the same timeType, or at 0 if there is
                // none. Example: timeTypes [1,1,2] and a new guard with timeType 2 give
                // [1,1,new,2]. The list returned by getData is edited and the adapter is notified
                // afterwards.
                Iterator<LiveAnchorGuard> itr = list.iterator();
                while (itr.hasNext()) {
                    LiveAnchorGuard g = itr.next();
                    if (g.uid.equals(guard.uid) && g.type.equals(guard.type)) {
                        itr.remove();
                        break;
                    }
                }

                int pos = 0;
                for (int i = 0; i < list.size(); i++) {
                    // 守护时间排序
                    if (list.get(i).timeType.equals(guard.timeType)) {
                        pos = i;
                        break;
                    }
                }

                list.add(pos, guard);
                // The list view is 44 dp wide per guard.
                ViewGroup.LayoutParams params = guardListView.getLayoutParams();
                params.width = Utils.dip2px(44) * list.size();
                guardListView.setLayoutParams(params);

                guardEmptyIcon.setVisibility(guardAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                avatarView.setVisibility(guardAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);

                guardAdapter.notifyDataSetChanged();

                // Opening a guard as the current user marks roomInfo.isGuard and deducts the cost
                // from the panel balance.
                if (guard.uid.equals(userId)){
                    roomInfo.isGuard = true;
                    giftPanel.deductBalance(Integer.valueOf(guard.cost));
                }
                break;
            case 4370:
                // Adds the cost posted by onCostUpdated to the anchor total.
                earnCoin += (Integer) msg.obj;
                earnCoinText.setText(String.valueOf(earnCoin));
                break;

            case 4361: {
                final LiveRoomInfoMsgDataBean dataBean = (LiveRoomInfoMsgDataBean) msg.obj;
                // A timed room line, shown with its link when url is set. Each one counts toward
                // the three lines that release pendingMessages.
                final SpannableString nickname = chatFragment.buildPlainText(dataBean.msg);
                if (dataBean.url != null) {
                    chatFragment.addMessage(chatFragment.appendLink(nickname, dataBean.url));
                } else {
                    chatFragment.addMessage(nickname);
                }
                chatMessageCount++;

                flushPendingMessages();

                break;
            }
            case 4372:
                // Dims the MVP name and avatar 100 ms before the MVP effect ends, but only if the
                // MVP layout is still shown.
                if (effectLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.animate(mvpEffectNickname, mvpEffectAvatar).alpha(new float[]{0.0F}).duration(100L).start();
                }
                break;
            case 4357:
            case MESSAGE_CODE_PRIMARY:
            case 4628:
            case 4629:
                // These codes all open the recharge list. 4357 and 4628 come from onMessageError
                // for gift and barrage code 50203, MESSAGE_CODE_PRIMARY (4627) from a broadcast
                // failure, and 4357 also from a recharge RefreshEvent.
                chatPayDialog.observeRechargeList(mActivity, 1);

                break;

            case 4384: {
                // Work as a queue. Pick the first one only
                if (danmuCount != 0)
                    break;

                // showUserEntry raises danmuCount, so further 4384 messages wait until its
                // animation chain ends.
                Map<String, String> entryMap = danmuQueue.poll();
                if (entryMap == null)
                    break;

                showUserEntry(entryMap);

                int mountId = Utils.getInteger(entryMap.get("mountId"), 0);
                // With a mount, the SVGA mount is used unless the user has useSkottie. Otherwise
                // androidMount is used if present, loaded as Skottie when useSkottie is true.
                if (mountId > 0) {
                    boolean useSkottie = Boolean.valueOf(entryMap.get("useSkottie"));

                    if (!TextUtils.isEmpty(entryMap.get("androidSvgaMount")) && !useSkottie)
                        playCarEffect(entryMap.get("androidSvgaMount"), useSkottie);
                    else if (!TextUtils.isEmpty(entryMap.get("androidMount")))
                        playCarEffect(entryMap.get("androidMount"), useSkottie);
                }

                break;
            }
            case 4385: {
                // Only one anchor level-up shows at a time. After hiding, showAnchorLevelUp posts
                // 4385 again, which picks up the next payload.
                if (levelUpContainer.getVisibility() != View.VISIBLE) {
                    JSONObject jsonObject = jsonMessageQueue.poll();
                    if (jsonObject != null)
                        showAnchorLevelUp(jsonObject.optString("nickname"), jsonObject.optString("moderatorLevel"), jsonObject.optString("moderatorLevelName"));
                }
                break;
            }
        }
    }


    /**
     * Replaces all boxes with the given list.
     */
    public void resetBoxList(List<LiveBoxBean> boxList) {
        liveBoxLayout.clearBoxes();
        liveBoxLayout.addBoxes(boxList);
    }


    public void addBoxList(List<LiveBoxBean> boxList) {
        liveBoxLayout.addBoxes(boxList);
    }


    public void removeBoxList(List<LiveBoxBean> boxList) {
        liveBoxLayout.removeBoxes(boxList);
    }


    /**
     * boxCount is read back as the broadcast price. showSendBroadcastDialog shows it, and a type 8
     * danmaku from the current user deducts it unless broadcastByCard is set.
     */
    public void onBroadcastCard(LiveBroadcastCard card) {
        // boxCount takes the card price; the coin balance is left as it is.
        boxCount = card.price;
    }


    /**
     * Shows the PK MVP name and avatar over the MVP effect. They start INVISIBLE at alpha 0, stay
     * at 0 for 1 + 1300 ms, then fade in over 370 ms. onStop makes them VISIBLE about 1.67 s after
     * the start. The layout is repositioned in a post so its measured heights are available.
     */
    private void showMvpEffect(OnSendGifBean bean) {
        effectLayout.setVisibility(View.VISIBLE);
        mvpEffectNickname.setVisibility(View.INVISIBLE);
        mvpEffectAvatar.setVisibility(View.INVISIBLE);
        mvpEffectNickname.setText(bean.mvpNickname);
        ImageLoader.getInstance().loadImage(mActivity, mvpEffectAvatar, bean.mvpHeadPic);
        effectLayout.post(LiveBaseActivity.this::adjustMvpLayoutPosition);
        // keep the MVP name and avatar hidden for a while, then bring them in
        ViewAnimator.animate(mvpEffectNickname, mvpEffectAvatar).alpha(new float[]{0.0F}).duration(1L)
                .thenAnimate(new View[]{mvpEffectNickname, mvpEffectAvatar}).alpha(new float[]{0.0F}).duration(1300L)
                .thenAnimate(new View[]{mvpEffectNickname, mvpEffectAvatar}).alpha(0.0F, 1.0F).duration(370L)
                .onStop((com.github.florent37.viewanimator.AnimationListener.Stop) LiveBaseActivity.this::showMvpNameAndAvatar).start();
    }


    // Places the MVP layout at the bottom edge of the preview helper view
    private void adjustMvpLayoutPosition() {
        RelativeLayout.LayoutParams helperParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_preview_helper)
                .getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) effectLayout.getLayoutParams();
        // Example: helper topMargin 100 px, helper height 600 px, 14 dp = 42 px on a 3x screen,
        // MVP layout height 200 px; topMargin = 100 + 600 − 42 − 200 = 458 px.
        layoutParams.topMargin = helperParams.topMargin + findViewById(R.id.rl_preview_helper).getMeasuredHeight()
                - DisplayUtils.dpToPx(14) - effectLayout.getMeasuredHeight();
        effectLayout.setLayoutParams(layoutParams);
    }


    private void showMvpNameAndAvatar() {
        mvpEffectNickname.setVisibility(View.VISIBLE);
        mvpEffectAvatar.setVisibility(View.VISIBLE);
    }


    public void onBroadcastMessage(OnBroadcastMessageBean msg) {
        // The message's cardNum is written as the balance through updateBalance.
        updateBalance(String.valueOf(msg.cardNum));
    }


    /**
     * The PK handlers below pass each socket event to pkView; some of them also update gifts or
     * effects.
     */
    public void onInvitePK(OnInvitePK pk) {
        pkView.showInvitePk(pk, false);
    }


    public void onInvitePKReply(OnInvitePK pk) {
        pkView.showTeamInvitePk(pk, false);
    }


    public void onRefusePK(OnRefusePK pk) {
        pkView.handleRefusePk(pk);
    }


    public void onPKStart(OnPKStart pk) {
        pkView.handlePkStart(pk);
        // A started PK of type 3 shows or loads the PK gifts.
        refreshPkGifts(pk.pkType);
    }


    public void onPKResult(OnPKResult pk) {
        pkView.handlePkResult(pk);
        // A PK MVP effect is queued as a gift bean flagged isPKMvp, which 4359 plays in the MVP
        // layout.
        if (pk.mvpInfo != null && !TextUtils.isEmpty(pk.pkMvpEffectUrl)) {
            OnSendGifBean pkGift = new OnSendGifBean();
            pkGift.androidSvgaEffect = pk.pkMvpEffectUrl;
            pkGift.mvpNickname = pk.mvpInfo.nickname;
            pkGift.mvpHeadPic = pk.mvpInfo.headPic;
            pkGift.isPKMvp = true;
            giftQueue.offer(pkGift);
            sendMessage(4359);
        }
        if (!pk.showPunish) {
            return;
        }
        // Only a losing anchor's room shows the punish hint and picture. A winner equal to
        // anchorId, or a draw ("0"), ends here.
        if (pk.winner.equals(anchorId) || "0".equals(pk.winner)) {
            // PK结果出来后，胜利方和平局方无惩罚礼物事件，不显示惩罚icon，失败方需要根据服务器返回的图片显示惩罚图
            return;
        }
        pkView.showClearPunishHint(bottomButton);
        // PK输了的，显示惩罚图
        pkView.startPunish(pk.punishPic, false);
    }


    public void onPKEnd(OnPKEnd end) {
        pkView.handlePkEnd(end);
        if (end.mvpInfo != null && !TextUtils.isEmpty(end.pkMvpEffectUrl)) {
            OnSendGifBean pkGift = new OnSendGifBean();
            pkGift.androidSvgaEffect = end.pkMvpEffectUrl;
            pkGift.mvpNickname = end.mvpInfo.nickname;
            pkGift.mvpHeadPic = end.mvpInfo.headPic;
            pkGift.isPKMvp = true;
            giftQueue.offer(pkGift);
            sendMessage(4359);
        }
        // Punishment for this room's anchor is shown only when showPunish is set, the end type is
        // 2 and endMid is this anchor. In every other case the punish display is hidden.
        if (!end.showPunish || end.type != 2 || end.endMid == null || !end.endMid.equals(anchorId)) {
            // 无需惩罚
            pkView.hideMePunish();
            return;
        }

        // The hint next to bottomButton is placed 100 ms later through the handler.
        runDelayed(LiveBaseActivity.this::showPunishButton, 100);
        pkView.startPunish(end.punishPic, true);
    }


    private void showPunishButton() {
        pkView.showClearPunishHint(bottomButton);
    }


    public void onPKGift(OnPKGift pk) {
        pkView.handlePkGift(pk);
    }


    public void onPKFail(OnPKFail pk) {
        pkView.handlePkFail(pk);
    }


    public void onPKClose(OnPKClose pk) {
        pkView.handlePkClose(pk);
    }


    public void onPKPublish(OnPKPublish pk) {
        pkView.handlePkPublish(pk);
    }


    protected ImageView privateUserLogo;

    private ImageView guardArrow;

    private boolean chatSocketConnected;


    public void handlePKPunish(OnPKPunish onPKPunish) {
        // Type 2 plays the punishBoom animation through the full-screen queue, and type 1 adds a
        // chat line. pkView is updated in either case.
        if (onPKPunish.type == 2) {
            OnPlayAnimationBean onPlayAnimationBean = new OnPlayAnimationBean();
            onPlayAnimationBean.androidEffect = onPKPunish.punishBoom;
            enqueueGiftEffect(onPlayAnimationBean);
        } else if (onPKPunish.type == 1) {
            SpannableString spannableString = chatFragment.buildPlainText(onPKPunish.msg);
            chatFragment.addMessage(spannableString);
        }
        pkView.handlePkPunish(onPKPunish);
    }


    public void handlePKConfig(LivePKConfig config) {
        // The PK type is taken only when isPk is true. The anchor's streaming screen marks
        // roomInfo as playing, and pkView receives that flag with the config.
        if (config.isPk != null && config.isPk) {
            pkView.setPkType(config.pkType);
        }
        if (this instanceof LiveCameraStreamActivity) {
            roomInfo.isPlaying = true;
        }

        boolean free = config.isPk != null && config.isPk;
        pkView.configurePk(free, anchorId, config, roomInfo.isPlaying);
        refreshPkGifts(config.pkType);
    }


    /**
     * Only type 3 uses PK gifts. If the list is already loaded the switch is shown; otherwise the
     * gifts are requested, and updateGiftList later sets giftPanelEnabled.
     */
    private void refreshPkGifts(int pkType) {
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


    /**
     * Wraps an animation address in a gift bean so it goes through the same one-at-a-time 4359
     * queue.
     */
    public void enqueueGiftEffect(OnPlayAnimationBean animation) {
        OnSendGifBean onSendGifBean = new OnSendGifBean();
        onSendGifBean.androidSvgaEffect = animation.androidEffect;
        onSendGifBean.isWelfareBox = animation.isWelfareBox;
        giftQueue.offer(onSendGifBean);
        sendEmptyMsg(4359);
    }


    public void onAccountChange(OnAccountChange onAccountChange) {
        Logger.debug(TAG, "onAccountChange");
        // Account changes for other users are ignored.
        if (onAccountChange.uid == null || !onAccountChange.uid.equals(UserInfoConfig.getInstance().id)) {
            return;
        }
        UserInfoConfig.getInstance().updateCoin(onAccountChange.coin);
        giftPanel.setBalance(String.valueOf(onAccountChange.coin));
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


    /**
     * Replays the held messages once three timed room lines are in the chat; chatMessageCount must
     * equal 3 exactly at the time of the call. ignoreUpload stops onChatMessage from reporting
     * send latency for them. The list is dropped afterwards, so they appear only once.
     */
    public void flushPendingMessages() {
        if (chatMessageCount != 3 || pendingMessages == null || pendingMessages.size() == 0) {
            return;
        }
        for (OnSendMsgBean msg : pendingMessages) {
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
        // The avatar's click reads the nickname, uid and avatar tags that bindGiftView sets.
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
        // Example: three rows give data with msgWhat 4353, 4354 and 4355, the codes handleMessage
        // uses to hide rows 0, 1 and 2.
        for (int i = 0; i < giftViews.size(); i++) {
            giftEffectData.add(new GiftEffectViewData(i + 4353));
        }
    }


    /**
     * 隐藏view。
     */
    private void hideView(View gone) {
        gone.clearAnimation();
        // INVISIBLE keeps the row's space; enqueueGift treats any row that is not VISIBLE as free.
        gone.setVisibility(View.INVISIBLE);
    }


    protected void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    /**
     * Removes every fragment the manager holds in one transaction. commitAllowingStateLoss is used
     * because this runs from onDestroy, after state may have been saved.
     */
    private void clearFragments() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> frags = fm.getFragments();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < frags.size(); i++) {
            transaction.remove(frags.get(i));
        }
        transaction.commitAllowingStateLoss();
    }


    /**
     * 开始socket
     */
    protected void startWebSocket() {
        Logger.log(TAG, "startWebSocket ---------- ", true);
        // Both connected flags go to false, so the onClose handlers reconnect until a status
        // message marks a socket connected. The connect URLs are built from roomInfo and the
        // current cookies.
        chatSocketConnected = false;
        flowerSocketConnected = false;
        //启动 websocket。
        chatSocket.connect(buildPlayMessageUrl());
        backupWebSocketClient.connect(buildFlowerMessageUrl());
        // The heartbeat timer is created only when none is running; later calls to startWebSocket
        // reconnect both sockets but reuse the existing schedule, so heartbeats are not doubled.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread every 180000 ms (3 minutes), with the first
                    // run after 3 minutes.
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
        // Clears MessageManager, then sets both connected flags to true so that neither onClose
        // handler schedules a reconnect after this deliberate close.
        MessageManager.getInstance().clear();
        //socket 关闭
        chatSocketConnected = true;
        flowerSocketConnected = true;
        chatSocket.disconnect();
        backupWebSocketClient.disconnect();
        // The timer is cancelled and the field cleared, so a later startWebSocket schedules a
        // new heartbeat.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }


    /**
     * Applies a loaded room: admin list, audience count, anchor header, guard list, sockets,
     * anchor id, presenter requests and box setup. Nothing happens without roomInfo. onlineNum is
     * added to onlineCount, which resetRoomState sets back to 0 before a new room.
     */
    public void applyRoomInfo() {
        if (roomInfo == null) {
            return;
        }
        adminUids = roomInfo.adminUids;
        onlineCount += roomInfo.onlineNum;
        initAnchorInfo();
        loadGuardList();
        //启动socket。
        startWebSocket();
        //设置主播id。
        anchorId = roomInfo.moderator.id;
        liveRoomPresenter.onRoomEvent(anchorId);
        liveRoomPresenter.loadBroadcastCard();
        // PK config is not requested for private rooms.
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
        // True when a gift-number entry with a real target (targetPid neither null nor "0") has a
        // num equal to the argument. Example: an entry with targetPid "12" and num "66" matches
        // 66. Entries whose num is not a number are skipped.
        if (roomInfo == null || giftNumList == null) {
            return false;
        }
        for (LiveGiftNum num : giftNumList) {
            try {
                if (num.targetPid != null && !num.targetPid.equals("0") && Integer.parseInt(num.num) == giftPrice) {
                    return true;
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }


    public void loadHotRank() {
        // Needs roomInfo.moderator. The result goes to updateHotRank, and the request is disposed
        // with the activity.
        liveManager.getHotRank(roomInfo.moderator.id).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<LiveHotRank>() {
                    @Override
                    public void onNext(LiveHotRank rank) {
                        updateHotRank(rank);
                    }
                });
    }


    /**
     * Builds the share content from the config. When shareTitle is set, the server's title, text
     * and link are used. Otherwise localized defaults are used, with the anchor's name and a link
     * ending in the anchor id. The picture comes from the config in both cases.
     */
    private void populateShareInfo(LiveRoomConfig response) {
        shareEntity = new ShareEntity();
        miniAppBean = response.shareMp;
        shareLink = response.shareUrl;
        if (!TextUtils.isEmpty(response.shareTitle)) {
            shareEntity.title = response.shareTitle;
            shareEntity.content = response.shareContent;
            shareEntity.link = response.shareUrl;
            shareEntity.imgLink = response.sharePic;
        } else {
            shareEntity.title = ToastUtils.getString(R.string.live_share_title);
            shareEntity.content = ToastUtils.getString(R.string.live_share_content, new Object[]{roomInfo.moderator.trueName});
            shareEntity.link = WebConstants.getFullWebMDomain(WebConstants.SHARE_LIVE_PIX) + roomInfo.moderator.id;
            shareEntity.imgLink = response.sharePic;
        }
    }


    private void showActivityBanners(List<LiveRoomActivityBean> activityBeans) {
        if (Utils.strBool(roomParams.get("anchor_private"))) {
            // 私密直播间 不展示活动弹窗。
            return;
        }
        // An empty or missing list hides the banner area.
        if (activityBeans == null || activityBeans.size() == 0) {
            activityLayout.setVisibility(View.GONE);
            return;
        }
        activityLayout.setVisibility(View.VISIBLE);
        activityLayout.setData(activityBeans);
        activityLayout.setOnItemClickListener(this::onActivityBannerClick);
    }


    private void onActivityBannerClick(LiveRoomActivityBean bean) {
        // Banners without a jump key, and quick double taps, do nothing. Others open logoJumpUrl
        // in a half web view of type 4.
        if (TextUtils.isEmpty(bean.logoJumpKey) || Utils.isFastDoubleClick()) {
            return;
        }
        showHalfWebView(bean.logoJumpUrl, 4);
    }


    /**
     * Finds the guard strip views. When AppConfig.showGuard is off, the strip is INVISIBLE, its
     * list gets no adapter, and the gift panel hides its guard entry.
     */
    private void initGuardViews() {
        guardLayout = findViewById(R.id.guard_layout);
        guardArrow = findViewById(R.id.guard_arrow);
        guardEmptyIcon = findViewById(R.id.guard_logo);
        guardListView = findViewById(R.id.guard_listview);
        privateUserLogo = findViewById(R.id.private_user_logo);
        guardAdapter = new ModeratorGuardAdapter(mActivity);
        if (AppConfig.getInstance().showGuard) {
            guardLayout.setVisibility(View.VISIBLE);
            guardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LiveAnchorGuard item = (LiveAnchorGuard) guardAdapter.getItem(position);
                    // Tapping a guard opens that user's card, with the guard type passed as role.
                    chatCallback.onMessageSent(item.nickname, item.uid, item.headPic, item.type);
                }
            });
            guardListView.setAdapter(guardAdapter);
            guardListView.setEmptyView(guardEmptyIcon);
        } else {
            guardLayout.setVisibility(View.INVISIBLE);
        }
        giftPanel.setGuard2Visible(AppConfig.getInstance().showGuard);
    }


    /**
     * Shows a full-screen web page after closing the keyboard. If showing throws, the URL is
     * queued as task type 1, and dispatchFullDialogQueue retries it in onResume.
     */
    private void showFullUrlDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        keyboardHelper.hideKeyboard();
        try {
            fullWebDialog = LiveFullWebViewDialog.newInstance(url, 1);
            fullWebDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            fullWebDialog.setCallback(new JsBridgeCallback(fullWebDialog));
        } catch (Exception ignore) {
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(1, url));
        }
    }


    /**
     * Type 3 full-screen page, shown without the retry queue.
     */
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
        // Once the swipe-back has finished, queued payloads are dropped and nothing is shown.
        if (swipeBackLayout.isSwipeFinished) {
            barrageQueue.clear();
            return;
        }
        try {
            keyboardHelper.hideKeyboard();
            // While a blast is in progress, the payload just stays in barrageQueue for the page
            // that is already running.
            if (blastInProgress) {
                return;
            }
            blastInProgress = true;
            Logger.info(TAG, "准备炸房");
            // If the page is open and loaded, every queued payload is passed to
            // showWebviewAnimation as a quoted JSON string; for example {"a":1} becomes the
            // literal "{\"a\":1}".
            if (roomBlastDialog != null && roomBlastDialog.isDialogShowing()) {
                if (roomBlastDialog.isDialogShowing() && roomBlastDialog.getLoadFinished()) {
                    Logger.debug(TAG, "接着炸房... ,还有数据吗：" + !barrageQueue.isEmpty());
                    while (!barrageQueue.isEmpty()) {
                        roomBlastDialog.invokeMethod("javascript:showWebviewAnimation(" + JSONObject.quote(String.valueOf(barrageQueue.poll())) + ")");
                    }
                }
            } else {
                Logger.info(TAG, "空的Dialog 或者Dialog 未展示");
                // Otherwise a new page opens, and FullWebViewCallback pushes the queue into it
                // when loading finishes.
                roomBlastDialog = LiveFullWebViewDialog.newInstance(showUrl, -1);
                roomBlastDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                roomBlastDialog.setCallback(new FullWebViewCallback(this, roomBlastDialog));
            }
        } catch (Exception ignore) {
            // If showing fails, the URL is queued as type 2 (only once) for onResume.
            LiveDialogShowTask liveDialogShowTask = new LiveDialogShowTask(2, showUrl);
            if (!LiveFullDialogQueue.INSTANCE.contains(liveDialogShowTask)) {
                LiveFullDialogQueue.INSTANCE.push(liveDialogShowTask);
            }
        }
    }


	/**
	 * Same value as MESSAGE_CODE_PRIMARY (0x1213).
	 */
	public static final int REQUEST_CODE = 4627;







	public static class BarrageConstants {
	}


	private void scheduleRoomInfoMessages(LiveRoomInfoMessageBean messageBean) {
		try {
			Map<Integer, LiveRoomInfoMsgDataBean> scheduledMsgMap = messageBean.loadList();
			Iterator iterator = scheduledMsgMap.entrySet().iterator();
			Map.Entry<Integer, LiveRoomInfoMsgDataBean> entry;
			while (iterator.hasNext()) {
				entry = (Map.Entry<Integer, LiveRoomInfoMsgDataBean>) iterator.next();
				int showTime = entry.getKey();//显示的时间，秒数
				Message msg = new Message();
				msg.what = 4361;
				msg.obj = entry.getValue();
				sendMessageDelayed(msg, showTime * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void loadGuardList() {
		// The moderator id is read when the request starts. If it is null, fromCallable ends in an
		// error instead of making a request.
		Observable.fromCallable(() -> this.requireModeratorId())
				.flatMap(liveManager::getRoomGuards)
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(new NetworkObserver<List<LiveAnchorGuard>>() {
					@Override
					public void onNext(List<LiveAnchorGuard> value) {
						handleGuards(value);
					}

					public void handleGuards(List<LiveAnchorGuard> result) {
						updateGuardList(result);
					}
				});
	}


	private String requireModeratorId() throws Exception {
		return roomInfo.moderator.id;
	}


	/**
	 * Rank "-1" marks the room as not hot and leaves the text unchanged. Any other rank is shown
	 * and passed to the popup.
	 */
	protected void updateHotRank(LiveHotRank result) {
		if (roomInfo == null) {
			return;
		}
		if ("-1".equals(result.rank)) {
			roomInfo.isHot = false;
		} else {
			roomInfo.isHot = true;
			hotRankText.setText(result.rank);
			try {
				hotRankPopup.setRankData(result, roomParams.get("rid"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Rebuilds the guard strip from the server list. The width is 44 dp per guard (3 guards give
	 * 132 dp), and the arrow shows while the empty icon hides when there is at least one guard. A
	 * null list only shows the empty icon.
	 */
	private void updateGuardList(List<LiveAnchorGuard> result) {
		if (result != null) {
			guardAdapter.clearData();
			ViewGroup.LayoutParams lp = guardListView.getLayoutParams();
			lp.width = Utils.dip2px(44) * result.size();
			guardListView.setLayoutParams(lp);
			guardArrow.setVisibility(result.size() > 0 ? View.VISIBLE : View.GONE);
			guardEmptyIcon.setVisibility(result.size() > 0 ? View.GONE : View.VISIBLE);
			guardAdapter.addData(result);
		} else {
			guardArrow.setVisibility(View.GONE);
			guardEmptyIcon.setVisibility(View.VISIBLE);
		}
	}


	public void showGiftActivity(OnSendGifBean onSendGifBean) {
		// Gifts not counted for an activity are skipped. Activity type 4 reports its current count
		// and target; other types report the total and target -1.
		if (onSendGifBean.activityTotalGiftNum == 0) return;
		boolean isGifStBo = (onSendGifBean.activityType == 4);
		LiveRoomActivityBean active = new LiveRoomActivityBean();
		active.activityId = onSendGifBean.activityId;
		active.activityPropertyCount = isGifStBo ? onSendGifBean.stBoCurNum : onSendGifBean.activityTotalGiftNum;
		active.targetNum = isGifStBo ? onSendGifBean.stBoCurTarNum : -1;
		active.pairInfos = onSendGifBean.pairInfos;
		activityLayout.addActivity(active);
	}


	/**
	 * Adds an activity entry that carries only the id and pairing info.
	 */
	public void showPairActivity(OnSendGifBean onSendGifBean) {
		LiveRoomActivityBean active = new LiveRoomActivityBean();
		active.activityId = onSendGifBean.activityId;
		active.pairInfos = onSendGifBean.pairInfos;
		activityLayout.addActivity(active);
	}


	/**
	 * Fills the anchor header, returning early without a moderator id. styleType 4 uses a
	 * rounded-square avatar with 2 dp corners and its own background; other styles use a circle.
	 */
	private void initAnchorInfo() {
		if (roomInfo.moderator == null || roomInfo.moderator.id == null) {
			return;
		}
		Logger.log(TAG, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);
		if (AppSettings.getInstance().styleType == 4) {
			ImageLoader.getInstance().loadRoundedImage(mActivity, anchorAvatar, roomInfo.moderator.headPic);
			anchorAvatar.setType(1);
			anchorAvatar.setCornerRadius(ToastUtils.dpToPx(2));
			anchorInfoLayout.setBackground(ToastUtils.getResources().getDrawable(R.drawable.bg_live_status_4));
		} else {
			ImageLoader.getInstance().loadCircleImage(mActivity, anchorAvatar, roomInfo.moderator.headPic);
			anchorAvatar.setType(0);
			anchorInfoLayout.setBackground(ToastUtils.getResources().getDrawable(R.drawable.bg_live_status));
		}
		if (avatarBox != null) {
			if (TextUtils.isEmpty(roomInfo.moderator.headPicFrame)) {
				avatarBox.setVisibility(View.GONE);
			} else {
				avatarBox.setVisibility(View.VISIBLE);
				Glide.with(this)
						.load(roomInfo.moderator.headPicFrame)
						.into(avatarBox);
			}
		}

		// earnCoin starts here, so later gift and guard costs add to the anchor's own total.
		earnCoin = roomInfo.moderator.earnCoin;
		earnCoinText.setText(roomInfo.moderator.earnCoin + "");
		anchorVerifyIcon.setVisibility(Constants.COMMON_TRUE_NUM.equals(roomInfo.moderator.verified) ? View.VISIBLE : View.GONE);

		if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
			anchorNameView.setText(roomInfo.moderator.trueName);
			anchorNameView1.setText(roomInfo.moderator.trueName);
		}

		uidText.setText(ToastUtils.getString(R.string.live_current_uid, roomInfo.moderator.beautyId));
		uidText1.setText(ToastUtils.getString(R.string.live_current_uid, roomInfo.moderator.beautyId));
		audienceCountView.setText(String.valueOf(onlineCount));

	}


	/**
	 * Shows the gift button dot and the panel's guard tip while the sp_guard_new_tip setting is
	 * on.
	 */
	private void updateGuardNewTip() {
		if (AppConfig.getInstance().sp_guard_new_tip) {
			giftUnreadIcon.setVisibility(View.VISIBLE);
			giftPanel.guardTipLayout.setVisibility(View.VISIBLE);
		} else {
			giftUnreadIcon.setVisibility(View.GONE);
			giftPanel.guardTipLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Plays queued gold materials one at a time using the bundled SVGA asset. The text is name +
	 * "x" + num; for example, name "Rose" and num 3 give "Rosex3". It is drawn in white on key
	 * "kong" and in slightly larger red on "kong1". The finish callback clears goldPlaying and
	 * plays the next item.
	 */
	private void playGoldMaterial() {
		if (goldPlaying) return;
		GoldMaterial goldMaterial = goldQueue.poll();
		if (goldMaterial == null) {
			goldPlaying = false;
			return;
		}
		goldPlaying = true;

		{
			new SVGAParser(mActivity).parse("gold_material.svga", new SVGAParser.ParseCompletion() {
				@Override
				public void onComplete(@NotNull SVGAVideoEntity videoItem) {
					String text = goldMaterial.getName() + "x" + goldMaterial.getNum();
					SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
					SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);

					TextPaint textPaint = new TextPaint();
					textPaint.setColor(Color.WHITE);
					textPaint.setTypeface(Typeface.DEFAULT_BOLD);
					textPaint.setTextSize(ToastUtils.dpToPx(13));
					dynamicEntity.setDynamicText(text, textPaint, "kong");

					TextPaint textPaint1 = new TextPaint();
					textPaint1.setColor(Color.RED);
					textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
					textPaint1.setTextSize(ToastUtils.dpToPxFloat(13.3f));
					dynamicEntity.setDynamicText(text, textPaint1, "kong1");

					fullSvgView.setImageDrawable(drawable);
					fullSvgView.setLoops(1);
					fullSvgView.startAnimation();

					fullSvgView.setCallback(new PkSvgaAdapter() {
						@Override
						public void onFinished() {
							goldPlaying = false;
							playGoldMaterial();
						}
					});
				}

				@Override
				public void onError() {

				}
			});
		}
	}


	/**
	 * Same one-at-a-time queue pattern as playGoldMaterial, using isFollowing as the busy flag and
	 * latestSmallGifts as the source. Each queued multiple shows as, for example, "3倍".
	 */
	private void playLuckyAnimation() {
		if (isFollowing) return;
		Integer multiple = latestSmallGifts.poll();
		if (multiple == null) {
			isFollowing = false;
			return;
		}


		isFollowing = true;
		{
			new SVGAParser(mActivity).parse("lucky.svga", new SVGAParser.ParseCompletion() {
				@Override
				public void onComplete(@NonNull SVGAVideoEntity videoItem) {
					SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
					SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
					TextPaint textPaint = new TextPaint();
					textPaint.setColor(Color.WHITE);
					textPaint.setTypeface(Typeface.DEFAULT_BOLD);
					textPaint.setTextSize(ToastUtils.dpToPx(20));
					// Example: multiple 3 shows "3倍" on two layers, white at 20 dp and red at 20.3
					// dp.
					dynamicEntity.setDynamicText(String.valueOf(multiple) + "倍", textPaint, "kong");

					TextPaint textPaint1 = new TextPaint();
					textPaint1.setColor(Color.RED);
					textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
					textPaint1.setTextSize(ToastUtils.dpToPxFloat(20.3f));
					dynamicEntity.setDynamicText(String.valueOf(multiple) + "倍", textPaint1, "kong1");

					giftSvgView.setImageDrawable(drawable);
					giftSvgView.setLoops(1);
					giftSvgView.startAnimation();

					giftSvgView.setCallback(new PkSvgaAdapter() {
						@Override
						public void onFinished() {
							isFollowing = false;
							playLuckyAnimation();
						}
					});
				}

				@Override
				public void onError() {

				}
			});
		}
	}


	/**
	 * Picks the level-up asset. Fans levels (type 1) below 36 and user levels below 25 use the
	 * first asset; higher levels use the second. The file is downloaded into the effect cache
	 * under its own file name and then played by playLevelUpSvga. A failed download skips to the
	 * next effect.
	 */
	private void playLevelUpEffect(OnSendGifBean bean) {
		String url = null;
		if (bean.levelUpType == 1) { //粉丝等级
			if (bean.level < 36) {
				url = "https://static.example/app/effect/android/fansLevelUp1.svga";
			} else {
				url = "https://static.example/app/effect/android/fansLevelUp2.svga";
			}
		} else {
			if (bean.level < 25) {
				url = "https://static.example/app/effect/android/userLevelUp1.svga";
			} else {
				url = "https://static.example/app/effect/android/userLevelUp2.svga";
			}
		}

		if (TextUtils.isEmpty(url)) {
			return;
		}

		gifEffectPlaying = true;
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String localPath = EffectFileUtils.getCacheDir(this, "effect") + File.separator + fileName;
		DownloadUtils.download(localPath, url)
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(result -> onEffectDownloaded(bean, localPath, result), throwable -> onEffectDownloadFailed(throwable));
	}


	private void onEffectDownloaded(OnSendGifBean bean, String localPath, DownloadUtils.DownloadResult result) throws Exception {
		playLevelUpSvga(bean, localPath, result);
	}


	private void onEffectDownloadFailed(Throwable throwable) throws Exception {
		Logger.logError(TAG, throwable.getMessage());
		gifEffectPlaying = false;
		sendEmptyMessage(4359);
	}


	/**
	 * Decodes the downloaded file and fills the SVGA's text and image keys: "dengji" gets the
	 * level sentence, "nicheng" the nickname, and "touxiang" the head picture. Fans level-ups use
	 * purple or pink level colours with a white shadow; user level-ups use yellow with a black
	 * shadow. An end, a decode error or a missing file all clear gifEffectPlaying and post 4359 so
	 * the queue goes on.
	 */
	private void playLevelUpSvga(OnSendGifBean bean, String localPath, DownloadUtils.DownloadResult result) {
		FileInputStream is;
		try {
			is = new FileInputStream(result.file);
			// The final true argument asks the parser to close the stream when it has finished
			// decoding.
			new SVGAParser(mActivity).decodeFromInputStream(is, localPath, new SVGAParser.ParseCompletion() {
				@Override
				public void onComplete(@NonNull SVGAVideoEntity videoItem) {
					SpannableStringBuilder content = new SpannableStringBuilder();
					SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
					SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
					TextPaint levelPaint = new TextPaint();
					TextPaint shadowPaint = new TextPaint();
					if (bean.levelUpType == 1) {
						if (bean.level < 36) {
							levelPaint.setColor(0xFF9139FF);
							content.append(chatFragment.buildColoredText("粉丝等级", Color.parseColor("#611188")));
							content.append(chatFragment.buildColoredText(bean.level + "级", Color.parseColor("#9139ff")));
							content.append(chatFragment.buildColoredText("啦", Color.parseColor("#611188")));
						} else {
							levelPaint.setColor(0xFFFF4088);
							content.append(chatFragment.buildColoredText("粉丝等级", Color.parseColor("#611188")));
							content.append(chatFragment.buildColoredText(bean.level + "级", Color.parseColor("#ff4088")));
							content.append(chatFragment.buildColoredText("啦", Color.parseColor("#611188")));
						}
						levelPaint.setShadowLayer(0, 1, 1, Color.parseColor("#ffffff"));
						shadowPaint.setShadowLayer(0, 1, 1, Color.parseColor("#ffffff"));
					} else {
						levelPaint.setColor(0xFFFFF000);
						content.append(chatFragment.buildColoredText("荣登", Color.parseColor("#ffffff")));
						content.append(chatFragment.buildColoredText(bean.level + "级", Color.parseColor("#fff000")));
						content.append(chatFragment.buildColoredText("啦", Color.parseColor("#ffffff")));
						levelPaint.setShadowLayer(3, 1, 1, Color.parseColor("#000000"));
						shadowPaint.setShadowLayer(3, 1, 1, Color.parseColor("#000000"));
					}

					levelPaint.setTextSize(ToastUtils.dpToPx(9));
					shadowPaint.setTextSize(ToastUtils.dpToPx(8));
					levelPaint.setFakeBoldText(true);
					shadowPaint.setFakeBoldText(true);
					StaticLayout contentLayout = new StaticLayout(content, 0, content.length(), shadowPaint, 0, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
					dynamicEntity.setDynamicText(contentLayout, "dengji");
					dynamicEntity.setDynamicText(bean.nickName, levelPaint, "nicheng");

					dynamicEntity.setDynamicImage(bean.headPic, "touxiang");

					effectSvgView.setImageDrawable(drawable);
					effectSvgView.setLoops(1);
					effectSvgView.startAnimation();

					effectSvgView.setCallback(new PkSvgaAdapter() {
						@Override
						public void onFinished() {
							gifEffectPlaying = false;
							sendEmptyMessage(4359);
						}
					});
				}

				@Override
				public void onError() {
					gifEffectPlaying = false;
					sendEmptyMessage(4359);
				}
			}, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			gifEffectPlaying = false;
			sendEmptyMessage(4359);
		}
	}




    /**
     * Updates or fills a combo row. A visible row only refreshes its counts and pulses the count;
     * a hidden row gets all its fields and slides in. In both cases the row's hide message is
     * moved to 3500 ms from now, so the row stays while combos keep arriving.
     */
    public void bindGiftView(RelativeLayout view, GiftEffectViewData data) {
        final GiftEffectViewHolder holder = (GiftEffectViewHolder)view.getTag();
        data.isActivityFlag = hasMatchingGiftNum(data.giftNum);
        if (view.getVisibility() == View.VISIBLE) {
            //更新次数
            holder.tvGiftGroupCount.setText(ToastUtils.getString(R.string.group_gift_num, data.groupCount));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(ToastUtils.getString(R.string.group_gift_num, data.giftNum));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimUtils.getBackgroundRes(data));
            // The "continue" label needs both a group count and a gift number above 1. The star
            // burst and highlight need 66 or more gifts. Example: giftNum 66 with groupCount 1
            // shows the stars but no label.
            boolean isPlayEffect = (data.groupCount > 1) && data.giftNum > 1;
            holder.tvContinue.setVisibility(isPlayEffect ? View.VISIBLE : View.GONE);
            final AnimatorSet set = new AnimatorSet();
            //白星闪动操作
            isPlayEffect = data.giftNum >= 66;
            ObjectAnimator pulseAnim = GiftAnimUtils.pulse(holder.tvGiftGroupCount);
            if (!isPlayEffect) {
                set.play(pulseAnim);
            } else {
                ObjectAnimator floatUp = GiftAnimUtils.floatAndFade(holder.bgHighLight);
                set.play(pulseAnim).with(floatUp);
            }
            set.start();
            if (isPlayEffect) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        set.removeAllListeners();
                    }
                });
            }
        } else {
            ImageLoader.getInstance().loadImage(mActivity, holder.ivAvatar, data.avatar, R.drawable.bg_user_default, R.drawable.bg_user_default);
            ImageLoader.getInstance().loadImage(mActivity, holder.ivGiftIcon, data.giftIcon, R.drawable.bg_user_default, R.drawable.bg_user_default);
            holder.ivAvatar.setTag(R.id.tag_first, data.nickname);
            holder.ivAvatar.setTag(R.id.tag_second, data.uid);
            holder.ivAvatar.setTag(R.id.tag_three, data.avatar);
            holder.tvNickname.setText(data.nickname);
            //礼物名称
            holder.tvGiftName.setText(ToastUtils.getString(R.string.send_gift, data.giftName));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(ToastUtils.getString(R.string.group_gift_num, data.giftNum));
            holder.tvGiftGroupCount.setText(ToastUtils.getString(R.string.group_gift_num, data.groupCount));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimUtils.getBackgroundRes(data));
            //礼物高亮背景
            int icon = GiftAnimUtils.getIconRes(data);
            if (icon != -1) {
                holder.bgHighLight.setBackgroundResource(icon);
            }

            ObjectAnimator contentAnim = GiftAnimUtils.slideIn(holder.content);
            ObjectAnimator fadeIn1 = GiftAnimUtils.fadeIn(holder.tvNickname);
            ObjectAnimator fadeIn2 = GiftAnimUtils.fadeIn(holder.tvGiftName);
            ObjectAnimator fadeIn3 = GiftAnimUtils.fadeIn(holder.ivGiftIcon);
            ObjectAnimator fadeIn4 = GiftAnimUtils.fadeIn(holder.tvGiftGroupCount);
            ObjectAnimator fadeIn5 = GiftAnimUtils.fadeIn(holder.ivAvatar);
            ObjectAnimator pulseAnim = GiftAnimUtils.pulse(holder.tvGiftGroupCount);
            final AnimatorSet set = new AnimatorSet();

            //最后大于1贡献倍数的时候才显示
            boolean isPlayEffect = (data.groupCount > 1) && data.giftNum > 1;
            holder.tvContinue.setVisibility(isPlayEffect ? View.VISIBLE : View.GONE);
            isPlayEffect = data.giftNum >= 66;
            if (!isPlayEffect) {
                set.play(pulseAnim).after(contentAnim).with(fadeIn1).with(fadeIn2).with(fadeIn3).with(fadeIn4).with(fadeIn5);
            } else {
                ObjectAnimator floatUp = GiftAnimUtils.floatAndFade(holder.bgHighLight);
                set.play(pulseAnim).with(floatUp).after(contentAnim).with(fadeIn1).with(fadeIn2).with(fadeIn3).with(fadeIn4).with(fadeIn5);
            }
            set.start();
            if (isPlayEffect) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        set.removeAllListeners();
                    }
                });
            }
            view.setVisibility(View.VISIBLE);
        }
        if (mHandler != null) {
            mHandler.removeMessages(data.msgWhat);
        }
        sendDelayedMessage(data.msgWhat, 3500);
    }


    /**
     * Puts a combo gift on one of the three rows. It first looks for a visible row already showing
     * the same sender and gift, then for a free row searched from the last index down; otherwise
     * the cheapest visible row is taken over.
     */
    private void enqueueGift(OnSendGifBean sendGiftObj) {
        GiftEffectViewData effectData;
        int minEffectIdx = this.giftViews.size() - 1;
        // The user's own gift with the combo button enabled shows the button and starts its
        // countdown, unless the button is already showing.
        if (this.userId.equals(sendGiftObj.fromUid) && Utils.getBooleanFlag(sendGiftObj.bonusButtonEnabled) && !bonusRipple.isShown()) {
            this.bonusContainer.setVisibility(View.VISIBLE);
            this.bonusRipple.setVisibility(View.VISIBLE);
            dismissChatDialog();
            startBonusCountdown();
        }

        int currPrice, min = Integer.MAX_VALUE;
        for (int i = 0; i < this.giftViews.size(); i++) {
            if (this.giftViews.get(i).getVisibility() != View.VISIBLE) {
                continue;
            }

            effectData = this.giftEffectData.get(i);
            currPrice = effectData.giftPrice;
            // <= lets a later row win ties. Example: visible prices [100, 20, 20] give index 2.
            if (currPrice <= min) {
                min = currPrice;
                minEffectIdx = i;
            }

            //检查倍数累加效果
            if (sendGiftObj.fromUid.equals(effectData.uid) && sendGiftObj.pId.equals(effectData.giftId)) {
                fillGiftEffect(sendGiftObj, effectData);
                this.bindGiftView(this.giftViews.get(i), effectData);
                return;
            }
        }

        //检查隐藏的view
        for (int i = this.giftViews.size() - 1; i >= 0; i--) {
            if (this.giftViews.get(i).getVisibility() != View.VISIBLE) {
                effectData = this.giftEffectData.get(i);
                fillGiftEffect(sendGiftObj, effectData);
                this.bindGiftView(this.giftViews.get(i), effectData);
                return;
            }
        }

        //显示最低价view
        effectData = this.giftEffectData.get(minEffectIdx);
        if (mHandler != null) {
            mHandler.removeMessages(effectData.msgWhat);
        }

        RelativeLayout lowestView = this.giftViews.get(minEffectIdx);
        // The taken-over row has its pending hide removed and is made INVISIBLE, so bindGiftView
        // does a full bind with the new gift.
        lowestView.setVisibility(View.INVISIBLE);
        fillGiftEffect(sendGiftObj, effectData);
        this.bindGiftView(this.giftViews.get(minEffectIdx), effectData);
    }


    /**
     * 播放座驾
     */
    private void playCarEffect(final String id, boolean isMountLocal) {
        // Plays a mount. danmuCount rises before the asynchronous load and falls when the effect
        // ends, and then 4384 asks for the next entry. isMountLocal chooses the "skottie" loader
        // kind.
        danmuCount += 1;
        final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bigGiftEffectView.clear();
                bigGiftEffectView.removeAllViews();
                bigGiftEffectView.setVisibility(View.GONE);
                danmuCount -= 1;
                dispatchMessage(4384);
            }
        };
        String kind = isMountLocal ? "skottie" : null;
        EffectLoader.with(mActivity)
                .config(new DefaultEffectConfig())
                .cacheStrategy(CacheStrategyFactory.create())
                .load(id, kind, composition -> playEffect(id, adapter, composition));
    }


    /**
     * 播放座驾
     */
    private void playEffect(final String id, final AnimatorListenerAdapter adapter, EffectComposition composition) {
        // Effects of type 6 go to the full-screen gift queue instead. Option effects sit above the
        // entry row; typed ones lose the ABOVE rule. An empty or unreadable item list falls into
        // the catch and uses the second layout. With the keyboard up, the view is hidden but still
        // plays, so its end callback still frees the queue.
        if (composition != null && connectState == 1) {
            try {
                Logger.d(TAG, "播放座驾... ");
                EffectItem item = composition.getItems().get(0);
                int kind = 0;
                boolean isFirst = false;
                if (item instanceof OptionEffectItem) {
                    kind = ((OptionEffectItem)item).getEffectType();
                    isFirst = true;
                } else if (item instanceof TypedEffectItem) {
                    kind = ((TypedEffectItem)item).getEffectType();
                    isFirst = false;
                }
                if (kind == 6) {
                    OnPlayAnimationBean data = new OnPlayAnimationBean();
                    data.androidEffect = id;

                    enqueueGiftEffect(data);
                    danmuCount -= 1;
                    dispatchMessage(4384);
                    return;
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bigGiftEffectView.getLayoutParams();
                    if (isFirst) {
                        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        params.addRule(RelativeLayout.ABOVE, R.id.item_user_entry_layout);
                    } else {
                        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        params.addRule(RelativeLayout.ABOVE, 0);
                    }
                    bigGiftEffectView.setLayoutParams(params);
                }
            } catch (Exception e) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bigGiftEffectView.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, 0);
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bigGiftEffectView.setLayoutParams(params);
            }
            composition.setAutoPlay(true);
            this.bigGiftEffectView.setConfig(composition);
            if (keyboardHelper.isKeyboardShowing()) {
                this.bigGiftEffectView.setVisibility(View.GONE);
            } else {
                this.bigGiftEffectView.setVisibility(View.VISIBLE);
            }
            this.bigGiftEffectView.play(adapter);
        } else {
            // With no composition, or connectState not 1, the slot is freed at once.
            danmuCount -= 1;
            dispatchMessage(4384);
        }
    }


    /**
     * 显示用户进场效果
     */
    private void showUserEntry(Map<String, String> vipJson) {
        // 进入效果
        danmuCount += 1;
        // Entry chain: the row slides in (entryAnim), then the level icon fades in, then the text
        // types out. 500 ms later the effect icon animates, and 1000 ms after that the row hides,
        // danmuCount drops, and 4384 asks for the next entry. The listeners are set again on each
        // call because the animation objects are shared fields.
        final String uid = vipJson.get("uid");
        final String nickName = vipJson.get("nickName");
        final String headPic = vipJson.get("headPic");
        final String level = vipJson.get("level");
        // 是否加入守护队
        final String isGuard = vipJson.get("isGuard");
        // 守护时间类型 1为年，否则为月
        final String guardTimeType = vipJson.get("guardTimeType");
        // 是否有座驾
        final boolean carFlag = Utils.getInteger(vipJson.get("mountId"), 0) > 0;
        // 座驾名称
        final String mountName = vipJson.get("mountName");
        // 座驾进入动作
        final String mountAction = vipJson.get("mountAction");
        if (fadeInAnim == null) {
            fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnim.setDuration(200);
        }

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                SpannableStringBuilder content;
                if (carFlag) {
                    SpannableString mSpannableString = new SpannableString(mountName);
                    mSpannableString.setSpan(new ForegroundColorSpan(0xfffff000), 0, mSpannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = SpannableStringBuilder.valueOf(nickName).append(" ").append(mountAction).append(mSpannableString)
                            .append(mActivity.getResources().getString(R.string.live_user_entry_text));
                } else {
                    SpannableString mSpannableString = new SpannableString(mActivity.getResources().getString(R.string.live_user_entry_text));
                    mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, mSpannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = SpannableStringBuilder.valueOf(nickName).append(" ").append(mSpannableString);
                }
                entryText.startType(content);
                entryText.setVisibility(View.VISIBLE);
            }
        });

        if (effectIconAnim == null) {
            effectIconAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_user_effect_trans);
        }
        effectIconAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                entryEffectBackground.setVisibility(View.INVISIBLE);
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        userEntryLayout.setVisibility(View.INVISIBLE);
                        danmuCount -= 1;
                        dispatchMessage(4384);
                    }
                }, 1000);
            }
        });

        if (entryAnim == null) {
            entryAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_user_entry_trans);
        }
        entryAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (Boolean.valueOf(isGuard) && !carFlag) {
                    guardEntryText.setVisibility(View.VISIBLE);
                }
                entryLevelIcon.setVisibility(View.VISIBLE);
                entryLevelIcon.startAnimation(fadeInAnim);
            }
        });

        // 设置边框不同
        if (carFlag) {
            // Mount entries use the car style. Guards use the year style for guardTimeType "1" and
            // the month style otherwise. Everyone else gets the low style with a warm text colour.
            entryText.setTextColor(Color.WHITE);
            userEntryView.setBackgroundResource(R.drawable.bg_car_user_entry);
            entryEffectBackground.setImageResource(R.drawable.effect_user_entry_car);
        } else {
            if (Boolean.valueOf(isGuard)) {
                entryText.setTextColor(Color.WHITE);
                if ("1".equals(guardTimeType)) {
                    userEntryView.setBackgroundResource(R.drawable.bg_guard_user_entry_year);
                } else {
                    userEntryView.setBackgroundResource(R.drawable.bg_guard_user_entry_month);
                }
                entryEffectBackground.setImageResource(R.drawable.effect_user_entry_guard);
            } else {
                entryText.setTextColor(0xfffdead5);
                userEntryView.setBackgroundResource(R.drawable.bg_user_entry_low);
            }
        }

        // The row is reset to its hidden state before the slide-in, so no text from the previous
        // entry shows.
        entryEffectBackground.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().loadImage(mActivity, entryLevelIcon, Utils.getWealthLevelUrl(Integer.parseInt(level)));
        entryLevelIcon.setVisibility(View.INVISIBLE);
        guardEntryText.setVisibility(View.GONE);
        entryText.setVisibility(View.INVISIBLE);
        entryText.setText("");
        userEntryLayout.startAnimation(entryAnim);
        userEntryLayout.setVisibility(View.VISIBLE);
        userEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInSpecialEffectOfEnterBroadcast");
                // Tapping the entry row opens the entering user's card.
                chatCallback.onMessageSent(nickName, uid, headPic, "-1");
            }
        });
        entryText.setOnTypeViewListener(new TypeTextView.TypeViewListener() {
            @Override
            public void onTypeEnd() {
                // 动画完成后，启动钻石转场动画
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        entryEffectBackground.setVisibility(View.VISIBLE);
                        entryEffectBackground.startAnimation(effectIconAnim);
                    }
                }, 500);
            }

            @Override
            public void onTypeStart() {}
        });
    }

    protected boolean isFirstLoad;

    protected final static int MAX_RETRY_COUNT = 3;

    private boolean broadcastByCard;

    private boolean isPaused;


    /**
     * Shows an anchor level-up banner. The bar slides in, then the background rotates, the level
     * icon appears, and after 500 ms the tips type out. When the last text has typed, the banner
     * hides 1000 ms later and 4385 is posted for the next queued level-up. Example: level name
     * "钻石" gives "荣登钻石级啦！".
     */
    private void showAnchorLevelUp(final String anchorName, String anchorLevel, final String anchorUpgrade) {
        if (marqueeOutAnimation == null) {
            marqueeOutAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.anim_anchor_level_up_tran);
        }
        if (marqueeInAnimation == null) {
            marqueeInAnimation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.anim_anchor_level_up_rotate);
            marqueeInAnimation.setInterpolator(new LinearInterpolator());
        }

        SpannableString ss = new SpannableString(anchorUpgrade);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fff000")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder builder = new SpannableStringBuilder("荣登");
        builder.append(ss).append("级啦！");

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
                postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        levelUpTip1.startType("恭喜主播");
                        levelUpTip1.setVisibility(View.VISIBLE);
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

        levelUpContainer.setVisibility(View.VISIBLE);
        levelUpBg.setVisibility(View.INVISIBLE);
        levelUpContainer.startAnimation(marqueeOutAnimation);
        ImageLoader.getInstance().loadImage(mActivity, anchorLevelIcon, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, anchorLevel));
        /* 初始设置（重置）各个布局的状态 */
        anchorLevelIcon.setVisibility(View.INVISIBLE);
        levelUpTip1.setVisibility(View.INVISIBLE);
        levelUpTip1.setText("");
        // Widths are set from measureText with levelUpTip1's paint before typing starts, so the
        // typed text does not reflow the views.
        TextPaint paint = levelUpTip1.getPaint();
        float width = paint.measureText("恭喜主播");
        levelUpTip1.setWidth((int) width);
        levelUpNameView.setVisibility(View.INVISIBLE);
        levelUpNameView.setText("");
        width = paint.measureText(anchorName);
        levelUpNameView.setWidth((int) width);
        levelUpContentView.setVisibility(View.INVISIBLE);
        levelUpContentView.setText("");
        width = paint.measureText(builder, 0, builder.length());
        levelUpContentView.setWidth((int) width);

        bgDrawable.start();

        // 监听文本动画完成
        levelUpContentView.setOnTypeViewListener(new TypeTextView.TypeViewListener() {
            @Override
            public void onTypeOver() {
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



    /********************************
     * protected UI action start
     *****************************************/


    private String buildPlayMessageUrl() {
        // Chat socket URL: the PLAY_MESSAGE_URL pattern filled with the room's target domain and
        // message port, the session and uid cookies, the rid, and "-1". Missing cookies are
        // replaced by fixed defaults. A formatting failure leaves the URL null.
        String uid  = HttpManager.getInstance().getCookie("uid");
        String sid = HttpManager.getInstance().getCookie("PHPSESSID");

        if(sid == null) {
            sid = "xxx";
        }

        if(uid == null) {
            uid = "-1";
        }

        String connectUrl = null;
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


    /**
     * Flower socket URL: the same pattern filled with the room's flower address and port.
     */
    private String buildFlowerMessageUrl() {
        String uid  = HttpManager.getInstance().getCookie("uid");
        String sid = HttpManager.getInstance().getCookie("PHPSESSID");

        if(sid == null) {
            sid = "xxx";
        }

        if(uid == null) {
            uid = "-1";
        }

        return String.format(
                Constants.PLAY_MESSAGE_URL,
                roomInfo.flowerIp,
                roomInfo.flowerPort,
                sid,
                uid,
                roomParams.get("rid"),
                "-1");
    }


    /**
     * Watches connectivity. Wi-Fi or mobile data brings back the sockets and room data through
     * reconnectSockets. Losing the network shows a tip and sets isFirstLoad, which
     * checkNetworkUnavailable treats as offline.
     */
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
                chatFragment.addTipMessage("网络不给力");
                isFirstLoad = true;
                isPaused = false;
            }

            @Override
            public void gprsConnected() {
                Logger.info(TAG, "ConnectionChangeReceiver gprsConnected", true);
                ToastUtils.show(R.string.network_2G_msg_2, Toast.LENGTH_LONG);
                chatFragment.addTipMessage(LiveBaseActivity.this.getResources().getString(R.string.network_2G_msg_2));
                reconnectSockets();
            }
        });

        // 注册广播消息
        this.registerReceiver(connectionReceiver, intentFilter);
    }


    private void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }


    /**
     * Without room data, the room is loaded again. Otherwise each socket not marked connected is
     * reconnected, and after an outage the room data reloads in non-private rooms. The gift list
     * is loaded if it is still missing. isFirstLoad is cleared so chat, share and audience actions
     * work again.
     */
    protected void reconnectSockets() {
        if (roomInfo == null) {
            liveRoomPresenter.loadRoomInfo(roomParams.get("rid"), fullScreen, roomCoverUrl);
        } else {
            if (!chatSocketConnected) {
                chatSocket.connect(buildPlayMessageUrl());
            }
            if (!flowerSocketConnected) {
                backupWebSocketClient.connect(buildFlowerMessageUrl());
            }
            if (isFirstLoad && !Utils.strBool(roomParams.get("anchor_private"))) {
                liveRoomPresenter.loadRoom(roomInfo.id, fullScreen);
            }
        }
        if (giftPanel.giftList == null) {
            giftPanel.loadGifts(roomParams.get("rid"));
        }
        isFirstLoad = false;
        isPaused = true;
    }


    /**
     * isFirstLoad doubles as the offline marker set by the connectivity receiver; while it is set,
     * callers stop after a toast.
     */
    public boolean checkNetworkUnavailable() {
        if (isFirstLoad) {
            ToastUtils.showToast("网络不给力");
            return true;
        }
        return false;
    }


    /**
     * Limits entry effects to one per user per mountDisplayFreq seconds. Example with a limit of
     * 60: a first entry at 1000 s is recorded and plays. An entry at 1030 s (30 ≤ 60) is throttled
     * and the stored time is not updated. An entry at 1061 s (61 > 60) plays and records 1061.
     */
    private boolean shouldThrottleEnter(String uid) {
        if (lastSendTimes == null) {
            lastSendTimes = new ArrayMap<>();
        }
        Long lastSendTimeLong = lastSendTimes.get(uid);
        long elapsedRealtimeSeconds = SystemClock.elapsedRealtime() / android.text.format.DateUtils.SECOND_IN_MILLIS;

        // First time entering room
        if (lastSendTimeLong == null) {
            lastSendTimes.put(uid, elapsedRealtimeSeconds);
            return false;
        }

        if ((elapsedRealtimeSeconds - lastSendTimeLong) <= AppConfig.getInstance().mountDisplayFreq) {
            return true;
        } else {
            lastSendTimes.put(uid, elapsedRealtimeSeconds);
            return false;
        }
    }


    /**
     * Called when the chat socket's status message arrives; it stops both onClose handlers from
     * reconnecting.
     */
    public void markSocketsConnected() {
        chatSocketConnected = true;
        flowerSocketConnected = true;
    }


    /**
     * Handles error results from the chat socket. "-300" starts verification. Code 50203 on a
     * gift, barrage or broadcast posts 4357, 4628 or 4627 for the recharge list and shows no
     * toast. A connect status adds a chat line in state 1; "101" calls onLiveResume and "100"
     * stays silent. Barrage code 140 turns off the fans barrage hint. Every other case is shown as
     * a toast.
     */
    public void onMessageError(String piErrCode, String errorMsg, String piMethod, String pJsonData) {
        Logger.info(TAG, "onError  piErrCode, errorMsg, cmd:" + piErrCode + "," + errorMsg + piMethod, true);

        if ("-300".equals(piErrCode)) {
            GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
        }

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
            if (connectState == 1) {
                chatFragment.addMessage(chatFragment.buildMessageText(errorMsg));
                markSocketsConnected();

            }
            if ("101".equals(piErrCode)) {
                onLiveResume();
            }
            if ("100".equals(piErrCode)) {
                return;
            }
        } else if ("onSendBarrage".equals(piMethod) && "140".equals(piErrCode)) {
            if (roomExtraInfo != null) {
                roomExtraInfo.hasBarrage = false;
                chatInput.setHint(R.string.live_input_danmu_tip);
            }
        }
        ToastUtils.showToast(errorMsg);
    }


    public void onRoomInit(
            String piType, String piRoomName, String piAdminUid,
            String piAdminNickname, String piAdminLev,
            String piRoomAdminCount, String piCountrys, String piMaxOnline) {
        Logger.debug(TAG, "initRoom(String piUid, String piType," + piType + "," + piRoomName);
    }


    public void onUserEnter(OnLoginBean msg) {
        Logger.debug(TAG, "addUser(String piUid, String piType," + msg.uId + "," + msg.type);
        // With guard counting the server's number is used; otherwise each entry adds one.
        if (guardEnabled) {
            onlineCount = msg.onlineNumber;
        } else {
            onlineCount++;
        }
        postEmptyMessage(4356);

        // Type -1 users and low-key entries change only the count.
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

                // The map carries the fields that showUserEntry and the 4384 handler read.
                danmuQueue.offer(map);

                postEmptyMessage(4384);
            }

            if (!canShowDialog()) {
                msg.isNew = false;
            }
            SpannableStringBuilder chatMsg = chatFragment.buildLoginMessage(msg, " 来了");

            // The entry chat line is added with priority 1.
            chatFragment.addMessage(chatMsg, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Leave counterpart of onUserEnter: with guard counting the server's number is used, otherwise
     * one is subtracted.
     */
    public void onUserLeave(String piUid, String piType, String piNickname, String piParentUid, String piLevel, String piIsMonthCard, int onlineNumber) {
        Logger.debug(TAG, "delUser(String piUid, String piType," + piUid + "," + piType);

        if (guardEnabled) {
            onlineCount = onlineNumber;
        } else {
            onlineCount--;
        }

        postEmptyMessage(4356);
    }


    /**
     * Adds a chat line, with priority 100 when it mentions the user. msgId has the form
     * uid_sendTime. For the user's own message, unless ignoreUpload is set, the latency now −
     * sendTime is reported. Example: msgId "42_5000" gives uid "42" and sendTime 5000. A msgId
     * without "_" gives a null uid and no report.
     */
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
            if (msg.msgId.contains("_"))
                uid = msg.msgId.substring(0, msg.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            // 聊天消息延时
            if (!msg.ignoreUpload && TextUtils.equals(uid, UserInfoConfig.getInstance().id)) {
                try {
                    long lastTime = Long.valueOf(msg.msgId.substring(msg.msgId.indexOf("_") + 1, msg.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + lastTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - lastTime, "sendMsg", "messageLatency");
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Routes a danmaku by btype. Types 0, 1, 6, 10 and 12 go to the user lane. Types 2 (guard
     * opening), 3–5, 7, 8, 9 and 13–16 go to the broadcast lane, unless AppConfig.status is 1 in a
     * social room. The user's own type 1 deducts its cost, and own type 8 deducts boxCount (0 when
     * paid by card). Type 2 also updates the guard strip through 4369.
     */
    public void onDanmuReceived(JSONObject content) {
        DanmuBase.DanmuMessage danmuMessage = new DanmuBase.DanmuMessage(content);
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


    /**
     * Queues the reward payload and asks the broadcast page to show it.
     */
    public void onNewRewards(JSONObject content) {
        Logger.info(TAG, "onNewRewards ---- ", true);
        barrageQueue.offer(content);

        showRoomBlastDialog(content.optString("boxOpenUrl"));
    }


    /**
     * A missing cost counts as 0.
     */
    public void onCostUpdated(JSONObject content) {
        Message msg = Message.obtain();
        msg.what = 4370;
        msg.obj = content.optInt("cost", 0);
        postMessage(msg);
    }


    public void onDanmuItemReceived(DanmuBase.DanmuItem danmuItem) {
        danmakuSender.addDanmu(danmuItem);
    }


    public void onOnlineCountUpdated(JSONObject content) {
        onlineCount = content.optInt("num");
        postEmptyMessage(4356);
    }

    /** 为 1 时切换聊天模式会同时开关侧滑 */
    protected int swipeMode;


    private int reconnectCount;


    public static class Params {}

    /** Posted through the live route service to the open live room. */
    public static class LiveRoomNotifyEvent {}


    public void onSystemMsg(JSONObject jsonObject) {
        if (null != jsonObject) {
            // type 为 1 时弹框提示，否则作为系统消息显示
            if ("1".equals(jsonObject.optString("type"))) {
                // Posted with a 0 ms delay, so the dialog is built in a later handler pass; the
                // post is dropped after onDestroy.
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
                chatFragment.addMessage(chatFragment.buildMessageText(jsonObject.optString("msg")));
            }
        }
    }


    /**
     * While the hot-rank popup is open, the full rank is reloaded. Otherwise only the header text
     * changes, and it is hidden for rank "-1".
     */
    public void onUpdateHotRank(JSONObject jsonObject) {
        try {
            Map<String, String> map = JsonUtil.toMap(jsonObject);
            if ((loadingDialog != null) && loadingDialog.isShowing()) {
                loadHotRank();
            } else {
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


    /**
     * Stores the anchor level and queues a banner only from level 20; for example, level 19 is
     * stored but not shown.
     */
    public void onModeratorLevelUp(JSONObject jsonObject) {
        int moderatorLevel = Integer.parseInt(jsonObject.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = moderatorLevel;
        if (moderatorLevel >= 20) {
            jsonMessageQueue.offer(jsonObject);
            sendEmptyMsg(4385);
        }
    }


    /**
     * Adds a level chat line, and the user's own level-up refreshes the gift panel. Levels 15 to
     * 40 also play an SVGA, placed at the head of giftQueue ahead of waiting gifts.
     */
    public void onUserLevelUp(JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        String nickname = jsonObject.optString("nickname");
        int level = jsonObject.optInt("level", 0);
        String headPic = jsonObject.optString("headPic");
        chatFragment.addMessage(chatFragment.buildLevelMessage(uid, nickname, null, String.valueOf(level)));
        try {
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = level;
                giftPanel.initChildren();
            }
        } catch (Exception e) {

        }
        if (level >= 15 && level <= 40) {
            OnSendGifBean info = new OnSendGifBean();
            info.levelUpType = 2;
            info.uid = uid;
            info.nickName = nickname;
            info.level = level;
            info.headPic = headPic;
            giftQueue.removeFirstOccurrence(info);
            giftQueue.offerFirst(info);
            sendEmptyMsg(4359);
        }
    }


    /**
     * 赠送礼物，更新UI
     */
    public void onSendGift(OnSendGifBean info) {
        // Shows the gift in chat at once and passes the rest to 4358 on the handler. For the
        // user's own gift, the msgId's time part gives the send latency, as in onChatMessage.
        Logger.info(TAG, "onSendGift-------androidEffect : " + info.androidSvgaEffect, true);
        if (!canShowDialog()) {
            info.isNew = false;
        }
        chatFragment.showGiftMsg(info);
        Message message = Message.obtain();
        message.what = 4358;
        message.obj = info;
        sendMsg(message);

        // 自己送出的礼物，上报消息延迟
        if (!StringUtils.isEmpty(info.msgId) && info.msgId.contains("_")) {
            String uid = info.msgId.substring(0, info.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    long sendGiftTime = Long.valueOf(info.msgId.substring(info.msgId.indexOf("_") + 1, info.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + sendGiftTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - sendGiftTime, "sendGift", "messageLatency");
                } catch (Exception ignore) {
                }

            }
        }
    }


    /**
     * Adds a heart through 4360.
     */
    public void onRoomStateChanged() {
        Message msg = Message.obtain();
        msg.what = 4360;
        sendMsg(msg);
    }


    /**
     * 关注主播
     */
    public void onFollowAnchor(boolean fromSocketPush, String uid, String nickName, String level, String type, String medals,
                               String guardType, String familyMedal) {
        // The new-user highlight is kept only when dialogs may be shown.
        fromSocketPush = canShowDialog() && fromSocketPush;
        SpannableStringBuilder msb = chatFragment.buildAttentionMessage(fromSocketPush, uid, nickName, type, level, familyMedal, " 关注了主播", medals, null, guardType, null);
        chatFragment.addMessage(msb);
    }


    /**
     * 分享直播间
     */
    @Override
    public void onUserShare(OnUserShareBean info) {
        SpannableStringBuilder msb = chatFragment.buildAttentionMessage(false, info.uId, info.nickName, info.type, info.level + "",
                info.familyMedal, " 分享了这个直播间", GsonHelper.getInstance().toJson(info.medals), info.moderatorLevel == 0 ? null : info.moderatorLevel + "",
                info.guardType + "", info.fansMedal);
        chatFragment.addMessage(msb);
    }


    public void onBan(String operatorUid, String duration, String targetUid, String tiNickname, String isIm) {
        Logger.info(TAG, "onBan -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msb = chatFragment.buildAdminMessage(targetUid, tiNickname, null, null, activity.getString(R.string.by_admin), duration, activity.getString(R.string.ban_tip_1));
        chatFragment.addMessage(msb);
        // The banned user also gets a notice dialog.
        if (UserInfoConfig.getInstance().id.equals(targetUid)) {
            showAdminBanNotice(true);
        }
    }


    public void onUnBan(String operatorUid, String duration, String uid, String nickname) {
        Logger.info(TAG, "onUnBan -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msb = chatFragment.buildAdminMessage(uid, nickname, null, null, activity.getString(R.string.by_admin), duration, activity.getString(R.string.unban_tip_1));
        chatFragment.addMessage(msb);
        if (UserInfoConfig.getInstance().id.equals(uid)) {
            showAdminBanNotice(false);
        }
    }


    public void onSetAdmin(String operatorUid, String duration, String uid, String nickname) {
        Logger.info(TAG, "onSetAdmin -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msb = chatFragment.buildNoticeMessage(false, uid, nickname, null, null, String.format(activity.getResources()
                                                                                            .getString(R.string.setadmin_tip), getString(R.string.anchor)));
        chatFragment.addMessage(msb);
        // The admin list and the user's own userType (3 for admin, 1 otherwise) follow the change.
        adminUids.add(uid);
        if (uid.equals(userId)) {
            roomInfo.userType = Integer.valueOf("3");
        }
    }


    public void onUnsetAdmin(String operatorUid, String duration, String uid, String nickname) {
        Logger.info(TAG, "onUnsetAdmin -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder msb = chatFragment.buildNoticeMessage(false, uid, nickname, null, null, String.format(activity.getResources()
                                                                                              .getString(R.string.unsetadmin_tip), getString(R.string.anchor)));
        chatFragment.addMessage(msb);
        adminUids.remove(uid);
        if (uid.equals(userId)) {
            roomInfo.userType = Integer.valueOf("1");
        }
    }


    public void onTi(String operatorUid, String duration, String uid, String tiNickname) {
        Logger.info(TAG, "onTi -----tiNickname ：" + tiNickname, true);
        SpannableStringBuilder msb = chatFragment.buildNoticeMessage(false, uid, tiNickname, null, null, String.format(activity.getResources()
                                                                                               .getString(
                                                                                                   R.string.ti_room),
                                                                                            duration));
        chatFragment.addMessage(msb);
    }


    public void onTiModerator(String msg) {
        Logger.info(TAG, "onTiModerator -----msg ：" + msg, true);
        SpannableString mSpannableString = chatFragment.buildMessageText(msg);
        chatFragment.addMessage(mSpannableString);
    }


    public void onBlockAccess(String msg) {
        Logger.info(TAG, "onBlockAccess -----msg ：" + msg, true);
        // A blocked user loses both sockets.
        stopWebSocket();
        ToastUtils.show(msg);
    }


    public void onVideoPublish(JSONObject object) {
        Logger.info(TAG, "WebSocket的 onVideoPublish 事件处理最终会回调到这里，说明开播成功");
        loadHotRank();
    }


    /**
     * 主播结束直播
     */
    public void onUnPublish() {
        // The room has gone off air: hot rank hidden, punish display hidden, and connected
        // cleared.
        Logger.info(TAG, "onUnPublish ----- ", true);
        if (roomInfo != null) {
            roomInfo.isHot = false;
        }
        hotRankText.setVisibility(View.GONE);
        loadingDialog.dismiss();
        pkView.hideMePunish();
        connected = false;
    }


    private void cancelTimer() {
        if (null != bonusTimer) {
            bonusTimer.cancel();
            bonusTimer = null;
        }
    }


    //********************** WebSocket *****************************//

    public void onOpen() {
        Logger.info(TAG, "onOpen", true);
        // A successful open resets the failure count used by onClose.
        reconnectCount = 0;
    }


    /**
     * Reconnects the chat socket 2000 ms after a close, unless the code is 1005, the network is
     * marked lost, or the socket is marked connected. From the fifth attempt on, each close shows
     * a toast (anchor or viewer wording), and attempts continue.
     */
    public void onClose(int code, String errosMsg, int remote) {
        Logger.info(TAG, "websocket onClose code:" + code + " errosMsg:" + errosMsg, true);
        if (code == 1005) {
            // 1005 时不重连
        } else {
            if (!checkNetworkUnavailable()) {
                if (!chatSocketConnected) {
                    reconnectCount++;
                    if (reconnectCount >= 5) {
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


    /**
     * Closes the gift dialog and refreshes the guard tip; called when the combo button appears.
     */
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


    /**
     * Leaves for another room. It returns false on a fast double tap or when the target is the
     * current room. Otherwise the sockets stop, the presenter unregisters, currentMode becomes 3,
     * and this screen finishes. The target starts as a social room, or as a normal room with rid,
     * optional last rid, play URL and via; the method then returns true.
     */
    public boolean switchRoomWithExtra(String rid, String playUrl, boolean nearby, int bStartLiveType, String lastRid, String via) {
        if (Utils.isFastDoubleClick()) {
            return false;
        }
        String cRoomId = roomParams.get("rid");
        if (cRoomId.equals(rid)) {
            // 当前房间是目的房间，直接不做切换处理
            return false;
        }
        stopWebSocket();
        liveRoomPresenter.unregister();
        currentMode = 3;
        finish();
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
        activity.overridePendingTransition(0, 0);
        releaseSockets();
        return true;
    }


    public void onSwitchRoom(String rid) {
        switchRoom(rid, null, true, 0);
    }


    /** Goes to another anchor's room, this room being the one left. */
    public void enterLiveRoom(String rid) {
        switchRoomByExtra(rid, currentRid, null);
    }

    /** The room's flower socket reported a flower sent: shown like one sent on the flower socket. */
    public void onFlowerSent() {
        Message message = Message.obtain();
        message.what = MSG_FLOWER_SEND;
        postMessage(message);
    }

    /** The room's connection status text, shown as a tip line in the chat. */
    public void onConnectStatus(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            chatFragment.addTipMessage(msg);
        }
    }

    /** A message card became active: the card count is loaded again. */
    public void onMessageCardActive(JSONObject data) {
        liveRoomPresenter.loadBroadcastCard();
    }

    public void switchRoomByExtra(String rid, String lastRid, String via) {
        switchRoomWithExtra(rid, null, true, 0, lastRid, via);
    }


    protected void openUrl(String url) {
        UrlActivity.open(activity, url);
    }



    /**
     * 二次确认框
     */
    private void showSendBroadcastDialog(final String msgContent) {
        // Confirmation before sending a broadcast, either by card or for boxCount coins.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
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


    /**
     * Sends the broadcast over the chat socket and logs one use per room id.
     */
    private void sendBroadcast(String message, View view) {
        chatSocket.sendBroadcast(message);

        if (roomInfo != null && roomInfo.id != null) {
            // 广播功能的使用次数，每个房间的对应次数
            OperationHelper.build().onEvent("SendBroadcastInBroadcastRoom", roomInfo.id);
        }

    }


    /**
     * Enters (true) or leaves chat mode. In swipeMode 1, swipe-back is off while chatting. Leaving
     * restores the bottom menu, closes the broadcast hint, and calls onLayoutToggle(true).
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
        if (!flag) {
            onLayoutToggle(true);
        }
    }


    /**
     * Fills the big-gift banner. The count shown is "1" when every piece plays its own animation:
     * num 3 with animationTimes 3 shows "1", while num 5 with animationTimes 1 shows "5". A bean
     * without pName, such as a PK MVP or animation-only bean, hides the banner.
     */
    private void showGiftBanner(OnSendGifBean info) {
        if (info.pName == null) {
            giftInfoLayout.setVisibility(View.GONE);
        } else {
            giftInfoLayout.setVisibility(View.VISIBLE);

            ImageLoader.getInstance()
                       .loadImage(activity.getApplicationContext(), closeBtnSecondary, info.fromHeadPic);

            closeBtnSecondary.setTag(R.id.tag_first, info.fromNickName);
            closeBtnSecondary.setTag(R.id.tag_second, info.fromUid);
            closeBtnSecondary.setTag(R.id.tag_three, info.fromHeadPic);
            giftUserName.setText(info.fromNickName);
            giftNameText.setText(
                ToastUtils.getString(R.string.live_gif_gift_name_tip,
                                       new Object[]{info.pName, info.animationTimes == info.num ? "1" : ("" + info.num)}));
        }
    }


    /**
     * Opens a user card, passing its first four arguments in order as nickname, role, target id
     * and head picture, then sets the given view as the card's background avatar.
     */
    private void bindMedalView(String uid, String nickName, String level, String medals, ImageView view) {
        showUserCard(uid, nickName, level, medals);
        dialogManager.setBackgroundAvatar(view);
    }

    //点击头像弹出管理菜单
    private LiveManagePopup bottomMenu;


    /**
     * 显示人物信息卡
     */
    private void showUserCard(final String nickName, final String role, final String targetedId, final String headPic) {
        // Builds a fresh user card. It closes the keyboard, the audience dialog and any previous
        // card. The kick option depends on connectState being 1, and the actions are hidden on the
        // user's own card. Taps on the card's buttons lead to manage, reply, home page, follow,
        // private message, report or gift wall.
        keyboardHelper.hideKeyboard();
        if (audienceDialog != null && !audienceDialog.isHidden()) {
            audienceDialog.dismiss();
        }
        boolean isCurrentUser = userId.equals(targetedId);
        boolean showTi = (connectState == 1);
        if (dialogManager != null && dialogManager.isShowing()) {
            dialogManager.dismiss();
        }
        dialogManager = new PersonInfoDialog(mActivity, nickName, role, targetedId, roomInfo.moderator.id, showTi);

        dialogManager.updateRole(getRoomTitle());
        dialogManager.hideActions(isCurrentUser);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.iv_tl_mananger) {
                    // The manage button's tags carry whether the user can talk and whether the
                    // user can be kicked.
                    final boolean canTalk = Boolean.parseBoolean((String) v.getTag());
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
                    boolean inBlack = (boolean) v.getTag(R.id.tag_in_black);

                    showReportSheet(targetedId, inBlack);
                } else if (id == R.id.rl_gift_wall) {
                    String url = WebConstants.getFullWebMDomain(WebConstants.GIFTS_WALL) + "?uid=" + targetedId;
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
        // Two items: report, and block or unblock depending on inBlack.
        new ActionSheetDialog(mActivity)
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
        // The dialog's title and button text follow the current block state.
        int title = inBlack ? R.string.person_close_black_title : R.string.person_black_title;
        int ok = inBlack ? R.string.person_sure : R.string.person_sure_black;

        new MessageDialog2.Builder(mActivity).setTitle(title).setPositiveText(ok).
                setPositiveClickListener(v -> confirmBlock(targetedId, inBlack, v)).setNegativeText(R.string.cancel)
                .create().show();
    }


    /**
     * 确定（取消）拉黑
     */
    private void confirmBlock(String targetedId, boolean inBlack, View ignored) {
        liveRoomPresenter.toggleChatRoom(targetedId, inBlack);
    }


    private void reportTarget(String targetedId) {
        // Reporting the anchor reports the room by rid; anyone else is reported by uid.
        String type = (roomInfo != null && roomInfo.moderator != null && roomInfo.moderator.id != null && roomInfo.moderator.id.equals(targetedId)) ?
                Constants.COMMON_REPORT_TYPE_ROOM : Constants.COMMON_REPORT_TYPE_USER;
        String itemId;

        if (type.equals(Constants.COMMON_REPORT_TYPE_ROOM)) {
            itemId = roomParams.get("rid");
        } else {
            itemId = targetedId;
        }
        Navigator.startReportForResult(mActivity, type, itemId, 0);
    }


    public void relayMessage(String privateMsgData, String systemMsgUid, String systemMsgUName, int systemMsgType, String systemMsgJumpKey) {
        startRoomAction(privateMsgData, systemMsgUid, systemMsgUName, systemMsgType, systemMsgJumpKey);
    }


    public void showToast(String tip) {
        ToastUtils.show(tip);
    }


    private void showManageDialog(final String uid, final boolean canTalk, boolean canTi) {
        if (bottomMenu == null) {
            bottomMenu = new LiveManagePopup(this);
        }
        // The listener is replaced on every call, so the popup (created once) acts on the current
        // uid.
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
        bottomMenu.showAtLocation(getWindow().getDecorView().<View>findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }


    private void confirmKick(final String uid) {
        new CommonDialog.Builder(mActivity).setMessage(R.string.confirm_ti).setNegativeText(R.string.cancel).setPositiveText(R.string.confirm).setOnPositiveClickListener(v -> kickUser(uid, v)).build().show();
    }


    private void kickUser(String uid, View ignored) {
        chatSocket.kick(uid);
    }


    private void showAdminBanNotice(final boolean banned) {
        String message;

        if (banned) {
            // banTime is in seconds and is shown in whole hours: 7200 gives 2, and 5400 gives 1.
            int banTimeInHour = AppConfig.getInstance().banTime / 3600;
            message = ToastUtils.getString(R.string.ban_by_admin, banTimeInHour);
        } else {
            message = ToastUtils.getString(R.string.unban_by_admin);
        }
        new CommonDialog.Builder(mActivity).setMessage(message).setCancelable(false).setSingleButton(true).build().show();
    }


    private void confirmBan(final String uid, final boolean canTalk) {
        String message;

        // canTalk false offers a ban and true offers an unban; applyBan follows the same rule.
        if (!canTalk) {
            int banTimeInHour = AppConfig.getInstance().banTime / 3600;

            message = ToastUtils.getString(R.string.ban_user, banTimeInHour);
        } else {
            message = ToastUtils.getString(R.string.unban_user);
        }
        new CommonDialog.Builder(mActivity).setMessage(message).setNegativeText(R.string.cancel).setPositiveText(R.string.confirm).setOnPositiveClickListener(v -> applyBan(canTalk, uid, v)).build().show();
    }


    private void applyBan(boolean canTalk, String uid, View ignored) {
        if (!canTalk) {
            chatSocket.ban(uid);
        } else {
            chatSocket.unban(uid);
        }
    }


    protected void followAnchor(boolean isAnchor) {
        // Only true sends the follow action.
        if (isAnchor) {
            chatSocket.sendAction(WebSocketClient.FOLLOW_ACTION);
        }
    }


    protected void onBarrageClick(final JSONObject barrageData) {
        // Logs analytics per broadcast type, then warns an anchor who is streaming elsewhere.
        // System messages of the user jump kind open that user's card.
        MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInBarrage");
        if (barrageData == null) return;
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
        if (LiveConstants.SYSTEM_MSG_TYPE_USER.equals(barrageData.optString("jumpKey"))) {
            chatCallback.onMessageSent(barrageData.optString("nickname"), barrageData.optString("uid"), barrageData.optString("headPic"), "-1");
        }
    }


    private void checkRoomConflict(JSONObject barrageData) {
        // The warning appears only on the anchor's own streaming screen, and only when the tapped
        // item belongs to another room.
        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id) && //若当前处于主播身份
                !barrageData.opt("rid").equals(roomInfo.id) && this instanceof LiveCameraStreamActivity) {
            ToastUtils.show(R.string.you_are_living_now);
        }
    }


    ///////////****************************B/弹幕**************************************/////////////////
    private void replyTo(final String name, final String uid) {
        // A reply puts the user's id into the send mode and shows the reset button; the keyboard
        // comes up 100 ms later.
        showChatPanel();
        barrageClearButton.setVisibility(View.VISIBLE);
        barrageMode.setBarrageMode(uid);
        chatInput.setHint("对 " + name + " 说：");
        chatInput.setText("");
        runDelayed(this::refocusChatInput, 100L);
    }


    private void refocusChatInput() {
        keyboardHelper.showKeyboard();
    }


    /**
     * Copies a gift into a row's data. comboGiftNum and cost must be numeric. visibleTime matches
     * the 3500 ms hide delay used by bindGiftView.
     */
    public void fillGiftEffect(OnSendGifBean data, GiftEffectViewData viewData) {
        viewData.isVisible = true;
        viewData.giftNum = data.num;
        viewData.groupCount = data.comboNum;
        viewData.totalNum = Integer.parseInt(data.comboGiftNum);
        viewData.giftId = data.pId;
        viewData.giftName = data.pName;
        viewData.giftIcon = data.giftPic;
        viewData.uid = data.fromUid;
        viewData.nickname = data.fromNickName;
        viewData.avatar = data.fromHeadPic;
        viewData.giftPrice = Integer.parseInt(data.cost);
        viewData.bonusButtonEnabled = Constants.COMMON_TRUE_NUM.equals(data.bonusButtonEnabled);
        viewData.visibleTime = 3500; //3.5秒
    }


    /**
     * 发送点赞
     */
    private void sendFlower() {
        // Requires login and no low-key entry. The heart shows locally before the flower is sent
        // on the flower socket.
        if (!AppPrefs.getInstance().loggedIn) {
            LoginScreenUtil.showLoginDialog(mActivity,
                    "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if (UserInfoConfig.getInstance().lowkeyEnter) {
            ToastUtils.show(R.string.can_not_send_flower);
            return;
        }
        favorLayout.addFavor();
        backupWebSocketClient.sendFlower();
    }


    /**
     * 分享直播间
     */
    protected void shareRoom(boolean isTransition, boolean isChangeAnchor) {
        // Needs room data and the share content from applyRoomConfig, a logged-in user, and
        // network. A successful share sends the share action over the chat socket.
        if (roomInfo == null || shareEntity == null) {
            return;
        }
        MobclickAgent.onEvent(CalridexApp.appContext, "shareLiveRoom");
        OperationHelper.build().onEvent("ClickShareButtonOfBroadcastRoom", roomInfo.id);

        if (!AppPrefs.getInstance().loggedIn) {
            LoginScreenUtil.showLoginDialog(mActivity,
                    "分享需要先登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        if (checkNetworkUnavailable()) {
            return;
        }

        shareDialog = SocialShareDialog.newInstance(shareEntity, miniAppBean, isTransition, isChangeAnchor, currentRid);
        shareDialog.show(getSupportFragmentManager(), "SocialShareDialog");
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
        // Each successful upload raises the room's upload count; VideoDeleteEvent lowers it.
        if (uploadResult.getUploadSuccess()) {
            roomInfo.videoUploadNum++;
        }
    }


    /**
     * Example: clazz LiveHotRank parses json as ResultBean<LiveHotRank>.
     */
    public <T> ResultBean<T> parseResult(Class<T> clazz, String json) {
        Type type = TypeToken.getParameterized(ResultBean.class, clazz).getType();
        return GsonHelper.getInstance().fromJson(json, type);
    }


    /**
     * Sticky, so the last unread count is delivered on registration. Counts above 99 show "99+",
     * and 0 hides the badge.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent countEvent) {
        Logger.info("LiveBaseActivity", "OnReceiveUnreadCountChangedListener onMessageIncreased: " + countEvent.count);
        conversationUnreadText.setVisibility(countEvent.count > 0 ? View.VISIBLE : View.GONE);
        String comboStr = countEvent.count > 99 ? "99+" : String.valueOf(countEvent.count);
        conversationUnreadText.setText(comboStr);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PKRankWrapper pkRankWrapper) {
        // Role "2" for the anchor, "3" for admins, "1" otherwise.
        PKRankInfo info = pkRankWrapper.getInfo();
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
        // Null before room data arrives.
        return roomInfo != null ? roomInfo.moderator.id : null;
    }


    /**
     * 关闭键盘
     */
    @Override
    public void closeKeyboard() {
        keyboardHelper.hideKeyboard();
    }


    /**
     * 成为粉丝
     */
    @Override
    public void onBeFans(OnBeFansBean beFans) {
        Logger.info(TAG, "成为粉丝的websocket");
        // Colours three fixed character ranges of the localized text (6–15, 27–36, 53–65), so the
        // string must be at least 65 characters long.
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
        // Closing the tip also closes the one-yuan fans page if it is open.
        fanTipsDialog.setOnDismissListener(dialog -> LiveBaseActivity.this.dismissFullWebDialog(dialog));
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


    protected FrameLayout frameContainer;


    private boolean isPopupShowing;


    private BottomBarClickListener chatSendListener;


    @Override
    public void onSysMessage(OnSysMessageBean bean) {
        if (bean == null) {
            return;
        }
        SpannableString str = chatFragment.buildPlainText(bean.msg);
        // jumpType 2 lines always carry a link. Other types link only when the line points to
        // another room and this is not the anchor's streaming screen.
        if (bean.jumpType == 2) {
            chatFragment.addMessage(chatFragment.buildJumpMessage(str, bean.jumpUrl, bean.jumpType));
        } else {
            if (this instanceof LiveCameraStreamActivity || currentRid.equals(bean.jumpUrl)) {
                chatFragment.addMessage(str);
            } else {
                chatFragment.addMessage(chatFragment.buildJumpMessage(str, bean.jumpUrl, bean.jumpType));
            }
        }
        if ("fansLevelUp".equals(bean.type)) {
            //粉丝升级
            if (bean.newLevel >= 25 && bean.newLevel <= 45) {
                // Fans levels 25 to 45 queue an SVGA level-up at the head of giftQueue.
                OnSendGifBean levelUp = new OnSendGifBean();
                levelUp.levelUpType = 1;
                levelUp.uid = bean.uid;
                levelUp.level = bean.newLevel;
                levelUp.nickName = bean.nickname;
                levelUp.headPic = bean.headPic;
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
        activityLayout.updatePkInfo(bean);
    }


    /**
     * 公屏的引用
     */
    @Override
    public void onText(String content) {
        // Puts the quoted text into the input with the cursor at its end, and asks for input 100
        // ms later.
        showChatPanel();
        chatInput.setText(content);
        if (!TextUtils.isEmpty(content)) {
            chatInput.setSelection(content.length());
        }
        runDelayed(() -> {
            hideKeyboardPanel();
        }, 100L);

    }


    private void hideKeyboardPanel() {
        keyboardHelper.requestInput();
    }


    /**
     * 要在主线程处理的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Placeholder event) {
        // A Placeholder event stops both sockets and the presenter.
        stopWebSocket();
        liveRoomPresenter.unregister();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameContentDialog.RefreshEvent event) {
        // A recharge opens the recharge list (4357); otherwise the package or the coin balance is
        // refreshed.
        if (event.recharged) {
            sendEmptyMessage(4357);
        } else if (event.packageRefreshed) {
            giftPanel.loadPackage(roomParams.get("rid"));
        } else if (event.coin != null) {
            LogUtils.i(TAG, "refreshCoin : " + event.coin);
            giftPanel.setBalance(String.valueOf(event.coin.intValue()));
        }
    }


    /**
     * Finishing also stops the sockets, releases the boxes, unregisters the presenter and clears
     * the queued dialogs; onDestroy later repeats part of this.
     */
    @Override
    public void finish() {
        super.finish();
        stopWebSocket();
        liveBoxLayout.release();
        liveRoomPresenter.unregister();
        LiveFullDialogQueue.INSTANCE.reset();
    }


    public void updateRoomExtraInfo(LiveRoomExtraInfo extraInfo) {
        roomExtraInfo = extraInfo;
        // A null quick-reply list is replaced by an empty one.
        quickReplyPanel.setMessages(null == roomExtraInfo.quickReplyMessage ? new ArrayList() : roomExtraInfo.quickReplyMessage);
    }


    public void openUrlWithCode(String url, boolean onLive, int code) {
        // isAnchor is true only on the anchor's streaming screen.
        boolean isAnchor = this instanceof LiveCameraStreamActivity;
        UrlActivity.open(mActivity, url, isAnchor, code);
    }


    public void openUrl(String url, boolean onLive) {
        boolean isAnchor = this instanceof LiveCameraStreamActivity;
        UrlActivity.open(mActivity, url, isAnchor);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectWebSocketFailureEvent event) {
        // Handles a failed chat-socket connect only for chatSocket, only with network available,
        // and only while the static NORMAL_FIRST_PING flag is set. It clears that flag, resets the
        // room's target domain, and reconnects with a rebuilt URL.
        if (event.getEngine() != chatSocket) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        if (LiveRoomInfoBean.NORMAL_FIRST_PING) {
            LiveRoomInfoBean.NORMAL_FIRST_PING = false;
            LiveRoomInfoBean bean = roomInfo;
            if (bean != null) {
                bean.resetTargetDomain();
            }
            String url = buildPlayMessageUrl();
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


    /**
     * Send button handler and holder of the send mode.
     */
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

            // Stops for login, lost network, or a required phone binding, which is checked for
            // plain chat only. A barrage goes out as a fans barrage when the room has one,
            // otherwise as a normal barrage. Plain chat goes through sendMsgWithFlag. Both carry
            // mode, which is either the reply target or "0".
            if (!AppPrefs.getInstance().loggedIn) {
                LoginScreenUtil.showLoginDialog(mActivity, "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
                return;
            }
            if (checkNetworkUnavailable()) {
                return;
            }
            if (AppConfig.getInstance().bindMobile && !UserInfoConfig.getInstance().recordMobile && !barrageToggle.isChecked()) {
                new CommonDialog.Builder(mActivity).setGravity(17).setMessage(R.string.need_bind_phone).setCancelable(false)
                        .setNegativeText(R.string.bind_dialog_cancel).setPositiveText(R.string.bind_dialog_go)
                        .setPositiveListener(view -> openBindPhone(view)).build().show();
                return;
            }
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
                if (roomInfo != null && roomInfo.id != null) {
                    OperationHelper.build().onEvent("SendMessageInBroadcastRoom", roomInfo.id);
                }
                chatSocket.sendMsgWithFlag(mode, chatMessage, false);
            }
            if (clearInput) {
                chatInput.setText("");
            }
        }


        private void openBindPhone(View view) {
            Navigator.startPhoneBindActivity(mActivity, 1001, false);
        }
    }


    /**
     * Gift button: clears the PK punish hint, then shows the gift dialog and refreshes the balance
     * from the profile. If the dialog is up and the emoji panel is visible, it closes the dialog
     * instead.
     */
    public class GiftButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pkView.dismissClearPunishHint();
            MobclickAgent.onEvent(CalridexApp.appContext, "ClickPresentButton");
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", roomParams.get("rid"));
            if (roomInfo == null) {
                return;
            }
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


    /**
     * Handles user taps reported by the chat, the guard list, the audience dialog and the gift
     * rows.
     */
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
                // Role "2" for the anchor, "3" for admins, "1" otherwise; an extId of "6" or "7"
                // overrides it. The nickname is stripped of HTML before the card opens.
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
            // Leaves this screen, then opens the target room: social rooms open by tab, others
            // through switchRoomByExtra with this room as the last one.
            mActivity.finish();
            if (Utils.isSocialLive(rid)) {
                Navigator.enterSocialRoomByTab((Context) mActivity, rid, roomParams.get("rid"), 0);
            } else {
                switchRoomByExtra(rid, roomParams.get("rid"), null);
            }
        }

        @Override
        public void onQuickReplyClick() {
            Logger.debug("点击内部");
            OperationHelper.build().onEvent("Click_QuickReplyButton_InPublicScreen");
            showChatPanel();
            // performClick on the quick-speak button lets the keyboard helper open its panel.
            quickSpeakText.performClick();
        }
    }



    /**
     * Bridge for web dialogs: closing the dialog, refreshing the balance and refreshing the
     * package.
     */
    private class JsBridgeCallback extends DefaultJsBridgeListener {

        private DialogFragment dialog;


        public JsBridgeCallback(DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void dismissDialog() {
            dialog.dismiss();
        }

        public void refreshBalance(@NonNull String balance) {
            LogUtils.i(TAG, "refreshCoin : " + balance);
            giftPanel.setBalance(balance);
        }

        @Override
        public void setProgress(int progress) {
            LogUtils.i(TAG, "onCoinChanged : " + progress);
            giftPanel.setBalance(String.valueOf(progress));
        }

        @Override
        public void setShareChannel(int channel) {
            LogUtils.i(TAG, "直播间准备刷新背包了");
            giftPanel.loadPackage(roomParams.get("rid"));
        }

        @Override
        public void showMessage(int type) {
            if (type == 2) {
                setShareChannel(-1);
            }
        }

        @Override
        public void onShareResult(boolean isSuccess, String json, String description) {
            // A web result closes the game list and gift dialog and collapses the keyboard. The
            // half web page reloads only for recharge results that are not marked UseApplePay and
            // whose description is not "充值".
            if (null != gameListDialog) {
                gameListDialog.dismissAllowingStateLoss();
            }
            if (null != giftDialog && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
            keyboardHelper.collapse();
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


    /**
     * Opens the one-yuan fans page for this anchor once no half web, game content or share dialog
     * is showing. If one is showing, isPopupShowing records that, so the share dialog's dismiss
     * listener runs this task again.
     */
    private class OneYuanFansTask implements Runnable {

        @Override
        public void run() {
            if (null != halfWebDialog && halfWebDialog.isDialogShowing()) {
                isPopupShowing = true; // 充值弹窗弹起
                return;
            }
            if (null != gameContentDialog && gameContentDialog.isShowing()) {
                isPopupShowing = true; // 风氅详情弹起
                return;
            }
            if (shareDialog != null && shareDialog.isShowingDialog()) {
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
            showFullUrlDialog(WebConstants.getFullWebMDomain(WebConstants.ONE_YUAN_FANS) + anchorId);
        }
    }


    /**
     * Empty hooks for subclasses follow. onLiveStart runs when the hot-rank header is tapped.
     */
    protected void onLiveStart() {
    }


    /**
     * Runs when setRoomInfo stores new room data.
     */
    protected void onLiveStop() {
    }


    /**
     * Runs on connect status "101".
     */
    protected void onLiveResume() {
    }


    protected void onStringPairHook(String title, String msg) {
    }


    /**
     * Receives fullScreen from initData(Bundle) and from resetRoomState.
     */
    protected void onBoolHook(boolean easyMode) {
    }


    public void onIntHook(int engineStatus) {
    }


    /**
     * Pinch zoom is not handled here; false is returned.
     */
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


    /**
     * Receives true when the input closes and false when it opens.
     */
    protected void onLayoutToggle(boolean fullScreen) {
    }


    public void onResultReceived(Result r) {
    }


    /**
     * Null by default, which keeps the preview's touch listener. "2" drops that listener, and the
     * value is also passed to the user card and the manage popup.
     */
    protected String getRoomTitle() {
        return null;
    }


    protected void onRoomConfigLoaded(LiveRoomConfig config) {
    }


    protected void onBaseInit() {
    }


    // LiveSocketListener: the chat socket reports that it is open or closed here. The room's messages
    // themselves reach the screen through LiveMessagePresenter, which calls the handlers above; the
    // per-message callbacks of the older protocol hand on to the same handlers where there is one.

    @Override
    public void onSocketReady() {
        onOpen();
    }

    /**
     * sendPayload carries the close information and is forwarded to onClose.
     */
    @Override
    public void sendPayload(int code, String reason, int remote) {
        onClose(code, reason, remote);
    }

    /**
     * Ignores its arguments and reconnects with a URL rebuilt from roomInfo and the cookies.
     */
    @Override
    public void connect(String host, String port, String sessionId, String uid) {
        chatSocket.connect(buildPlayMessageUrl());
    }

    @Override
    public void release() {
        chatSocket.release();
    }

    @Override
    public void onDanmuReceived(DanmuBase.DanmuItem danmuItem) {
        onDanmuItemReceived(danmuItem);
    }

    @Override
    public void onLogin(OnLoginBean bean) {
        onUserEnter(bean);
    }

    @Override
    public void onSendMsg(OnSendMsgBean bean) {
        onChatMessage(bean);
    }

    @Override
    public void onResult(Result bean) {
        onResultReceived(bean);
    }

    @Override
    public void onSendGif(OnSendGifBean info) {
        onSendGift(info);
    }

    @Override
    public void onJsonSystem(JSONObject data) {
        onSystemMsg(data);
    }

    @Override
    public void onTextMessage(String txt) {
        onText(txt);
    }

    @Override
    public void onTextNotice(String msg) {
        onText(msg);
    }

    @Override
    public void onLiveEnd() {
        onUnPublish();
    }

    @Override
    public void onRoomEnter(String roomId, String userId, String nickName, String senderLevel, String avatar) {
    }

    @Override
    public void onRoomInfo(String code, String roomId, String roomTitle, String anchorName, String anchorAvatar,
                           String anchorLevel, String anchorId, String isFollow) {
    }

    @Override
    public void onRoomEnterDetail(String bg, String fv, String fvID, String roomID, String onlineNum, String payNum, int fanType) {
    }

    @Override
    public void onRoomState(boolean isFull, String fv, String fvID, String roomID, String onlineNum, String payNum,
                            String isStartShowTime, String extra) {
    }

    @Override
    public void onJsonNotice(JSONObject data) {
    }

    @Override
    public void onRoomMessage(String from, String level, String msg, String medalInfo) {
    }

    @Override
    public void onJsonGift(JSONObject data) {
    }

    @Override
    public void onGiftMessage(String from, String message_id, String msg, String to) {
    }

    @Override
    public void onJsonFlower(JSONObject data) {
    }

    @Override
    public void onFlowerMessage(String uid, String userName, String src, String num) {
    }

    @Override
    public void onJsonShare(JSONObject data) {
    }

    @Override
    public void onShareMessage(String uid, String userName, String src, String num) {
    }

    @Override
    public void onJsonFollow(JSONObject data) {
    }

    @Override
    public void onJsonBlock(JSONObject data) {
    }

    @Override
    public void onJsonKick(JSONObject data) {
    }

    @Override
    public void onJsonMessage(JSONObject data) {
    }

    /** RouteServiceListener: a routed service answered; the room waits for no answer. */
    @Override
    public void onResult(String callback) {
    }

    /**
     * false by default, so "new user" highlights are cleared and notice taps switch rooms.
     */
    protected boolean canShowDialog() {
        return false;
    }

    /** Callback of the room broadcast page: clears the busy flag and pushes the queued payloads into the page. */
    private static class FullWebViewCallback extends DefaultJsBridgeListener {
        /**
         * The activity is held directly; the fragment argument is not stored.
         */
        final LiveBaseActivity activity;

        FullWebViewCallback(LiveBaseActivity activity, DialogFragment fragment) {
            this.activity = activity;
        }

        @Override
        public void dismissDialog() {
            activity.blastInProgress = false;
        }

        @Override
        public void onShareResult(boolean success, String err, String data4Refresh) {
            // Page loading has finished: the busy flag is cleared. If nothing is queued the page
            // is closed; otherwise every payload is passed to showWebviewAnimation as a
            // single-quoted literal escaped by escapeJsString.
            activity.blastInProgress = false;
            Logger.debug(LiveBaseActivity.TAG, "炸房 onLoadUrlFinished: " + success + " ,还有数据吗：" + !activity.barrageQueue.isEmpty());
            if (activity.barrageQueue.isEmpty()) { // 关闭
                activity.roomBlastDialog.dismiss();
            } else {
                Logger.debug(LiveBaseActivity.TAG, "显示炸房的信息");
                while (!activity.barrageQueue.isEmpty()) {
                    activity.roomBlastDialog.invokeMethod("javascript:showWebviewAnimation('" + escapeJsString(String.valueOf(activity.barrageQueue.poll())) + "')");
                }
            }
        }

        private static String escapeJsString(String value) {
            StringBuilder sb = new StringBuilder(value.length());
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);
                if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                    sb.append(ch);
                } else {
                    sb.append(String.format("\\u%04x", (int) ch));
                }
            }
            return sb.toString();
        }
    }
}
