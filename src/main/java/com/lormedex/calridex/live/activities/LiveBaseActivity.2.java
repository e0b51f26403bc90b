package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.calridex.danmu.DanmuBase.DanmakuDispatcher;
import com.lormedex.calridex.emoji.EmojiPanel;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.messages.LiveMessagePresenter;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.HotRankPopup;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveAudienceDialog;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.PlatformAnimation;
import com.lormedex.calridex.live.ui.QuickReplyPanel;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.SwipeBackLayout;
import com.lormedex.calridex.ui.widget.TypeTextView;
import com.lormedex.calridex.websocket.WebSocketClient;
import com.lormedex.calridex.websocket.live.LiveSocketHandler;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.lormedex.calridex.websocket.live.LiveSocketSender;
import com.calridex.videolive.R;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.effect.GJEffectView;
import com.zenlemex.app.config.AppConfig;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.keyboard.KeyboardWatcher;
import tv.zenlemex.core.keyboard.PanelRootLayout;
import tv.zenlemex.core.keyboard.util.KeyboardUtils;
import tv.zenlemex.core.util.UIUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener,
        CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveSocketListener,
        RouteServiceListener {
    public static final String TAG;
    protected Map<String, String> roomParams;
    protected String userId;
    protected CameraPreviewRelativeView cameraPreview;
    protected SwipeBackLayout swipeBackLayout;
    protected BroadcastDanmakuChannel broadcastChannelA;
    protected BroadcastDanmakuChannel broadcastChannelB;
    protected ImageView closeButton;
    protected LiveActivityLayout activityLayout;
    protected LinearLayout activityListLayout;
    protected LinearLayout activityLeftLayout;
    protected ToggleButton barrageToggle;
    protected LivePKView pkView;
    protected LiveChatFragment chatFragment;
    protected FrameLayout chatContainer;
    protected TextView audienceCountView;
    protected FavorLayout favorLayout;
    protected Button chatButton;
    protected Button giftButton;
    protected View shareView;
    protected View topLayout;
    protected Button exitButton;
    protected RelativeLayout giftInfoLayout;
    protected FrameLayout userEntryLayout;
    protected ChatCallback chatCallback;
    protected HotRankPopup hotRankPopup;
    protected TextView hotRankText;
    private FragmentManager fragmentManager;
    private SVGAImageView luckyGiftSvga;
    private SVGAImageView levelUpSvga;
    private SVGAImageView platformSvga;
    private SVGAImageView goldMaterialSvga;
    private LinearLayout danmuLayout;
    private DanmakuChannel danmakuChannelA;
    private DanmakuChannel danmakuChannelB;
    private LinearLayout chatInputLayout;
    private EditText chatInput;
    private ImageView emojiButton;
    private ImageView clearInputButton;
    private Button sendButton;
    private RelativeLayout emojiPanel;
    private EmojiPanel emojiPanelHelper;
    private GiftPanelView giftPanel;
    private TextView anchorNameView;
    private TextView anchorNameView1;
    private CornerImageView anchorAvatar;
    private RippleBackground bonusRipple;
    private Button bonusTimeButton;
    private TextView bonusTimeText;
    private RelativeLayout bonusLayout;
    private ImageView bonusNumImage;
    private ImageView bonusNumBg;
    private View userEntryView;
    private ImageView entryLevelIcon;
    private ImageView entryEffectBackground;
    private TypeTextView entryText;
    private TextView guardEntryText;
    private ImageView anchorVerifyIcon;
    private View anchorInfoLayout;
    private TextView uidText;
    private TextView uidText1;
    private TextView earnCoinText;
    private RelativeLayout rankingLayout;
    private ImageView chatUnreadIcon;
    private Button conversationButton;
    private TextView conversationUnreadText;
    private ImageView giftUnreadIcon;
    private LinearLayout bottomMenuLayout;
    private View menuLine;
    private ViewGroup titleLayout;
    private GJEffectView giftEffectView;
    private RelativeLayout mvpContainer;
    private GJEffectView mvpGiftEffect;
    private ImageView giftUserPhoto;
    private TextView giftUserName;
    private TextView giftNameText;
    private LinearLayout batterEffectLayout;
    private RelativeLayout bonusCountLayout;
    private FrameLayout noticeContainer;
    private PanelRootLayout panelRoot;
    private CornerImageView mvpAvatar;
    private TextView mvpNickname;
    private ImageView avatarBox;
    private TextView quickSpeakText;
    private RecyclerView quickSpeakList;
    private KeyboardWatcher keyboardWatcher;
    private KeyboardHelper keyboardHelper;
    private PlatformAnimation platformAnimation;
    private GJEffectView entryEffectView;
    private TypeTextView levelUpTip1;
    private TypeTextView levelUpTip2;
    private TypeTextView levelUpTip3;
    private RelativeLayout levelUpLayout;
    private ImageView levelUpBg;
    private ImageView anchorLevelIcon;
    private ImageView anchorLevelAnim;
    private LiveBoxLayout liveBoxLayout;
    protected List<RelativeLayout> giftViews;
    EmojiPanel.EmojiListener emojiListener;

    private class BarrageCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }
            // The input hint is changed only when the bottom bar type is "0"; other types keep
            // their own hint.
            if ("0".equals(LiveBaseActivity.this.bottomBarClickListener.getType())) {
                if (isChecked) {
                    // The room's own barrage text is used as the hint only when extra room info
                    // exists and enables barrage; otherwise the default danmu tip is shown.
                    if (LiveBaseActivity.this.roomExtraInfo != null && LiveBaseActivity.this.roomExtraInfo.hasBarrage) {
                        LiveBaseActivity.this.chatInput.setHint(LiveBaseActivity.this.roomExtraInfo.barrageTxt);
                    } else {
                        LiveBaseActivity.this.chatInput.setHint(R.string.live_input_danmu_tip);
                    }
                } else {
                    LiveBaseActivity.this.chatInput.setHint(R.string.live_chat_hint);
                }
            }
        }
    }

    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {
        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            LiveBaseActivity.this.keyboardHelper.hidePanel();
            // Returning false leaves the touch event unconsumed, so the chat list still scrolls
            // while the panel is hidden.
            return false;
        }
    }

    private class ShareDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Removing the share fragment uses commitAllowingStateLoss, so a dismiss after state
            // has been saved does not throw; any other exception is printed and ignored.
            try {
                if (LiveBaseActivity.this.getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    LiveBaseActivity.this.getSupportFragmentManager().beginTransaction()
                            .remove(LiveBaseActivity.this.getSupportFragmentManager()
                            .findFragmentByTag("SocialShareDialog"))
                            .commitAllowingStateLoss();
                }
                if (LiveBaseActivity.this.shareDialog != null) {
                    LiveBaseActivity.this.shareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The follow-up fans prompt is posted to the handler rather than run inline, so it
            // starts after the dismiss callback has returned.
            if (LiveBaseActivity.this.showOneYuanFans && LiveBaseActivity.this.mHandler != null) {
                LiveBaseActivity.this.mHandler.post(new OneYuanFansTask());
            }
        }
    }

    public static class Holder {}

    @Override
    protected void initWidgets() {
        // The PK view is created before the layout lookups because showGiftDialog reads its state.
        pkView = new LivePKView(LiveBaseActivity.this);

        swipeBackLayout = findViewById(R.id.swipebacklayout);
        // Called with mActivity so the page can be closed by swiping back.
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

        // The three gift slots are added in order, and each one is set up through its index right
        // after it is added, so giftViews must start out empty.
        giftViews.add(findViewById(R.id.item_gift_group1));
        initGiftItem(giftViews.get(0));
        giftViews.add(findViewById(R.id.item_gift_group2));
        initGiftItem(giftViews.get(1));
        giftViews.add(findViewById(R.id.item_gift_group3));
        initGiftItem(giftViews.get(2));

        danmuLayout = findViewById(R.id.danmu_layout);
        danmakuChannelA = findViewById(R.id.danA);
        danmakuChannelB = findViewById(R.id.danB);
        broadcastChannelA = findViewById(R.id.broadcastDanmuA);
        broadcastChannelB = findViewById(R.id.broadcastDanmuB);

        // 用户入场提示
        userEntryLayout = findViewById(R.id.item_user_entry_layout);
        // userEntryView and userEntryLayout refer to the same view; the entry sub-views are looked
        // up inside it.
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

        chatCallback = new ChatCallback();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The chat fragment replaces whatever is in the container, and commitAllowingStateLoss
        // keeps a commit after state has been saved from throwing.
        chatFragment = new LiveChatFragment(chatCallback, canShowDialog());
        chatFragment.setListener(new ChatTouchListener());
        transaction.replace(R.id.live_chat_fragment, chatFragment);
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
        hotRankPopup = new HotRankPopup(LiveBaseActivity.this);

        giftPanel = new GiftPanelView(mActivity);
        // The gift dialog is created once here; showGiftDialog only shows it again.
        initGiftDialog();

        liveBoxLayout = findViewById(R.id.live_box_layout);
        initLiveBox();

        panelRoot = findViewById(R.id.panel_root);

        luckyGiftSvga = findViewById(R.id.live_gift_lucky);
        levelUpSvga = findViewById(R.id.live_level_up_effect);
        platformSvga = findViewById(R.id.svga_platform_effect);
        goldMaterialSvga = findViewById(R.id.live_gold_material);

        //快速发言
        quickSpeakText = findViewById(R.id.tv_quick_speak);
        // The quick speak entry is hidden for every subclass except LiveMediaPlayerActivity.
        if (!(this instanceof LiveMediaPlayerActivity)) {
            quickSpeakText.setVisibility(View.GONE);
        }
        quickSpeakList = findViewById(R.id.panel_quick_speak);

        mvpAvatar = findViewById(R.id.civMVP);
        mvpNickname = findViewById(R.id.tvMvpNickname);

        // App type 7 uses dark text for the coin total, its label and the hot rank text.
        if (7 == AppConfig.getInstance().appType) {
            TextView earnCoinLabel = findViewById(R.id.playing_p_total_label);
            earnCoinText.setTextColor(getResources().getColor(R.color.a_bg_color_333333));
            earnCoinLabel.setTextColor(getResources().getColor(R.color.a_bg_color_333333));
            hotRankText.setTextColor(getResources().getColor(R.color.a_bg_color_333333));
        }

        platformAnimation = new PlatformAnimation(platformSvga);
        // The platform animation is registered as a lifecycle observer so it follows the
        // activity's lifecycle events.
        getLifecycle().addObserver(platformAnimation);

        // The keyboard setup runs last because it needs panelRoot, chatInput, emojiButton,
        // emojiPanel, quickSpeakText and quickSpeakList, all found above.
        initKeyboard();
    }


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

        // The watcher starts only after the helper and the toggle callback are wired up.
        keyboardWatcher.start();

        // Tapping the area above the input closes the open panel; applyPanelVisibility makes this
        // area clickable only while a panel is open.
        aboveInputHelper.setOnClickListener(v -> keyboardHelper.hidePanel());
    }

    private void onSwitchToPanel(View view, boolean isSwitchToPanel) {
        handleViewClick(view);
        com.d.a.j.a((Object) ("isSwitchToPanel : " + isSwitchToPanel));
    }

    private void applyPanelVisibility(View aboveInputHelper, boolean toPanel, int panelId) {
        // While a panel or the keyboard is open, the top bars, rankings, activity lists, combo
        // effects and entry effects are hidden to make room for the input.
        titleLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        topLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        rankingLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        activityLeftLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        audienceCountView.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        activityListLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        batterEffectLayout.setVisibility(toPanel ? View.GONE : View.VISIBLE);
        entryEffectView.setVisibility(toPanel ? View.GONE : View.VISIBLE);

        aboveInputHelper.setClickable(toPanel);
        // Closing the panel leaves chat mode; opening it shows the chat panel.
        if (!toPanel) {
            setChatMode(false);
        } else {
            showChatPanel();
        }

        onLayoutToggle(!toPanel);
    }

    private void handleViewClick(View view) {
        if (view.getId() == R.id.tv_quick_speak) {
            OperationHelper.build().onEvent("Click_QuickReplyButton_InChatPanel");
            //选中快速发言时，取消弹幕模式
            if (barrageToggle.isChecked()) {
                barrageToggle.setChecked(false);
            }

        } else if (view.getId() == R.id.ivEmoji) {
            // The emoji panel helper is created lazily, the first time the emoji button is used.
            if (emojiPanelHelper == null) {
                emojiPanelHelper = new EmojiPanel(mActivity, emojiPanel);
                emojiPanelHelper.setListener(emojiListener);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The input panel is hidden whenever the activity stops, so it is not left open on return.
        keyboardHelper.hidePanel();
    }

    private void initGiftDialog() {
        giftDialog = new AlertDialog.Builder(mActivity)
                .create();
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the gift dialog brings back the bottom menu and the exit button.
                bottomMenuLayout.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
            }
        });
    }


    protected void setChatAbove(boolean chatAbove) {
        RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        // The chat list is anchored above the input bar in chat mode and above the bottom menu
        // otherwise; addRule replaces the previous anchor.
        chatParams.addRule(RelativeLayout.ABOVE, chatAbove ? R.id.groupChat : R.id.live_bottom_menu_layout);
        chatContainer.setLayoutParams(chatParams);
    }

    private void showGiftDialog() {
        // show() runs before setContentView and getWindow, because the dialog window has no
        // content and its attributes are not in effect until the dialog is shown.
        giftDialog.show();
        giftDialog.setContentView(giftPanel);
        Window window = giftDialog.getWindow();

        // Compares against the literal stage 3 rather than a named constant; the same value is
        // passed to refreshPkGifts below, so both must change together.
        if (pkView.isInPk() && !pkView.isPkOver() && pkView.getPkState() == 3) {
            // 阶段变化时清空记录的礼物列表，以便重新刷新面板
            if (!pendingGiftId.equals(pkView.getPkStageId())) {
                pendingGiftName = "";
            }
            // The panel is reloaded only when the PK gift ids differ from the ones shown last
            // time, so reopening the dialog within the same stage keeps the current panel.
            boolean needRefreshGift = !pendingGiftName.equals(pkView.getPkGiftIds());
            boolean pkOver = pkView.isPkOver();
            if (pkView != null && needRefreshGift && !pkOver) {
                giftPanel.showPanel();
                // Null ids are stored as empty strings so the equals calls on pendingGiftName and
                // pendingGiftId above never run on null.
                pendingGiftName = pkView.getPkGiftIds() == null ? "" : pkView.getPkGiftIds();
                pendingGiftId = pkView.getPkStageId() == null ? "" : pkView.getPkStageId();
            }
            refreshPkGifts(3);
        } else {
            giftPanel.hidePkSwitch();
        }
        // Window attributes are applied after every show: the dialog sits at the bottom, fills the
        // width, wraps its height and dims nothing behind it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.bottom_dialog);
        window.setDimAmount(0);

    }

    @Override
    public void initData() {
        audienceCountView.setText("0");
        // 可见高度较小时，连击效果布局改为放在标题栏下方
        if (UIUtils.px2dp(KeyboardUtils.getVisibleHeight(getWindow())) < 620) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
            // The ABOVE rule is removed first so the layout is not anchored both above and below
            // at the same time.
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.view_title);
            batterEffectLayout.setLayoutParams(layoutParams);
        }
        danmakuSender = new DanmakuDispatcher();
        danmakuClickListener = new TagClickListener();
        // Channel B is added to the dispatcher before channel A; the broadcast dispatcher below
        // adds A before B.
        danmakuSender.addChannel(danmakuChannelB);
        danmakuSender.addChannel(danmakuChannelA);
        danmakuChannelA.setOnClickListener(danmakuClickListener);
        danmakuChannelB.setOnClickListener(danmakuClickListener);

        danmakuBroadcaster = new DanmakuDispatcher();
        danmakuBroadcaster.addChannel(broadcastChannelA);
        danmakuBroadcaster.addChannel(broadcastChannelB);
        broadcastChannelA.setOnClickListener(danmakuClickListener);
        broadcastChannelB.setOnClickListener(danmakuClickListener);

        // Two socket clients are built: one handled by this activity as the listener, and one that
        // sends through liveSocketCallback.
        chatSocket = new WebSocketClient.Builder(new LiveSocketHandler(this)).build();
        backupWebSocketClient = new WebSocketClient.Builder(new LiveSocketSender(liveSocketCallback)).build();

        liveRoomPresenter = new LiveMessagePresenter(this, this, canShowDialog());

        audienceCountView.setOnClickListener(this::onAudienceClick);
        quickReplyPanel = new QuickReplyPanel(this);
        quickReplyPanel.setup(quickSpeakList, this::sendSocketRequest);
    }

    private void onAudienceClick(View audienceView) {
        LiveRoomInfoBean bean = roomInfo;
        // The audience list opens only when room info with an id exists and activityEnabled is
        // set; while isFirstLoad is still true a network error toast is shown instead.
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

}
