/*
 * Shows the signed-in user's own profile screen: a header with avatar, counts, balance, income,
 * VIP state and level badges, then three grids of menu entries that open native screens or web
 * pages. Nearly all displayed data is read from the UserInfoConfig singleton, which a MineContract
 * presenter reloads; showUserInfo, showLoading and hideLoading form the view side that presenter
 * talks to. refreshIfStale limits those reloads to one per six seconds unless forced. Between
 * reloads, EventBus events, a MessageBus listener, a broadcast receiver and a pay relay patch the
 * balance, badges, tips and header height. The receiver, EventBus and MessageBus registrations
 * made in initData, onCreate and initListeners are undone in onDestroy.
 */
package com.zenlemex.chatapp.mine;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.CalridexApp;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.lormedex.calridex.call.AgeBannerHiddenEvent;
import com.lormedex.calridex.call.RefreshTipsEvent;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.calridex.social.activity.WatchHistoryActivity;
import com.lormedex.calridex.ui.AutoHeightGridView;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.lormedex.calridex.d.util.AnalyticsLogger;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.fourwy.mlynf.R;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.SobotConstants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.event.MessageBaseEvent;
import com.zenlemex.app.config.AppMacro;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.activity.MyGiftActivity;
import com.zenlemex.chatapp.activity.WhoLikeMeActivity;
import com.zenlemex.chatapp.fragments.TipsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.event.AutoPickupSwitchEvent;
import com.zenlemex.chatapp.holders.RewardResultHolder;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.mine.setting.AutoPickupActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;
import com.zenlemex.chatapp.mine.setting.FeedbackActivity;
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;
import com.zenlemex.chatapp.model.CommonNoticeResult;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.UserMenuBean;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.message.TypedMessageListener;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 个人中心
 */
public class UserFragment extends BaseMvpFragment implements View.OnClickListener, MineContract.View {
    /**
     * Menu type ids: each UserMenuBean carries one, onMenuItemClick switches on it, and the badge
     * code compares each adapter position's view type with these values.
     */
    public static final int WATCH_HISTORY = 1; // 观看历史
    public static final int LIVE_LEVEL = 2;// 主播等级
    public static final int FANS_MEDAL = 3;// 粉丝徽章
    public static final int MY_GIFT = 4;// 我的礼物
    public static final int MY_PROP = 5;// 我的道具
    public static final int MY_VEHICLE = 6;// 我的座驾
    public static final int CALL_RECORD = 7;// 通话记录
    public static final int CHARGE_SETTING = 8;// 收费设置
    public static final int CUSTOMER_SERVICE = 9;// 联系客服(帮助与反馈)
    public static final int FEEDBACK = 10;// 意见反馈
    public static final int SETTINGS = 11;// 我的设置
    public static final int FAMILIAR_RANK = 12;// 亲密度排行
    public static final int MY_ANGEL = 13;// 我的天使
    public static final int SOCIAL_LEVEL = 14;// 社交等级
    public static final int MY_FAMILY = 15;// 我的家族
    public static final int BEAUTY_SETTINGS = 16;//美肤美型设置
    public static final int WHO_LIKE_ME = 17;//谁喜欢我
    public static final int PERSONAL_DRESS = 18;//个性装扮
    public static final int AUTO_PICKUP = 19;//自动接听
    /**
     * Request codes for screens started from here; onActivityResult branches on them, and 1001 is
     * used directly for phone binding.
     */
    private static final int REQUEST_USER_LIST = 256;
    private static final int REQUEST_WHO_LIKE_ME = 257;
    private static final int REQUEST_UNUSED = 513;
    private static final int REQUEST_EDIT_PROFILE = 241;
    private static final String AUTO_PICKUP_KEY = "autoPickup";
    ImageView avatarView;
    TextView followersCount;
    TextView followingCount;
    TextView guardNum;
    TextView angelNum;
    TextView genderView;
    TextView constellationView;
    TextView userIdView;
    TextView nicknameView;
    TextView balanceView;
    TextView incomeView;
    TextView balanceKeLaView;
    LinearLayout incomeGroup;
    RelativeLayout bindPhoneGroup;
    SwipeRefreshLayout refreshLayout;
    Button copyButton;
    SVGAImageView inviteSvga;
    SVGAImageView taskSvga;
    RelativeLayout changeGroup;
    private ViewGroup rechargeGroup;
    private ViewGroup headerLayout;
    private AutoHeightGridView chatMenuGrid;
    private AutoHeightGridView liveMenuGrid;
    private AutoHeightGridView otherMenuGrid;
    private TextView levelView;
    private LinearLayout liveMenuLayout;
    private View withdrawIcon;
    private TextView coinTipView;
    private TextView vipDesView;
    private ImageView vipLogoView;
    private ImageView openVipView;
    private RelativeLayout vipGroup;
    private ImageView checkIcon;
    private RelativeLayout editGroup;
    private RelativeLayout topLayout;
    private MineContract.Presenter presenter;
    /**
     * Time of the last presenter reload started through initViews or refreshIfStale;
     * pull-to-refresh doesn't update it.
     */
    private long lastRefreshTime;
    /**
     * Registered on the host activity in initData and unregistered from that same activity in
     * onDestroy.
     */
    private BroadcastReceiver sobotReceiver;
    /**
     * 标签类Fragment
     */
    private TipsFragment tipsFragment;

    private String logTag = "UserFragment";

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    /**
     * Makes the status bar transparent and the navigation bar white for this fragment; initViews
     * calls it after binding views.
     */
    public void initImmersionBar(){
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .init();
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers the unread-count receiver; onDestroy unregisters it only if the field was set.
        super.initData(savedInstanceState);
        registerReceiver();
    }

    @Override
    protected void initViews() {
        // Binds every view field from mRootView; the listener wiring in initListeners and all the
        // update methods below rely on these references being set first.
        avatarView = (ImageView) mRootView.findViewById(R.id.iv_avatar);
        followersCount = (TextView) mRootView.findViewById(R.id.tv_followers_count);
        followingCount = (TextView) mRootView.findViewById(R.id.tv_following_count);
        guardNum = (TextView) mRootView.findViewById(R.id.vGuardNum);
        angelNum = (TextView) mRootView.findViewById(R.id.vAngelNum);
        genderView = (TextView) mRootView.findViewById(R.id.tv_gender);
        constellationView = (TextView) mRootView.findViewById(R.id.tv_constellation);
        userIdView = (TextView) mRootView.findViewById(R.id.tv_user_id);
        nicknameView = (TextView) mRootView.findViewById(R.id.tv_nickname);
        balanceView = (TextView) mRootView.findViewById(R.id.tv_balance);
        incomeView = (TextView) mRootView.findViewById(R.id.tv_income);
        incomeGroup = (LinearLayout) mRootView.findViewById(R.id.group_income);
        bindPhoneGroup = (RelativeLayout) mRootView.findViewById(R.id.group_bind_phone);
        refreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        copyButton = (Button) mRootView.findViewById(R.id.btn_copy);
        inviteSvga = (SVGAImageView) mRootView.findViewById(R.id.svgaInvite);
        taskSvga = (SVGAImageView) mRootView.findViewById(R.id.svgaTask);
        rechargeGroup = (ViewGroup) mRootView.findViewById(R.id.groupRecharge);
        headerLayout = (ViewGroup) mRootView.findViewById(R.id.rl_header);
        chatMenuGrid = (AutoHeightGridView) mRootView.findViewById(R.id.gridViewMenuChat);
        liveMenuGrid = (AutoHeightGridView) mRootView.findViewById(R.id.gridViewMenuLive);
        otherMenuGrid = (AutoHeightGridView) mRootView.findViewById(R.id.gridViewMenuOther);
        balanceKeLaView = (TextView) mRootView.findViewById(R.id.tvBalanceKeLa);
        levelView = (TextView) mRootView.findViewById(R.id.tvLevel);
        changeGroup = (RelativeLayout) mRootView.findViewById(R.id.rlChange);
        liveMenuLayout = (LinearLayout) mRootView.findViewById(R.id.llMenuLive);
        withdrawIcon = mRootView.findViewById(R.id.ivCanWithdraw2);
        coinTipView = (TextView) mRootView.findViewById(R.id.tvCoinTip);
        vipDesView = (TextView) mRootView.findViewById(R.id.tvVipDes);
        vipLogoView = (ImageView) mRootView.findViewById(R.id.ivVipLogo);
        openVipView = (ImageView) mRootView.findViewById(R.id.ivOpenVip);
        vipGroup = (RelativeLayout) mRootView.findViewById(R.id.rlVip);
        checkIcon = (ImageView) mRootView.findViewById(R.id.ivGou);
        editGroup = (RelativeLayout) mRootView.findViewById(R.id.rlEdit);
        topLayout = (RelativeLayout) mRootView.findViewById(R.id.rlTop);

        initImmersionBar();
        refreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // When channelNumber is 6 a back view finishes the host activity; the same value also
        // makes showUserInfo skip the age and constellation.
        if (AppMacro.getInstance().channelNumber == 6) {
            mRootView.findViewById(R.id.rlBack).setOnClickListener(this::closeActivity);
        }
        // The created object isn't kept here; the next lines use the presenter field, which only
        // setPresenter assigns, so this construction is where that field gets its value.
        new MinePresenter(this);
        // Stamped before the first load, so an onStart or onVisible within the next six seconds
        // finds the data fresh and doesn't load again.
        lastRefreshTime = System.currentTimeMillis();
        presenter.loadUserInfoWithLoading();
        // The cast assumes the header's parent gives it margin-capable layout params; the bottom
        // margin is 0 in check mode and 40dp otherwise, leaving room for the recharge group.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) this.headerLayout.getLayoutParams();
        if (AppConfig.getInstance().isCheckMode()) {
            rechargeGroup.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0;
            vipLogoView.setVisibility(View.GONE);
            vipGroup.setVisibility(View.GONE);
        } else {
            rechargeGroup.setVisibility(View.VISIBLE);
            layoutParams.bottomMargin = ToastUtils.dp2px(40);
            vipLogoView.setVisibility(View.VISIBLE);
            vipGroup.setVisibility(View.VISIBLE);
        }
        this.headerLayout.setLayoutParams(layoutParams);

        if (!AppConfig.getInstance().isCheckMode()) {//审核状态下不执行任何代码相关代码
            // The auto pickup tip appears only for female users and only once: the preference is
            // set as soon as the animation is scheduled, so later views skip it even if this one
            // is left before it finishes.
            if (UserInfoConfig.getInstance().isFemale()
                    && !AppPrefs.getInstance().isAutoPickupTipsShown()) {
                View autoPickupTipsView = mRootView.findViewById(R.id.vAutoPickupSettingTips);
                showAutoPickupTips(autoPickupTipsView);
                AppPrefs.getInstance().setAutoPickupTipsShown(true);
            }
        }

        //设置标签
        if (tipsFragment == null) {
            // The null guard stops a second TipsFragment being added into flTips when the view is
            // rebuilt while this fragment instance survives.
            tipsFragment = TipsFragment.Companion.newInstance(true);
            FragmentUtils.addFragment(getChildFragmentManager(), tipsFragment, R.id.flTips);
        }
    }

    private void closeActivity(View view) {
        mActivity.finish();
    }

    /**
     * 收到AgeBannerHiddenEvent时，执行更新标签类
     *
     * @param eventModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AgeBannerHiddenEvent eventModel) {

        // Re-renders the tips and then resizes the header, since updateHeaderHeight picks its
        // heights from what the tips fragment reports.
        tipsFragment.showTips();
        updateHeaderHeight();
    }

    /**
     * 收到RefreshTipsEvent时，执行更新标签类
     *
     * @param eventModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RefreshTipsEvent eventModel) {
        // Same refresh as for AgeBannerHiddenEvent.
        tipsFragment.showTips();
        updateHeaderHeight();
    }

    /**
     * 收到AutoPickupSwitchEvent时，执行更新标签类
     *
     * @param eventModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AutoPickupSwitchEvent eventModel) {
        // Only the header is resized; the tips aren't re-rendered, so the height follows whatever
        // canShowAutoPickup now returns.
        updateHeaderHeight();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending callback and message on the inherited handler so none runs against
        // the torn-down view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // MyCustomerReceiver handles this single action and moves the unread count it carries onto
        // the customer-service badge.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");

        sobotReceiver = new MyCustomerReceiver();
        mActivity.registerReceiver(sobotReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Silent reload without a spinner, skipped when the last one started less than six seconds
        // ago.
        refreshIfStale(false, false);
    }

    @Override
    protected void initListeners() {
        // Pull-to-refresh always reloads, bypassing the six-second throttle, and hideLoading later
        // stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadUserInfo();
            }
        });

        // Each of these handlers forwards to one open or hide method; rlChange and group_income
        // both open the income page, and ivOpenVip and rlVip both open the VIP center.
        mRootView.findViewById(R.id.rlEdit).setOnClickListener(this::onEditClick);
        mRootView.findViewById(R.id.ll_followers).setOnClickListener(this::onFollowersClick);
        mRootView.findViewById(R.id.ll_following).setOnClickListener(this::onFollowingClick);
        mRootView.findViewById(R.id.vGuardParent).setOnClickListener(this::onGuardClick);
        mRootView.findViewById(R.id.vAngelParent).setOnClickListener(this::onAngelClick);
        mRootView.findViewById(R.id.iv_bind_phone).setOnClickListener(this::onBindPhoneClick);
        mRootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(this::onCloseBindPhoneClick);
        mRootView.findViewById(R.id.btn_copy).setOnClickListener(this::onCopyClick);
        mRootView.findViewById(R.id.group_balance).setOnClickListener(this::onBalanceClick);
        this.incomeGroup.setOnClickListener(this::onIncomeClick);
        mRootView.findViewById(R.id.group_invite).setOnClickListener(this::onInviteClick);
        mRootView.findViewById(R.id.group_task).setOnClickListener(this::onTaskClick);
        mRootView.findViewById(R.id.rlChange).setOnClickListener(this::onChangeClick);
        mRootView.findViewById(R.id.ivOpenVip).setOnClickListener(this::onOpenVipClick);
        mRootView.findViewById(R.id.rlVip).setOnClickListener(this::onVipClick);
        // Builds the grids once here; showUserInfo rebuilds them on every call so gender,
        // check-mode or live-visibility changes show up.
        setupMenus();
        // In check mode the change group and guard entry are hidden; showUserInfo later sets
        // changeGroup again from the income value, so this setting lasts only until then.
        changeGroup.setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
        mRootView.findViewById(R.id.vGuardParent)
                .setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);

        // Subscribed here and disposed by AutoDispose at ON_DESTROY.
        subscribeBalance();
        // The listener is added with this fragment as owner under the "mfCommonNotice" key;
        // onDestroy unregisters it.
        MessageBus.getInstance().register(this);
        MessageBus.getInstance().addListener(new TypedMessageListener<CommonNoticeResult>(CommonNoticeResult.class) {
                    @Override
                    public void onMessage(MessageSource source, CommonNoticeResult commonNoticeResult) {
                        Logger.info("", "------收到到小红点socket-------" + commonNoticeResult.toString());
                        // A notice of type 1 only stores the flag; the unread dot on the
                        // PERSONAL_DRESS item appears the next time the chat grid binds its items,
                        // and openPersonalDress clears it.
                        if (commonNoticeResult.data != null && commonNoticeResult.data.type == 1) {

                            AppPrefs.getInstance().setPRemindNotice(true);
                        }
                    }

                },
                "mfCommonNotice", this);
    }

    private void onEditClick(View view) {
        openEditProfile();
    }

    private void onFollowersClick(View view) {
        openFollowers();
    }

    private void onFollowingClick(View view) {
        openFollowing();
    }

    private void onGuardClick(View view) {
        openGuardList();
    }

    private void onAngelClick(View view) {
        openAngelList();
    }

    private void onBindPhoneClick(View view) {
        openPhoneBind();
    }

    private void onCloseBindPhoneClick(View view) {
        hideBindPhone();
    }

    private void onCopyClick(View view) {
        copyBeautyId();
    }

    private void onBalanceClick(View view) {
        openRecharge();
    }

    private void onIncomeClick(View view) {
        openIncome();
    }

    private void onInviteClick(View view) {
        openInvite();
    }

    private void onTaskClick(View view) {
        openTask();
    }

    private void onChangeClick(View view) {
        openIncome();
    }

    private void onOpenVipClick(View view) {
        openVipCenter();
    }

    private void onVipClick(View view) {
        openVipCenter();
    }

    /**
     * Every balance emitted by the recharge relay is written into balanceView; the scope is this
     * fragment's own ON_DESTROY, not its view lifecycle.
     */
    private void subscribeBalance() {
        RechargeDialogManager.getPayRelay()
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                                this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::updateBalance);
    }

    /**
     * Writes the number as plain text, e.g. 1200 becomes "1200"; the throws clause matches the
     * subscriber signature used above.
     */
    private void updateBalance(Long balance) throws Exception {
        balanceView.setText(balance + "");
    }

    /**
     * Builds three fresh item lists and adapters on each call, replacing what the grids showed.
     * Example: a female user outside check mode with isKsChannel false gets nine chat entries
     * (family, familiar rank, social level, gift, call record, who likes me, auto pickup, charge
     * setting, personal dress); in check mode the chat grid has only familiar rank, social level
     * and call record.
     */
    private void setupMenus() {
        final List<UserMenuBean> chatItems = new ArrayList<>();
        final List<UserMenuBean> liveItems = new ArrayList<>();
        final List<UserMenuBean> otherItems = new ArrayList<>();

        if (!AppConfig.getInstance().isCheckMode()) {// 检测状态隐藏我的家族入口
            chatItems.add(new UserMenuBean(MY_FAMILY, R.drawable.icon_me_family, getResources().getString(R.string.user_my_family)));
        }
        chatItems.add(new UserMenuBean(FAMILIAR_RANK, R.drawable.icon_me_colse, getResources().getString(R.string.user_familiar_rank)));
        chatItems.add(new UserMenuBean(SOCIAL_LEVEL, R.drawable.icon_me_friendslv, getResources().getString(R.string.social_level)));
        if (!AppConfig.getInstance().isCheckMode()) {// 检测状态隐藏我的礼物入口
            chatItems.add(new UserMenuBean(MY_GIFT, R.drawable.icon_me_gift, getResources().getString(R.string.user_my_gift)));
        }
        chatItems.add(new UserMenuBean(CALL_RECORD, R.drawable.icon_me_call, getResources().getString(R.string.call_record)));
        if (!AppConfig.getInstance().isCheckMode()) {// 检测状态隐藏 谁喜欢我 自动接听 收费设置 个性装扮
            chatItems.add(new UserMenuBean(WHO_LIKE_ME, R.drawable.btn_me_like, getResources().getString(R.string.user_who_like_me)));
            if (UserInfoConfig.getInstance().isFemale()) {//女性可显示自动接听
                chatItems.add(new UserMenuBean(AUTO_PICKUP, R.drawable.btn_me_hi, getResources().getString(R.string.user_auto_pickup_setting)));
            }
            if (!AppConfig.getInstance().isKsChannel) {
                // Icon and label depend on gender: female users get the receipt icon with
                // charge_settings, everyone else the call-setting icon with call_settings.
                chatItems.add(new UserMenuBean(CHARGE_SETTING, UserInfoConfig.getInstance().isFemale() ? R.drawable.icon_me_receipt : R.drawable.btn_me_call_setting, getResources().getString(UserInfoConfig.getInstance().isFemale() ? R.string.charge_settings : R.string.call_settings)));
            }
            chatItems.add(new UserMenuBean(PERSONAL_DRESS, R.drawable.btn_me_dressup, getResources().getString(R.string.personal_dress)));
        }

        // The live section shows only outside check mode and when isHideLive is false; LIVE_LEVEL
        // is added only for moderators.
        if (!AppConfig.getInstance().isCheckMode() && !UserInfoConfig.getInstance().isHideLive()) {// 检测状态隐藏直播相关入口
            liveMenuLayout.setVisibility(View.VISIBLE);
            liveItems.add(new UserMenuBean(WATCH_HISTORY, R.drawable.icon_me_history, getResources().getString(R.string.watch_history)));
            if (UserInfoConfig.getInstance().isModerator) {
                liveItems.add(new UserMenuBean(LIVE_LEVEL, R.drawable.icon_me_lv, getResources().getString(R.string.live_level)));
            }
            liveItems.add(new UserMenuBean(MY_PROP, R.drawable.icon_me_tool, getResources().getString(R.string.my_prop)));

            final UserMenuAdapter liveAdapter = new UserMenuAdapter(getContext(), liveItems);
            liveMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The click listener indexes the same list the adapter was built from, so
                    // positions line up as long as both come from this call.
                    onMenuItemClick(liveItems.get(position).getType(), view);
                }
            });
            liveMenuGrid.setAdapter(liveAdapter);
        } else {
            liveMenuLayout.setVisibility(View.GONE);
        }

        // Check mode offers separate contact and advice entries; otherwise one help-and-feedback
        // entry, which contactCustomerService sends to a web page. SETTINGS always comes last.
        if (AppConfig.getInstance().isCheckMode()) {
            otherItems.add(new UserMenuBean(CUSTOMER_SERVICE, R.drawable.icon_me_service, getResources().getString(R.string.contact_cust)));
            otherItems.add(new UserMenuBean(FEEDBACK, R.drawable.icon_me_intention, getResources().getString(R.string.advice)));
        } else {
            otherItems.add(new UserMenuBean(CUSTOMER_SERVICE, R.drawable.icon_me_service, getResources().getString(R.string.help_and_feedback)));
        }

        otherItems.add(new UserMenuBean(SETTINGS, R.drawable.icon_me_installation, getResources().getString(R.string.setting)));

        // The chat adapter fills per-item badges each time an item view is bound.
        final UserMenuAdapter chatAdapter =
                new UserMenuAdapter(getContext(), chatItems) {
                    @Override
                    public void onItemBound(@NotNull View itemView, int position) {
                        super.onItemBound(itemView, position);
                        TextView badgeView = (TextView) itemView.findViewById(R.id.vBadge);
                        ImageView unReadView = (ImageView) itemView.findViewById(R.id.ivUnread);
                        // WHO_LIKE_ME shows lmNum as a count badge, PERSONAL_DRESS shows the
                        // unread dot from the stored flag, and all other items hide the count
                        // badge.
                        if (getItemViewType(position) == WHO_LIKE_ME) {
                            UserInfoConfig userInfoConfig = UserInfoConfig.getInstance();
                            int lmNum = userInfoConfig.lmNum;
                            setBadgeCount(badgeView, lmNum);
                        } else if (getItemViewType(position) == PERSONAL_DRESS) {
                            boolean mShowPRemindNotice = AppPrefs.getInstance().isPRemindNotice();
                            setImageVisible(unReadView, mShowPRemindNotice);
                        } else {
                            badgeView.setVisibility(View.GONE);
                        }
                    }
                };
        final UserMenuAdapter otherAdapter = new UserMenuAdapter(getContext(), otherItems) {
            @Override
            public void onItemBound(@NotNull View itemView, int position) {
                super.onItemBound(itemView, position);
                TextView badgeView = (TextView) itemView.findViewById(R.id.vBadge);
                if (getItemViewType(position) == CUSTOMER_SERVICE) {
                    // The customer-service unread count is read for the current beautyId whenever
                    // the item binds; MyCustomerReceiver updates it in between.
                    int unReadCount = ZCSobotApi.getUnReadMessage(UserFragment.this.mActivity, UserInfoConfig.getInstance().beautyId);
                    setBadgeCount(badgeView, unReadCount);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        };

        chatMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onMenuItemClick(chatItems.get(position).getType(), view);
            }
        });
        chatMenuGrid.setAdapter(chatAdapter);
        otherMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onMenuItemClick(otherItems.get(position).getType(), view);
            }
        });
        otherMenuGrid.setAdapter(otherAdapter);
    }

    /**
     * Tolerates a layout without the unread image.
     */
    private void setImageVisible(ImageView unReadView, boolean show) {
        if (unReadView == null) return;
        if (show) {
            unReadView.setVisibility(View.VISIBLE);
        } else {
            unReadView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts 1 to 99 show as digits, anything above shows "99+" (e.g. 150 becomes "99+"), and zero
     * or negative hides the badge; a null view is ignored.
     */
    private void setBadgeCount(TextView view, int count) {
        if (view == null) return;
        if (count > 0) {
            view.setText(count > 99 ? "99+" : "" + count);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches a menu type to its screen; a type with no case does nothing.
     */
    private void onMenuItemClick(int menuType, View view) {
        switch (menuType) {
            case WATCH_HISTORY:// 观看历史
                WatchHistoryActivity.start(getContext());
                break;
            case LIVE_LEVEL:// 主播等级
                MobclickAgent.onEvent(CalridexApp.mContext, "level");
                UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT));
                break;
            case FANS_MEDAL://粉丝徽章
                UserFansMedalActivity.start(getActivity());
                break;
            case MY_GIFT:// 我的礼物
                openMyGift();
                break;
            case MY_PROP:// 我的道具
                UrlActivity.start(mActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/prop.html"));
                break;
            case MY_VEHICLE:// 我的座驾
                UrlActivity.start(mActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                break;
            case CALL_RECORD:// 通话记录
                com.zenlemex.chatapp.activity.UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(WebConstants.CALL_RECORD_URL));
                break;
            case CHARGE_SETTING:// 收费设置
                openChargeSettings();
                break;
            case CUSTOMER_SERVICE:// 联系客服
                contactCustomerService(view);
                break;
            case FEEDBACK:// 意见反馈
                openFeedback();
                break;
            case SETTINGS:// 我的设置
                openSettings();
                break;
            case FAMILIAR_RANK:// 亲密度排行榜
                FamiliarRankActivity.Companion.start(getContext(), UserInfoConfig.getInstance().id);
                break;
            case MY_ANGEL:// 我的天使
                MyAngelActivity.Companion.start(getContext());
                break;
            case SOCIAL_LEVEL:// 社交等级
                // The check-mode flag is appended after the full URL is built, so the page
                // receives e.g. "?androidVerify=false".
                com.zenlemex.chatapp.activity.UrlActivity.start(getContext(), WebConstants
                        .getFullWebMDomain("/dist/makeFriends/socialRank.html?androidVerify=") + AppConfig.getInstance().isCheckMode());
                break;
            case MY_FAMILY:
                openFamily();
                break;
            case BEAUTY_SETTINGS:
                requestCameraPermission();
                break;
            case WHO_LIKE_ME://谁喜欢我
                openWhoLikeMe();
                break;
            case PERSONAL_DRESS://个性装扮
                openPersonalDress();
                break;
            case AUTO_PICKUP://自动接听设置
                openAutoPickupSettings();
                break;
        }
    }

    /**
     * Beauty settings are refused with a toast while a call is connected; otherwise the camera
     * permission is requested at runtime and one of the two callbacks below runs.
     */
    private void requestCameraPermission() {
        if (ChatCallManager.getInstance().isConnected()) {
            ToastUtils.showToast(getString(R.string.tips_not_allow_beauty_settings_on_Calling));
            return;
        }
        AndPermission.with(requireActivity())
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(this::onCameraPermissionGranted)
                .onDenied(this::onCameraPermissionDenied)
                .start()
        ;
    }

    /**
     * The settings screen opens only if the granted list actually contains CAMERA; any other grant
     * leads to the explanation dialog.
     */
    private void onCameraPermissionGranted(List<String> permissions) {
        if (permissions.contains(Manifest.permission.CAMERA)) {
            SenseBeautySettingsActivity.launch(requireActivity());
        } else {
            showCameraPermissionDialog(requireActivity());
        }
    }

    private void onCameraPermissionDenied(List<String> permissions) {
        showCameraPermissionDialog(requireActivity());
    }

    /**
     * Copies the broadcast unread count ("noReadCount", default 0) onto the badge of the
     * customer-service grid item.
     */
    public class MyCustomerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = intent.getIntExtra("noReadCount", 0);
            com.orhanobut.logger.Logger.t("Sobot").d((Object) ("广播 未读客服消息数：" + count));
            ListAdapter adapter = otherMenuGrid.getAdapter();
            // Nothing to update until the grid has both an adapter with items and laid-out child
            // views.
            if (adapter == null || adapter.getCount() == 0 || otherMenuGrid.getChildCount() == 0) {
                return;
            }
            int adapterCount = adapter.getCount();
            int itemPosition = -1;
            // Finds the first position whose view type is CUSTOMER_SERVICE; with the lists built
            // in setupMenus that is position 0 in both modes.
            for (int i = 0; i < adapterCount; i++) {
                if (adapter.getItemViewType(i) == UserFragment.CUSTOMER_SERVICE) {
                    itemPosition = i;
                    break;
                }
            }

            if (itemPosition < 0) {
                return;
            }
            // Uses the adapter position as the child index in the grid.
            TextView tvBadge =
                    (TextView) otherMenuGrid.getChildAt(itemPosition).findViewById(R.id.vBadge);
            setBadgeCount(tvBadge, count);
        }
    }

    /**
     * The view tag marks the tip as started so a second call on the same view does nothing.
     * Timeline: 500ms delay, 1000ms grow-in, five 170ms rotations (850ms), a 3150ms hold, then a
     * 1000ms fade, about 6.5 seconds in all.
     */
    private void showAutoPickupTips(View view) {
        if (view.getTag() != null) return;
        view.setTag(true);
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        // 延迟 500 毫秒出现
        view.postDelayed(() -> animateTipsIn(view), 500);
    }

    /**
     * Scales and fades in from zero, pivoting at the view's x position and its measured bottom;
     * the shake starts when this ends.
     */
    private static void animateTipsIn(View view) {
        ViewAnimator.animate(view)
                .scale(0, 1).alpha(0, 1)
                .duration(1000)
                .pivotX(view.getX())
                .pivotY(view.getMeasuredHeight())
                .onStop(() -> shakeTips(view))
                .start();
    }

    /**
     * Wobbles 5, -5, 2 and -2 degrees then settles at 0, pivoting at the centre; the final
     * rotation to 0 changes nothing and only holds the tip on screen before the fade.
     */
    private static void shakeTips(View view) {
        ViewAnimator.animate(view)
                .pivotX(view.getMeasuredWidth() / 2f).pivotY(view.getMeasuredHeight() / 2f)
                .rotation(5).duration(170)
                .thenAnimate(view)
                .rotation(-5).duration(170)
                .thenAnimate(view)
                .rotation(2).duration(170)
                .thenAnimate(view)
                .rotation(-2).duration(170)
                .thenAnimate(view)
                .rotation(0).duration(170)
                .thenAnimate(view)

                // 相当于做一个延迟
                .rotation(0).duration(3150)
                .onStop(() -> fadeOutTips(view))
                .start();
    }

    /**
     * Shrinks to half size while fading to transparent; the view stays VISIBLE with alpha 0
     * afterwards.
     */
    private static void fadeOutTips(View view) {
        ViewAnimator.animate(view)
                .scale(1, 0.5f).alpha(1, 0)
                .duration(1000)
                .pivotX(view.getX())
                .pivotY(view.getMeasuredHeight())
                .start();
    }

    /**
     * Started for REQUEST_EDIT_PROFILE, whose result re-renders the header from the cached user
     * data without a reload.
     */
    public void openEditProfile() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "editInpersonalPage");
        EditUserInfoActivity.startForResult(mActivity, REQUEST_EDIT_PROFILE);
    }

    /**
     * Followers and following both pass the current user's id and REQUEST_USER_LIST, so returning
     * runs a throttled silent reload.
     */
    public void openFollowers() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickmyFollowlist");
        FollowersActivity.start(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_USER_LIST);
    }

    public void openFollowing() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickmyLovelist");
        FollowingActivity.start(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_USER_LIST);
    }

    /**
     * Opens the web page through the "/chat/UrlActivity" route, with the current user id appended
     * to the guard list path.
     */
    public void openGuardList() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickmyGuardlist");
        ARouter.getInstance().build("/chat/UrlActivity")
                .withString("extra_url",
                        WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL + UserInfoConfig.getInstance().id))
                .navigation();
    }

    /**
     * isFastClick(500) drops a repeat tap within 500ms so only one screen opens.
     */
    public void openAngelList() {
        if (!ToastUtils.isFastClick(500)) {
            MyAngelActivity.Companion.start(getContext());
        }
    }

    public void openAutoPickupSettings() {
        if (!ToastUtils.isFastClick(500)) {
            AutoPickupActivity.Companion.start(getContext());
        }
    }

    // 家族相关界面
    private void openFamily() {
        // A fid that is empty or "0" means no family, so the family square opens instead of a
        // family's detail page.
        if (!(TextUtils.isEmpty(UserInfoConfig.getInstance().fid) || "0".equals(UserInfoConfig.getInstance().fid))) {
            FamilyDetailActivity.Companion.start(mActivity, UserInfoConfig.getInstance().fid);
        } else {
            Intent intent = new Intent(mActivity, FamilySquareActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 我的礼物
     */
    public void openMyGift() {
        Intent intent = new Intent(mActivity, MyGiftActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 谁喜欢我
     */
    private void openWhoLikeMe() {
        // WhoLikeMeActivity receives the built intent plus REQUEST_WHO_LIKE_ME; its result forces
        // a reload in onActivityResult.
        Intent intent = new Intent(mActivity, WhoLikeMeActivity.class);
        WhoLikeMeActivity.start(mActivity, intent, REQUEST_WHO_LIKE_ME);
    }

    /**
     * The analytics line runs even for a debounced tap; on a real open the unread dot flag is
     * cleared so the item loses its dot on the next bind.
     */
    private void openPersonalDress() {
        AnalyticsLogger.log("mmmm", "跳到个性装扮");
        if (Utils.isFastDoubleClick(500)) {
            return;
        }
        String fullWebMDomain = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
        com.zenlemex.chatapp.activity.UrlActivity.start(mActivity, fullWebMDomain, false, REQUEST_USER_LIST);
        AppPrefs.getInstance().setPRemindNotice(false);
    }

    /**
     * 会员中心
     */
    private void openVipCenter() {
        // Repeat taps within 500ms are ignored; REQUEST_USER_LIST makes the return trip refresh
        // balance and VIP state if stale.
        AnalyticsLogger.log("mmmm", "跳到会员中心");
        if (Utils.isFastDoubleClick(500)) {
            return;
        }
        String fullWebMDomain = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);
        com.zenlemex.chatapp.activity.UrlActivity.start(mActivity, fullWebMDomain, false, REQUEST_USER_LIST);
    }

    /**
     * 收益
     */
    public void openIncome() {
        // The moderator flag is passed as a query value, e.g. "...?isMod=true", and a
        // MessageBaseEvent is posted on EventBus after the page starts.
        MobclickAgent.onEvent(ToastUtils.getContext(), "earnings");
        String urlForChat = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL_FOR_CHAT)
                + "?isMod=" + UserInfoConfig.getInstance().isModerator;
        com.zenlemex.chatapp.activity.UrlActivity.start(mActivity,
                urlForChat,
                false, REQUEST_USER_LIST);
        EventBus.getDefault().post(new MessageBaseEvent());
    }

    /**
     * 充值
     */
    public void openRecharge() {
        // Logs two analytics events around opening the recharge page; REQUEST_USER_LIST gives a
        // stale-checked reload on return.
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickPaopao");
        String urlForChat = WebConstants.RECHARGE_WEB_URL_FOR_CHAT;
        com.zenlemex.chatapp.activity.UrlActivity.start(mActivity,
                WebConstants.getFullWebMDomain(urlForChat),
                false, REQUEST_USER_LIST, true);
        OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }

    /**
     * 金币、鑽石兌換
     */
    private void openExchange() {
        UrlActivity.start(getContext(),   WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL));
    }

    /**
     * Task and invite pages both use REQUEST_USER_LIST, so coming back triggers the throttled
     * reload.
     */
    private void openTask() {
        AnalyticsLogger.log("mmmm", "跳到任务");
        String urlForChat = WebConstants.GET_TASK_CENTER_URL;
        com.zenlemex.chatapp.activity.UrlActivity.start(mActivity,
                WebConstants.getFullWebMDomain(urlForChat),
                false, REQUEST_USER_LIST);
    }

    private void openInvite() {
        AnalyticsLogger.log("mmmm", "跳到邀请");
        String urlForChat = WebConstants.GET_MAKE_FRIEND_SHARE;
        com.zenlemex.chatapp.activity.UrlActivity.start(mActivity,
                WebConstants.getFullWebMDomain(urlForChat),
                false, REQUEST_USER_LIST);
    }

    /**
     * 意见反馈
     */
    public void openFeedback() {
        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    /**
     * 收费设置
     */
    public void openChargeSettings() {
        startActivity(new Intent(getContext(), ChargeSettingActivity.class));
    }

    /**
     * 联系客服
     */
    public void contactCustomerService(View view) {
        // 非审核模式下客服采用h5
        if (!AppConfig.getInstance().isCheckMode()) {
            // Outside check mode support is a web page; a positive unread count is passed along,
            // e.g. 3 gives "...?unreadMsgCount=3", and zero leaves the URL bare.
            int unReadCount = ZCSobotApi.getUnReadMessage(mActivity, UserInfoConfig.getInstance().beautyId);
            String fullWebMDomain = WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK);
            String url = unReadCount > 0 ? fullWebMDomain + "?unreadMsgCount=" + unReadCount : fullWebMDomain;
            com.zenlemex.chatapp.activity.UrlActivity.start(mActivity, url);
            return;
        }
        // The in-app chat path needs a beautyId as partner id; without one the tap does nothing.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().beautyId)) {
            return;
        }
        MobclickAgent.onEvent(ToastUtils.getContext(), "contactWithCustomerService");
        boolean largeCustomer = UserInfoConfig.getInstance().largeCustomer;

        // Fills the chat session info from UserInfoConfig: partner id, a composed nickname, phone,
        // app key, VIP flag and options.
        Information info = new Information();
        info.setPartnerid(UserInfoConfig.getInstance().beautyId);
        // sex 1 maps to "男", any other value to "女"; the same text goes into the nickname and the
        // custom user_sex field.
        String sex = UserInfoConfig.getInstance().sex == 1 ? "男" : "女";
        String appName = ToastUtils.getString(com.umeng.R.string.app_name);
        // Example: nickname "A", sex 1 gives "交友-A-男-" followed by the app name and
        // Constants.PACKAGE_ID joined with no separator.
        info.setUser_nick("交友-" + UserInfoConfig.getInstance().nickname
                + "-" + sex + "-" + appName + Constants.PACKAGE_ID);
        info.setUser_tels(UserInfoConfig.getInstance().mobile);

        info.setApp_key(SobotConstants.SOBOT_CHAT_KEY);
        // largeCustomer switches both the fixed chat title and the VIP flag ("1" or "0").
        SobotApi.setChatTitleDisplayMode(mActivity, SobotChatTitleDisplayMode.ShowFixedText, largeCustomer ? "大客户客服" : "官方客服", true);
        info.setIsVip(largeCustomer ? "1" : "0");
        info.setArtificialIntelligence(false);
        info.setUseVoice(false);
        info.setService_mode(2);


        Map<String, String> map1 = new HashMap<>();
        map1.put("user_sex", sex);

        info.setCustomer_fields(map1);//参数传递

        ZCSobotApi.openZCChat(mActivity, info);
    }

    /**
     * 设置
     */
    public void openSettings() {
        MobclickAgent.onEvent(ToastUtils.getContext(), "clickSettingButton");
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    @Override
    public void hideLoading() {
        // Stops the spinner whether a pull gesture or showLoading started it.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reload with the spinner when the tab becomes visible, again subject to the six-second
        // throttle.
        refreshIfStale(true, false);
    }

    /**
     * 手机绑定页
     */
    public void openPhoneBind() {
        // Request 1001 is handled in onActivityResult: RESULT_OK hides the bind-phone banner.
        startActivityForResult(new Intent(getContext(), PhoneBindActivity.class), 1001);
    }

    public void hideBindPhone() {
        // Stores the dismissal in UserInfoConfig, so showUserInfo keeps the banner hidden after
        // later reloads too.
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
        bindPhoneGroup.setVisibility(View.GONE);
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is attached.
        return isAdded();
    }

    @Override
    public void showLoading() {
        // Posted so the spinner starts from the view's message queue after pending layout; a null
        // refreshLayout means views aren't bound yet and the call is skipped.
        if (refreshLayout != null) {
            refreshLayout.post(this::startRefreshing);
        }
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void updatePRemindStatus(boolean show) {
        // Only a true value is stored; false leaves the flag unchanged, so the dot is cleared only
        // by openPersonalDress.
        Log.d(logTag, "updatePRemindStatus: ----------更新小红点----------" + show);
        if (show) {
            AppPrefs.getInstance().setPRemindNotice(show);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_WHO_LIKE_ME forces a reload and then falls through to the 1001 case, so a
        // RESULT_OK from that screen also hides the bind-phone banner.
        switch (requestCode) {
            case REQUEST_EDIT_PROFILE:
                // Re-renders from the cached config; requestLayout makes the nickname view
                // re-measure for its new text.
                showUserInfo();
                nicknameView.requestLayout();
                break;
            case REQUEST_USER_LIST:
                // Returning from list or web screens reloads only if the data is older than six
                // seconds.
                refreshIfStale(false, false);
                break;
            case REQUEST_WHO_LIKE_ME://我喜欢谁列表页
                refreshIfStale(false, true);
                // 无 break，继续执行绑定手机的结果处理
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    bindPhoneGroup.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void showAlbums(List<AlbumBean> albums) {

    }

    @Override
    public void showUserInfo() {
        // Renders everything from UserInfoConfig in one pass; it runs on every resume and after
        // edit-profile results, and also rebuilds the menus.
        if (tipsFragment != null) {
            tipsFragment.showTips();
        }
        setupMenus();
        String avatarUrl = UserInfoConfig.getInstance().headPic;
        String nickname = UserInfoConfig.getInstance().nickname;
        long balance = UserInfoConfig.getInstance().mf_coin;
        int gender = UserInfoConfig.getInstance().sex;
        String income = UserInfoConfig.getInstance().mf_income;
        int followersCount = UserInfoConfig.getInstance().fansNum;
        int followingCount = UserInfoConfig.getInstance().attentionNum;
        int guardUserNum = UserInfoConfig.getInstance().guardNum;
        int angelUserNum = UserInfoConfig.getInstance().angelNum;
        boolean userBindPhone = UserInfoConfig.getInstance().recordMobile;
        String birthday = UserInfoConfig.getInstance().birthday;
        String balanceKeLa = UserInfoConfig.getInstance().coin;
        int modLevel = UserInfoConfig.getInstance().moderatorLevel;
        String localUri = null;
        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.indexOf("://") == -1) {
            localUri = "file://" + avatarUrl;
            avatarUrl = localUri;
        }
        // The invite row appears only with a non-empty invite message, shown as HTML, and starts
        // its SVGA animation each time.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().inviteMsg)) {
            mRootView.findViewById(R.id.group_invite).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.group_invite).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.tv_invite)).setText(Html.fromHtml(UserInfoConfig.getInstance().inviteMsg));
            loadSvga(inviteSvga, "invite.svga");
        }

        // showTask toggles the task row; when shown, the SVGA asset is parsed and started again.
        if (UserInfoConfig.getInstance().showTask) {
            mRootView.findViewById(R.id.group_task).setVisibility(View.VISIBLE);
            loadSvga(taskSvga, "task.svga");
        } else {
            mRootView.findViewById(R.id.group_task).setVisibility(View.GONE);
        }

        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            mRootView.findViewById(R.id.ivAuthIng).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.ivAuthIng).setVisibility(View.GONE);
        }

        nicknameView.setText(nickname);
        // The ID line is formatted from the user_id string resource with beautyId as argument.
        userIdView.setText(ToastUtils.getString(R.string.user_id, UserInfoConfig.getInstance().beautyId));

        // sex 1 selects the boy icon and male background; any other value selects the female ones.
        int genderIconRes = gender == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderRes = gender == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;

        ImageLoader.getInstance().loadImage(getContext(), avatarView, avatarUrl, 0, R.drawable.bg_head_default);
        Drawable drawable = getResources().getDrawable(genderIconRes);
        Drawable backDrawable = getResources().getDrawable(genderRes);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genderView.setCompoundDrawables(drawable, null, null, null);
        genderView.setBackgroundDrawable(backDrawable);


        // Expects "year-month-day"; any other number of parts hides the constellation and leaves
        // the gender view without an age.
        String strBirthDay[] = birthday.split("-");
        if (strBirthDay.length == 3 && AppMacro.getInstance().channelNumber != 6) {
            // Age is the current year minus the birth year only, e.g. born 1995 in 2024 gives 29
            // regardless of month; a negative result leaves the gender view's previous text.
            int age = DateUtils.getCurrentYear() - Integer.valueOf(strBirthDay[0]);
            if (age < 0) {
            } else {
                genderView.setText(String.valueOf(age));
            }
            // Month and day pick a constellation string resource id, which setText(int) then
            // resolves.
            int constellationId = DateUtils.getConstellation(Integer.valueOf(strBirthDay[1]), Integer.valueOf(strBirthDay[2]));
            constellationView.setBackgroundDrawable(getResources().
                    getDrawable(R.drawable.bg_user_constellation));
            constellationView.setText(constellationId);
            constellationView.setVisibility(View.VISIBLE);
        } else {
            constellationView.setVisibility(View.GONE);
        }
        this.followersCount.setText(followersCount + "");
        this.followingCount.setText(followingCount + "");
        this.guardNum.setText(String.valueOf(guardUserNum));
        this.angelNum.setText(String.valueOf(angelUserNum));
        // incomeView gets the income string as given; the change group below is shown only when
        // that string is non-empty.
        incomeView.setText(income);

        if (TextUtils.isEmpty(income)) {
            changeGroup.setVisibility(View.GONE);
        } else {
            changeGroup.setVisibility(View.VISIBLE);
        }
        balanceView.setText(Long.toString(balance));
        // balanceKeLaView also receives the income string, the same value incomeView shows.
        balanceKeLaView.setText(income);
        // The bind-phone banner stays hidden when the phone is bound or the user has dismissed it.
        if (userBindPhone || UserInfoConfig.getInstance().isHideBindPhone) {
            bindPhoneGroup.setVisibility(View.GONE);
        } else {
            bindPhoneGroup.setVisibility(View.VISIBLE);
        }

        // Builds the level line as space, wealth icon, space, charm icon, and for moderators
        // outside check mode a third moderator-level icon, each sized from the level icon
        // dimensions.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        int levelWidth = (int) (ToastUtils.getDimension(R.dimen.icon_level_width));
        int levelHeight = (int) (ToastUtils.getDimension(R.dimen.icon_level_height));

        stringBuilder.append(" ").append(Utils.getImageToSpannableString(levelView,
                Utils.getWealthLevelUrl(UserInfoConfig.getInstance().wealthLevel), levelWidth, levelHeight))
                .append(" ").append(Utils.getImageToSpannableString(levelView,
                Utils.getCharmLevelUrl(UserInfoConfig.getInstance().charmLevel), levelWidth, levelHeight));
        if (!AppConfig.getInstance().isCheckMode() && UserInfoConfig.getInstance().isModerator) {
            stringBuilder.append(" ").append(Utils.getImageToSpannableString(levelView,
                    Utils.getModeratorLevelUrl(modLevel), levelWidth, levelHeight));
        }
        levelView.setVisibility(View.VISIBLE);
        levelView.setText(stringBuilder);

        // Only canCheckout equal to 1 shows the withdraw icon.
        if(UserInfoConfig.getInstance().canCheckout==1){//判断是否可提现
            withdrawIcon.setVisibility(View.VISIBLE);
        }else {
            withdrawIcon.setVisibility(View.GONE);
        }


        // In check mode this whole block is skipped, leaving the VIP views as initViews set them
        // (hidden).
        if (!AppConfig.getInstance().isCheckMode()) {
            switch (UserInfoConfig.getInstance().vipLevel) {
                // Levels 1 to 3 show their own logo and description with the check icon and hide
                // the open button and coin tip; the tip text is still set for later use.
                case 1:
                    openVipView.setVisibility(View.GONE);
                    coinTipView.setVisibility(View.GONE);
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText("已开通月会员");
                    vipLogoView.setImageResource(R.drawable.icon_vip_month);
                    coinTipView.setText(MFConfig.getInstance().vipTips);
                    checkIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    openVipView.setVisibility(View.GONE);
                    coinTipView.setVisibility(View.GONE);
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText("已开通季会员");
                    vipLogoView.setImageResource(R.drawable.icon_vip_season);
                    coinTipView.setText(MFConfig.getInstance().vipTips);
                    checkIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    openVipView.setVisibility(View.GONE);
                    coinTipView.setVisibility(View.GONE);
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText("已开通年会员");
                    vipLogoView.setImageResource(R.drawable.icon_vip_year);
                    coinTipView.setText(MFConfig.getInstance().vipTips);
                    checkIcon.setVisibility(View.VISIBLE);
                    break;
                // Level 4 keeps the month logo visible but still offers the open button and coin
                // tip, unlike levels 1 to 3.
                case 4:
                    vipLogoView.setImageResource(R.drawable.icon_vip_month);
                    openVipView.setVisibility(View.VISIBLE);
                    coinTipView.setVisibility(View.VISIBLE);
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText(R.string.me_user_vip_des);
                    checkIcon.setVisibility(View.GONE);
                    break;
                // Any other level, including 0, hides the logo and shows the open button, coin tip
                // and default description.
                default:
                    vipLogoView.setVisibility(View.GONE);
                    openVipView.setVisibility(View.VISIBLE);
                    coinTipView.setVisibility(View.VISIBLE);
                    vipDesView.setText(R.string.me_user_vip_des);
                    checkIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Parses the named SVGA asset asynchronously with a new parser and starts the animation on
     * completion; on error the view keeps whatever it showed.
     */
    private void loadSvga(SVGAImageView svgaImageView, String assetName) {
        final SVGAParser parser = new SVGAParser(mActivity);
        parser.parse(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-renders from cached data on each resume, then resizes the header to match the tips.
        showUserInfo();
        updateHeaderHeight();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists so the @Subscribe handlers receive events; they touch
        // tipsFragment and views, which initViews sets.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver, EventBus and MessageBus registrations from initData, onCreate and
        // initListeners.
        if (sobotReceiver != null) {
            mActivity.unregisterReceiver(sobotReceiver);
        }
        EventBus.getDefault().unregister(this);
        MessageBus.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RewardResultHolder rewardResultHolder) {
        // Applies reward totals straight to the views; the cached UserInfoConfig isn't changed
        // here, so the next showUserInfo shows its own values again.
        RewardResultBean rewardResultBean = rewardResultHolder.getBean();
        balanceView.setText(rewardResultBean.mf_coin);
        incomeView.setText(rewardResultBean.mf_income);
        balanceKeLaView.setText(rewardResultBean.mf_income);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.BindPhoneSuccessEvent event) {
        // Also persists the hidden state through hideBindPhone.
        hideBindPhone();
    }

    public void copyBeautyId() {
        ClipboardManager clipboardManager =
                (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the current beautyId on the clipboard under the label "text" and confirms with a
        // toast.
        ClipData clipData = ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showToast(getString(R.string.me_copy_finish));
    }

    /**
     * Explains why the camera is needed; it is cancelable and offers no route to grant the
     * permission.
     */
    private void showCameraPermissionDialog(Activity activity) {
        new CommonDialog.Builder(activity)
                .setMessage(R.string.request_camera_permission_for_beauty_settings)
                .setCancelable(true)
                .build().show();
    }

    /** The main screen calls this when the me tab is picked again: a reload as onVisible makes. */
    public void refreshUserInfo() {
        refreshIfStale(true, false);
    }

    /**
     * Reloads only if more than 6000ms passed since the last start, or when forced. Example: last
     * load at t=10000, call at t=14000 gives 4000, so nothing happens unless forced; at t=17000 it
     * reloads. spinner chooses the loading variant.
     */
    private void refreshIfStale(boolean spinner, boolean forced) {
        if ((System.currentTimeMillis() - lastRefreshTime) > 6 * 1000 || forced) {
            // Without a presenter nothing loads and the timestamp stays as it was.
            MineContract.Presenter presenter = this.presenter;
            if (presenter != null) {
                if (spinner) {
                    presenter.loadUserInfoWithLoading();// 直接刷新
                } else {
                    presenter.loadUserInfo();// 通过下滑刷新
                }
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_new;
    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        // Called during MinePresenter construction in initViews, before the first load uses the
        // field.
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Returns the fragment itself rather than its view's lifecycle owner.
        return this;
    }


    /**
     * Picks one of three heights for the top and header blocks from the tips state: 270/249dp when
     * the auto pickup tip can show, 253/232dp when any tip exists, otherwise 224/203dp, so the
     * header is always 21dp shorter. New params wrap the width and replace any margins set
     * earlier; tipsFragment must already exist.
     */
    private void updateHeaderHeight() {
        if (tipsFragment.canShowAutoPickup()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.height = ToastUtils.dp2px(270);
            topLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-2, -2);
            headerParams.height = ToastUtils.dp2px(249);
            headerLayout.setLayoutParams(headerParams);
        } else if (tipsFragment.hasAnyTip()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.height = ToastUtils.dp2px(253);
            topLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-2, -2);
            headerParams.height = ToastUtils.dp2px(232);
            headerLayout.setLayoutParams(headerParams);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.height = ToastUtils.dp2px(224);
            topLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-2, -2);
            headerParams.height = ToastUtils.dp2px(203);
            headerLayout.setLayoutParams(headerParams);
        }
    }
}
