/*
 * Shows another user's profile page: a collapsing header, a profile tab, a bottom bar with follow,
 * chat, greet and gift buttons, plus call and "more" menus. The fragment is the view side of
 * OtherUserContract: it passes taps and pull-to-refresh to an OtherUserPresenter, and it redraws
 * itself through showUserInfo, showGifts, showProfileExtras and the follow-state methods. The user
 * id travels in the "USER_ID" argument, which initView reads for the header and initData reads for
 * the presenter. onInitFragment uses the presenter built in initData and views bound in initView,
 * so it must run after both. Follow state also changes on EventBus UserAttention events for the
 * same user, and greet results arrive on an Rx stream tied to this fragment's lifecycle.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lormedex.calridex.live.UserAttention;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.fourwy.mlynf.R;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.gj.basemodule.utils.ActivityUtils;
import com.gj.basemodule.utils.DeviceChecks;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.rong.activity.RongConversationActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.chat.GreetEventHub;
import com.zenlemex.chatapp.chat.GreetResultModel;
import com.zenlemex.chatapp.friends.PickupHelper;
import com.zenlemex.chatapp.friends.PickupViewImpl;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 他人信息的主页面
 */

public class OtherUserFragment extends OtherUserBaseFragment implements View.OnClickListener, OtherUserContract.OtherUserView {
    /**
     * Stores uid under "USER_ID", the only argument this fragment reads; a missing key falls back
     * to the empty string in both initView and initData.
     */
    public static OtherUserFragment newInstance(String uid) {
        OtherUserFragment oufg = new OtherUserFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID", uid);
        oufg.setArguments(args);
        return oufg;
    }

    AppBarLayout appBarLayout;
    // 顶部栏相关视图
    Toolbar mToolbar;
    ImageView mBtnBack;
    ImageView mBtnMore;
    TextView mTvTitle;

    CollapsingToolbarLayout mCollapsingToolbarLayoutUser;

    // 下拉刷新
    SwipeRefreshLayout mSrlContainer;

    // 底部相关视图
    LinearLayout mBottomLayoutContainer;
    // 关注按钮与状态
    TextView mTVFollow;
    /**
     * Selected together with mTVFollow so the background and the label always match; onClick reads
     * the label's selected state to decide which way to toggle.
     */
    RelativeLayout mBtnFollow;


    // 礼物聊天与直接聊天
    RelativeLayout mBtnChat;
    ImageView mIVGift;

    // 顶部头部视图的容器
    private OtherUserHeaderFragment headerFragment;

    /**
     * Greet button label; initView sets its text from the local user's gender.
     */
    private TextView hiTv;
    /**
     * VIP标识
     */
    private ImageView vipLogo;
    /**
     * Whole bottom action bar; onInitFragment hides it when the profile belongs to the local user.
     */
    private LinearLayout bottomLayout;


    // 用户id
    private String userId;
    // 主页数据定义
    private OtherUserContract.OtherUserDataSource presenter;

    /**
     * Child fragment that holds the profile tab; showUserInfo, showGifts and showProfileExtras
     * fill it, and each of them null-checks it first.
     */
    private OthersProfileFragment profileFragment;

    @Override
    protected void initView() {
        appBarLayout = mRootView.findViewById(R.id.appBar);
        mToolbar = mRootView.findViewById(R.id.toolbar);
        mBtnBack = mRootView.findViewById(R.id.ivBack);
        mBtnMore = mRootView.findViewById(R.id.iv_more);
        mTvTitle = mRootView.findViewById(com.sobot.chat.R.id.tvTitle);
        mCollapsingToolbarLayoutUser = mRootView.findViewById(R.id.collapsingToolbarLayout);
        mSrlContainer = mRootView.findViewById(R.id.swipe_refresh);
        mBottomLayoutContainer = mRootView.findViewById(R.id.group_bottom1);
        mTVFollow = mRootView.findViewById(R.id.tv_follow1);
        mBtnFollow = mRootView.findViewById(R.id.group_follow1);
        mBtnChat = mRootView.findViewById(R.id.group_chat1);
        mIVGift = mRootView.findViewById(R.id.iv_gift);
        pickupView = mRootView.findViewById(R.id.vPickup);
        hiTv = mRootView.findViewById(R.id.tvPickup);
        bottomLayout = mRootView.findViewById(com.sobot.chat.R.id.ll_bottom);
        vipLogo = mRootView.findViewById(R.id.ivVipLogo);


        // Sets dark status bar icons and a white navigation bar, with the toolbar registered as
        // the title bar under the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .titleBar(mToolbar)
                .init();


        // 下拉刷新
        mSrlContainer.setColorSchemeResources(R.color.a_bg_color_da500e, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 添加用户头部详情视图
        headerFragment = (OtherUserHeaderFragment) getChildFragmentManager().findFragmentById(R.id.fragmentHeader);
        // The header is declared in the layout, so it is found by id rather than created; it reads
        // the id straight from the arguments because userId is only set later, in initData.
        String uid = getArguments().getString("USER_ID", "");
        headerFragment.setUserId(uid);

        //主页标签页
        profileFragment = (OthersProfileFragment) getChildFragmentManager().findFragmentById(R.id.flProfile);
        // When the fragment is recreated, the child fragment manager restores the profile
        // fragment, so it is added only when absent; this avoids stacking a second copy in
        // flProfile.
        if (profileFragment == null) {

            profileFragment = OthersProfileFragment.newInstance();
            FragmentUtils.addFragment(getChildFragmentManager(), profileFragment, R.id.flProfile);
        }


        // 用户状态视图展示
        mBottomLayoutContainer.setVisibility(View.VISIBLE);

        // 初始化AppBarLayout
        initAppBarListener();
        // The label wording depends on the local user's gender, not on the profile being viewed.
        if (UserInfoConfig.getInstance().isFemale()) {
            hiTv.setText(R.string.pickup);
        } else {
            hiTv.setText(R.string.pickup_boy);
        }
        // 过审之后就增加视图
        if (AppConfig.getInstance().isCheckMode()) {
            // In check mode the greet button and VIP badge stay hidden, and showUserInfo skips the
            // VIP switch in that mode, so the badge never reappears.
            pickupView.setVisibility(View.GONE);
            vipLogo.setVisibility(View.GONE);
        } else {
            pickupView.setVisibility(View.VISIBLE);
            vipLogo.setVisibility(View.VISIBLE);
        }

        // Greet results are handled until ON_DESTROY, when AutoDispose disposes the subscription.
        // pickupCallback is read when each event arrives, so the handler uses the callback
        // assigned in initData.
        GreetEventHub.getInstance().observeGreets()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(Object event) {
                        // Any event on this stream that is not a GreetResultModel throws
                        // ClassCastException here.
                        GreetResultModel greet = (GreetResultModel) event;
                        onGreet(greet);
                    }

                    public void onGreet(GreetResultModel greet) {
                        Logger.info("mmmm", "RxGreet onNext");

                        // Passes this fragment's hashCode, the same value onClick passes to pickUp
                        // when sending a greet.
                        PickupHelper.Companion.handleResult(mActivity, greet, pickupCallback, null,
                                OtherUserFragment.this.hashCode());
                    }
                });
    }

    @Override
    protected void initListeners() {
        // 下拉刷新数据
        mSrlContainer.setOnRefreshListener(() -> refreshData());

        mBtnBack.setOnClickListener(this);
        mBtnFollow.setOnClickListener(this);
        mBtnChat.setOnClickListener(this);
        // The call button has no field; it is looked up again in showUserInfo, which makes it
        // visible.
        mRootView.findViewById(R.id.ivCall).setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        pickupView.setOnClickListener(this);
        mIVGift.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The same argument initView reads. The presenter gets the id at construction and again
        // for the blacklist query, whose state later picks the block label in showMoreMenu.
        userId = getArguments().getString("USER_ID", "");
        presenter = new OtherUserPresenter(this, userId);
        presenter.queryBlacklistStatus(userId, null);

        //搭讪
        pickupCallback = new PickupViewImpl<Object>((BaseMFragmentActivity) getActivity()) {
            // The constructor cast above needs the host activity to be a BaseMFragmentActivity;
            // this override only hands off to the base implementation.
            @Override
            public void showPickupResult(@NotNull String[] userIds, @NotNull List<PickupResult.MessageBean> messageBeans, long getBeans) {
                super.showPickupResult(userIds, messageBeans, getBeans);
            }
        };
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Runs on each pull-to-refresh; the spinner is cleared only through stopRefreshing.
        presenter.loadData();
    }

    @Override
    public void showUserInfo() {
        // Expects the presenter to hold a loaded bean: nickname is read without a null check, so a
        // call before loading throws NullPointerException.
        OtherUserBean bean = presenter.getUserBean();
        if (headerFragment != null) {
            headerFragment.bindUser(bean);
        }
        if (profileFragment != null) {
            profileFragment.setUser(bean);
        }

        mTvTitle.setText(bean.nickname);
        // The loaded bean's follow state replaces any state set earlier by a UserAttention event.
        if (bean.isAttention) {
            showFollowed();
        } else {
            showUnfollowed();
        }

        // The call button appears when voice or video has both an auth value and a price. It is
        // never hidden again here, so once one refresh shows it, it stays.
        if ((!TextUtils.isEmpty(presenter.getUserBean().voiceAuth) && !TextUtils.isEmpty(presenter.getUserBean().voicePrice)) ||
                (!TextUtils.isEmpty(presenter.getUserBean().videoAuth) && !TextUtils.isEmpty(presenter.getUserBean().videoPrice))) {
            if (!AppConfig.getInstance().isCheckMode()){
                mRootView.findViewById(R.id.ivCall).setVisibility(View.VISIBLE);
            }
        }

        if (!AppConfig.getInstance().isCheckMode()) {
            // Levels 1 and 4 share the month badge, 2 is season, 3 is year, and any other level
            // hides the badge; for example, vipLevel 4 shows icon_vip_month.
            switch (bean.vipLevel) {

                case 1:
                case 4:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(R.drawable.icon_vip_month);
                    break;
                case 2:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(R.drawable.icon_vip_season);
                    break;
                case 3:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(R.drawable.icon_vip_year);
                    break;
                default:
                    vipLogo.setVisibility(View.GONE);
                    break;
            }
        }


    }

    @Override
    public void showGifts() {
        // The gift list goes to the profile tab exactly as the presenter returns it.
        List<MyGiftModel> gifts = presenter.getGifts();
        if (profileFragment != null) {
            profileFragment.setGifts(gifts);
        }
    }

    @Override
    public void showProfileExtras() {
        // Moment pictures and familiar ranks are handed to the profile tab in one call.
        List<String> tags = presenter.getMomentPics();
        if (profileFragment != null) {
            profileFragment.setDynamicsAndRanks(tags, presenter.getFamiliarRanks());
        }
        // Unlike profileFragment, headerFragment is not null-checked here, so initView must have
        // found it.
        headerFragment.bindAngel(presenter.getAngel());
        headerFragment.bindLevel(presenter.getDynamicModel());

        // Sets "angelTip" to true in preferences named after this class the first time an angel
        // with data is bound; nothing here sets it back to false.
        if (!mActivity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE).getBoolean("angelTip", false)
                && presenter.getAngel() != null && !presenter.getAngel().isNull()) {
            mActivity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE).edit().putBoolean("angelTip", true).apply();
        }

        // The family card is skipped in check mode, and also when the presenter has no family
        // details.
        if (!AppConfig.getInstance().isCheckMode()) {
            FamilyDetailModel familyDetailModel = presenter.getFamilyDetail();

            if (familyDetailModel != null && profileFragment != null) {
                profileFragment.showFamily(familyDetailModel);
            }
        }
    }

    @Override
    public void stopRefreshing() {
        mSrlContainer.setRefreshing(false);
    }

    @Override
    public void showMessage(int infoRes) {
        ToastUtils.showToast(infoRes);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivBack) {
            mActivity.finish();
        } else if (viewId == R.id.group_follow1) {
            // Passes the current selected state, which showFollowed and showUnfollowed keep in
            // step with the follow state shown.
            presenter.toggleFollow(mTVFollow.isSelected());
        } else if (viewId == R.id.group_chat1) {
            // Chat and gift both go through the presenter's openChat; isGift is false here and
            // true for iv_gift.
            requestChatEntry(false);
        } else if (viewId == R.id.iv_more) {
            showMoreMenu();
        } else if (viewId == R.id.vPickup) {
            OperationHelper.build().onEvent("ClickPersonalHomepage_SayHelloButton");
            // Greets only this profile's user and tags the request with this fragment's hashCode,
            // the same key the greet stream handler in initView passes on.
            PickupHelper.Companion.pickUp(new String[]{userId}, OtherUserFragment.this.hashCode());
        } else if (viewId == R.id.iv_gift) {
            requestChatEntry(true);
        } else if (viewId == R.id.ivCall) {
            startCall();
        }
    }

    @Override
    public void showUnfollowed() {
        mBtnFollow.setSelected(false);
        mTVFollow.setSelected(false);
        mTVFollow.setText(R.string.focus);
    }

    @Override
    public void showFollowed() {
        mBtnFollow.setSelected(true);
        mTVFollow.setSelected(true);
        mTVFollow.setText(R.string.focused);
    }

    private void startCall() {
        showCallDialog();
    }

    /**
     * 请求返回聊天
     */
    private void requestChatEntry(boolean isGift) {
        presenter.openChat(isGift);
    }

    @Override
    public void openChatIfUserLoaded(boolean isGift) {
        // Does nothing until the user is loaded, and also does nothing when the user has no head
        // picture.
        if (presenter.getUserBean() == null) {
            return;
        }
        // 无头像
        if (TextUtils.isEmpty(presenter.getUserBean().headPic)) {
            return;
        }
        // 跳转IM
        openChatPage(isGift);
    }

    private void showCallDialog() {
        // Gates run in order: no loaded user, same sex, then the version check. The target's sex
        // string is compared with the local sex number turned into a string, so "2" against 2
        // matches, shows the message and ends without a menu.
        if (presenter.getUserBean() == null) {
            return;
        }
        // 不支持同性通话
        if (TextUtils.equals(presenter.getUserBean().sex, "" + UserInfoConfig.getInstance().sex)) {
            showMessage(R.string.call_unsupport_gender_same);
            return;
        }
        // The version gate applies only when the local user is female.
        if (UserInfoConfig.getInstance().isFemale()) {
            String version = presenter.getUserBean().toVersion;
            if (TextUtils.isEmpty(version)) {
                version = "0";
            }
            // The version string is compared part by part with 6.5.4, reading the leading digits of
            // each dot-separated part; a missing or non-numeric part counts as 0. A missing version
            // is treated as "0" and is always rejected.
            if (ActivityUtils.compareVersion(version, "6.5.4") < 0) {
                showMessage(R.string.call_unsupport_version);
                return;
            }
        }

        // 语音视频价格控制
        String strVideo = null;
        String strVoice = null;
        // Female viewers see video prices from videoBean and male viewers from videoPrice. A
        // videoAuth of "-1" always gives the disturb label. For example, a male viewer with
        // videoAuth "1" and videoPrice "0" gets the free label, and with videoPrice "30" gets the
        // price label formatted with "30".
        if (UserInfoConfig.getInstance().isFemale()) {
            if (TextUtils.isEmpty(presenter.getUserBean().videoAuth) && TextUtils.isEmpty(presenter.getUserBean().videoBean)) {
                // 不显示
            } else if ("-1".equals(presenter.getUserBean().videoAuth)) {
                strVideo = getString(R.string.im_video_price_disturb);
            } else {
                strVideo = getString(R.string.im_video_price_female, presenter.getUserBean().videoBean);
            }
        } else {
            if (TextUtils.isEmpty(presenter.getUserBean().videoAuth) && TextUtils.isEmpty(presenter.getUserBean().videoPrice)) {
                // 不显示
            } else if ("-1".equals(presenter.getUserBean().videoAuth)) {
                strVideo = getString(R.string.im_video_price_disturb);
            } else if ("0".equals(presenter.getUserBean().videoPrice)) {
                strVideo = getString(R.string.im_video_price_free);
            } else {
                strVideo = getString(R.string.im_video_price, presenter.getUserBean().videoPrice);
            }
        }

        if (UserInfoConfig.getInstance().isFemale()) {
            // A voice label is built unless both auth and price are empty, the same rule as for
            // video written as the opposite test; voice uses voiceBean for female viewers and
            // voicePrice for male viewers.
            if (!TextUtils.isEmpty(presenter.getUserBean().voiceAuth) || !TextUtils.isEmpty(presenter.getUserBean().voiceBean)) {
                if ("-1".equals(presenter.getUserBean().voiceAuth)) {
                    strVoice = getString(R.string.im_audio_price_disturb);
                } else {
                    strVoice = getString(R.string.im_audio_price_female, presenter.getUserBean().voiceBean);
                }
            }
        } else {
            if (!TextUtils.isEmpty(presenter.getUserBean().voiceAuth) || !TextUtils.isEmpty(presenter.getUserBean().voicePrice)) {
                if ("-1".equals(presenter.getUserBean().voiceAuth)) {
                    strVoice = getString(R.string.im_audio_price_disturb);
                } else if ("0".equals(presenter.getUserBean().voicePrice)) {
                    strVoice = getString(R.string.im_audio_price_free);
                } else {
                    strVoice = getString(R.string.im_audio_price, presenter.getUserBean().voicePrice);
                }
            }
        }


        // An item is added only for a non-empty label, with video placed before voice.
        ActionSheetDialog dialog = new ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        if (!TextUtils.isEmpty(strVideo)) {
            addVideoCallItem(dialog, strVideo);
        }
        if (!TextUtils.isEmpty(strVoice)) {
            addVoiceCallItem(dialog, strVoice);
        }

        dialog.show();
    }

    /**
     * 添加视频通话的按钮
     */
    private void addVideoCallItem(ActionSheetDialog dialog, String strVideo) {
        dialog.addSheetItemWithIcon(strVideo, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_video, which -> {
            // If a call is already connected, a toast appears and no permission request starts.
            if (ChatCallManager.getInstance().isConnected()) {
                ToastUtils.showToast(R.string.calling_please_again_later);
            } else {
                // 先进行权限申请
                AndPermission.with(mActivity).runtime()
                        .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        .rationale((context, permissions, executor) -> {
                            // Shows the settings dialog without invoking executor, so the
                            // permission request does not resume from this callback.
                            showPermissionDialog(ToastUtils.getString(R.string.call_no_mic_camera_permission));
                        })
                        // 申请成功
                        .onGranted(permissions -> {
                            // From API 23 the runtime grant is enough. On 22 and below,
                            // permissions are granted at install, so the hardware probes decide,
                            // and a failed probe ends with no call and no message.
                            if (Build.VERSION.SDK_INT > 22) {
                                // The video item passes 0 as the last argument; the voice item
                                // passes 1.
                                ChatCallManager.getInstance().callUser((BaseMFragmentActivity) mActivity, presenter.getUserBean().id, 0);
                            } else {
                                if (DeviceChecks.isMicAvailable() && DeviceChecks.isCameraAvailable()) {
                                    ChatCallManager.getInstance().callUser((BaseMFragmentActivity) mActivity, presenter.getUserBean().id, 0);
                                }
                            }
                        })
                        // 申请失败
                        .onDenied(permissions -> {
                            showPermissionDialog(ToastUtils.getString(R.string.call_no_mic_camera_permission));
                        }).start();
            }
        });
    }

    /**
     * 添加音频通话的按钮
     */
    private void addVoiceCallItem(ActionSheetDialog dialog, String voice) {
        dialog.addSheetItemWithIcon(voice, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_voice, which -> {

            // Same flow as the video item, but it asks only for RECORD_AUDIO and probes only the
            // microphone on older systems.
            if (ChatCallManager.getInstance().isConnected()) {
                ToastUtils.showToast(R.string.calling_please_again_later);
            } else {
                // 先进行权限申请
                AndPermission.with(mActivity).runtime()
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .rationale((context, permissions, executor) -> {
                            showPermissionDialog(ToastUtils.getString(R.string.call_no_mic_permission));
                        })
                        // 申请成功
                        .onGranted(permissions -> {
                            if (Build.VERSION.SDK_INT > 22) {
                                ChatCallManager.getInstance().callUser((BaseMFragmentActivity) mActivity, presenter.getUserBean().id, 1);
                            } else {
                                if (DeviceChecks.isMicAvailable()) {
                                    ChatCallManager.getInstance().callUser((BaseMFragmentActivity) mActivity, presenter.getUserBean().id, 1);
                                }
                            }
                        })
                        // 申请失败
                        .onDenied(permissions -> {
                            showPermissionDialog(ToastUtils.getString(R.string.call_no_mic_permission));
                        }).start();
            }
        });
    }

    /**
     * 提示开启权限
     */
    private void showPermissionDialog(String msg) {
        // The positive button opens the app's permission settings through AndPermission; the
        // negative button only shows a toast.
        new MessageDialog2.Builder(mActivity)
                .setMessage(msg)
                .setMessageGravity(Gravity.LEFT)
                .setPositiveText(R.string.go_to_settings)
                .setPositiveListener(v -> {
                    // 如果用户同意去设置
                    AndPermission.with(mActivity).runtime().setting().start();
                })
                .setNegativeListener(v -> ToastUtils.showToast(R.string.call_no_mic_camera_toast))
                .create().show();
    }

    @Override
    public void openSocialPayPage() {
        UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY));
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    // 页面跳转至私聊界面
    private void openChatPage(boolean gift) {
        String UID = presenter.getUserBean().id;
        String BeautyId = presenter.getUserBean().beautyId;
        // Falls back to beautyId when the user id is empty, so the conversation opens with
        // whichever id is present.
        String rongTargetId = (!TextUtils.isEmpty(UID)) ? UID : BeautyId;

        RongConversationActivity.startChatWithOptions(mActivity, rongTargetId, presenter.getUserBean().nickname, presenter.getUserBean().headPic,
                gift, false, 2, "1");
    }

    private void showMoreMenu() {
        // The block or unblock label comes from the blacklist state when the menu opens, so a
        // change shows only the next time the sheet is built.
        new ActionSheetDialog(mActivity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK, this::reportUser)
                .addSheetItem(getString(presenter.isInBlacklist() ? R.string.un_block : R.string.block), ActionSheetDialog.SheetItemColor.BLACK, this::toggleBlock)
                .show();
    }

    /**
     * 举报
     */
    private void reportUser(int which) {
        presenter.openReportPage();
    }

    /**
     * 屏蔽或者取消屏蔽
     */
    private void toggleBlock(int which) {
        presenter.confirmBlockToggle();
    }

    @Override
    public BaseMFragmentActivity getHostActivity() {
        return (BaseMFragmentActivity) mActivity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttention event) {
        // Ignores events for other users; they arrive on the main thread, so the views are updated
        // directly. Registration starts in onInitFragment and ends in onDestroyView.
        if (TextUtils.equals(userId, event.getUid())) {
            if (event.getAttention()) {
                showFollowed();

            } else {
                showUnfollowed();
            }
        }
    }

    /**
     * Greet button, bound in initView and wired in initListeners.
     */
    private View pickupView;
    /**
     * Created in initData and read by the greet stream handler each time a result arrives.
     */
    private PickupViewImpl pickupCallback;

    private void initAppBarListener() {
        // 添加AppBar偏移监听
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> onOffsetChanged(appBarLayout1, verticalOffset));


    }

    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Fraction of the header scrolled away, from 0 when expanded to 1 when fully collapsed;
        // for example, verticalOffset -150 with a scroll range of 300 gives 0.5.
        float alpha = Math.abs(verticalOffset * 1f) / appBarLayout.getTotalScrollRange();

        updateToolbarState(alpha);

        // The toolbar fades from transparent to opaque white as the header collapses.
        mToolbar.setBackgroundColor(blendColor(0xffffffff, alpha));

    }

    private void updateToolbarState(float alpha) {
        // Exact float comparisons: the _1 icons are used only at offset 0, and the title shows
        // only at exactly 1, when fully collapsed.
        if (alpha == 0) {
            mBtnBack.setImageResource(R.drawable.btn_me_back_1);
            mBtnMore.setImageResource(R.drawable.btn_me_more_1);
        } else {
            mBtnBack.setImageResource(R.drawable.btn_me_back_3);
            mBtnMore.setImageResource(R.drawable.btn_me_more_3);
        }

        if (alpha == 1) {
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

    }

    /**
     * 混合颜色实现渐变
     *
     * @param color 最终颜色，透明基于0
     * @param ratio 比率
     * @return 混合后的颜色
     */
    private int blendColor(int color, float ratio) {
        // Keeps the colour's RGB and scales only its alpha. For 0xffffffff and ratio 0.5, alpha
        // 255 × 0.5 = 127.5, which truncates to 127, giving half-transparent white.
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        final int alpha = Color.alpha(color);

        return Color.argb((int) (alpha * ratio), red, green, blue);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_user_info;
    }

    @Override
    protected void onInitFragment(Bundle savedInstanceState) {
        // Registration must happen before any UserAttention event can update the follow button,
        // and the first load starts here.
        EventBus.getDefault().register(this);
        presenter.loadData();
        // On the local user's own profile, the bottom bar, the more menu and the gift button are
        // hidden.
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            bottomLayout.setVisibility(View.GONE);
            mBtnMore.setVisibility(View.GONE);
            mIVGift.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            mBtnMore.setVisibility(View.VISIBLE);
            mIVGift.setVisibility(View.VISIBLE);
        }
        // Recomputes gift visibility to cover check mode as well, so the gift button shows only on
        // another user's profile outside check mode.
        if (AppConfig.getInstance().isCheckMode() || TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            mIVGift.setVisibility(View.GONE);
        } else {
            mIVGift.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the header has flagged an angel request, the extras reload as the fragment starts
        // again, and clearing the flag makes this happen once per request.
        if (headerFragment != null && headerFragment.isAngelRequested()) {
            presenter.loadProfileExtras();
            headerFragment.setAngelRequested(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the EventBus registration made in onInitFragment.
        EventBus.getDefault().unregister(this);
    }
}
