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
import com.gj.effect.GJEffectView;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.z;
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
import tv.zenlemex.core.keyboard.PanelKeyboardHelper;
import tv.zenlemex.core.keyboard.PanelRootLayout;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.GsonHelper;
import tv.zenlemex.core.util.ToastUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity
        implements View.OnClickListener, LiveMessageListener,
        CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener,
        LiveSocketListener, RouteServiceListener
{

    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }

            // The hint is only changed in barrage mode "0"; in any other mode the toggle records
            // the analytics event but leaves the hint alone.
            if ("0".equals(barrageMode.getBarrageMode())) {
                if (isChecked) {
                    // The room's own barrage text is used only when extra info has loaded and the
                    // room has barrage enabled; otherwise the default barrage tip is shown.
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
                // The tag is expected to hold a JSONObject; a view with a different tag throws
                // ClassCastException, which is caught and only logged, so the click is ignored.
                JSONObject jsonData = (JSONObject) v.getTag();
                onBarrageClick(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageResetListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Resetting returns to mode "0" and then applies the same hint rule as the toggle
            // listener, so the hint matches the current toggle state.
            barrageMode.setBarrageMode("0");
            resetBarrageButton.setVisibility(View.GONE);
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

    private class ChatTouchListener implements LiveChatFragment.ChatFragmentListener {

        @Override
        public boolean onChatTouch(View view, MotionEvent event) {

            // The keyboard is hidden on any chat touch, and returning false lets the chat view
            // still handle the event, such as scrolling.
            keyboardHelper.hide();
            return false;
        }
    }

    public static class Holder {}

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

    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    /**
     * The key string keeps its spelling "SOCAIL"; changing it would break any sender or reader
     * that uses the literal value.
     */
    public static final String EXTRA_LAST_SOCIAL_TYPE = "EXTRA_LAST_SOCAIL_TYPE";

    public static final int MSG_LOGIN = 0x201;
    public static final int MSG_LOGOUT = 0x205;

    public static final String ROOM_INFO_KEY = "room_info";
    public static final int MSG_GIFT_SENT = 0x1105;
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
    protected WebSocketClient flowerSocket;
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
    protected RelativeLayout floatLayout;
    protected ImageView closeButton;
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
    protected RelativeLayout bottomBar;
    protected FrameLayout effectContainer;
    protected LiveBaseActivity.RoomEventHandler roomEventHandler;
    protected UserApi userManager;
    protected LiveRoomRepository liveManager;
    protected HotRankPopup hotRankPopup;
    protected TextView hotRankText;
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
    private ImageView anchorBadge;
    private ImageView anchorLevelIcon;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    private LinearLayout activityCenter;
    /**
     * 消息聊天框
     */
    private EditText chatInput;
    private ImageView emojiButton;
    private ImageView resetBarrageButton;
    private Button sendButton;
    private RelativeLayout giftBar;
    private EmojiPanel emojiPanel;
    /**
     * 礼物面板
     */
    private GiftPanelView giftPanel;
    private TextView anchorNameView;
    private TextView anchorNameShadowView;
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
    private TextView crownCountText;
    private RelativeLayout bonusLayout;
    private ImageView bonusIcon;
    private ImageView bonusGlow;
    private boolean isUserListLoaded;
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
    private ImageView chatBadge;
    private View channelLayout;
    private TextView uidText;
    private TextView onlineCountText;
    private int chatMessageCount;
    private long earnCoin;
    private TextView crownText;
    private RelativeLayout noticeContainer;
    private ImageView comboIcon;
    private Button conversationButton;
    private TextView comboText;
    private ImageView chooseIcon;
    private LinearLayout batterEffectLayout;
    private View comboDivider;
    private ViewGroup overlayContainer;
    private GJEffectView bigGiftEffectView;
    private RelativeLayout giftEffectLayout;
    private GJEffectView effectView;
    private ImageView liveCountIcon;
    private TextView liveCountText;
    private TextView anchorNameText;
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
    LiveFullWebViewDialog fullWebDialog2;
    private List<LiveGiftNum> giftNumList;
    private CornerImageView userAvatar;
    private TextView balanceText;
    private ImageView balanceIcon;
    private LiveRoomExtraInfo roomExtraInfo;
    private String shareLink;
    /**
     * Marked volatile because it may be read and written from different threads.
     */
    volatile boolean blastInProgress;
    private TextView rankTitleText;
    private RecyclerView quickSpeakList;
    private QuickReplyPanel quickReplyPanel;
    private boolean quickReplyShown;
    private PanelKeyboardHelper panelKeyboardHelper;
    private KeyboardHelper keyboardHelper;
    private PlatformAnimation platformAnimation;
    /**
     * Assigned at the very start of onCreate and never null after that.
     */
    @NonNull
    private RechargeDialogManager chatPayDialog;
    private ArrayMap<String, Long> lastSendTimes;
    private GJEffectView mvpGiftEffect;
    private TypeTextView levelUpNameView;
    private TypeTextView levelUpContentView;
    private TypeTextView levelUpTip1;
    private RelativeLayout levelUpContainer;
    private ImageView levelUpBg;
    private ImageView coinIcon;
    private ImageView diamondIcon;
    private Animation levelUpInAnim;
    private Animation levelUpOutAnim;
    private ShareEntity shareEntity;
    private String liveTitleUrl;
    private AlertDialog giftDialog;
    private FansMedalListBean fansMedalInfo;
    private LiveBoxLayout liveBoxLayout;
    private int boxCount;
    private boolean isFollowing;
    private List<OnSendMsgBean> pendingMessages;
    private int onlineCount;
    private LiveHalfWebViewDialog halfWebDialog;
    private final String giftSuccessText = "赠送成功";
    private final int giftSuccessCode = 0x1101;
    private final int giftFailCode = 0x1102;
    private final int giftRetryCode = 0x1103;
    private final int giftTimeoutMs = 3500;
    public int currentIndex = 0;
    protected int currentMode = MODE_DEFAULT;
    protected boolean connected = false;
    /**
     * 管理员id集合
     */
    protected List<String> adminUids = new ArrayList<>();
    protected int connectState = STATE_ONE;
    /**
     * 弹幕队列
     */
    protected ConcurrentLinkedQueue<JSONObject> barrageQueue = new ConcurrentLinkedQueue<>();
    protected LinkedBlockingDeque<OnSendGifBean> giftQueue = new LinkedBlockingDeque<>();
    protected List<RelativeLayout> giftViews = new ArrayList<>();
    protected BlockingQueue<String> bonusQueue = new LinkedBlockingQueue<>();
    protected ArrayList<SparseArray<String>> sparseMessages = new ArrayList<>();
    protected boolean isAutoScroll = false;
    protected boolean floatScreenShown = true;
    protected boolean activityEnabled = true;
    private int retryCount = 1;
    private boolean isRoomBanned = false;
    private boolean flowerSocketConnected = false;

    LiveSocketCallback flowerSocketListener = new LiveSocketCallback() {

        @Override
        public void onOpen() {
            Logger.i(TAG, "flower websocket onOpen");
        }

        @Override
        public void onResult(String code, String info, String type, String data) {
            // Code -300 triggers verification but does not return, so the info text is still shown
            // as a toast below.
            if ("-300".equals(code)) {
                // 需要人机验证
                GTValidateRequest.getInstance().validate(new WeakReference<>(LiveBaseActivity.this));
            }

            // Any onConnectStatus result marks the flower socket as connected, whatever its code;
            // only code 100 is silent, every other status still falls through to the toast.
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
            // Reconnect only when the close was not code 1005, the network is reachable and no
            // onConnectStatus result has ever arrived on this socket; once flowerSocketConnected
            // is true it is never reset here, so later drops are not retried from this callback.
            if (reason != 1005 && !checkNetworkUnavailable() && !flowerSocketConnected) {
                // The reconnect waits two seconds and reuses the same flowerSocket with a freshly
                // built URL; if the socket closes again before connecting, this schedules another
                // attempt, giving a retry every two seconds until one of the conditions above
                // stops it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "BaseWebSocketEngine flower websocket onClose ------ ");
                        flowerSocket.connect(buildFlowerMessageUrl());
                    }
                }, 2000L);
            }

        }

        @Override
        public void onSendFlower() {
            Logger.i(TAG, "flower websocket onSendFlower");
            Message message = Message.obtain();
            message.what = MSG_FLOWER_SEND;
            sendHandlerMessage(message);
        }

        @Override
        public void onFirstFlower(OnSendFirstFlowerBean data) {
            z.c((Callable<Integer>) () -> {
                // When no dialog can be shown, the sender is not flagged as new, so the chat line
                // is built without the new-user treatment.
                if (!canShowDialog()) {
                    data.isNew = false;
                }
                SpannableStringBuilder spannableStringBuilder
                        = chatFragment.buildChatMessage(data.isNew, data.uid, data.nickname
                        , data.type, data.level, null, " 送了心"
                        , GsonHelper.getInstance().toJson(data.medals), null, data.guardType, null);
                chatFragment.addMessage(spannableStringBuilder);

                onFirstFlowerSent(data);

                return 0;

            }).c(AndroidSchedulers.mainThread()).a(new DefaultObserver());
        }
    };
    private boolean isGuardEffectShow = false;
    private boolean notificationEffectPlaying = false;
    private boolean showWarn = false;
    private BottomBarClickListener barrageMode = new BottomBarClickListener();
    EmojiPanel.OnEmojiListener emojiListener = new EmojiPanel.OnEmojiListener() {
        @Override
        public void onEmojiSelected(SpannableString emoji) {
            if (emoji != null) {
                // The emoji goes in at the selection start, so any selected text is kept rather
                // than replaced.
                chatInput.getText().insert(chatInput.getSelectionStart(), emoji);
            }
        }

        @Override
        public void onDelete() {
            int selectionStart = chatInput.getSelectionStart();
            String text = chatInput.getText().toString();
            // With the cursor at position 0 there is nothing before it, so delete does nothing.
            if (selectionStart > 0) {
                int lastIndex = selectionStart - 1;
                // 光标前是表情时整段删除
                if ("]".equals(text.substring(lastIndex, selectionStart))) {
                    int lastIndexOf = text.lastIndexOf("[", lastIndex);
                    // A "]" with no "[" before it falls back to deleting the single character.
                    if (lastIndexOf >= 0) {
                        chatInput.getText().delete(lastIndexOf, selectionStart);
                        return;
                    }
                }
                chatInput.getText().delete(lastIndex, selectionStart);
            }
        }
    };
    private boolean gifEffectPlaying = false;
    private List<GiftEffectViewData> giftEffectData = new ArrayList<>();
    private long bonusCountdownMs = 5000;
    private Timer bonusTimer = null;
    private BlockingQueue<Integer> latestSmallGifts = new LinkedBlockingQueue<>();
    private BlockingQueue<GoldMaterial> goldQueue = new LinkedBlockingQueue<>();
    private boolean goldPlaying = false;
    private int marqueeDurationMs = 5000;
    private BlockingQueue<Map<String, String>> danmuQueue = new LinkedBlockingQueue<>();
    private int danmuCount = 0;
    private BlockingQueue<JSONObject> jsonMessageQueue = new LinkedBlockingQueue<>();
    private String pendingGiftName = "";
    private String pendingGiftId = "";
    private boolean isReplayMode = false;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            // The ripple stops when the finger lifts; false is returned so the view's own click
            // handling still runs.
            if (action == MotionEvent.ACTION_UP) {
                bonusRipple.stop();
            }
            return false;
        }
    };
    private int currentStatus = 0;

    /**
     * Lets subclasses check for API 18 or later before using features that need it.
     */
    protected static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recharge dialog manager is created before super.onCreate because the field is marked
        // NonNull and may already be used by code that runs during the base class setup.
        chatPayDialog = new RechargeDialogManager();
        super.onCreate(savedInstanceState);
        // The screen is kept on for as long as this window is shown, so the device does not sleep
        // during a live stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This activity is registered with EventBus here; it must be unregistered when the
        // activity is destroyed, or the bus keeps a reference to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_live_play_control_layout;
    }
}
