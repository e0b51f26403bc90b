/*
 * Runs a private chat screen as the view side of ChatContract. The presenter created in initView
 * loads messages, the peer's profile, gifts and intimacy, and calls back into the ChatView methods
 * here, which draw them into a MultiType message list and a header strip. Input goes the other
 * way: the send button and quick replies pass text to the presenter, debounced typing asks it for
 * GIF matches, the voice button records through ImVoiceMsgViewModel, and the call icon opens a
 * priced call sheet after permission and version checks. parseArguments relies on the presenter
 * and voice view model from initView and on the binders built by initAdapters, so both must run
 * first; it also registers with EventBus, which onDestroy undoes. Voice messages carry an
 * IMVoiceMsgCompanion that this fragment attaches, downloads and queues for playback.
 */
package com.gj.rong.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import cn.lormedex.calridex.ui.dialog.AuthDialogHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;
import com.lormedex.calridex.common.CommonExtensionsKt;
import com.lormedex.calridex.live.model.LiveGift;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.calridex.audiochat.onevone.event.CallEvent;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.TouchInterceptor;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.model.GiftEffectBean;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.db.model.IntimacyEntity;
import com.gj.basemodule.model.OnIMVoiceMsgDownloadedEvent;
import com.gj.basemodule.model.OnIMVoiceMsgPlayEvent;
import com.gj.basemodule.model.OnIMVoiceMsgReadEvent;
import com.gj.basemodule.model.OnSendVoiceNeedAuthEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.KeyboardObserver;
import com.gj.basemodule.ui.LiveStatusHelper;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.MessageDialog;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.gj.basemodule.ui.widget.VoiceTextView;
import com.gj.basemodule.ui.widget.VoiceView;
import com.gj.basemodule.utils.ActivityUtils;
import com.gj.basemodule.utils.DeviceChecks;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.PanelChangeListener;
import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.bean.RongModel;
import com.gj.rong.contract.ChatContract;
import com.gj.rong.conversations.viewmodel.ImVoiceMsgViewModel;
import com.gj.rong.dialog.InputContactDialog;
import com.gj.rong.dialog.IntimacyDialog;
import com.gj.rong.emoji.EmojiPagerView;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.event.CountEvent;
import com.gj.rong.event.GiftQueueHolder;
import com.gj.rong.event.ModelEvent;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.gift.GiftBottomSheetFragment;
import com.gj.rong.gift.GiftPlayData;
import com.gj.rong.gift.RongConversationGiftPlayFragment;
import com.gj.rong.itembinder.DynamicMessageBinder;
import com.gj.rong.itembinder.GifItemBinder;
import com.gj.rong.itembinder.InformationMessageBinder;
import com.gj.rong.itembinder.MeMessageBinder;
import com.gj.rong.itembinder.OthersMessageBinder;
import com.gj.rong.itembinder.RongDynamicNotifyItemBinder;
import com.gj.rong.itembinder.SameCityMessageItemBinder;
import com.gj.rong.itembinder.UserInfoMessageItemBinder;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomMessageTypes;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.IMVoiceMsgPlayer;
import com.gj.rong.message.IMVoiceMsgRepository;
import com.gj.rong.message.VoiceMsgDownloader;
import com.gj.rong.model.ChatActivityBean;
import com.gj.rong.model.ImageFileInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.model.IntimacyInfo;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.UserProfile;
import com.gj.rong.model.VoiceRecordResult;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.utils.AlbumPicker;
import com.gj.rong.utils.ClickDispatcher;
import com.gj.rong.utils.ClickThrottle;
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel;
import com.gj.rong.widget.ChatActivityLayout;
import com.gj.rong.widget.IntimacyViewContainer;
import com.gyf.immersionbar.ImmersionBar;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.image.ImageLoaderManager;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Besides the ChatView callbacks, it implements TouchInterceptor: the host is expected to pass raw
 * touches to interceptTouch, which closes the more-operations menu on taps outside it.
 */
public class RongConversationFragment extends BaseFragment implements ChatContract.ChatView, TouchInterceptor {


    /**
     * EXTRA_CONVERSATION_KEY, EXTRA_INVITE_KEY and EXTRA_IS_SHOW_RIGHT_ICON_KEY are read from the
     * fragment arguments in parseArguments. The gift-panel and cancel-dialog keys are instead read
     * from the host activity's intent extras, in onGiftsLoaded and parseArguments.
     */
    public static final String EXTRA_CONVERSATION_KEY = "extra_conversation";
    public static final String EXTRA_INVITE_KEY = "extra_invite";
    public static final String EXTRA_IS_SHOW_RIGHT_ICON_KEY = "extra_is_show_right_icon";
    public static final String EXTRA_IS_SHOW_GIFT_PANEL_KEY = "extra_is_show_gift_panel";
    public static final String EXTRA_SYSTEM_ID_KEY = "extra_system_id";
    public static final String EXTRA_IS_SHOW_CANCEL_DIALOG_KEY = "extra_is_show_cancel_dialog";
    public static final String EXTRA_IS_SHOW_CANCEL_DIALOG_CONTENT_KEY = "extra_is_show_cancel_dialog_content";

    /**
     * Public and static, so one value is shared process-wide. parseArguments sets it to the open
     * conversation's target id and onDestroy resets it to an empty string, so with two instances
     * alive the last one to parse or be destroyed decides its value.
     */
    public static String currentTargetId = "";

    /**
     * Makes the first non-empty showMessages call delay its full adapter refresh by 300 ms;
     * cleared after that call, so later loads refresh at once.
     */
    private boolean isFirstLoad = true;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private ImageView quickIcon;

    /**
     * Read in parseArguments and dereferenced without null checks by many handlers, so those
     * handlers are only usable once arguments have been parsed.
     */
    private RongModel conversationModel;

    /**
     * Optional message from the arguments; when present parseArguments sends it once through
     * presenter.sendCustomMessage after the screen is set up.
     */
    private CustomerMessage inviteMessage;

    /**
     * Defaults to true when the argument is absent, so only the boolean newInstance overload can
     * turn the home button off.
     */
    private boolean isShowRightIcon;

    private ViewGroup bottomLayout; // bottom layout

    private TextView gifClearView;

    private RelativeLayout intimacyLayout;

    /**
     * Last intimacy state shown in the header. updateIntimacy replaces it only when the new value
     * is higher, and the card dialog is bound to it, so a lower value from the server never
     * overwrites it.
     */
    private IntimacyEntity intimacyInfo = new IntimacyEntity();

    private ImageView leftAvatarIcon;

    private ImageView rightAvatarIcon;

    private TextView intimacyValueView;

    private IntimacyViewContainer intimacyContainer;

    private View heartView;

    private SVGAImageView intimacyAnimView;

    private KPSwitchPanelLinearLayout panelRootLayout;

    private ViewGroup emojiPanel; //表情面板

    /**
     * Assigned in initView before any recharge callback can use it.
     */
    @NonNull
    private RechargeDialogManager payDialogHelper;

    private View emojiIcon; //表情icon

    private View picIcon;  // pick pic

    private View momentView;

    private View moreOperateLayout; //功能菜单框

    private ImageView moreOperateIcon;

    private View contactView;

    private RongConversationGiftPlayViewModel giftPlayViewModel;
    private InputContactDialog contactDialog;
    private EmojiPagerView emojiHelper;
    /**
     * Largest vertical scroll offset seen so far, in pixels; 0 means not yet measured.
     * onMessageReceived compares the current offset against it to decide whether a new message
     * should pull the list to the bottom.
     */
    private int maxScrollOffsetY;
    private RecyclerView gifRecyclerView;
    private File voiceFile;
    private MultiTypeAdapter messageAdapter;
    private MultiTypeAdapter gifAdapter;

    //message bind

    private OthersMessageBinder othersBinder;
    /**
     * Binder for messages drawn on the current user's side; it also receives the resend callback.
     */
    private MeMessageBinder customItemBinder;
    private DynamicMessageBinder dynamicBinder;

    private RongDynamicNotifyItemBinder dynamicNotifyBinder;

    private SameCityMessageItemBinder sameCityBinder;
    private ChatActivityLayout chatActivityLayout;
    private BackClickListener backClickListener;

    private EditText inputEditText;
    private TextView sendButton;
    private ImageButton homeButton;
    private ListPopupWindow popupWindow;

    private GiftBottomSheetFragment giftSheetFragment;
    private RongConversationGiftPlayFragment giftPlayFragment;
    private MessageDialog callDialog;
    private MessageDialog voiceDialog;

    private IntimacyDialog cardDialog;
    private PanelChangeListener panelChangeListener;
    /**
     * touchStartY and hasTouchMoved track one gesture on the message list so the keyboard and
     * panels are hidden only once per drag, after the finger moves more than 50 px.
     */
    private float touchStartY;
    private boolean hasTouchMoved;
    /**
     * Counts delayed retries in onUnreadCleared; it is never reset, so at most five retries happen
     * over the fragment's life.
     */
    private int retryCount;
    /**
     * Set between onResume and onPause; showMembers drops GIF results that arrive while the screen
     * is not resumed.
     */
    private boolean isResumed;
    private ImageView unreadChatIcon;
    /**
     * Makes the sticky CountEvent handler apply only the first event it receives.
     */
    private boolean hasShownUnread;
    /**
     * Lets isDraftChanged skip exactly one debounced emission equal to the restored draft.
     */
    private boolean draftChecked;
    /**
     * Set by enterGifMode just before it clears the input. onInputChanged uses it to swallow that
     * one empty-text change, keeping the GIF list visible, and resets it so later empty text hides
     * the list.
     */
    boolean isGifMode = false;
    /**
     * Copied from the user info and updated by showTargetInfo; the value 2 is what enables the
     * call icon and the automatic gift panel.
     */
    private int systemId = 0;
    private ChatContract.ChatPresenter presenter;
    /**
     * Peer uid taken from showTargetInfo; used as the key under which the chosen input type (voice
     * or text) is stored in AppPrefs.
     */
    private String systemTargetId;
    private ImVoiceMsgViewModel imVoiceViewModel;
    /**
     * TEXT_MODE and VOICE_MODE are the two values inputMode can hold; onVoiceClick compares
     * against TEXT_MODE to decide which way the switch button goes.
     */
    private final String TEXT_MODE = "1";
    private final String VOICE_MODE = "2";
    private String inputMode = TEXT_MODE;
    private LinearLayout inputGroupLayout;
    private TextView titleView;
    private ImageView backIcon;
    private ImageView giftIcon;
    private ImageView gifIcon;
    private ImageView switchInputIcon;
    private View keyboardInputParent; // keyboard input view
    private VoiceTextView pressToSpeakView;
    private VoiceView voicePanel;
    private ImageView callIcon;
    /**
     * False until the first onResume, so the first resume passes false to
     * presenter.setInputEnabled and every later one passes true.
     */
    private boolean hasResumedOnce;

    /**
     * Delegates with a null invite, so no invite message is sent on open.
     */
    public static RongConversationFragment newInstance(RongModel conversationModel) {
        return newInstance(conversationModel, null);
    }

    /**
     * A null invite is still stored under its key; parseArguments then reads null back and skips
     * sending.
     */
    public static RongConversationFragment newInstance(RongModel conversationModel, CustomerMessage inviteModel) {
        RongConversationFragment fragment = new RongConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CONVERSATION_KEY, conversationModel);
        bundle.putParcelable(EXTRA_INVITE_KEY, inviteModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only this overload stores the right-icon flag; the others leave it absent, which
     * parseArguments reads as true.
     */
    public static RongConversationFragment newInstance(RongModel conversationModel, boolean isShowRightIcon) {
        RongConversationFragment fragment = new RongConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CONVERSATION_KEY, conversationModel);
        bundle.putBoolean(EXTRA_IS_SHOW_RIGHT_ICON_KEY, isShowRightIcon);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rong_conversation;
    }

    @Override
    protected void initData() {
        titleView = rootView.findViewById(R.id.tv_title);
        backIcon = rootView.findViewById(R.id.iv_back);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        giftIcon = rootView.findViewById(R.id.iv_gift);
        gifIcon = rootView.findViewById(R.id.ivGif);
        switchInputIcon = rootView.findViewById(R.id.vSwitchInputMethod);
        keyboardInputParent = rootView.findViewById(R.id.vKeyboardInputParent);
        pressToSpeakView = rootView.findViewById(R.id.vPressToSpeak);
        voicePanel = rootView.findViewById(R.id.vVoicePanel);
        callIcon = rootView.findViewById(R.id.iv_call);
        quickIcon = rootView.findViewById(R.id.iv_quick);
        inputEditText = rootView.findViewById(R.id.et_input);
        sendButton = rootView.findViewById(R.id.btn_send);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        bottomLayout = rootView.findViewById(R.id.rl_bottom);
        emojiPanel = rootView.findViewById(R.id.panel_emoji);
        panelRootLayout = rootView.findViewById(R.id.panel_root);
        gifRecyclerView = rootView.findViewById(R.id.gifRecyclerView);
        homeButton = rootView.findViewById(R.id.ibtn_home);
        gifClearView = rootView.findViewById(R.id.tvGifClear);
        intimacyLayout = rootView.findViewById(R.id.rlIntimacy);
        leftAvatarIcon = rootView.findViewById(R.id.ivLeft);
        rightAvatarIcon = rootView.findViewById(R.id.ivRight);
        intimacyValueView = rootView.findViewById(R.id.tvIntimacyValue);
        intimacyContainer = rootView.findViewById(R.id.intimacyContainer);
        heartView = rootView.findViewById(R.id.ivHeart);
        intimacyAnimView = rootView.findViewById(R.id.svgaIntimacy);
        chatActivityLayout = rootView.findViewById(R.id.activity_layout);
        unreadChatIcon = rootView.findViewById(R.id.iv_unread_chat);
        inputGroupLayout = rootView.findViewById(R.id.group_input);
        // Early setting from the flag; onConversationReady later hides the button again for
        // non-private conversations.
        if (isShowRightIcon) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }
        emojiIcon = rootView.findViewById(R.id.ivEmoji);
        picIcon = rootView.findViewById(R.id.ivPic);
        momentView = rootView.findViewById(R.id.vMoment);
        moreOperateLayout = rootView.findViewById(R.id.vOperateMore);
        moreOperateIcon = rootView.findViewById(R.id.vShowMoreOperate);
        contactView = rootView.findViewById(R.id.vContact);
        initAdapters();

        // Created once, so a repeated initData keeps the existing pager and its listener.
        if (emojiHelper == null) {
            emojiHelper = new EmojiPagerView(activity, emojiPanel);
        }


        inputEditText.setHintTextColor(activity.getResources().getColor(R.color.a_text_color_999999));
        // In check mode the gift entry is hidden here, and setPrivateChat and showTargetInfo leave
        // it hidden.
        if (AppConfig.getInstance().isCheckMode()) {
            giftIcon.setVisibility(View.GONE);
        } else {
            giftIcon.setVisibility(View.VISIBLE);
        }
        initGiftPanels();
        // Keyboard changes are reported as panel type 3. Hiding the keyboard also leaves GIF mode,
        // because GIF search is typed into the input field.
        KeyboardObserver.observe(getActivity(), new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                onPanelSwitched(3, true, inputEditText);

            }

            @Override
            public void onKeyboardHide(int height) {
                onPanelSwitched(3, false, inputEditText);
                // 键盘收起时, 需要收起GIF模式
                if (gifIcon.isSelected()) {
                    exitGifMode();

                }
            }


        });

    }

    /**
     * Looks up both child fragments by container id first, so fragments restored by the child
     * manager are reused and only missing ones are created and added.
     */
    private void initGiftPanels() {

        giftPlayFragment = (RongConversationGiftPlayFragment) getChildFragmentManager()
                .findFragmentById(R.id.flRoomGiftPlay);
        if (giftPlayFragment == null) {
            giftPlayFragment = RongConversationGiftPlayFragment.create();
            FragmentUtils.addFragment(getChildFragmentManager(), giftPlayFragment, R.id.flRoomGiftPlay);
        }

        giftSheetFragment = (GiftBottomSheetFragment) getChildFragmentManager()
                .findFragmentById(R.id.flGift);
        // The listener is attached only when the sheet is created here: a sent gift goes to
        // presenter.showGift, a recharge request opens the recharge list, and the panel resuming
        // dismisses the presenter's dialog.
        if (giftSheetFragment == null) {
            giftSheetFragment = new GiftBottomSheetFragment();
            giftSheetFragment.setListener(new GiftBottomSheetFragment.GiftPanelListener() {
                @Override
                public void onGiftSent(LiveGift gift, String targetUserId) {
                    presenter.showGift(gift, targetUserId);

                }

                @Override
                public void onRechargeRequested() {
                    openRecharge();
                }

                @Override
                public void onPanelResumed() {
                    presenter.dismissDialog();
                }
            });

            FragmentUtils.addFragment(getChildFragmentManager(), giftSheetFragment, R.id.flGift);

        }

    }

    /**
     * Toggles ImmersionBar's keyboard handling for the host activity; onPanelSwitched turns it off
     * while a non-keyboard panel is shown.
     */
    protected void setKeyboardEnabled(boolean enabled) {
        ImmersionBar.with(activity).keyboardEnable(enabled).init();
    }

    /**
     * Ignored on rapid repeat clicks. Closes any open panel and the keyboard before showing the
     * quick-reply sheet, and reports panel type 2 as shown; the dismiss listener reports it hidden
     * again.
     */
    private void showQuickReply() {
        if (ToastUtils.isFastClick()) {
            return;
        }
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelRootLayout);
        QuickReplyBottomSheetFragment replyBottomSheetFragment = new QuickReplyBottomSheetFragment();
        replyBottomSheetFragment.setOnSendListener(this::onQuickReplySelected);
        replyBottomSheetFragment.setOnDismissListener(this::onQuickReplyDismissed);
        replyBottomSheetFragment.show(getChildFragmentManager(), "xxx");

        onPanelSwitched(2, true, quickIcon);
    }

    /**
     * A picked quick reply goes through the same presenter.showTextStatus(text, true) call as the
     * send button.
     */
    private void onQuickReplySelected(String text) {
        presenter.showTextStatus(text, true);
    }

    private void onQuickReplyDismissed(DialogInterface dialogInterface) {
        onPanelSwitched(2, false, quickIcon);
    }

    /**
     * Leaves voice mode without focusing, then opens the keyboard itself. The 10-character limit
     * matches isValidInput, which only searches trimmed text of 1 to 10 characters.
     * presenter.showMemberList is called with null text, and showMembers accepts results for a
     * null search text whatever the input holds.
     */
    private void enterGifMode() {
        switchToTextInput(false);
        gifClearView.setVisibility(View.VISIBLE);
        isGifMode = true;
        gifIcon.setSelected(true);
        inputEditText.setText("");
        inputEditText.setSingleLine(true);
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(inputEditText);
        presenter.showMemberList(null, true);
        inputEditText.setHint(R.string.im_gif_hint);
    }

    private void exitGifMode() {
        gifClearView.setVisibility(View.GONE);
        isGifMode = false;
        gifIcon.setSelected(false);
        inputEditText.setText("");
        inputEditText.setSingleLine(false);
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        inputEditText.setHint(R.string.im_hint);
        gifRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Does nothing until the presenter has gifts. The gift list is handed to the sheet only while
     * it has none, so later opens keep the first list; the keyboard and emoji panel are closed
     * before the panel is shown.
     */
    private void showGiftPanel() {
        if (presenter.getGifts() == null) {
            return;
        }
        if (giftSheetFragment.hasNoRoomGifts()) {
            giftSheetFragment.setRoomGifts(presenter.getGifts());
            giftSheetFragment.showGifts();
        }
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelRootLayout);
        giftSheetFragment.showPanel();
    }

    /**
     * The dialog text is the peer's nickname followed by the given message. While the nickname is
     * not known yet it re-posts itself every 500 ms with no retry limit until the model has one.
     */
    private void showMissRemindDialog(String message) {
        boolean compareResult = conversationModel != null
                && conversationModel.userInfo != null
                && !TextUtils.isEmpty(conversationModel.userInfo.nickname);
        if (!compareResult) {
            new Handler().postDelayed(() -> showMissRemindDialogLater(message), 500);
            return;
        }
        MessageDialog2.Builder builder = new MessageDialog2.Builder(activity);
        String realMessage = conversationModel.userInfo.nickname + message;
        builder.setTitle(R.string.video_call_miss_remind).setMessage(realMessage)
                .setPositiveText(R.string.call_i_know)
                .setSinglePositiveButton(true)
                .create().show();

    }

    private void showMissRemindDialogLater(String message) {
        showMissRemindDialog(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes false only on the first resume, because hasResumedOnce is set just after.
        presenter.setInputEnabled(hasResumedOnce);
        hasResumedOnce = true;
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Stops voice playback whenever the screen is paused.
        IMVoiceMsgPlayer.Companion.getInstance().stop();
    }

    @Override
    protected void initListener() {

        subscribeClickEvents();

        refreshLayout.setOnRefreshListener(() -> refreshMessages());
        backIcon.setOnClickListener(v -> onBackIconClick(v));
        // When scrolling comes to rest (state 0), raises maxScrollOffsetY to the current offset;
        // onScrolled only seeds it while it is still 0. Example: stopping at offsets 800, then
        // 1500, then 900 leaves 1500.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //移动状态是停下来状态
                if (newState == 0) {
                    int computeVerticalScrollOffset = RongConversationFragment.this.recyclerView.computeVerticalScrollOffset();
                    if (computeVerticalScrollOffset > maxScrollOffsetY) {

                        maxScrollOffsetY = computeVerticalScrollOffset;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (maxScrollOffsetY <= 0) {

                    int computeVerticalScrollOffset = RongConversationFragment.this.recyclerView.computeVerticalScrollOffset();
                    maxScrollOffsetY = computeVerticalScrollOffset;
                }
            }
        });
        sendButton.setOnClickListener(v -> onSendClick(v));
        picIcon.setOnClickListener(v -> onPicClick(v));
        leftAvatarIcon.setOnClickListener(v -> onLeftAvatarClick(v));
        homeButton.setOnClickListener(v -> onHomeClick(v));
        intimacyAnimView.setOnClickListener(v -> onHeartClick(v));
        heartView.setOnClickListener(v -> onContactClick(v));
        giftIcon.setOnClickListener(v -> onGiftClick(v));
        gifIcon.setOnClickListener(v -> onGifClick(v));
        switchInputIcon.setOnClickListener(v -> onVoiceClick(v));
        pressToSpeakView.setOnStatusChanged(status -> onVoiceStatusChanged(status));
        // Recording results arrive here as LiveData, observed with the fragment as owner.
        imVoiceViewModel.getState().observe(this, result -> onVoiceRecorded(result));
        // Each finished download is copied into the matching companions in the current list by
        // onVoiceDownloaded.
        RxBus.getInstance()
                .toObservable(OnIMVoiceMsgDownloadedEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(event -> onVoiceDownloaded(event));
        gifClearView.setOnClickListener(v -> onGifClearClick(v));
        callIcon.setOnClickListener(v -> onCallClick(v));
        quickIcon.setOnClickListener(v -> onQuickClick(v));
        // A keyboard that becomes visible scrolls the list to its newest message.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.attach(activity, panelRootLayout, visible -> onKeyboardStateChanged(visible));
        // The empty sub-panel array means only the input field itself is tied to the panel; focus
        // and panel switches are reported to onPanelInputFocus.
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.attach(panelRootLayout, inputEditText,
                (view, switchToPanel) -> onPanelInputFocus(view, switchToPanel),
                new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SubPanelAndTrigger[]{});
        momentView.setOnClickListener(v -> onMomentClick(v));
        moreOperateIcon.setOnClickListener(v -> onMoreOperateClick(v));
        contactView.setOnClickListener(v -> onContactViewClick(v));
        emojiHelper.setListener(new EmojiPagerView.EmojiActionListener() {
            @Override
            public void onEmojiSelected(SpannableString emoji) {

                // Inserts the emoji span at the cursor rather than appending it.
                inputEditText.getText().insert(inputEditText.getSelectionStart(), emoji);

            }

            @Override
            public void onDelete() {

                int iCursorEnd = inputEditText.getSelectionStart();
                String content = inputEditText == null ? "" : inputEditText.getText().toString();

                if (iCursorEnd > 0 && iCursorEnd - 1 < content.length()) {
                    String lastString = content.substring(iCursorEnd - 1, iCursorEnd);
                    int iCursorStart = content.lastIndexOf("[", iCursorEnd - 1);
                    if ("]".equals(lastString) && iCursorStart != -1) {
                        inputEditText.getText().delete(iCursorStart, iCursorEnd);
                    } else {
                        inputEditText.getText().delete(iCursorEnd - 1, iCursorEnd);
                    }
                }
            }
        });
        // Starts with both the panel and the keyboard closed.
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelRootLayout);

        // GIF search stream: waits for 1 s of no typing, then keeps text that is 1 to 10 trimmed
        // characters long, is not the restored draft seen for the first time, and passes
        // isAllowedInput, before passing it to sendTextMessage. Example: typing "cat" and pausing
        // for one second sends "cat".
        RxTextView.textChanges(inputEditText)
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(s -> isValidInput(s))
                .filter(s -> isDraftChanged(s))
                .filter(s -> isAllowedInput(s))
                .map(CharSequence::toString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> {
                    sendTextMessage(s);
                });

        // Shorter 50 ms debounce that only updates the GIF list's visibility and the send button
        // for each text change.
        RxTextView.textChanges(inputEditText)
                .debounce(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> {
                    onInputChanged(s);
                });

        // Turns each play event into the adapter positions of the voice messages with the same
        // companion id, marks the message as read when it is the last one in the list, and rebinds
        // each position so its play state redraws.
        RxBus.getInstance().toObservable(OnIMVoiceMsgPlayEvent.class)
                .flatMap(event -> buildVoicePlayObservable(event))
                .doOnNext((Consumer<Integer>) index -> onVoicePlayed(index))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(messageAdapter::notifyItemChanged);
    }

    private void refreshMessages() {
        // Pull-to-refresh calls setLoading(false), while parseArguments starts the first load with
        // setLoading(true).
        presenter.setLoading(false);
    }

    private void onBackIconClick(View view) {
        // A listener set by the host replaces the default finishing of the activity.
        if (backClickListener == null) {
            finishActivity();

        } else {
            backClickListener.onBackClick();
        }

    }

    /**
     * The text is trimmed before the emptiness check, so whitespace-only input shows the
     * empty-message toast. After sending, clearing the input makes onInputChanged hide the send
     * button.
     */
    private void onSendClick(View view) {
        if (TextUtils.isEmpty(getInputText())) {
            ToastUtils.showToastRes(R.string.rong_empty_send_message);
            return;
        }
        presenter.showTextStatus(getInputText(), true);
        clearInput();
    }

    private void onPicClick(View view) {
        //相册点
        if (ToastUtils.isFastClick()) {
            return;
        }
        pickImage();
    }

    /**
     * Opens the peer's profile; nothing happens while the model has no user info.
     */
    private void onLeftAvatarClick(View view) {
        if (conversationModel.userInfo != null) {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", conversationModel.userInfo.uid)
                    .navigation();
        }
    }

    /**
     * Same navigation as the left avatar, from the header's home button.
     */
    private void onHomeClick(View view) {
        if (conversationModel.userInfo != null) {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", conversationModel.userInfo.uid)
                    .navigation();
        }
    }

    private void onHeartClick(View view) {
        showContactDialog();
    }

    private void onContactClick(View view) {
        showContactDialog();
    }

    private void onGiftClick(View view) {
        showGiftPanel();
    }

    /**
     * The icon's selected state, not isGifMode, decides the direction of the toggle.
     */
    private void onGifClick(View view) {
        if (gifIcon.isSelected()) {
            exitGifMode();
        } else {
            enterGifMode();
        }
    }

    private void onVoiceClick(View view) {
        // From text mode this asks for the microphone with toasts enabled; from voice mode it
        // returns to text input and opens the keyboard.
        if (inputMode.equals(TEXT_MODE)) {
            requestVoicePermission(true);
        } else {
            switchToTextInput(true);
        }
    }

    private Unit onVoiceStatusChanged(Integer status) {
        // Returns Unit because the callback is a Kotlin function. While a call is connected
        // nothing is recorded, and only status 1 shows the toast.
        if (ChatCallManager.getInstance().isConnected()) {
            if (status == 1) {
                ToastUtils.showToast("通话中，无法使用此功能");
            }
            return Unit.INSTANCE;
        }
        Log.d("TAG", "setEventsListener() called status: " + status);
        // Every status is shown on the voice panel; only 1, 4 and 5 also drive the recorder.
        voicePanel.setStatus(status);
        switch (status) {
            case 1:
                // Status 1 clears the label, stops any voice message being played so it is not
                // recorded, starts recording and scrolls to the newest message.
                pressToSpeakView.setText("");
                IMVoiceMsgPlayer.Companion.getInstance().stop();
                imVoiceViewModel.startRecord2();
                scrollToBottom();
                break;
            case 4:
                imVoiceViewModel.cancelRecord2();
                break;
            case 5:
                imVoiceViewModel.stopRecord2();
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }

    private void onVoiceRecorded(VoiceRecordResult voiceRecordResult) {

        if (voiceRecordResult.getTime() < 1) {
            ToastUtils.showToast("说话时间太短");
            if (voiceRecordResult.getFile() != null && voiceRecordResult.getFile().exists()) {
                voiceRecordResult.getFile().delete();
            }
            return;
        }
        presenter.showRewardNotice(voiceRecordResult.getTime(), voiceRecordResult.getFile().getAbsolutePath());
    }

    private void onVoiceDownloaded(OnIMVoiceMsgDownloadedEvent event) throws Exception {
        // Every media-url message whose companion id matches the downloaded one gets the local
        // path and download time copied in, so a later play uses the local file.
        for (Message message : (List<Message>) (List) messageAdapter.getItems()) {
            if (CustomMessageTypes.hasMediaUrlMessage(message)) {
                IMVoiceMsgCompanion cmp = ((CustomerMessage) message.getContent()).getExtra().msgInfo.voiceMsgCmp;
                if (cmp.getId() == event.getCmp().getId()) {
                    Log.d("TAG", "setEventsListener() called 下载完成  绑定成功");
                    cmp.setPath(event.getCmp().getPath());
                    cmp.setDownloadTimeMills(event.getCmp().getDownloadTimeMills());
                }
            }
        }
    }

    private void onGifClearClick(View view) {
        exitGifMode();
    }

    private void onCallClick(View view) {
        // Ignored on rapid repeat clicks, then opens the combined video and audio sheet.
        if (ToastUtils.isFastClick()) {
            return;
        }
        showCallSheet();
    }

    private void onQuickClick(View view) {
        showQuickReply();
    }

    private void onKeyboardStateChanged(boolean visible) {
        // Only a newly visible keyboard scrolls; hiding it leaves the scroll position alone.
        LogUtils.info("mmmm", "" + visible);
        if (visible) {

            scrollToBottom();
        }

    }

    private void onPanelInputFocus(View view, boolean switchToPanel) {
        // Called by the panel switcher. Any switch to a panel forces text input, since the voice
        // button would cover the field, and the change is reported as panel type 1.
        Log.e("mmmm", "switchToPanel:" + switchToPanel + "view:" + view);
        if (switchToPanel && view == emojiIcon) {


            scrollToBottom();
        }
        if (switchToPanel) {
            switchToTextInput(false);
        }
        onPanelSwitched(1, switchToPanel, view);
    }

    private void onMomentClick(View view) {
        // Hides the keyboard first and opens the publishing screen 200 ms later, and only if
        // checkFemaleAuth lets the user through.
        if (ToastUtils.isFastClick()) {
            return;
        }
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(inputEditText);

        if (checkFemaleAuth(getContext())) {
            rootView.postDelayed(
                    () -> openReleaseDynamic(), 200
            );
        }

    }

    private static void openReleaseDynamic() {
        ARouter.getInstance()
                .build("/chat/ReleaseDynamicActivity")
                .navigation();
    }

    private void onMoreOperateClick(View view) {
        // Toggles the menu, then picks the icon from the new visibility: the close icon while
        // open, the add icon while closed.
        moreOperateLayout.setVisibility(moreOperateLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        moreOperateIcon.setImageResource(
                moreOperateLayout.getVisibility() == View.VISIBLE
                        ? R.drawable.btn_talk_close_nor
                        : R.drawable.btn_talk_add_nor
        );
    }

    private void onContactViewClick(View view) {
        // Ignored on rapid repeat clicks; hides the keyboard and asks the presenter to refresh its
        // list.
        if (ToastUtils.isFastClick()) {
            return;
        }
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(inputEditText);
        presenter.refreshList();
    }

    private static boolean isValidInput(CharSequence s) throws Exception {
        // Accepts 1 to 10 characters after trimming. Example: "  hello  " trims to 5 and passes;
        // 11 characters fail, as does whitespace alone.
        return s.toString().trim().length() > 0 && s.toString().trim().length() < 11;
    }

    private boolean isDraftChanged(CharSequence charSequence) throws Exception {
        // Compares the field's current text, not the emitted value, with the conversation's draft;
        // the first match returns false once and sets draftChecked, so the restored draft is not
        // searched, and later matches pass.
        if (conversationModel.conversation != null && conversationModel.conversation.getDraft() != null) {
            if (conversationModel.conversation.getDraft().equals(inputEditText.getText().toString())) {
                if (!draftChecked) {
                    draftChecked = true;
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isAllowedInput(CharSequence charSequence) throws Exception {
        return !containsSpecialChar(charSequence.toString());
    }

    private void sendTextMessage(String text) throws Exception {
        // Sends the debounced text with the GIF icon's selected state to presenter.showMemberList.
        presenter.showMemberList(text, gifIcon.isSelected());
    }

    private void onInputChanged(CharSequence s) throws Exception {
        // Empty input hides the GIF list unless it is the one empty change caused by entering GIF
        // mode, and starts hiding the send button. Non-empty input hides the GIF list and shows
        // the send button, but not in GIF mode, where the send button stays hidden.
        if (s.length() == 0) {
            if (gifIcon.isSelected()) {
                if (isGifMode) {
                    isGifMode = false;
                } else {
                    gifRecyclerView.setVisibility(View.GONE);

                }
            } else {
                gifRecyclerView.setVisibility(View.GONE);
            }
            animateHideSendButton();
        } else {
            if (sendButton.getVisibility() == View.GONE && !gifIcon.isSelected()) {
                showSendButton();
            }
            gifRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the adapter's item list as it is now and emits the position of each voice message
     * whose companion id matches the event's; the same list object is scanned by indexOfMessage.
     */
    private ObservableSource<Integer> buildVoicePlayObservable(OnIMVoiceMsgPlayEvent event) throws Exception {
        Log.d("TAG", "setEventsListener() called " + event.getCmp());
        List<Message> messages = (List<Message>) (List) messageAdapter.getItems();
        return Observable
                .fromIterable(messages)
                .filter(message -> isVoiceMessage(message))
                .filter(message -> isSameVoice(event, message))
                .map(message -> indexOfMessage(messages, message));
    }

    private static boolean isVoiceMessage(Message message) throws Exception {
        // Covers both kinds of voice message, ordinary media-url messages and auto-greet ones.
        return
                CustomMessageTypes.hasMediaUrlMessage(message)
                        || CustomMessageTypes.hasAutoGreetMediaMessage(message);
    }

    private static boolean isSameVoice(OnIMVoiceMsgPlayEvent event, Message message) throws Exception {
        // Reaches the companion through the content type of the message; anything that is not a
        // media-url message is read as an auto-greet message, which the earlier filter makes sure
        // of.
        boolean isPublicVoice = CustomMessageTypes.hasMediaUrlMessage(message);
        if (isPublicVoice) {
            CustomerMessage customerMessage = (CustomerMessage) message.getContent();
            IMVoiceMsgCompanion cmp = customerMessage.getExtra().msgInfo.voiceMsgCmp;
            if (cmp.getId() != event.getCmp().getId()) {
                return false;
            }
            return true;
        }
        CustomAutoGreetMessage customerMessage = (CustomAutoGreetMessage) message.getContent();
        IMVoiceMsgCompanion cmp = customerMessage.getExtra().msgInfo.voiceMsgCmp;
        if (cmp.getId() != event.getCmp().getId()) {
            return false;
        }
        return true;
    }

    private static Integer indexOfMessage(List<Message> messages, Message message) throws Exception {
        // Returns the first position holding an equal message.
        return messages.indexOf(message);

    }

    private void onVoicePlayed(Integer index) throws Exception {
        // Only the last message in the list counts as read when it is played; the read event
        // carries its companion.
        if (index == messageAdapter.getItemCount() - 1) {
            Message message = (Message) messageAdapter.getItems().get(index);
            IMVoiceMsgCompanion cmp = CustomMessageTypes.hasMediaUrlMessage(message)
                    ? ((CustomerMessage) message.getContent()).getExtra().msgInfo.voiceMsgCmp
                    : ((CustomAutoGreetMessage) message.getContent()).getExtra().msgInfo.voiceMsgCmp;
            EventBus.getDefault().post(new OnIMVoiceMsgReadEvent(cmp));
        }
    }

    private void requestVoicePermission(boolean showToast) {
        // Both outcomes make the input group visible again; only the granted path can switch to
        // voice mode.
        AndPermission.with(getContext()).runtime().permission("android.permission.RECORD_AUDIO")
                .onGranted(permissions -> onVoicePermissionGranted(showToast, permissions))
                .onDenied(permissions -> onVoicePermissionDenied(showToast, permissions))
                .start();

    }

    private void onVoicePermissionGranted(boolean showToast, List<String> permissions) {
        startVoiceRecording(showToast);
        inputGroupLayout.setVisibility(View.VISIBLE);
    }

    private void onVoicePermissionDenied(boolean showToast, List<String> permissions) {

        if (showToast) {
            ToastUtils.showToastRes(R.string.record_no_mic);
        }
        inputGroupLayout.setVisibility(View.VISIBLE);
    }

    private boolean isVoiceClientSupported() {
        // Gate on the peer's client version. No target info yet counts as supported, while target
        // info without a profile does not. An empty version is treated as "0", so it fails against
        // 6.5.3; example: "6.5.2" fails and "6.6" passes.
        IntimacyInfo info = presenter.getTargetInfo();
        if (info == null) {
            return true;
        }
        UserProfile toProfile = info.toUserInfo;
        if (toProfile == null) {
            return false;
        }
        String remoteVersion = toProfile.version;
        if (TextUtils.isEmpty(remoteVersion)) {
            remoteVersion = "0";
        }
        if (ActivityUtils.compareVersion(remoteVersion, "6.5.3") < 0) {
            return false;
        }
        return true;
    }

    private boolean isIntimacyEnoughForVoice() {
        // True only with user info and an intimacy of at least 60. Example: 59 is refused and 60
        // is accepted; showIntimacy keeps the value current.
        IMUserInfo info = getRongModel().userInfo;
        if (info == null) {
            return false;
        }
        if (info.intimacy < 60) {
            return false;
        }
        return true;
    }

    private void startVoiceRecording(boolean showToast) {
        // The checks run in order: peer client version, then female user, enough intimacy or check
        // mode, then no call playing and no live room open. Each refusal shows a toast only when
        // showToast is true.
        if (!isVoiceClientSupported()) {
            if (showToast) {
                ToastUtils.showToastRes(R.string.im_voice_client_version_unsupport);
            }
            return;
        }

        if (UserInfoConfig.getInstance().isFemale() || isIntimacyEnoughForVoice() || AppConfig.getInstance().isCheckMode()) {
            if (ChatCallManager.getInstance().isPlaying()) {
                if (showToast) {
                    ToastUtils.showToastRes(R.string.un_play_record_in_calling);
                }

                return;
            }
            if (isInCallOrRoom()) {
                if (showToast) {
                    ToastUtils.showToastRes(R.string.un_play_record_in_room);
                }
                return;
            }
            // Switching succeeds: the text field is swapped for the hold-to-talk button and the
            // choice is saved under the peer's uid.
            inputMode = VOICE_MODE;
            // 发一个抬起事件，结束列表上未完成的触摸
            long now = SystemClock.uptimeMillis();
            MotionEvent motionEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0);
            motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            recyclerView.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
            keyboardInputParent.setVisibility(View.GONE);
            pressToSpeakView.setVisibility(View.VISIBLE);
            switchInputIcon.setImageResource(R.drawable.bg_im_talk_selector);
            AppPrefs.getInstance().updateInputType(systemTargetId, true);
        } else {
            if (showToast) {
                ToastUtils.showToastRes(R.string.intimacy_can_unlock_voice);
            }

        }

    }

    private boolean isInCallOrRoom() {
        // True when any open activity is named LiveMediaPlayerActivity or when a live session is
        // running. The live flag is only consulted inside the loop, so an empty activity list
        // returns false.
        List<Activity> activities = BaseApp.getActivities();
        for (Activity activity : activities) {
            String activityName = activity.getClass().getSimpleName();
            if (activityName.equals("LiveMediaPlayerActivity") || LiveStatusHelper.isLiveRunning()) {
                return true;
            }
        }
        return false;
    }

    private void switchToTextInput(boolean focus) {
        // The text-input choice is saved only when focus is requested, which is the case when the
        // user switched by hand; switches forced by panels or GIF mode do not change the saved
        // preference.
        inputMode = TEXT_MODE;
        pressToSpeakView.setVisibility(View.GONE);
        keyboardInputParent.setVisibility(View.VISIBLE);
        if (focus) {
            cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(inputEditText);
            AppPrefs.getInstance().updateInputType(systemTargetId, false);
        }

        switchInputIcon.setImageResource(R.drawable.bg_im_voice_selector);
        inputGroupLayout.setVisibility(View.VISIBLE);
    }

    private boolean isTouchInsideView(MotionEvent event, View view) {
        // Uses screen coordinates for both the view and the raw touch, so the check works whatever
        // parent the view sits in.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF viewRect = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return viewRect.contains(event.getRawX(), event.getRawY());
    }

    @Override
    public void showIntimacyRequirement(int requiredIntimacy) {
        ToastUtils.showToast(
                ToastUtils.getString(R.string.send_contact_intimacy_not_enough, requiredIntimacy)
        );
    }

    @Override
    public void onIntimacyEnough() {

        if (contactDialog == null) {
            contactDialog = new InputContactDialog(activity, name -> sendGiftMessage(name));

        }
        contactDialog.show();
    }

    private Unit sendGiftMessage(String name) {
        presenter.showBanner(name, true);

        return null;
    }

    private void showContactDialog() {
        // Disabled in check mode. The card dialog is created once and bound to the latest intimacy
        // state and the peer's user info each time it is shown.
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        if (cardDialog == null) {
            cardDialog = new IntimacyDialog(activity);
        }

        cardDialog.bind(intimacyInfo, conversationModel.userInfo);
    }

    void animateHideSendButton() {
        // Keeps the button if text was typed again before this ran. The animation is posted so it
        // starts after any pending layout pass.
        if (!TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        View view = sendButton;
        view.post(() -> hideSendButtonAnimation(view));
    }

    private void hideSendButtonAnimation(View view) {
        // Fades to transparent while sliding from 64 dp to 0 over 170 ms, and only then sets the
        // button to GONE.
        ViewAnimator.animate(view)
                .alpha(0)
                .translationX(ToastUtils.dpToPx(64), 0)
                .duration(170).onStop((com.github.florent37.viewanimator.AnimationListener.Stop) () -> hideSendButton())
                .start();
    }


    private void hideSendButton() {
        sendButton.setVisibility(View.GONE);
    }

    private boolean containsSpecialChar(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return false;
        }
        char[] inputChars = inputString.toCharArray();
        for (char c : inputChars) {
            if (""
                    .contains(String.valueOf(c))) {
                return true;
            }
        }
        return false;
    }

    void showSendButton() {
        // Posted like the hide animation, so a show and a hide run in the order they were
        // requested.
        View view = sendButton;
        view.post(() -> showSendButtonAnimation(view));
    }

    private static void showSendButtonAnimation(View view) {
        // Starts transparent and visible, then fades in over 170 ms while its horizontal offset
        // moves from 32 dp to 64 dp.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ViewAnimator.animate(view)
                .alpha(1)
                .translationX(ToastUtils.dpToPx(32),
                        ToastUtils.dpToPx(64))
                .duration(170).start();
    }

    private void pickImage() {
        AlbumPicker.pickImages(getActivity(), files -> {
            onImagesPicked(files);
        });
    }

    private void onImagesPicked(ArrayList<AlbumFile> files) {
        // Only the first picked file is used; its path is passed to presenter.showToast. An empty
        // or null result does nothing.
        if (files != null && files.size() > 0) {
            String outputImagePath = files.get(0).getPath();
            presenter.showToast(outputImagePath);
        }
    }


    private void showVideoCallSheet() {
        // Checks, in order: target info present, the peer is accepted (otherwise the server text
        // is shown), a profile exists, local user info exists, and the two users differ in sex.
        // Sex is compared as strings, the peer's value against the local number turned into text.
        // This sheet offers video only.
        if (presenter.getTargetInfo() == null) {
            return;
        }

        if (!presenter.getTargetInfo().mfUser) {
            ToastUtils.showToast(presenter.getTargetInfo().text);
            return;
        }
        if (presenter.getTargetInfo().toUserInfo == null) {
            return;
        }


        if (conversationModel == null || conversationModel.userInfo == null) {
            return;
        }

        if (TextUtils.equals(presenter.getTargetInfo().toUserInfo.sex, UserInfoConfig.getInstance().sex + "")) {
            ToastUtils.showToastRes(R.string.call_unsupport_gender_same);
            return;
        }

        // Only female callers need the peer's client to be at least 6.5.4; an empty version counts
        // as "0" and is refused.
        if (UserInfoConfig.getInstance().isFemale()) {
            String currentVersion = presenter.getTargetInfo().toUserInfo.version;
            if (TextUtils.isEmpty(currentVersion)) {
                currentVersion = "0";
            }

            // The version is compared part by part with 6.5.4, reading the leading digits of each
            // dot-separated part; a missing or non-numeric part counts as 0.
            if (ActivityUtils.compareVersion(currentVersion, "6.5.4") < 0) {

                ToastUtils.showToastRes(R.string.call_unsupport_version);
                return;
            }

        }


        ActionSheetDialog builder = new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        addVideoPriceItem(builder);
        builder.show();
    }

    private void showCallSheet() {

        if (presenter.getTargetInfo() == null) {
            return;
        }

        if (!presenter.getTargetInfo().mfUser) {
            ToastUtils.showToast(presenter.getTargetInfo().text);
            return;
        }
        if (presenter.getTargetInfo().toUserInfo == null) {
            return;
        }


        if (conversationModel == null || conversationModel.userInfo == null) {
            return;
        }

        if (TextUtils.equals(presenter.getTargetInfo().toUserInfo.sex, UserInfoConfig.getInstance().sex + "")) {
            ToastUtils.showToastRes(R.string.call_unsupport_gender_same);
            return;
        }

        if (UserInfoConfig.getInstance().isFemale()) {
            String currentVersion = presenter.getTargetInfo().toUserInfo.version;
            if (TextUtils.isEmpty(currentVersion)) {
                currentVersion = "0";
            }

            // The version is compared part by part with 6.5.4, reading the leading digits of each
            // dot-separated part; a missing or non-numeric part counts as 0.
            if (ActivityUtils.compareVersion(currentVersion, "6.5.4") < 0) {

                ToastUtils.showToastRes(R.string.call_unsupport_version);
                return;
            }

        }
        ActionSheetDialog builder = new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        addVideoPriceItem(builder);
        addAudioPriceItem(builder);
        builder.show();
    }


    //语音通话
    private void showVoiceCallSheet() {

        if (presenter.getTargetInfo() == null) {
            return;
        }

        if (!presenter.getTargetInfo().mfUser) {
            ToastUtils.showToast(presenter.getTargetInfo().text);
            return;
        }
        if (presenter.getTargetInfo().toUserInfo == null) {
            return;
        }


        if (conversationModel == null || conversationModel.userInfo == null) {
            return;
        }
        ActionSheetDialog builder = new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        addAudioPriceItem(builder);
        builder.show();
    }


    private void addVideoPriceItem(ActionSheetDialog builder) {
        // The item is skipped when the peer has neither videoAuth nor videoPrice. Female callers
        // see the do-not-disturb text for videoAuth "-1", otherwise the female format filled with
        // videoBean. Others see do-not-disturb for "-1", the free text for videoPrice "0", and
        // otherwise the price format; example: videoPrice "30" fills im_video_price with "30".
        if (TextUtils.isEmpty(presenter.getTargetInfo().toUserInfo.videoAuth)
        && TextUtils.isEmpty(presenter.getTargetInfo().toUserInfo.videoPrice)) {
            return;
        }
        String videoPrice;
        if (UserInfoConfig.getInstance().isFemale()) {

            if ("-1".equals(presenter.getTargetInfo().toUserInfo.videoAuth)) {
                //免打扰
                videoPrice = getString(R.string.im_video_price_disturb);
            } else {

                videoPrice = getString(R.string.im_video_price_female,
                        presenter.getTargetInfo().toUserInfo.videoBean);
            }


        } else {


            if ("-1".equals(presenter.getTargetInfo().toUserInfo.videoAuth)) {
                //免打扰
                videoPrice = getString(R.string.im_video_price_disturb);
            } else if ("0".equals(presenter.getTargetInfo().toUserInfo.videoPrice)) {
                //免费
                videoPrice = getString(R.string.im_video_price_free);
            } else {
                videoPrice = getString(R.string.im_video_price,
                        presenter.getTargetInfo().toUserInfo.videoPrice);
            }
        }


        builder.addSheetItemWithIcon(
                videoPrice,
                ActionSheetDialog.SheetItemColor.BLACK,
                R.drawable.icon_others_call_more_video,
                i -> onVideoCallPermission(i)

        );


    }

    private void onVideoCallPermission(int i) {
        // A connected call blocks a new one. Otherwise it asks for the microphone and camera; the
        // rationale and the denial both show the dialog that points to the system settings.
        if (ChatCallManager.getInstance().isConnected()) {
            ToastUtils.showToastRes(com.calridex.audiochat.R.string.calling_please_again_later);
            return;
        }
        AndPermission.with(getContext()).runtime().permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                .rationale((context, permissions, executor) -> showVideoCallRationale(context, permissions, executor))
                .onGranted(permissions -> startVideoCall(permissions)).onDenied(permissions -> onVideoCallPermissionDenied(permissions))
                .start();
    }

    private void showVideoCallRationale(Context context, List<String> permissions, RequestExecutor executor) {
        showCallPermissionDialog(
                ToastUtils.getString(R.string.call_no_mic_camera_permission));
    }

    private void startVideoCall(List<String> permissions) {
        // Above API 22 it calls right away; on API 22 and below it calls only if DeviceChecks
        // confirms the media permissions. The last argument is 0 here and 1 in startAudioCall.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ChatCallManager.getInstance().callUser((BaseMFragmentActivity) activity,
                    conversationModel.userInfo.uid, 0);
        } else {
            if (DeviceChecks.hasAllPermissions(activity, DeviceChecks.MEDIA_PERMISSIONS)) {
                ChatCallManager.getInstance().callUser((BaseMFragmentActivity) activity,
                        conversationModel.userInfo.uid, 0);
            }
        }
    }

    private void onVideoCallPermissionDenied(List<String> permissions) {
        showCallPermissionDialog(
                ToastUtils.getString(R.string.call_no_mic_camera_permission));
    }

    private void addAudioPriceItem(ActionSheetDialog builder) {

        if (TextUtils.isEmpty(presenter.getTargetInfo().toUserInfo.messagePrice)
                && TextUtils.isEmpty(presenter.getTargetInfo().toUserInfo.voicePrice)) {
            return;
        }
        String audioPrice;
        if (UserInfoConfig.getInstance().isFemale()) {

            if ("-1".equals(presenter.getTargetInfo().toUserInfo.messagePrice)) {
                //免打扰
                audioPrice = getString(R.string.im_audio_price_disturb);
            } else {

                audioPrice = getString(R.string.im_audio_price_female,
                        presenter.getTargetInfo().toUserInfo.voiceBean);
            }


        } else {
            if ("-1".equals(presenter.getTargetInfo().toUserInfo.messagePrice)) {
                //免打扰
                audioPrice = getString(R.string.im_audio_price_disturb);
            } else if ("0".equals(presenter.getTargetInfo().toUserInfo.voicePrice)) {
                //免费
                audioPrice = getString(R.string.im_audio_price_free);
            } else {
                audioPrice = getString(R.string.im_audio_price,
                        presenter.getTargetInfo().toUserInfo.voicePrice);
            }
        }


        builder.addSheetItemWithIcon(
                audioPrice,
                ActionSheetDialog.SheetItemColor.BLACK,
                R.drawable.icon_others_call_more_voice,
                i -> onVoiceCallPermission(i)

        );
    }

    private void onVoiceCallPermission(int i) {
        // Same flow as video calls but asks only for the microphone.
        if (ChatCallManager.getInstance().isConnected()) {
            ToastUtils.showToastRes(com.calridex.audiochat.R.string.calling_please_again_later);
            return;
        }
        AndPermission.with(getContext()).runtime().permission("android.permission.RECORD_AUDIO")
                .rationale((context, permissions, executor) -> showAudioCallRationale(context, permissions, executor))
                .onGranted(permission -> startAudioCall(permission)).onDenied(permissions -> onAudioCallPermissionDenied(permissions))
                .start();
    }

    private void showAudioCallRationale(Context context, List<String> permissions, RequestExecutor executor) {
        showCallPermissionDialog(
                ToastUtils.getString(R.string.call_no_mic_permission));
    }

    private void startAudioCall(List<String> permissions) {
        // Same API-level split as startVideoCall, checking only RECORD_AUDIO on older devices, and
        // passes 1 as the call kind.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ChatCallManager.getInstance().callUser((BaseMFragmentActivity) activity,
                    conversationModel.userInfo.uid, 1);
        } else {
            if (DeviceChecks.hasAllPermissions(activity, android.Manifest.permission.RECORD_AUDIO)) {
                ChatCallManager.getInstance().callUser((BaseMFragmentActivity) activity,
                        conversationModel.userInfo.uid, 1);
            }
        }
    }

    private void onAudioCallPermissionDenied(List<String> permissions) {
        showCallPermissionDialog(
                ToastUtils.getString(R.string.call_no_mic_permission));
    }

    private void showCallPermissionDialog(String message) {
        // Positive opens the app's system settings through AndPermission; negative shows a toast
        // naming the missing permissions.
        new MessageDialog2.Builder(activity)
                .setMessage(message).setMessageGravity(Gravity.LEFT)
                .setPositiveText(R.string.go_to_settings)
                .setPositiveListener(v -> openAppSettings(v))
                .setNegativeListener(v -> showPermissionToast(v))
                .create()
                .show();
    }

    private void openAppSettings(View v) {
        AndPermission.with(activity).runtime().setting().execute(0);
    }

    private static void showPermissionToast(View v) {
        ToastUtils.showToastRes(R.string.call_no_mic_camera_toast);
    }


    private void subscribeClickEvents() {
        // Routes every ClickMessage from ClickDispatcher while the fragment lives: "audio" and
        // "video" open the matching call sheet, a click carrying a voice companion starts
        // sequential playback, and "videoDatingList" closes the host activity.
        ClickDispatcher.getInstance()
                .observeClicks()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver() {
                    public void handleClick(ClickMessage clickMessage) {
                        if ("audio".equals(clickMessage.jumpType)) {
                            showVoiceCallSheet();
                            return;
                        }
                        if ("video".equals(clickMessage.jumpType)) {
                            showVideoCallSheet();
                            return;
                        }
                        if (clickMessage.giftInfo != null && clickMessage.giftInfo.voiceMsgCmp != null) {
                            // For voice clicks the code treats clickMessage.giftType as the
                            // adapter position of the clicked message.
                            IMVoiceMsgCompanion cmp = clickMessage.giftInfo.voiceMsgCmp;

                            LogUtils.debug("mmm", cmp.toString());
                            List<Message> messages = (List<Message>) (List) messageAdapter.getItems();
                            Message clickMesage = messages.get(clickMessage.giftType);
                            if (clickMessage.giftType == messageAdapter.getItemCount() - 1) {
                                Log.d("TAG", "onNext() called with: clickMessage = [" + clickMessage + "]");
                                EventBus.getDefault().post(new OnIMVoiceMsgReadEvent(cmp));
                            }

                            // Play queue: from the clicked position to the end, keeps media-url
                            // voices whose message id is not below the clicked one, and among them
                            // the clicked companion plus every companion with read 0, then
                            // replaces the player's queue with that list.
                            Observable.fromIterable(messages.subList(clickMessage.giftType, messages.size()))
                                    .filter(message -> isLaterVoiceForPlay(clickMesage, message))
                                    .map(message -> extractCompanionForPlay(message))
                                    .filter(listenCmp -> isSameOrIdleForPlay(cmp, listenCmp))
                                    .toList()
                                    .as(
                                            AutoDispose.autoDisposable(
                                                    AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)
                                            )
                                    )
                                    .subscribe(listenCmps -> resetPlayQueue(listenCmps));
                            // Download list: the same selection as the play queue, limited to
                            // companions without a local path, queued in listening mode with false
                            // as the second argument.
                            Observable.fromIterable(messages.subList(clickMessage.giftType, messages.size()))
                                    .filter(message -> isLaterVoiceForDownload(clickMesage, message))
                                    .map(message -> extractCompanionForDownload(message))
                                    .filter(listenCmp -> isSameOrIdleForDownload(cmp, listenCmp))
                                    .filter(listenCmp -> isUrlMissing(listenCmp))
                                    .toList()
                                    .as(
                                            AutoDispose.autoDisposable(
                                                    AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)
                                            )
                                    )
                                    .subscribe(listenCmps -> enqueueListeningDownloads(listenCmps));
                        } else {

                            if ("videoDatingList".equals(clickMessage.jumpType)) {

                                FragmentActivity fragmentActivity = getActivity();
                                // Closes the host only when it is still alive and not in check
                                // mode.
                                if (fragmentActivity != null && !fragmentActivity.isFinishing() && !AppConfig.getInstance().isCheckMode()) {
                                    fragmentActivity.finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        ClickMessage clickMessage = (ClickMessage) o;
                        handleClick(clickMessage);
                    }
                });

    }

    private static boolean isLaterVoiceForPlay(Message clickMesage, Message message) throws Exception {
        // Message ids are compared as well as list positions, so an older voice placed after the
        // click is left out.
        return CustomMessageTypes.hasMediaUrlMessage(message) && message.getMessageId() >= clickMesage.getMessageId();
    }

    private static IMVoiceMsgCompanion extractCompanionForPlay(Message message) throws Exception {
        CustomerMessage customerMessage = (CustomerMessage) message.getContent();
        return customerMessage.getExtra().msgInfo.voiceMsgCmp;
    }

    private static boolean isSameOrIdleForPlay(IMVoiceMsgCompanion cmp, IMVoiceMsgCompanion listenCmp) throws Exception {
        // The clicked companion is matched by reference; any other must have read equal to 0 to be
        // queued.
        return listenCmp == cmp || listenCmp.getRead() == 0;
    }

    private static void resetPlayQueue(List<IMVoiceMsgCompanion> listenCmps) throws Exception {
        IMVoiceMsgPlayer.Companion.getInstance().resetQueue(listenCmps);
    }

    private static boolean isLaterVoiceForDownload(Message clickMesage, Message message) throws Exception {
        return CustomMessageTypes.hasMediaUrlMessage(message) && message.getMessageId() >= clickMesage.getMessageId();
    }

    private static IMVoiceMsgCompanion extractCompanionForDownload(Message message) throws Exception {
        CustomerMessage customerMessage = (CustomerMessage) message.getContent();
        return customerMessage.getExtra().msgInfo.voiceMsgCmp;
    }

    private static boolean isSameOrIdleForDownload(IMVoiceMsgCompanion cmp, IMVoiceMsgCompanion listenCmp) throws Exception {
        return listenCmp == cmp || listenCmp.getRead() == 0;
    }

    private static boolean isUrlMissing(IMVoiceMsgCompanion listenCmp) throws Exception {
        // An empty path means the voice has not been downloaded to a local file yet.
        return TextUtils.isEmpty(listenCmp.getPath());
    }

    private static void enqueueListeningDownloads(List<IMVoiceMsgCompanion> listenCmps) throws Exception {
        VoiceMsgDownloader.INSTANCE.enqueueListening(listenCmps, false);
    }

    private void clearInput() {
        inputEditText.setText("");
    }


    private String getInputText() {
        // Trimmed and null-tolerant, so callers can test emptiness directly.
        return inputEditText == null ? "" : inputEditText.getText().toString().trim();
    }


    private void finishActivity() {
        // The activity finishes whatever handleBackPressed returns. When it returns true the
        // ModelEvent has already been posted inside it and is posted a second time here.
        if (handleBackPressed()) {
            postSendEvent();
        }
        activity.finish();
    }

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoading() {
        // Posted so the refresh indicator changes on the view's message queue, after any pending
        // layout.
        refreshLayout.post(() -> hideRefreshing());

    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showLoading() {
        refreshLayout.post(() -> showRefreshing());

    }

    @Override
    protected void parseArguments(Bundle arguments) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        // The conversation model must be present: the lines below dereference it without a check.
        conversationModel = arguments.getParcelable(EXTRA_CONVERSATION_KEY);
        inviteMessage = arguments.getParcelable(EXTRA_INVITE_KEY);
        isShowRightIcon = arguments.getBoolean(EXTRA_IS_SHOW_RIGHT_ICON_KEY, true);

        Conversation conversation = conversationModel.conversation;
        IMUserInfo userInfo = conversationModel.userInfo;
        if (conversationModel.userInfo != null) {
            systemId = conversationModel.userInfo.systemId;
        }
        // Gift replay runs only with a non-empty target id. The view model is scoped to the host
        // activity, so every caller using that activity's provider gets the same instance; stored
        // effects for this target are loaded on an IO thread and published on the main thread.
        if (conversation != null && !TextUtils.isEmpty(conversation.getTargetId())) {
            currentTargetId = conversation.getTargetId();
            giftPlayViewModel = new ViewModelProvider(requireActivity()).get(RongConversationGiftPlayViewModel.class);

            // 查询影音礼物数据库中的记录，逐个添加到播放队列中
            AppDatabase.getInstance().getGiftEffectDao().getGiftsByTargetId(conversation.getTargetId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(giftEffectBeans -> onGiftHistoryLoaded(giftEffectBeans), e1 -> logError(e1));

        }
        // The presenter is given the conversation before the initial load is started with
        // setLoading(true).
        presenter.showConversation(conversation);
        presenter.setLoading(true);

        presenter.showStatus(systemId);

        imVoiceViewModel.setConversation(conversation);

        setTitle(userInfo != null ? userInfo.nickname : null);
        // The binders get the peer's user info before any messages arrive, so the first rows bind
        // with it.
        othersBinder.setUserInfo(userInfo);
        dynamicNotifyBinder.setUserInfo(userInfo);
        sameCityBinder.setUserInfo(userInfo);
        customItemBinder.setUserInfo(userInfo);
        loadDraft();
        onConversationReady(conversation);
        updateCallAndPicVisibility();
        presenter.showEmptyView();
        presenter.needsUserCard();
        // Returns false so the list still scrolls and gets clicks. A lift of the finger always
        // closes the keyboard, panels and GIF list, while a drag does so once per gesture after
        // moving more than 50 px vertically.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 记录初始位置
                    touchStartY = event.getY();
                    hasTouchMoved = false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 检测是否移动了足够距离
                    float currentY = event.getY();
                    float distance = Math.abs(currentY - touchStartY);
                    if (distance > 50 && !hasTouchMoved) {
                        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(inputEditText);
                        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelRootLayout);
                        hasTouchMoved = true; // 标记已触发
                        gifRecyclerView.setVisibility(View.GONE); // 隐藏GIF列表
                        if (gifIcon.isSelected()) {
                            exitGifMode();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(inputEditText);
                    cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelRootLayout);
                    gifRecyclerView.setVisibility(View.GONE); // 隐藏GIF列表
                    // 如果在 GIF 模式，退出 GIF 模式
                    if (gifIcon.isSelected()) {
                        exitGifMode();
                    }
                }
                return false; // 不拦截事件
            }
        });
        if (inviteMessage != null) {
            presenter.sendCustomMessage(inviteMessage);
        }
        // The cancel reminder comes from the host activity's intent, not from the fragment
        // arguments, and is shown 500 ms later.
        android.os.Bundle bundle = this.activity.getIntent().getExtras();
        if (bundle != null) {
            String message = bundle.getString(EXTRA_IS_SHOW_CANCEL_DIALOG_CONTENT_KEY, "");
            boolean isShowCancelDialog = bundle.getBoolean(EXTRA_IS_SHOW_CANCEL_DIALOG_KEY, false);

            if (isShowCancelDialog) {
                rootView.postDelayed(() -> showCancelReminder(message), 500);
            }

        }

    }

    private void onGiftHistoryLoaded(List<GiftEffectBean> giftEffectBeans) throws Exception {

        for (GiftEffectBean bean : giftEffectBeans) {
            GiftPlayData data = giftPlayViewModel.buildGiftPlayData(bean);
            giftPlayViewModel.publishGiftPlayData(data);
        }
        clearDraftUnread();
    }

    private static void logError(Throwable e1) throws Exception {
        Logger.e("" + e1.getMessage(), new Object[0]);
    }

    private void showCancelReminder(String message) {
        showMissRemindDialog(message);
    }

    private void updateCallAndPicVisibility() {
        // The call icon appears only when not in check mode and systemId is 2; example: systemId 1
        // hides it. The moment entry is hidden exactly in check mode.
        if (!AppConfig.getInstance().isCheckMode()
                && systemId == 2) {
            callIcon.setVisibility(View.VISIBLE);
        } else {
            callIcon.setVisibility(View.GONE);
        }
        if (AppConfig.getInstance().isCheckMode()) {
            momentView.setVisibility(View.GONE);
        } else {
            momentView.setVisibility(View.VISIBLE);
        }
    }

    private void onConversationReady(Conversation conversation) {
        // Non-private conversations always lose the home button; private ones show it only when
        // the flag allows and are never hidden here.
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE
        ) {
            homeButton.setVisibility(View.GONE);
        } else {
            if (isShowRightIcon) {
                homeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RongModel getRongModel() {
        return conversationModel;
    }

    public void setConversation(RongModel conversationModel) {
        // Replaces the arguments with a bundle holding only the model, so the re-parse sees no
        // invite and reads the right-icon flag as true.
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_CONVERSATION_KEY, conversationModel);
            setArguments(bundle);
            parseArguments(bundle);
        } catch (Exception e) {

        }


    }

    @Override
    public void showRechargeImage(String text) {
        if (activity instanceof BaseMFragmentActivity) {
            payDialogHelper.showFirstRechargeDialog(
                    (BaseMFragmentActivity) activity, text == null ? "" : text,
                    v -> onRechargeConfirmed(v)
            );
        }

    }

    private void onRechargeConfirmed(View v) {
        sendPaidMessage(true, "");
    }

    @Override
    public void openRecharge() {
        if (activity instanceof BaseMFragmentActivity) {
            payDialogHelper.observeRechargeList(
                    (BaseMFragmentActivity) activity, 1
            );
        }

    }

    @Override
    public void onGiftSent(GiftResponse response) {
        if (giftPlayViewModel != null) {
            if (response != null && response.gift != null && !TextUtils.isEmpty(response.gift.name)) {
                MsgUserInfo userInfo = new MsgUserInfo();
                userInfo.icon = UserInfoConfig.getInstance().headPic;
                userInfo.name = UserInfoConfig.getInstance().nickname;
                userInfo.id = UserInfoConfig.getInstance().id;

                GiftPlayData data = giftPlayViewModel.buildGiftPlayData(response.gift, userInfo);
                giftPlayViewModel.publishGiftPlayData(data);
            }
        }

    }

    @Override
    public void showIntimacy(int intimacy) {
        IMUserInfo info = conversationModel.userInfo;
        if (info != null) {
            info.intimacy = intimacy;
        }
    }

    private void loadDraft() {
        // Asynchronous; errors are ignored. A non-empty draft is stored on the conversation so
        // isDraftChanged can skip its first search, shown with emojis parsed, and the cursor is
        // placed at the raw draft length.
        if (conversationModel.conversation != null) {
            RongIMClient.getInstance().getTextMessageDraft(conversationModel.conversation.getConversationType(),
                    conversationModel.conversation.getTargetId(),
                    new RongIMClient.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String draft) {
                            restoreDraft(draft);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }

                        public void restoreDraft(String draft) {
                            if (!TextUtils.isEmpty(draft)) {
                                conversationModel.conversation.setDraft(draft);
                                inputEditText.setText(EmojiParser.parse(draft));
                                inputEditText.setSelection(draft.length());
                            }
                        }
                    });
        }
    }


    private void postSendEvent() {
        // Posts the current model so other screens can refresh this conversation.
        EventBus.getDefault().post(new ModelEvent(conversationModel));
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }


    @Override
    protected void initView() {
        payDialogHelper = new RechargeDialogManager();
        if (presenter == null) {
            // the presenter registers itself through setPresenter
            new RongConversationPresenter(this);
            imVoiceViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory((Application) BaseApp.appContext)).
                    get(ImVoiceMsgViewModel.class);
        }
    }


    private void initAdapters() {

        othersBinder = new OthersMessageBinder(
                (anchorView, items, copyEnabled, message, text) -> showMoreMenu(anchorView, items, copyEnabled, message, text));
        customItemBinder = new MeMessageBinder(message -> onMessageResend(message),
                (anchorView, items, copyEnabled, message, text) -> showMoreMenu(anchorView, items, copyEnabled, message, text));
        dynamicBinder = new DynamicMessageBinder();
        dynamicNotifyBinder = new RongDynamicNotifyItemBinder(
                new RongDynamicNotifyItemBinder.DynamicNotifyListener() {
                    @Override
                    public void onNicknameClick(String uid) {
                        if (!ToastUtils.isFastClick()) {
                            ClickMessage clickMessage = new ClickMessage("user");
                            clickMessage.uid = uid;
                            ClickDispatcher.getInstance().dispatch(clickMessage);
                        }

                    }

                    @Override
                    public void onDetailClick(long uid, long latestId, String unionUid) {
                        if (!ToastUtils.isFastClick()) {
                            ClickMessage clickMessage = ClickMessage.createCommentDetail(uid, latestId, unionUid);
                            ClickDispatcher.getInstance().dispatch(clickMessage);
                        }

                    }
                }
        );
        sameCityBinder = new SameCityMessageItemBinder();
        messageAdapter = new MultiTypeAdapter();
        // All seven binders share the Message class, so resolveBinder decides for each item which
        // one draws it.
        messageAdapter.register(Message.class)
                .to(othersBinder, customItemBinder, new InformationMessageBinder(), dynamicBinder, dynamicNotifyBinder, new UserInfoMessageItemBinder(), sameCityBinder)
                .withClassLinker((me.drakeet.multitype.ClassLinker<Message>) (position, model) -> resolveBinder(position, model));
        // Item animations are off so full refreshes do not make rows flash.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(messageAdapter);


        gifAdapter = new MultiTypeAdapter();
        gifAdapter.register(ImageFileInfo.class, new GifItemBinder(s -> onGifItemSelected(s)));
        // Puts 8 dp above, below and to the left of each GIF, and adds 8 dp on the right only for
        // the last one. Example: with three GIFs only the third gets right padding, so the gaps
        // between items stay 8 dp.
        gifRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = ToastUtils.dpToPx(8);
                outRect.top = ToastUtils.dpToPx(8);
                outRect.left = ToastUtils.dpToPx(8);
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = ToastUtils.dpToPx(8);
                }
            }
        });
        gifRecyclerView.setItemAnimator(null);
        gifRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        gifRecyclerView.setAdapter(gifAdapter);
    }

    private void onMessageResend(Message message) {
        presenter.showMessage(message);
    }

    private static Class resolveBinder(int position, Message message) {
        // Checks run in order, and the first match wins: notification, dynamic, user-info and
        // dynamic-notify contents have their own binders. Auto-greet messages use the same-city
        // binder when their extra is downloadable and the me binder otherwise, whatever their
        // direction. Other CustomerMessages with a downloadable extra use the same-city binder,
        // and everything left goes by direction. The position argument is not used.
        if (message.getContent() instanceof CustomNotifMessage) {
            return InformationMessageBinder.class;
        }
        if (message.getContent() instanceof CustomDynamicMessage) {
            return DynamicMessageBinder.class;
        }
        if (message.getContent() instanceof CustomUserInfoMessage) {
            return UserInfoMessageItemBinder.class;
        }
        if (message.getContent() instanceof CustomDynamicNotifyMessage) {
            return RongDynamicNotifyItemBinder.class;
        }
        if (message.getContent() instanceof CustomAutoGreetMessage) {
            if (CustomMessageTypes.isDownloadableThreeExtra(((CustomAutoGreetMessage) message.getContent()).getExtra())) {
                return SameCityMessageItemBinder.class;
            } else {
                return MeMessageBinder.class;
            }
        }
        if (message.getContent() instanceof CustomerMessage) {
            if (CustomMessageTypes.isDownloadableThreeExtra(((CustomerMessage) message.getContent()).getExtra())) {
                return SameCityMessageItemBinder.class;
            }
        }
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            return OthersMessageBinder.class;
        } else {
            return MeMessageBinder.class;
        }
    }

    private void showMoreMenu(View anchor, List<String> items, boolean isCopyText, Message message, String text) {
        // A new popup is built on each long press, 115 dp wide and anchored to the pressed view.
        popupWindow = new ListPopupWindow(activity, null, -1, R.style.IMListPopWindow);
        popupWindow.setListSelector(ToastUtils.getResources().getDrawable(
                R.drawable.bg_im_pop_more_selector)
        );
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.item_message_more, items);
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(anchor);
        popupWindow.setWidth(ToastUtils.dpToPx(115));
        popupWindow.setOnItemClickListener((parent, view, position, id) -> onMoreMenuItemClick(isCopyText, text, message, parent, view, position, id));
        popupWindow.show();
    }

    private void onMoreMenuItemClick(boolean isCopyText, String text, Message message, AdapterView parent, View view, int position, long id) {
        // With copy enabled, item 0 copies and any other item goes to onMessageClick; without
        // copy, every item goes to onMessageClick, which asks the presenter to remove the message.
        popupWindow.dismiss();
        if (isCopyText) {
            if (position == 0) {
                copyText(text);
            } else {
                onMessageClick(message);
            }
        } else {
            onMessageClick(message);
        }
    }

    private void copyText(String text) {
        // The toast appears only when the copy succeeded.
        boolean isCopiedSuccess = ClickThrottle.copyToClipboard(ToastUtils.getContext(), text);
        if (isCopiedSuccess) {
            ToastUtils.showToastRes(R.string.im_copy_success);
        }
    }

    private void onMessageClick(Message message) {
        presenter.removeMessage(message);

    }


    @Override
    public void setPresenter(ChatContract.ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void scrollToBottom() {
        // Uses the presenter's message count, not the adapter's. When the maximum offset is still
        // unknown it is seeded from the total scroll range.
        recyclerView.scrollToPosition(presenter.getMessages().size() - 1);
        if (maxScrollOffsetY <= 0) {
            maxScrollOffsetY = recyclerView.computeVerticalScrollRange();
            LogUtils.verbose("RongConversationFragment", "mMaxOffsetY:" + maxScrollOffsetY);
        }
    }

    @Override
    public void onMessageReceived() {
        // Follows new messages only when the maximum offset is unknown or the user is within 300
        // px of it. Example: maximum 2000 and offset 1800 gives 200 and scrolls; offset 1500 gives
        // 500 and keeps the position.
        int offsetY = recyclerView.computeVerticalScrollOffset();
        LogUtils.verbose("RongConversationFragment", "mMaxOffsetY:" + maxScrollOffsetY + " cur:" + offsetY);
        if (maxScrollOffsetY == 0
                || maxScrollOffsetY - offsetY < 300
                ) {
            scrollToBottom();
        }

    }

    @Override
    public void onRefresh() {

        // After loading older messages the list jumps to the top, where they were added.
        recyclerView.scrollToPosition(0);
    }


    @Override
    public void showMessages(List<Message> messages) {
        // Voice companions are prepared while the adapter still holds the previous items, so
        // companions already attached to those items are reused.
        for (Message message : messages) {
            if (CustomMessageTypes.hasMediaUrlMessage(message)
                    || CustomMessageTypes.hasAutoGreetMediaMessage(message)
            ) {
                prepareVoiceCompanion(message);
            }
            // Account-disabled notices are removed once the peer's status is anything but -1, and
            // the stored ban notice for that peer is cleared.
            if (presenter.getTargetInfo() != null
                    && presenter.getTargetInfo().toUserInfo != null
                    && presenter.getTargetInfo().toUserInfo.status != -1
                    && CustomMessageTypes.isAccountDisabledNotice(message)) {
                presenter.removeMessage(message);

                AppPrefs.getInstance().clearBanNotice(presenter.getTargetInfo().toUserInfo.toUid);
            }
            // Applies a pending reply status to the matching message and removes the entry from
            // the map, so each status is applied only once.
            if (presenter.getReplyMap().size() > 0
                    && message.getContent() instanceof CustomerMessage
                    && ((CustomerMessage) message.getContent()).getExtra() != null
                    && ((CustomerMessage) message.getContent()).getExtra().msgInfo != null) {
                ReplyMsgInfo info = (ReplyMsgInfo) presenter.getReplyMap().get(((CustomerMessage) message.getContent()).getExtra().msgInfo.msgId);
                if (info != null) {
                    ((CustomerMessage) message.getContent()).getExtra().msgInfo.mfCoinStatus = info.mfCoinStatus;
                    presenter.getReplyMap().remove(((CustomerMessage) message.getContent()).getExtra().msgInfo.msgId);
                }

            }
        }
        othersBinder.setMessages(messages);
        customItemBinder.setMessages(messages);
        dynamicBinder.setMessages(messages);
        dynamicBinder.setUserInfo(conversationModel.userInfo);
        dynamicNotifyBinder.setMessages(messages);
        messageAdapter.setItems(messages);

        LogUtils.debug("TAG", "itemCount: " + messageAdapter.getItemCount());

        // The first non-empty load delays the refresh by 300 ms; every later call refreshes at
        // once.
        if (isFirstLoad && messageAdapter.getItemCount() > 0) {
            isFirstLoad = false;
            recyclerView.postDelayed(() -> notifyAdapterChanged(), 300);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
        onMessageReceived();
        // After the list is shown: every auto-greet voice is queued for background download one by
        // one, and incoming media-url voices without a local path are collected and passed to
        // subscribeVoiceLoad.
        Observable.fromIterable(messages)
                .doOnNext((Consumer<Message>) message -> prepareAutoGreetVoice(message))
                .filter(message -> isUnreadOtherVoice(message))
                .map(message -> extractVoiceCompanion(message))
                .filter(cmp -> isCompanionUrlEmpty(cmp))
                .toList()
                .as(
                        AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)
                        )
                )
                .subscribe(cmps -> subscribeVoiceLoad(cmps));

    }

    private void notifyAdapterChanged() {
        messageAdapter.notifyDataSetChanged();
    }

    private static void prepareAutoGreetVoice(Message message) throws Exception {
        // Enqueued alone in a one-item list, with no check for an existing local path.
        if (CustomMessageTypes.hasAutoGreetMediaMessage(message)) {
            IMVoiceMsgCompanion cmp = ((CustomAutoGreetMessage) message.getContent()).getExtra().msgInfo.voiceMsgCmp;
            List<IMVoiceMsgCompanion> cmps = new ArrayList<>();
            cmps.add(cmp);
            VoiceMsgDownloader.INSTANCE.enqueueBackground(cmps);
        }
    }

    private static boolean isUnreadOtherVoice(Message message) throws Exception {
        // Only voices sent by someone other than the current user are collected, compared by
        // sender id.
        return CustomMessageTypes.hasMediaUrlMessage(message)
                && !TextUtils.equals(message.getSenderUserId(), UserInfoConfig.getInstance().id);
    }

    private static IMVoiceMsgCompanion extractVoiceCompanion(Message message) throws Exception {
        return ((CustomerMessage) message.getContent()).getExtra().msgInfo.voiceMsgCmp;
    }

    private static boolean isCompanionUrlEmpty(IMVoiceMsgCompanion cmp) throws Exception {
        return TextUtils.isEmpty(cmp.getPath());
    }

    private static void subscribeVoiceLoad(List<IMVoiceMsgCompanion> cmps) throws Exception {
        // While the player is playing, new voices are appended to its queue and downloaded in
        // listening mode with true; otherwise they are only downloaded in the background.
        if (IMVoiceMsgPlayer.Companion.getInstance().isPlaying()) {
            Log.d("TAG", "subscribe() called isUnreadList: true");
            IMVoiceMsgPlayer.Companion.getInstance().appendToQueue(cmps);
            VoiceMsgDownloader.INSTANCE.enqueueListening(cmps, true);
        } else {
            Log.d("TAG", "subscribe() called isUnreadList: false");
            VoiceMsgDownloader.INSTANCE.enqueueBackground(cmps);
        }
    }

    private void prepareVoiceCompanion(Message message) {
        // Looks for an existing companion first in the current adapter items by message id (the
        // last match wins), then in the repository, and only then builds one. The new one takes
        // the message id, the peer id (the target id, or the sender id when the target is null),
        // the audio URI or, when that is empty, the inline audio data, and 1 when the current user
        // sent it, else 0.
        GiftMsgInfo info;
        if (CustomMessageTypes.hasMediaUrlMessage(message)) {
            CustomerMessage content = (CustomerMessage) message.getContent();
            info = content.getExtra().msgInfo;
        } else {
            CustomAutoGreetMessage content = (CustomAutoGreetMessage) message.getContent();
            info = content.getExtra().msgInfo;
        }
        IMVoiceMsgRepository repository = new IMVoiceMsgRepository();
        List<Message> allMessages = (List<Message>) (List) messageAdapter.getItems();
        IMVoiceMsgCompanion cmp = null;
        for (Message m : allMessages) {
            if (message.getMessageId() == m.getMessageId()) {
                if (CustomMessageTypes.hasMediaUrlMessage(m)) {
                    cmp = ((CustomerMessage) m.getContent()).getExtra().msgInfo.voiceMsgCmp;
                } else {
                    cmp = ((CustomAutoGreetMessage) m.getContent()).getExtra().msgInfo.voiceMsgCmp;
                }
            }
        }

        if (cmp == null) {
            cmp = repository.getById(message.getMessageId());
        }
        if (cmp == null) {
            cmp = new IMVoiceMsgCompanion(
                    0,
                    message.getMessageId(),
                    message.getTargetId() == null ? message.getSenderUserId() : message.getTargetId(),
                    "",
                    TextUtils.isEmpty(info.audioUri) ? info.audioData : info.audioUri,
                    TextUtils.equals(message.getSenderUserId(), UserInfoConfig.getInstance().id) ? 1 : 0,
                    -1L
            );
            // Read back by message id after the insert, so the companion kept is the stored row.
            repository.insert(cmp);
            cmp = repository.getById(message.getMessageId());
        }
        //已经下载好的，读取它
        if (!TextUtils.isEmpty(cmp.getPath())) {
            info.audioUri = cmp.getPath();
        }
        // The companion is attached to the message info so binders and playback can read its
        // state.
        info.voiceMsgCmp = cmp;

    }

    @Override
    public void setPrivateChat(boolean isAbled) {
        // The bottom bar follows the flag even in check mode, where the gift icon is left as it
        // is.
        bottomLayout.setVisibility(isAbled ? View.VISIBLE : View.GONE);
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        giftIcon.setVisibility(isAbled ? View.VISIBLE : View.GONE);
    }


    @Override
    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void showTargetInfo(IntimacyInfo chatInfo) {
        // A change in systemId re-requests the status, syncs the user info in the model and
        // binders, refreshes the call and moment icons and restores the gift icon when the bottom
        // bar is showing. The peer's nickname becomes the title, and their uid becomes the key for
        // the saved input type.
        LogUtils.debug("RongConversationFragment", "loadUserSuccess chatInfo is null:" + (chatInfo == null) + "---systemId = " + systemId);

        if (chatInfo != null) {
            LogUtils.debug("RongConversationFragment", "loadUserSuccess chatInfo.systemId = " + chatInfo.systemId);
            if (systemId != chatInfo.systemId) {
                systemId = chatInfo.systemId;
                presenter.showStatus(systemId);
                if (conversationModel.userInfo != null) {

                    if (conversationModel.userInfo.systemId != systemId) {
                        conversationModel.userInfo.systemId = systemId;
                        othersBinder.setUserInfo(conversationModel.userInfo);
                        dynamicBinder.setUserInfo(conversationModel.userInfo);
                        customItemBinder.setUserInfo(conversationModel.userInfo);
                    }
                }
                updateCallAndPicVisibility();
                if (bottomLayout.getVisibility() == View.VISIBLE && !AppConfig.getInstance().isCheckMode()) {
                    giftIcon.setVisibility(View.VISIBLE);
                }
            }

            if (chatInfo.toUserInfo != null) {
                titleView.setText(chatInfo.toUserInfo.nickname);
                systemTargetId = chatInfo.toUserInfo.toUid;
            }
        }
    }

    @Override
    public void onGiftsLoaded() {
        // Opens the gift panel 200 ms after gifts load, but only when the host intent asks for it
        // and systemId is 2.
        android.os.Bundle bundle = this.activity.getIntent().getExtras();
        if (bundle != null) {
            boolean isShowGiftPanel = bundle.getBoolean(EXTRA_IS_SHOW_GIFT_PANEL_KEY, false);
            if (isShowGiftPanel && systemId == 2) {
                rootView.postDelayed(() -> showGiftPanel(), 200);
            }
        }
    }

    @Override
    public void showRechargeDialog(String message, boolean isPaid) {

        // Confirming the no-coin dialog goes to sendPaidMessage with the original flag and
        // message.
        if (activity instanceof BaseMFragmentActivity) {
            payDialogHelper.showNoCoinDialog(
                    (BaseMFragmentActivity) activity,
                    v -> onNoCoinConfirmed(isPaid, message, v)
            );
        }

    }

    private void onNoCoinConfirmed(boolean isPaid, String message, View v) {
        sendPaidMessage(isPaid, message);
    }

    private void sendPaidMessage(boolean isPaid, String message) {
        // Does nothing in check mode or for unpaid messages; otherwise the message goes to
        // presenter.showTitle.
        if (AppConfig.getInstance().isCheckMode() || !isPaid) {
            return;
        }
        presenter.showTitle(message);

    }

    @Override
    public void showCoinBalance(String balance) {
        // The sheet exists once initGiftPanels has run; the balance is shown in it.
        if (giftSheetFragment != null) {

            giftSheetFragment.setBalance(balance);
        }
    }

    private void hideSendPanelIfEmpty() {

        // Only dismisses the long-press menu when it is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean handleBackPressed() {
        // An open gift panel consumes the back press and returns false. Otherwise the emoji panel
        // and keyboard are closed, the menu is dismissed, the current input text is handed to
        // presenter.showError and the model event is posted before returning true.
        if (giftSheetFragment.isPanelVisible()) {
            giftSheetFragment.hidePanel();
            return false;
        }

        if (panelRootLayout.getVisibility() == View.VISIBLE) {
            cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelRootLayout);
        }
        hideSendPanelIfEmpty();
        presenter.showError(getInputText());
        postSendEvent();
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setPanelChangeListener(PanelChangeListener panelChangeListener) {
        this.panelChangeListener = panelChangeListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard and releases the intimacy container along with the view.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(inputEditText);

        intimacyContainer.release();

    }

    private void onPanelSwitched(int type, boolean show, View btn) {
        // Types come from the callers: 1 for the emoji panel switch, 2 for quick reply and 3 for
        // the keyboard. Showing type 1 closes the keyboard; types 1 and 2 turn ImmersionBar's
        // keyboard handling off while shown and back on when hidden, while type 3 always keeps it
        // on. Any show also scrolls smoothly to the last message.
        if (1 == type && show) {
            cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(inputEditText);
        }

        if (3 != type) {
            setKeyboardEnabled(!show);
        } else {
            setKeyboardEnabled(true);
        }

        if (panelChangeListener != null) {
            panelChangeListener.onPanelChange(type, show, btn);
        }

        if (show && messageAdapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }

    }


    private boolean checkFemaleAuth(Context context) {

        // A set audit flag decides on its own: false shows the real-person verification dialog.
        // Only when the flag is null does the profile-picture check apply. Example: null flag and
        // no picture shows the forbidden dialog; true flag passes whatever the picture state.
        if (UserInfoConfig.getInstance().femaleAuditDoor != null) {
            if (!UserInfoConfig.getInstance().femaleAuditDoor) {
                showVerifyRequired();
                return false;
            }
        } else if (!UserInfoConfig.getInstance().hasPic) {
            showForbidden();

            return false;
        }

        return true;

    }

    @Override
    public void onUnreadCleared(boolean isDownloaded) {

        // While the unread voices are not downloaded and fewer than five retries have run, waits
        // one second, then counts a retry and calls presenter.scrollToBottom. The timer is
        // disposed at the lifecycle event opposite to the one in which it started.
        if (!isDownloaded && retryCount < 5) {
            Observable.timer(1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            tick -> onRetryTick(tick),
                            e1 -> logStackTrace(e1)
                    );
        }
    }

    private void onRetryTick(Long tick) throws Exception {
        retryCount++;
        presenter.scrollToBottom();
    }

    private static void logStackTrace(Throwable e1) throws Exception {
        e1.printStackTrace();
    }

    @Override
    public void onTokenEvent() {
        showVideoCallSheet();
    }

    @Override
    public void showErrorTip(String message) {
        AuthDialogHelper.showAuthWarningDialog(activity, message);
    }

    @Override
    public void showForbidden() {
        AuthDialogHelper.showAuthWarningDialog(activity, ToastUtils.getString(R.string.audit_avatar_before_operate));
    }

    @Override
    public void showVerifyRequired() {
        AuthDialogHelper.showRealAuthDialog(activity);
    }

    @Override
    public void showMessageLimit(String message) {
        AuthDialogHelper.showAuthNoticeDialog(activity, message);
    }

    @Override
    public void showUserCards(List<ChatActivityBean> activities) {
        chatActivityLayout.setVisibility(View.VISIBLE);
        chatActivityLayout.setData(activities);
        chatActivityLayout.setOnItemClickListener(bean -> openActivity(bean));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = ToastUtils.dpToPx(75);

                }
            }
        });
        messageAdapter.notifyDataSetChanged();
        rootView.post(() -> onActivityListReady());
    }

    private static void openActivity(ChatActivityBean bean) {
        // Ignores cards without a jump URL and rapid repeat taps.
        if (TextUtils.isEmpty(bean.jumpUrl) || ToastUtils.isFastClick()) {
            return;
        }

        ARouter.getInstance().build("/chat/UrlActivity")
                .withString("extra_url", bean.jumpUrl)
                .navigation();
    }

    private void onActivityListReady() {
        scrollToBottom();
    }

    @Override
    public void onSyncEvent() {
        showVoiceCallSheet();
    }

    @SuppressLint("AutoDispose")
    @Override
    public void showMembers(List<ImageFileInfo> gifItems, String searchText) {
        // Results are dropped while paused. An empty list only shows a toast in GIF mode. Results
        // are shown only in GIF mode or while the field has text, and those for an old search text
        // are ignored. Example: results for "cat" arriving after the user typed "cats" are
        // dropped; a null search text, as sent by enterGifMode, is always accepted.
        if (!isResumed) {
            return;
        }

        if (gifItems == null || gifItems.size() == 0) {

            if (gifIcon.isSelected()) {
                ToastUtils.showToastRes(R.string.toast_no_gif);
            }
            return;

        }

        if (gifIcon.isSelected() || !TextUtils.isEmpty(inputEditText.getText().toString())) {
            if (!TextUtils.isEmpty(searchText) && !searchText.equals(inputEditText.getText().toString())) {
                return;
            }
            gifRecyclerView.setVisibility(View.VISIBLE);
            gifAdapter.setItems(gifItems);
            gifRecyclerView.scrollToPosition(0);
            gifAdapter.notifyDataSetChanged();
            return;
        }

    }

    private void onGifItemSelected(ImageFileInfo gifImageInfo) {
        // Clearing the input after sending makes onInputChanged hide the GIF list and send button.
        presenter.sendImageFile(gifImageInfo);
        inputEditText.setText("");
    }


    @Override
    public void updateIntimacy(IntimacyEntity info, boolean showAnim, boolean needAdd) {
        // Disabled in check mode; otherwise the header switches from the title to the intimacy
        // strip with both avatars.
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }

        intimacyLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);

        ImageLoaderManager.getInstance().newBuilder()
                .placeholder(R.drawable.user_default_round)
                .error(R.drawable.user_default_round)
                .load(conversationModel.userInfo != null ? conversationModel.userInfo.headPic : "")
                .into(activity, leftAvatarIcon);
        ImageLoaderManager.getInstance().newBuilder()
                .placeholder(R.drawable.user_default_round)
                .error(R.drawable.user_default_round)
                .load(UserInfoConfig.getInstance().headPic)
                .into(activity, rightAvatarIcon);
        // The level is kept between 1 and 8 because it selects a color name and an animation file.
        int level = CommonExtensionsKt.clamp(info.getIntimacyLevel(), 1, 8);
        int intimacy = info.getIntimacy();

        // Only a rise updates the strip. Example: from 120 to 150 shows "30" when needAdd is true,
        // then stores 150; a drop to 100 changes nothing.
        if (intimacy > intimacyInfo.getIntimacy()) {
            if (needAdd) {
                intimacyContainer.showAddValue(String.valueOf(intimacy - intimacyInfo.getIntimacy()));
            }
            intimacyInfo = info;

            intimacyValueView.setText(ToastUtils.getString(R.string.intimacy_item_tips, intimacy));
            intimacyValueView.setTextColor(ToastUtils.getColorByName("color_intimacy_level_" + level));
        }
        // Parses the animation named after the level and loops it with 0 loops; the empty
        // callbacks and error handler do nothing.
        if (showAnim) {
            SVGAParser svgaParser = new SVGAParser(activity);
            svgaParser.parse("intimacy_level_" + level + "", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);


                    intimacyAnimView.setImageDrawable(drawable);
                    intimacyAnimView.setLoops(0);
                    intimacyAnimView.startAnimation();
                    intimacyAnimView.setVisibility(View.VISIBLE);
                    intimacyAnimView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onStep(int frame, double percentage) {
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onRepeat() {
                        }
                    });

                }

                @Override
                public void onError() {
                }
            });
        }
        // Rebinds the card dialog while it is open so it shows the new state.
        if (cardDialog != null && cardDialog.isShowing()) {
            showContactDialog();

        }
    }

    @Override
    public void showIntimacyState(IntimacyInfo info, boolean showAnim) {

        // Both intimacy and level must be positive and check mode off; the entity is built from
        // the peer's uid, so toUserInfo must be present. Initial state is passed with needAdd
        // false, so no increase is shown.
        if (info.intimacy > 0 && info.intimacyLevel > 0 && !AppConfig.getInstance().isCheckMode()) {
            IntimacyEntity entity = new IntimacyEntity(
                    info.toUserInfo.toUid,
                    info.intimacy,
                    info.intimacyLevel,
                    info.levelName,
                    info.nextIntimacy
            );

            updateIntimacy(entity, showAnim, false);

        } else {
            intimacyLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent event) {
        Logger.d((Object) ("" + event.count));
        if (hasShownUnread) {
            return;
        } else {
            unreadChatIcon.setVisibility(event.count > 0 ? View.VISIBLE : View.GONE);
            hasShownUnread = true;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RongCloudNewMsgEvent event) {
        Message message = event.message;
        if (message == null || TextUtils.isEmpty(message.getTargetId())) {
            return;
        }

        Logger.d((Object) ("收到新会话了" + message.getTargetId()));
        if (conversationModel == null || conversationModel.conversation == null) {
            return;
        }
        if (!TextUtils.equals(conversationModel.conversation.getTargetId(), message.getTargetId())) {
            unreadChatIcon.setVisibility(View.VISIBLE);
            return;
        }

        // While a video call with this same peer is playing remotely in the foreground, the gift
        // effect is skipped; only messages that pass isPrivateElevenTypeMessage are played.
        boolean isCallingAVG = !ChatCallManager.getInstance().isInBackground()
                && ChatCallManager.getInstance().isRemotePlaying()
                && ChatCallManager.getInstance().isVideoCall()
                && message.getTargetId().equals(ChatCallManager.getInstance().getPeerId());
        if (!CustomMessageTypes.isPrivateElevenTypeMessage(message) || isCallingAVG) {
            return;
        }

        CustomerMessage customMessage = (CustomerMessage) message.getContent();
        // Builds the effect from the message's gift and user and publishes it to the shared gift
        // view model.
        GiftPlayData data = giftPlayViewModel.buildGiftPlayData(customMessage.getExtra().gift, customMessage.getUser());
        giftPlayViewModel.publishGiftPlayData(data);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvent event) {

        if (conversationModel == null
                || conversationModel.conversation == null
                || TextUtils.isEmpty(conversationModel.conversation.getTargetId())) {
            return;
        }

        String targetId = conversationModel.conversation.getTargetId();
        if (!targetId.equals(event.getTargetId())) {
            return;
        }

        if (giftPlayFragment != null) {
            LinkedBlockingQueue<GiftPlayData> queue = new LinkedBlockingQueue<>();
            queue.addAll(giftPlayFragment.getGiftQueue());
            EventBus.getDefault().post(new GiftQueueHolder(queue, targetId));
            giftPlayFragment.stopGiftAnimation();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSendVoiceNeedAuthEvent event) {
        new MessageDialog2.Builder(requireContext())
                .setMessage("完成真人认证后才可以发语音消息哦")
                .setNegativeText("")
                .setPositiveText("")
                .setAutoClose(true)
                .setCancelableOnTouchOutside(false)
                .setPositiveListener(RongConversationFragment::openRealVerify)
                .create()
                .show();
    }

    private static void openRealVerify(View view) {
        ARouter.getInstance().build("/chat/RealVerifyActivity").navigation();

    }


    @Override
    public void onDestroy() {
        // Stored gift effects for this target are deleted, the shared target id is reset and
        // EventBus is unregistered.
        super.onDestroy();

        clearDraftUnread();
        currentTargetId = "";
        EventBus.getDefault().unregister(this);

    }

    public void clearDraftUnread() {
        // Runs only with a target id. Deletes this target's stored gift effects on an IO thread.
        if (conversationModel != null && conversationModel.conversation != null && conversationModel.conversation.getTargetId() != null) {
            String targetId = conversationModel.conversation.getTargetId();
            Logger.e("" + targetId, new Object[0]);
            AppDatabase.getInstance().getGiftEffectDao().deleteByTargetId(targetId)
                    .subscribeOn(Schedulers.io())
                    .as(
                            AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)
                            )
                    )
                    .subscribe();
        }
    }

    @Override
    public void interceptTouch(MotionEvent event) {
        // 检查点击事件的类型
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // 获取外部视图和目标视图
            View outerView = moreOperateLayout;
            View targetView = moreOperateIcon;
            View leftView = momentView;

            // 菜单展开且点击不在菜单按钮上
            if (moreOperateLayout.getVisibility() == View.VISIBLE && !isTouchInsideView(event, targetView)) {
                // 点击在菜单框外，或点在动态入口上时，收起菜单
                if (!isTouchInsideView(event, outerView)
                        || isTouchInsideView(event, leftView)
                ) {

                    targetView.performClick();
                }
            }

        }
    }



    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }


    /**
     * Set by a host to take over the back icon; when set, the fragment does not finish the
     * activity itself.
     */
    public interface BackClickListener {
        void onBackClick();
    }
}
