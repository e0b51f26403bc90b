/*
 * Runs the main screen of the chat app: a bottom SingleTabWidget whose tabs depend on the user's
 * sex and app config, each backed by one tagged fragment that is created once and then hidden or
 * shown. While it lives it also keeps session services going: the IM connection and unread badges,
 * periodic location upload, receivers for login, offline, screen and customer-service broadcasts,
 * and update and log checks. Most work from other modules arrives as EventBus or MessageBus events
 * and ClickMessage items, which it turns into navigation. Pop-ups are serialized through
 * dialogEventQueue: showNextDialog opens one at a time, and OnSerialDialogDismissEvent, after 500
 * ms, releases the next. initMembers must run before initData, which uses the tab widget and
 * connect callback it creates.
 */
package com.zenlemex.chatapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lormedex.calridex.FamilyDetailEvent;
import com.lormedex.calridex.FamilySquareEvent;
import com.lormedex.calridex.GoCommentsEvent;
import com.lormedex.calridex.MessageTabEvent;
import com.lormedex.calridex.PageTypes;
import com.lormedex.calridex.ProfileSetEvent;
import com.lormedex.calridex.RecordSettingEvent;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.device.DeviceRom;
import com.lormedex.calridex.call.CallInfo;
import com.lormedex.calridex.call.CallState;
import com.lormedex.calridex.call.RewardShow;
import com.lormedex.calridex.call.TabChange;
import com.lormedex.calridex.live.fragment.LiveFullWebViewDialog;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.receiver.UserOffLineReceiver;
import com.lormedex.calridex.teenmode.model.TeenModeEvent;
import com.lormedex.calridex.user.UserCardHelper;
import com.lormedex.user.api.UserApi;
import com.lormedex.user.api.AppConfigRepository;
import com.lormedex.user.api.model.UpdateInfo;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.calridex.audiochat.onevone.event.CallDismissEvent;
import com.calridex.audiochat.onevone.zego.ZegoManager;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.base.ActivityLifecycleListener;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.ChatDatabase;
import com.gj.basemodule.listener.DialogActionListener;
import com.gj.basemodule.listener.FragmentVisibilityListener;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.OnVideoSpeedStatusEvent;
import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.observer.ErrorToastObserver;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.route.service.LiveRouteService;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.DeviceInfo;
import com.gj.basemodule.utils.LogUploader;
import tv.zenlemex.core.log.LogUtils;
import com.gj.basemodule.utils.PreferenceUtils;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.chat2.BlurImageCache;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.conversations.provider.ConversationUserInfoUpdater;
import com.gj.rong.event.AudioMessageEvent;
import com.gj.rong.event.CountEvent;
import com.gj.rong.event.MessageBaseEvent;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.event.RongConnectedEvent;
import com.gj.rong.event.WithdrawTipsEvent;
import com.gj.rong.intimacy.IntimacyUpdater;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.upload.MessageUploader;
import com.gj.rong.utils.ClickDispatcher;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.chat.PickupHttpHelper;
import com.zenlemex.chatapp.common.ChatNotificationHelper;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;
import com.zenlemex.chatapp.dynamic.DynamicPublishManager;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.dynamic.publish.DynamicPublisher;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.holders.AlbumPostHolder;
import com.zenlemex.chatapp.holders.ShowStrategyEvent;
import com.zenlemex.chatapp.holders.FilePathHolder;
import com.zenlemex.chatapp.holders.ShowNoCoinTipsEvent;
import com.zenlemex.chatapp.holders.ShowEarnMoneyEvent;
import com.zenlemex.chatapp.holders.MediaTypeHolder;
import com.zenlemex.chatapp.holders.RoomIdHolder;
import com.zenlemex.chatapp.holders.UidHolder;
import com.zenlemex.chatapp.holders.VideoPostHolder;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.match.fragment.VideoDateSettingFragment;
import com.zenlemex.chatapp.match.likeretry.LikeRetryRepository;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity;
import com.zenlemex.chatapp.mine.setting.MsgSettingsActivity;
import com.zenlemex.chatapp.model.AutoSayHiDialogEvent;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.DaySignDialogEvent;
import com.zenlemex.chatapp.model.HeartDialogEvent;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.chatapp.model.MakeMoneyDialogEvent;
import com.zenlemex.chatapp.model.NewTaskRewardResult;
import com.zenlemex.chatapp.model.NotificationDialogEvent;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.model.ShowAutoSayHiDialogEvent;
import com.zenlemex.chatapp.model.ShowMakeMoneyDialogEvent;
import com.zenlemex.chatapp.model.ShowMatchGuideDialogEvent;
import com.zenlemex.chatapp.model.ShowNotificationDialogEvent;
import com.zenlemex.chatapp.receiver.OnePixelReceiver;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.user.FamilyRepository;
import com.zenlemex.chatapp.user.UserRepository;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.sobot.chat.ZCSobotApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.message.TypedMessageListener;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.SaveFileFunction;
import tv.zenlemex.core.resource.ResourceLoader;
import tv.zenlemex.core.resource.ZipConfig;
import tv.zenlemex.core.util.FileNameUtils;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;
import tv.zenlemex.core.util.download.DownloadProgress;

/**
 * Registered under the ARouter path /chat/ChatMainActivity. lastTabIndex stays -1 until the tab
 * listener first switches, and switchTab reads that -1 as "nothing shown yet" and skips hiding
 * fragments. currentTab and lastTabChangeTime let the listener drop a repeat tap on the same tab
 * within 200 ms. locationListener writes each good fix into UserInfoConfig and throttles uploads
 * through pendingTime.
 */
@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity {

    /**
     * 上一个tab的下标。
     */
    private int lastTabIndex = -1;
    /**
     * 最后一次tab切换时间，同个tab不允许快速连续切换。
     */
    private long lastTabChangeTime = 0;
    /**
     * 当前选中的tab下标。
     */
    public int currentTab = -1;
    /**
     * Location callback: stores the latest fix and uploads it to the server at most once every
     * 240000 ms, which is 4 minutes.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LogUtils.d(tag, "onLocationChanged:" + aMapLocation.toString());

            // Fixes can still be delivered after onDestroy; destroyed is set there so late
            // callbacks neither touch UserInfoConfig nor start a request.
            if (destroyed) {
                return;
            }

            // Only an error-free fix with a usable network is stored. Setting networkChangeIgnored
            // here makes networkReceiver return early from then on, so after one good fix,
            // connectivity changes no longer restart location.
            if (aMapLocation.getErrorCode() == 0 && NetworkUtils.isNetworkAvailable(ChatMainActivity.this)) {
                UserInfoConfig.getInstance().longitude = aMapLocation.getLongitude();
                UserInfoConfig.getInstance().latitude = aMapLocation.getLatitude();
                networkChangeIgnored = true;

                // pendingTime starts at 0, so the first good fix uploads. Example: a fix 300000 ms
                // after the last attempt passes (300000 ≥ 240000); one 200000 ms after is stored
                // in UserInfoConfig but not sent.
                if (System.currentTimeMillis() - pendingTime >= 240000L) {
                    uploadLocation(aMapLocation);
                }
            }
        }

        // Synchronized on the anonymous listener object. The request is bound to ON_DESTROY
        // through AutoDispose, so it is disposed when the activity is destroyed.
        private synchronized void uploadLocation(AMapLocation at) {
            final long lastTime = pendingTime;
            // pendingTime moves forward before the request goes out, so fixes arriving while it is
            // in flight see less than 240000 ms elapsed and send no duplicate.
            pendingTime = System.currentTimeMillis();
            UserApi.getInstance().requestLocation(at.getLatitude(), at.getLongitude()).
                    as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY))).
                    subscribe(new ErrorToastObserver() {
                        @Override
                        public void onNext(Object object) {
                            super.onNext(object);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            // On failure the previous attempt time is put back, so the next fix is
                            // measured from that earlier attempt and is usually sent again
                            // straight away.
                            pendingTime = lastTime;
                        }
                    });
        }
    };
    /**
     * Created lazily by startLocation and set back to null by stopLocation; onPause only stops it
     * and keeps the instance.
     */
    private AMapLocationClient locationClient;
    private LoginStatusChangeReceiver loginStatusReceiver;
    private UserOffLineReceiver userOffLineReceiver;
    private LiveFullWebViewDialog webViewDialog;
    /**
     * Pending serial pop-ups, opened one at a time by showNextDialog. Not final: requestRewardShow
     * and the ShowMatchGuideDialogEvent handler replace it with a rebuilt queue to put an item at
     * the head, so no other reference to the old queue should be kept.
     */
    protected LinkedBlockingQueue<Object> dialogEventQueue = new LinkedBlockingQueue<>();

    private UserRepository rewardManager;
    /**
     * A fresh AppConfigRepository created in initData, separate from
     * AppConfigRepository.getInstance(), and used only by checkAppUpdate.
     */
    private AppConfigRepository appUpdateRepository;

    /**
     * Registered in registerSobotReceiver and unregistered in unregisterReceivers.
     */
    private CustomerServiceUnReadReceiver customerServiceReceiver;

    /**
     * Fetches the sense model config and hands each result to uploadSenseModel; disposed at
     * ON_DESTROY.
     */
    private void observeSenseModels() {
        AppConfigRepository.getInstance()
            .fetchSenseModel()
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<SenseModel>() {
                @Override
                public void onNext(SenseModel data) {
                    uploadSenseModel(data);
                }
            });
    }

    /**
     * Makes sure the model's zip is on disk, loads it, then initialises LiveRouteService on the
     * main thread. checkCache reports whether a cached file is ready, buildUploadRequest reuses it
     * or downloads it, and loadFromZip turns the file into a ZipConfig. The raw Function casts
     * only bridge generic types between these steps.
     */
    private void uploadSenseModel(SenseModel model) {
        ResourceLoader loader = ResourceLoader.create(ToastUtils.getContext());
        loader.checkCache(model).subscribeOn(Schedulers.io())
            .flatMap(progress -> (ObservableSource<File>) buildUploadRequest(model, progress))
            .flatMap((Function<Object, ObservableSource<ZipConfig>>) (Function) (Function<File, ObservableSource>) loader::loadFromZip)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<ZipConfig>() {
                @Override
                public void onNext(ZipConfig data) {
                    ARouter.getInstance().navigation(LiveRouteService.class).init(ChatMainActivity.this);
                }
            });
    }

    /**
     * Returns a source of the file to load: the cached file at once when progress.downloaded is
     * true, otherwise a download of model.getUrl() written into progress.file by SaveFileFunction.
     */
    private static ObservableSource buildUploadRequest(SenseModel model, DownloadProgress progress) throws Exception {
        if (progress.downloaded) {
            return Observable.just(progress.file);
        }

        // Responses that are not finished or have no body are dropped, so SaveFileFunction
        // receives only the finished body.
        return HttpClient.getInstance().download(model.getUrl()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter((Predicate<ApiResponse>) response -> response.finished && response.body != null)
            .map(response -> response.body)
            .map(new SaveFileFunction(progress.file));
    }

    /**
     * Wipes every ChatDatabase table on an io thread each time the activity is created; the result
     * is consumed by DefaultObserver.
     */
    private void clearChatDatabase() {
        Observable.fromCallable(() -> {
            ChatDatabase.getInstance().clearAllTables();
            // RxJava 2 does not allow fromCallable to emit null, so a dummy byte is returned.
            return (byte) 0;
        }).subscribeOn(Schedulers.io())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new DefaultObserver());
    }

    /**
     * Asks ChatCallManager to resume its socket whenever the app comes back to the foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEvent event) {
        Logger.info(tag, "应用回到前台");
        ChatCallManager.getInstance().resumeSocket();
    }

    /**
     * Pairs with the OnAppBackgroundEvent handler: for a female user whose video speed dating
     * status was set to -1 on leaving the app, a toast is shown on return, the status goes to 0
     * and RxBus subscribers get the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEventAtOnce event) {

        if (UserInfoConfig.getInstance().isFemale() && AppPrefs.getInstance().getVideoSpeedDatingStatus() == -1) {
            ToastUtils.showToast(R.string.video_speed_dating_status_interrupted);
            AppPrefs.getInstance().setVideoSpeedDatingStatus(0);
            RxBus.getInstance().send(new OnVideoSpeedStatusEvent(0));
        }
    }

    /**
     * Closes open conversation pages, then reopens the chat with fromUid. With an empty callTime
     * the chat opens without a cancel dialog; otherwise a cancel text built from callTime is
     * passed along with isShowCancelDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallState callState) {

        // finishActivities walks BaseApp.getActivities(), asking each ActivityLifecycleListener to
        // close and finishing each RongConversationActivity, so older conversation pages do not
        // stay under the new one.
        finishActivities((Activity) BaseApp.getCurrentActivityRef().get());
        //本地通话状态
        String callTime = callState.getCallTime();
        int callType = callState.getCallType();
        String fromUid = callState.getFromUid();
        boolean isShowCanceDialog = callState.isShowCancelDialog();
        // isEmpty() is called on callTime directly, so a CallState must carry a non-null time.
        if (callTime.isEmpty()) {
            RongConversationActivity.startChatWithDetails(
                mActivity,
                fromUid,
                "",
                "",
                false,
                true,
                2,
                null,
                false,
                "");
            return;
        }
        if (callType == 1) {
            // subSequence(0, 16) keeps the first 16 characters and throws if callTime is shorter,
            // so a non-empty callTime needs at least 16 characters. callType 1 uses the audio
            // cancel text; any other value uses the video one.
            String CancelContent = "于" + callTime.subSequence(0, 16) + ToastUtils.getString(R.string.audio_call_cancel_content);
            RongConversationActivity.startChatWithDetails(
                mActivity,
                fromUid,
                "",
                "",
                false,
                true,
                2,
                null,
                isShowCanceDialog,
                CancelContent);
        } else {
            String CancelContent = "于" + callTime.subSequence(0, 16) + ToastUtils.getString(R.string.video_call_cancel_content);
            RongConversationActivity.startChatWithDetails(
                mActivity,
                fromUid,
                "",
                "",
                false,
                true,
                2,
                null,
                isShowCanceDialog,
                CancelContent);
        }
    }

    /**
     * When a female user leaves the app with video speed dating status 1, it becomes -1 and is
     * sent through RxBus; the foreground handler later turns -1 into 0, and checkTeenModeStatus
     * turns a leftover 1 into 0 at start-up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppBackgroundEvent event) {
        Logger.info(tag, "应用切到后台");
        if (UserInfoConfig.getInstance().isFemale() && AppPrefs.getInstance().getVideoSpeedDatingStatus() == 1) {
            AppPrefs.getInstance().setVideoSpeedDatingStatus(-1);
            RxBus.getInstance().send(new OnVideoSpeedStatusEvent(-1));
        }
    }

    /**
     * Non-cancelable dialog with one button, shown from onCreate while UserInfoConfig asks for it;
     * the positive button is the only way out.
     */
    private void showCleanDialog() {
        new MessageDialog2.Builder(mActivity)

            .setMessage(R.string.long_no_login_clear)
            .setMessageGravity(Gravity.START)
            .setCancelable(false)
            .setPositiveListener(this::onCleanConfirmed)
            .setSinglePositiveButton(true)

            .create()
            .show();
    }

    /**
     * Confirming moves on to the notification permission check and clears the flag, so the dialog
     * is not shown again until needShowClean is set once more.
     */
    private void onCleanConfirmed(View view) {
        checkNotificationPermission();
        UserInfoConfig.getInstance().updateNeedShowClean(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the live route service is ready before any of the base
        // class's own onCreate work.
        ARouter.getInstance().navigation(LiveRouteService.class).init(this);
        super.onCreate(savedInstanceState);

        if (UserInfoConfig.getInstance().isNeedShowClean()) {
            showCleanDialog();
        }
        uploadLogIfNeeded();
        ChatCallManager.getInstance().startIfLoggedIn();

        // Listens for screen off, screen on and user present; unregistered in unregisterReceivers
        // from onDestroy.
        onePixelReceiver = new OnePixelReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(onePixelReceiver, intentFilter);
        PickupHttpHelper.getInstance().bindLifecycle(this);
        ChatHttpHelper.getInstance().bindLifecycle(this);

        // Runs on every creation, so rows in ChatDatabase do not carry over between instances of
        // this activity.
        clearChatDatabase();
    }

    /**
     * Prompts only when the ROM check asks for it, notifications are off, and more than 7 days
     * passed since the last prompt. The prompt time is saved before showing, so dismissing with
     * "later" still waits another 7 days.
     */
    private void checkNotificationPermission() {
        if (DeviceRom.Companion.needCheckNotification() &&
            !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            int lastCheckTime = UserInfoConfig.getInstance().lastCheckNotificationPermissionTime;
            // Seconds since the last prompt turned into days as a float. Example: 691200 s gives
            // 691200 / 3600 / 24 = 8.0 and passes; 518400 s gives 6.0 and is skipped. A stored 0
            // makes the gap very large, so a first check prompts.
            float permitDay = (System.currentTimeMillis() / 1000 - lastCheckTime) / 3600f / 24;
            if (permitDay > 7) {
                UserInfoConfig.getInstance()
                    .updateLastCheckNotificationPermissionTime((int) (System.currentTimeMillis() / 1000));
                new MessageDialog2.Builder(this)
                    .setMessage(ToastUtils.getString(R.string.open_push_hint))
                    .setNegativeText(ToastUtils.getString(R.string.later))
                    .setPositiveText(ToastUtils.getString(R.string.to_settings))
                    .setPositiveListener(this::openAppSettings)
                    .create()
                    .show();
            }
        }
    }

    /**
     * Logs the click event, then opens the system app-details settings screen for this package
     * through a package: URI.
     */
    private void openAppSettings(View view) {
        OperationHelper.build().onEvent("ClickPushOnPopup_PushOnButton");

        startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
            .setData(Uri.fromParts("package", ToastUtils.getPackageName(), null)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_main;
    }

    private SingleTabWidget.OnTabChangedListener tabChangeListener;

    /**
     * Tab positions are static and start at -1; setupTabs assigns them and other classes read
     * them. Several indices left at -1 compare equal, and createFragment and fragmentTag then take
     * the first branch that matches.
     */
    public static int messageTabIndex = -1;
    public static int meTabIndex = -1;
    public static int friendsTabIndex = -1;
    public static int liveTabIndex = -1;
    public static int dynamicTabIndex = -1;
    public static int datingTabIndex = -1;


    private SingleTabWidget tabWidget;

    /**
     * Builds the tabs first; connectCallback and withdrawTipsView are set here too, and initData,
     * connectRongCloud and the withdraw tip handlers need them non-null.
     */
    @Override
    public void initMembers() {
        tabWidget = (SingleTabWidget) findViewById(R.id.main_tabs);
        tabWidget.setLayout(R.layout.item_main_tab);
        setupTabs();
        connectCallback = new RongConnectCallback(this);
        withdrawTipsView = (TextView) mActivity.findViewById(R.id.tvCanWithdrawTips);
    }

    /**
     * Static nested class that reaches the activity only through a WeakReference, so a pending
     * connection does not keep a destroyed activity in memory.
     */
    private static class RongConnectCallback extends RongIMClient.ConnectCallback {

        private WeakReference<ChatMainActivity> activityRef;

        public RongConnectCallback(ChatMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTokenIncorrect() {
            Logger.info("ChatMainActivity", "rongCloudConnect onTokenIncorrect", true);
            if (activityRef != null && activityRef.get() != null) {
                ToastUtils.showToast("token无效");
            }
        }

        @Override
        public void onSuccess(String userId) {
            Logger.info("ChatMainActivity", "rongCloudConnect onSuccess", true);
            // Sticky post: subscribers that register later still receive the last
            // RongConnectedEvent.
            EventBus.getDefault().postSticky(new RongConnectedEvent());
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            Logger.info("ChatMainActivity", "rongCloudConnect onError : " + errorCode.getValue(), true);
            if (activityRef != null && activityRef.get() != null) {
                // RC_CONN_REDIRECTED is logged without a toast; every other error code shows one.
                // Either way unread counts are refreshed 3 s later while the activity is still
                // reachable.
                if (errorCode != RongIMClient.ErrorCode.RC_CONN_REDIRECTED) {
                    ToastUtils.showToast("连接失败：" + errorCode);
                }
                activityRef.get().refreshUnreadCountDelayed();
            }
        }
    }

    /**
     * Created once in initMembers and reused for every connectRongCloud call.
     */
    private ChatMainActivity.RongConnectCallback connectCallback;
    /**
     * True after startLocation and false after onPause stops it or stopLocation runs; onResume
     * restarts location when it is false.
     */
    private boolean locationStarted;

    /**
     * Registers the login and offline receivers, the click stream and MessageBus delivery. The
     * onNewTaskReward subscription turns each NewTaskRewardResult into a reward request for its
     * task id, which requestRewardShow puts at the head of the dialog queue unless the id is 0.
     */
    @Override
    protected void initListeners() {
        registerLoginStatusReceiver();
        registerUserOffLine();
        registerClickMessages();
        MessageBus.getInstance().register(this);
        MessageBus.getInstance().subscribe(new TypedMessageListener<NewTaskRewardResult>(NewTaskRewardResult.class) {
                              @Override
                              public void onMessage(MessageSource source, NewTaskRewardResult event) {
                                  requestRewardShow(event.data.taskId);
                              }
                          },
            "onNewTaskReward", this);
    }

    /**
     * Maps each ClickMessage.jumpType to a screen or action; audio, video and unknown types do
     * nothing. The subscription is disposed at ON_DESTROY.
     */
    private void registerClickMessages() {
        ClickDispatcher.getInstance().observeClicks()
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new DefaultObserver<ClickMessage>() {
                @Override
                public void onNext(ClickMessage message) {
                    com.orhanobut.logger.Logger.w(message.toString());
                    // url and uploadUserHeaderPic start from the current top activity; the other
                    // targets start from this activity.
                    Activity activity = (Activity) ChatApp.getCurrentActivityRef().get();
                    if ("moment_detail".equals(message.jumpType)) {
                        DynamicActivity.Companion.start(ChatMainActivity.this.mActivity, message.uid, null);
                    } else if ("comment_moment_detail".equals(message.jumpType)) {
                        // Long.parseLong throws NumberFormatException when momentId is not a
                        // number.
                        DynamicDetailActivity.Companion.launchWithReply(ChatMainActivity.this.mActivity, Long.parseLong(message.momentId), true,
                            message.commentId, "", true);
                    } else if ("videoDatingList".equals(message.jumpType)) {
                        // In check mode setupTabs builds no dating tab, so this jump is dropped.
                        if (AppConfig.getInstance().isCheckMode()) {
                            return;
                        }
                        tabWidget.setCurrentTab(datingTabIndex);
                    } else if ("url".equals(message.jumpType)) {
                        UrlActivity.start(activity, message.url);
                    } else if ("user".equals(message.jumpType)) {
                        ARouter.getInstance().build("/chat/OtherInfoActivity")
                            .withString("USER_ID", message.uid).navigation();
                    } else if ("uploadUserHeaderPic".equals(message.jumpType)) {
                        ChatGuideUploadAvatarActivity.start(activity, 0);
                    } else if ("image".equals(message.jumpType)) {
                        List list = new ArrayList<>();
                        list.add(message.imgMessageUrl);
                        Intent intent = new Intent(ChatMainActivity.this.mActivity, ImageBrowserActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("init_show_position", 0);
                        bundle.putSerializable("image_url", (Serializable) list);
                        intent.putExtras(bundle);
                        ChatMainActivity.this.mActivity.startActivity(intent);
                    } else if ("un_login".equals(message.jumpType)) {
                        AppPrefs.getInstance().setLoggedIn(false);
                    } else if ("truePersonAuth".equals(message.jumpType)) {
                        ARouter.getInstance().build("/chat/RealVerifyActivity").navigation();
                    } else if ("videoDating".equals(message.jumpType)) {
                        VideoDateSettingActivity.start((Context) ChatMainActivity.this.mActivity);
                    } else if ("uploadRecord".equals(message.jumpType)) {
                        RecordVoiceActivity.start((Activity) ChatMainActivity.this.mActivity, 0);
                    } else if (!"audio".equals(message.jumpType) && !"video".equals(message.jumpType)) {
                        if ("mfChat".equals(message.jumpType)) {
                            RongConversationActivity.startChat(ChatMainActivity.this, message.uid, message.momentId, message.extraKey, false);
                        } else if ("mfChatGift".equals(message.jumpType)) {
                            RongConversationActivity.startChat(ChatMainActivity.this, message.uid, message.momentId, message.extraKey, true);
                        } else if ("familyApply".equals(message.jumpType)) {
                            Intent intent = new Intent(ChatMainActivity.this.mActivity, FamilyApplyActivity.class);
                            ChatMainActivity.this.mActivity.startActivity(intent);
                        } else if ("familyRoom".equals(message.jumpType)) {
                            enterFamilyRoom(message.uid);
                        } else if ("familyPlaza".equals(message.jumpType)) {
                            Intent intent = new Intent(ChatMainActivity.this.mActivity, FamilySquareActivity.class);
                            ChatMainActivity.this.mActivity.startActivity(intent);
                        } else if ("createFamily".equals(message.jumpType)) {
                            Intent intent = new Intent(ChatMainActivity.this.mActivity, CreateFamilyActivity.class);
                            ChatMainActivity.this.mActivity.startActivity(intent);
                        } else if ("family".equals(message.jumpType)) {
                            FamilyDetailActivity.Companion.start(ChatMainActivity.this.mActivity, message.uid);
                        } else if ("familyAnn".equals(message.jumpType)) {
                            FamilyDeclarationActivity.Launcher.start(ChatMainActivity.this.mActivity, message.uid);
                        } else if ("mfOfflineRemind".equals(message.jumpType)) {
                            startActivity(new Intent(ChatMainActivity.this.mActivity, MsgSettingsActivity.class));
                        } else if ("messageList".equals(message.jumpType)) {
                            // Finishes every other activity, then selects the message tab and also
                            // calls switchTab directly.
                            BaseApp.finishAllExcept(ChatMainActivity.class.getName());
                            tabWidget.setCurrentTab(messageTabIndex);
                            switchTab(messageTabIndex);
                        } else if ("mount".equals(message.jumpType)) {
                            com.lormedex.calridex.activities.UrlActivity.open(ChatMainActivity.this.mActivity,
                                WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                        } else if ("familyInvite".equals(message.jumpType)) {
                            // A second tap right after the first is dropped by isFastClick, so the
                            // invite is not accepted twice.
                            if (ToastUtils.isFastClick(new long[0])) {
                                return;
                            }
                            // Accepted only when message.uid equals the signed-in user's id;
                            // message.url is sent as the invite id and message.familyId opens the
                            // family page on success.
                            if (message.uid.equals(UserInfoConfig.getInstance().id)) {
                                acceptFamilyInvite(message.url, message.familyId);
                            } else {
                                ToastUtils.showToast(R.string.family_invite_self_click);
                            }
                        } else if ("vip_center".equals(message.jumpType)) {
                            String fullWebMDomain = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);
                            UrlActivity.start(ChatMainActivity.this.mActivity, fullWebMDomain, false,
                                BaseMFragmentActivity.WEB_REQUEST_CODE);
                        } else if ("personal_dress".equals(message.jumpType)) {
                            String fullWebMDomain = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
                            UrlActivity.start(ChatMainActivity.this.mActivity, fullWebMDomain, false,
                                BaseMFragmentActivity.WEB_REQUEST_CODE);
                        }
                    }
                }
            });
    }

    /**
     * Accepts the invite through FamilyRepository; on success opens the family's detail page and
     * shows a join toast. Failures go to BaseObserver.
     */
    private void acceptFamilyInvite(String inviteId, String familyId) {
        FamilyRepository.getInstance().acceptInvite(inviteId)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<BaseResponse>() {
                @Override
                public void onNext(BaseResponse response) {
                    FamilyDetailActivity.Companion.start(ChatMainActivity.this.mActivity, familyId);
                    ToastUtils.showToast(R.string.family_invite_join_success);
                }
            });
    }

    private void enterFamilyRoom(String roomId) {
        RoomChatActivity.Companion.startByRoomId(this, roomId);
    }

    /**
     * Each resume reads the customer service unread count from ZCSobotApi and redraws the me-tab
     * dot with it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int count = ZCSobotApi.getUnReadMessage(getApplicationContext(), UserInfoConfig.getInstance().beautyId);
        com.orhanobut.logger.Logger.t("sobot").d((Object) ("onResume 未读消息数: " + count));
        updateSobotBadge(count);

        // Marking resumed lets showNextDialog open non-reward items that queued while stopped.
        // Location is restarted if onPause stopped it.
        resumed = true;
        showNextDialog();
        if (!locationStarted) {
            startLocation();
        }
    }

    /**
     * The activity is single-top (see createIntent), so a new launch arrives here. A finish
     * request is handled first; when it kills the process nothing after it runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.info(tag, "onNewIntent.");
        handleFinishIntent(intent);
        GPushManager.getInstance().disconnect();
        ChatCallManager.getInstance().startIfLoggedIn();
        handleJump(intent);
        handleFamilyJump(intent);
        super.onNewIntent(intent);
    }

    /**
     * EXTRA_JUMP_FAMILY_TYPE 8 opens the family apply list; 10 opens the family detail for the id
     * in EXTRA_JUMP_DATA; 0, the default, and other values do nothing.
     */
    private void handleFamilyJump(Intent intent) {
        int jump = intent.getIntExtra(EXTRA_JUMP_FAMILY_TYPE, 0);
        if (jump == 8) {
            Intent i = new Intent(mActivity, FamilyApplyActivity.class);
            mActivity.startActivity(i);
        } else if (jump == 10) {
            String familyId = intent.getStringExtra(EXTRA_JUMP_DATA);
            FamilyDetailActivity.Companion.start(mActivity, familyId);
        }
    }

    /**
     * Extras read by handleJump and handleFamilyJump in both initData and onNewIntent.
     * EXTRA_JUMP_DATA holds a room id for JUMP_TYPE_ROOM and a family id for family type 10.
     */
    public static final String EXTRA_JUMP_TYPE = "extra_jump_type";
    public static final String EXTRA_JUMP_DATA = "extra_jump_data";
    public static final String EXTRA_JUMP_FAMILY_TYPE = "extra_jump_family_type";
    public static final int JUMP_TYPE_ROOM = 1;
    public static final int JUMP_TYPE_TAB = 2;
    // 返回赚钱的requestCode
    public static final int MAKE_MONEY_REQUEST_CODE = 819;

    /**
     * JUMP_TYPE_ROOM needs a non-empty room id; JUMP_TYPE_TAB moves to the message tab after 600
     * ms; other values, including the default 0, are ignored.
     */
    private void handleJump(Intent intent) {
        int jumpType = intent.getIntExtra(EXTRA_JUMP_TYPE, 0);
        String roomId = intent.getStringExtra(EXTRA_JUMP_DATA);
        Logger.debug("jjj", "jumpType = " + jumpType + "  roomId = " + roomId);
        if (jumpType == JUMP_TYPE_ROOM && !TextUtils.isEmpty(roomId)) {
            RoomChatActivity.Companion.startByRoomId(this, roomId);
        } else if (jumpType == JUMP_TYPE_TAB) {
            // Posted 600 ms later instead of running inside initData or onNewIntent.
            postDelayed(this::switchToMessageTab, 600);
        }
    }

    private void switchToMessageTab() {
        switchTab(messageTabIndex);
        tabWidget.setCurrentTab(messageTabIndex);
    }

    /**
     * When isFinish is true the activity finishes and the process is killed at once;
     * startAndFinish(ctx, true) sends that flag.
     */
    private void handleFinishIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isFinish = intent.getBooleanExtra("isFinish", false);
        if (isFinish) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void start(Context ctx) {
        ctx.startActivity(createIntent(ctx));
    }

    public static void startAndFinish(Context ctx, boolean isFinishApp) {
        Intent start = createIntent(ctx);
        start.putExtra("isFinish", isFinishApp);
        ctx.startActivity(start);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance, clearing activities above it and
     * calling onNewIntent instead of creating another; NEW_TASK lets a non-activity context start
     * it.
     */
    private static Intent createIntent(Context ctx) {
        Intent i = new Intent(ctx, ChatMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    /**
     * Set by TeenModeEvent type 1003 and cleared by 1001, 1002 and 1004; currentFragmentTag picks
     * the anti tag from it while teenMode is on.
     */
    private boolean antiAddictionMode = false;

    /**
     * Changes which of three fragments fills the live slot. teenModeFragment is found by the live
     * tag, adultModeFragment by the teen tag, antiAddictionFragment by the anti tag. Each branch
     * hides the other two if visible and, only when the live tab was the last one shown, adds or
     * shows its own. Types other than 1001 to 1004 leave the transaction uncommitted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(TeenModeEvent event) {
        Fragment teenModeFragment = fragmentManager.findFragmentByTag(liveFragmentTag());
        Fragment adultModeFragment = fragmentManager.findFragmentByTag(teenFragmentTag());
        Fragment antiAddictionFragment = fragmentManager.findFragmentByTag(antiFragmentTag());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 1002: hide the live and anti fragments, add or show the teen-tagged one built by
        // getOrCreateFragment, then select the live tab when it has an index of 0 or more.
        if (event.type == 1002) {
            antiAddictionMode = false;
            // 隐藏其他模式模式界面
            if (teenModeFragment != null && teenModeFragment.isAdded() && !teenModeFragment.isHidden()) {
                transaction.hide(teenModeFragment);
            }
            if (antiAddictionFragment != null && antiAddictionFragment.isAdded() && !antiAddictionFragment.isHidden()) {
                transaction.hide(antiAddictionFragment);
            }

            if (lastTabIndex == liveTabIndex) {
                if (adultModeFragment == null) {
                    transaction.add(R.id.cal_frame_layout, getOrCreateFragment(liveTabIndex, fragmentManager), teenFragmentTag());
                } else if (adultModeFragment.isAdded() && adultModeFragment.isHidden()) {
                    transaction.show(adultModeFragment);
                }
            }
            transaction.commitAllowingStateLoss();
            if (liveTabIndex >= 0) {
                tabWidget.setCurrentTab(liveTabIndex);
            }
        } else if (event.type == 1001) {
            antiAddictionMode = false;
            // 隐藏其他模式模式界面
            if (adultModeFragment != null && adultModeFragment.isAdded() && !adultModeFragment.isHidden()) {
                transaction.hide(adultModeFragment);
            }
            if (antiAddictionFragment != null && antiAddictionFragment.isAdded() && !antiAddictionFragment.isHidden()) {
                transaction.hide(antiAddictionFragment);
            }
            if (lastTabIndex == liveTabIndex) {
                if (teenModeFragment == null) {
                    transaction.add(R.id.cal_frame_layout, getOrCreateFragment(liveTabIndex, fragmentManager), liveFragmentTag());
                } else if (teenModeFragment.isAdded() && teenModeFragment.isHidden()) {
                    transaction.show(teenModeFragment);
                }
            }
            transaction.commitAllowingStateLoss();
        } else if (event.type == 1003) {
            antiAddictionMode = true;
            // 隐藏其他模式模式界面
            if (adultModeFragment != null && adultModeFragment.isAdded() && !adultModeFragment.isHidden()) {
                transaction.hide(adultModeFragment);
            }
            if (teenModeFragment != null && teenModeFragment.isAdded() && !teenModeFragment.isHidden()) {
                transaction.hide(teenModeFragment);
            }
            if (lastTabIndex == liveTabIndex) {
                if (antiAddictionFragment == null) {
                    transaction.add(R.id.cal_frame_layout,
                        (Fragment) ARouter.getInstance().build("/teen/teen_mode_anti").navigation(),
                        antiFragmentTag());
                } else if (antiAddictionFragment.isAdded() && antiAddictionFragment.isHidden()) {
                    transaction.show(antiAddictionFragment);
                }
            }
            transaction.commitAllowingStateLoss();
        } else if (event.type == 1004) {
            antiAddictionMode = false;
            // 隐藏其他模式模式界面
            if (antiAddictionFragment != null && antiAddictionFragment.isAdded() && !antiAddictionFragment.isHidden()) {
                transaction.hide(antiAddictionFragment);
            }
            if (teenModeFragment != null && teenModeFragment.isAdded() && !teenModeFragment.isHidden()) {
                transaction.hide(teenModeFragment);
            }
            if (lastTabIndex == liveTabIndex) {
                if (adultModeFragment == null) {
                    transaction.add(R.id.cal_frame_layout, (Fragment) ARouter.getInstance().build("/teen/teen_mode").navigation(), teenFragmentTag());
                } else if (adultModeFragment.isAdded() && adultModeFragment.isHidden()) {
                    transaction.show(adultModeFragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RecordSettingEvent event) {
        RecordVoiceActivity.start(mActivity, 0);
    }

    /**
     * Any MessageBaseEvent hides a visible withdraw tip; hideTips also calls this handler directly
     * to end the tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MessageBaseEvent event) {
        if (withdrawTipsView != null && withdrawTipsView.getVisibility() == View.VISIBLE) {
            withdrawTipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forwards to showWithdrawTips, which still skips the tip if this user already saw it or it is
     * on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(WithdrawTipsEvent event) {
        if (withdrawTipsView != null) {
            showWithdrawTips(withdrawTipsView);
        }
    }

    /**
     * 前往自己信息编辑页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ProfileSetEvent event) {
        ArrayList<BaseInfoModel.BaseInfo> baseInfo = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);

        EditBaseInfoTagsActivity.start(mActivity, 0, baseInfo);
    }

    /**
     * 前往用户卡片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(UidHolder event) {
        UserCardHelper.openChat(this, event.getUid());
    }


    /**
     * Opens the live player only outside check mode and with a non-empty room id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RoomIdHolder roomId) {
        String rid = roomId.getRid();

        if (!AppConfig.getInstance().isCheckMode() && !TextUtils.isEmpty(rid)) {
            Navigator.startLiveMediaPlayerForRid(this, rid);
        }
    }


    /**
     * Sticky, so the latest count arrives as soon as initData registers with EventBus. Counts
     * above 100 redraw only while unreadOverflow is false. Example: 100 draws 99+ and sets the
     * flag; a following 150 is skipped; a later 40 clears it and draws 40.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent event) {
        int count = event.count;
        Logger.verbose(tag, "IMUnreadCountEvent count:" + count);
        if (count > 100) {
            if (!unreadOverflow) {
                Logger.verbose(tag, "IMUnreadCountEvent unSet");
                updateUnreadBadge(count);
            }
        } else {
            Logger.verbose(tag, "IMUnreadCountEvent count <= 100");
            unreadOverflow = false;
            updateUnreadBadge(count);
        }
    }

    /**
     * True while the message bubble shows 99+; set by updateUnreadBadge.
     */
    private boolean unreadOverflow;

    /**
     * Adds UserInfoConfig.newMessageNum to the IM count, sets the launcher icon badge through
     * ShortcutBadger, then draws the message tab bubble. Example: 95 unread plus 10 new gives 105,
     * shown as 99+ with unreadOverflow true. While logged out the bubble is hidden but the
     * launcher badge is still set.
     */
    private void updateUnreadBadge(int unreadCount) {
        // getChildAt returns null when messageTabIndex is not a built tab, and findViewById on it
        // then throws, so tabs must be set up first.
        TextView messageTab = (TextView) tabWidget.getChildAt(messageTabIndex).findViewById(R.id.pop_number);
        if (UserInfoConfig.getInstance().newMessageNum != 0) {
            unreadCount += UserInfoConfig.getInstance().newMessageNum;
        }
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(ToastUtils.getContext(), unreadCount);
        Logger.info("mmmm", "小红点607:" + unreadCount);
        if (AppPrefs.getInstance().loggedIn) {
            unreadOverflow = unreadCount > 99;
            messageTab.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            messageTab.setText(unreadCount > 99 ? "99+" : (unreadCount + ""));
        } else {
            unreadOverflow = false;
            messageTab.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a CallInfo into a local call record in the private conversation with the other party,
     * then tells subscribers a new message exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallInfo info) {


        Logger.info(tag, "现在显示的index:" + lastTabIndex + "messageIndex:" + messageTabIndex + "topActivity:" + String.valueOf(ChatApp.getCurrentActivityRef().get()));
        com.orhanobut.logger.Logger.e("通话事件，是否要更新亲密值：" + info.getIntimacy(), new Object[0]);
        CustomerMessage messageContent;
        // Video calls with isNeedSendChatMsgForMale use obtainVideoMsg without intimacy; other
        // video calls and all audio calls carry the intimacy values, with intimacy >= 0 as the
        // has-intimacy flag.
        if (info.isVideoCall()) {
            if (info.isNeedSendChatMsgForMale()) {
                messageContent = CustomerMessage.obtainVideoMsg(info.getContent(), true, info.getVipLevel(), info.getMbId());
            } else {
                messageContent = CustomerMessage.obtainVideo(
                    info.getContent(),
                    info.getIntimacy(),
                    info.getIntimacy() >= 0,
                    info.getIntimacyLevel(),
                    info.getNextIntimacy(),
                    info.getVipLevel(),
                    info.getMbId()
                );
            }
        } else {
            messageContent = CustomerMessage.obtainAudio(
                info.getContent(),
                info.getIntimacy(),
                info.getIntimacy() >= 0,
                info.getIntimacyLevel(),
                info.getNextIntimacy(),
                info.getVipLevel(),
                info.getMbId()
            );
        }


        // If this user is fromUid the record is inserted as outgoing to toUid; otherwise as
        // incoming from fromUid, and the cancel status adds a second notice stamped with the
        // current time.
        if (UserInfoConfig.getInstance().id.equals(info.getFromUid())) {
            Log.d(tag, "onEventMainThread: ------------ssdfdfffdd---1------");

            RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, info.getToUid(), Message.SentStatus.SENT, messageContent, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // A negative intimacy means no intimacy update, so only values of 0 or
                        // more reach conversationRemover.
                        if (info.getIntimacy() >= 0) {
                            conversationRemover.handleNewMessage(message, info.getIntimacy());
                        }
                        EventBus.getDefault().post(new AudioMessageEvent(message));
                        EventBus.getDefault().post(new RongCloudNewMsgEvent(message, 0));
                    }
                }
            );
        } else {
            Log.d(tag, "onEventMainThread: ------------ssdfdfffdd---2------");
            RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, info.getFromUid(), info.getFromUid(), new Message.ReceivedStatus(0), messageContent, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (info.getIntimacy() >= 0) {
                            conversationRemover.handleNewMessage(message, info.getIntimacy());
                        }
                        EventBus.getDefault().post(new AudioMessageEvent(message));
                        EventBus.getDefault().post(new RongCloudNewMsgEvent(message, 0));
                    }
                }
            );
            if ("CANCEL_CALL_OR_ON_CANCEL_CALL".equals(info.getCallStatus())) {
                Log.d(tag, "onEventMainThread: -------sdfsdffdf-1-------");
                CustomNotifMessage cm = CustomNotifMessage.obtainNone(
                    ToastUtils.getString
                        (R.string.video_call_cancel_tips, new Object[]{DateUtils.format(System.currentTimeMillis(), DateUtils.TIME_FORMAT)})
                );
                RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, info.getFromUid(), info.getFromUid(), new Message.ReceivedStatus(0), cm, new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.d(ChatMainActivity.this.tag, "onEventMainThread: -------sdfsdffdf-3-------");
                        }

                        @Override
                        public void onSuccess(Message message) {
                            EventBus.getDefault().post(new AudioMessageEvent(message));
                            EventBus.getDefault().post(new RongCloudNewMsgEvent(message, 0));
                            Log.d(ChatMainActivity.this.tag, "onEventMainThread: -------sdfsdffdf-2-------");
                        }
                    }
                );
            }
        }
        // Runs right after the inserts are started, without waiting for their callbacks.
        RongCloudDelegate.getInstance().updateUnreadCount();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("ChatMainActivity", "onPause");
        // Location stops only when BaseApp.activityCount is 0; the client is kept, and
        // locationStarted going false makes onResume start it again.
        if (BaseApp.activityCount == 0 && locationClient != null) {
            locationClient.stopLocation();
            locationStarted = false;
        }
    }

    /**
     * resumed turns false at onStop rather than onPause, so queued non-reward dialogs wait until
     * the activity is visible again. Pending like retries are reported at each stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        LikeRetryRepository.getInstance().reportPending(this);
    }

    /**
     * Teardown order: dynamic publishing is cancelled, fragments removed and IM disconnected
     * before super.onDestroy; receivers, location, delayed handler callbacks and bus registrations
     * are released after it, then the app database is closed and publish state and the blur cache
     * are reset.
     */
    @Override
    protected void onDestroy() {
        DynamicPublisher.getInstance().cancelPublish();
        removeAllFragments();
        RongIMClient.getInstance().disconnect();
        super.onDestroy();
        unregisterLoginReceiver();
        unregisterReceivers();
        unregisterNetworkReceiver();
        // stopLocation unregisters the listener, destroys the client and sets locationClient to
        // null.
        stopLocation();
        handler.removeCallbacksAndMessages(null);
        // Makes locationListener ignore any fix still delivered.
        destroyed = true;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        MessageBus.getInstance().unregister(this);
        AppDatabase.getInstance().closeDb();
        DynamicPublishManager.getInstance().reset();
        BlurImageCache.clearCache();
    }

    /**
     * Session start-up. It needs initMembers first: connectRongCloud uses connectCallback and
     * restoreFragments uses tabWidget. EventBus registration comes after connectRongCloud, and
     * sticky events already posted, such as a CountEvent, are delivered when it registers.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadUserInfoAndConfig();
        checkTeenModeStatus();
        rewardManager = UserRepository.getInstance();
        appUpdateRepository = new AppConfigRepository();
        connectRongCloud();
        Intent intent = getIntent();
        initVersionUtils();
        restoreFragments(savedInstanceState);
        loadMyInfo();
        loadMFConfig();
        startLocation();
        registerNetworkReceiver();
        registerSobotReceiver();
        checkAppUpdate(intent);
        // Counts app entries in UserInfoConfig; each creation adds 1.
        int count = UserInfoConfig.getInstance().enterAppCount;
        UserInfoConfig.getInstance().updateEnterAppCount(++count);
        EventBus.getDefault().register(this);
        // Seeds the serial queue on timers: the day-sign item after 2 s and the heart item after 3
        // s. Each offer calls showNextDialog, which opens it only when no other serial dialog is
        // open.
        Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    Logger.info("mmmm", "塞入下一个事件643");
                    dialogEventQueue.offer(new DaySignDialogEvent());
                    ChatMainActivity.this.showNextDialog();
                }
            });
        Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    dialogEventQueue.offer(new HeartDialogEvent());
                    showNextDialog();
                }
            });
        // After 5 s pending like retries are reported once, in addition to each onStop.
        Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(aLong -> {
                LikeRetryRepository.getInstance().reportPending(this);
            });

        // Launch-intent jumps run last, after tabs, fragments and the IM connection are set up.
        handleJump(intent);
        handleFamilyJump(intent);
        MessageUploader.getInstance().resume();
    }

    /**
     * For a female user whose video speed dating status is still 1 at start-up, shows the
     * interrupted toast and sets it to 0.
     */
    private void checkTeenModeStatus() {
        if (UserInfoConfig.getInstance().isFemale() && AppPrefs.getInstance().getVideoSpeedDatingStatus() == 1) {
            ToastUtils.showToast(R.string.video_speed_dating_status_interrupted);
            AppPrefs.getInstance().setVideoSpeedDatingStatus(0);
        }
    }

    private void loadUserInfoAndConfig() {
        new IntimacyUpdater().startUpdating(this);
    }

    /**
     * Checks the customer service IM connection for the user's beautyId and listens for the
     * sobot_unreadCountBrocast action to redraw the me-tab dot.
     */
    private void registerSobotReceiver() {
        ZCSobotApi.checkIMConnected(getApplicationContext(), UserInfoConfig.getInstance().beautyId);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        customerServiceReceiver = new CustomerServiceUnReadReceiver();//注册未读消息广播
        registerReceiver(customerServiceReceiver, intentFilter);
    }

    /**
     * Shows or hides the customer service dot on the me tab; returns early when the me tab view
     * does not exist.
     */
    private void updateSobotBadge(int count) {
        View tabView = tabWidget.getChildAt(meTabIndex);
        if (tabView == null) {
            return;
        }
        TextView textView = (TextView) tabView.findViewById(R.id.pop_number);
        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The first call restyles pop_number into an 8 dp dot with no text, 2 dp right and 6 dp
        // top margins, and tags it true; later calls see the tag and only change visibility.
        if (textView.getTag() != null) {
            return;
        }
        textView.setTag(true);
        textView.setText("");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        lp.height = lp.width = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F);
        lp.leftMargin = 0;
        lp.rightMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F);
        lp.topMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6.0F);
        textView.setLayoutParams(lp);
    }

    /**
     * Reads noReadCount (0 when absent) and the message content; only the count changes the UI.
     */
    public class CustomerServiceUnReadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int unReadMessage = intent.getIntExtra("noReadCount", 0);
            String unReadMessageContent = intent.getStringExtra("content");
            String beautyId = UserInfoConfig.getInstance().beautyId;

            com.orhanobut.logger.Logger.t("Sobot").d((Object) (beautyId + " - tab 广播 未读客服消息数：" + unReadMessage));
            com.orhanobut.logger.Logger.t("Sobot").d((Object) (beautyId + " - tab 广播 未读客服消息：" + unReadMessageContent));
            updateSobotBadge(unReadMessage);
        }
    }

    /**
     * Back launches the home screen instead of finishing, so the main activity and its tab state
     * stay alive; returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restarts location when connectivity comes back with a usable network, but only until the
     * first good fix sets networkChangeIgnored.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ChatMainActivity.this.networkChangeIgnored) return;
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && NetworkUtils.isNetworkAvailable(ChatMainActivity.this)) {
                startLocation();
            }
        }
    };

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }


    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * fp from the last update check, 2 until a newer version is reported; 1 makes the
     * FilePathHolder handler skip the install flow.
     */
    private int appUpdateFp = 2;
    /**
     * 0x888 is 2184; request code of the install permission prompt, matched in onActivityResult.
     */
    private static final int INSTALL_PERMISSION_REQUEST_CODE = 0x888;

    /**
     * 检查更新
     */
    public void checkAppUpdate(Intent intent) {
        // Opens AppUpdateActivity only when the server versionCode is non-null and greater than
        // the installed one. Example: server 120, installed 118 opens it; equal codes do nothing.
        appUpdateRepository
            .checkUpdate()
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<UpdateInfo>() {
                @Override
                public void onNext(UpdateInfo data) {
                    Integer serverVersionCode = data.versionCode;
                    if (serverVersionCode == null) return;
                    int currentVersionCode = ToastUtils.getVersionCode(ToastUtils.getContext());
                    if (serverVersionCode > currentVersionCode) {
                        String fixLog = data.fixLog;
                        // Integer.parseInt throws NumberFormatException for a null or non-numeric
                        // fp, and then no update screen is opened.
                        appUpdateFp = Integer.parseInt(data.fp);
                        String responseVersionName = data.lastVersion;
                        String responseUrl = data.url;
                        Bundle updateConfig = new Bundle();
                        updateConfig.putInt("responseFP", appUpdateFp);
                        updateConfig.putString("responseLastVersion", responseVersionName);
                        updateConfig.putString("responseUrl", responseUrl);
                        updateConfig.putString("fixLog", fixLog);
                        updateConfig.putString("fileSize", "10.2M");
                        AppUpdateActivity.start(ChatMainActivity.this.mActivity, updateConfig);
                    }
                }

                @Override
                protected boolean onApiFailed(ApiException apiException) {
                    return false;
                }
            });
    }

    /**
     * 加载配置，基础信息文件不存在时下载
     */
    private void loadMFConfig() {
        // Loads the login config; when it names a baseInfo file not yet in the app's external
        // files directory, that file is fetched there. LoadMFConfigSuccessEvent is posted on every
        // success, whether or not a fetch started.
        LoginRepository.getInstance().getConfig()
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<MFConfig>() {
                @Override
                public void onNext(MFConfig data) {
                    if (!TextUtils.isEmpty(data.baseInfo)) {
                        String fileName = FileNameUtils.getFileName(data.baseInfo);
                        // getExternalFilesDir returns null when shared storage is unavailable;
                        // nothing is fetched then.
                        File dir = BaseApp.appContext.getExternalFilesDir(null);
                        if (dir != null) {
                            String saveFilePath = dir.getAbsolutePath() + File.separator + fileName;
                            File saveFile = new File(saveFilePath);
                            if (!saveFile.exists()) {
                                downloadBaseInfo(data.baseInfo, saveFilePath);
                            }
                        }
                    }
                    EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
                }
            });
    }

    /**
     * Fetches fileUrl into saveFilePath through UserRepository.uploadFile, bound to ON_DESTROY.
     */
    private void downloadBaseInfo(String fileUrl, String saveFilePath) {
        UserRepository.getInstance().uploadFile(fileUrl, saveFilePath)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<File>() {
                @Override
                public void onNext(File data) {
                    //下载成功
                }
            });
    }

    /**
     * Reloads the signed-in user's info. The doOnNext side effects queue general rewards, open the
     * avatar guide when needPic is set, and show the withdraw tip 3 s later when notifyCheckout is
     * 1.
     */
    private void loadMyInfo() {
        LoginRepository.getInstance().getMyInfo()
            .doOnNext((Consumer<UserInfoConfig>) userInfo -> {
                // Type 0 appends the reward to the end of the dialog queue.
                requestRewardShow(0);
                if (userInfo.needPic) {
                    ChatGuideUploadAvatarActivity.start(mActivity, 0);
                }
                if (userInfo.notifyCheckout == 1) {
                    View tvCanWithdrawTips = mActivity.findViewById(R.id.tvCanWithdrawTips);
                    tvCanWithdrawTips.postDelayed(() -> {
                        checkWithdrawTips(tvCanWithdrawTips);
                    }, 3000);
                }
            })
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ErrorToastObserver());
    }

    private void checkWithdrawTips(View it) {
        showWithdrawTips(it);
    }

    /**
     * Used by the offline dialog's relogin button: fetches user info again and, on success,
     * reconnects IM, marks the user logged in and restarts the call manager.
     */
    public void logoutAndRelogin() {
        LoginRepository.getInstance()
            .getMyInfo()
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<UserInfoConfig>() {
                @Override
                public void onNext(UserInfoConfig data) {
                    connectRongCloud();
                    AppPrefs.getInstance().setLoggedIn(true);
                    ChatCallManager.getInstance().startIfLoggedIn();
                }
            });
    }

    /**
     * Fetches rewards for type and queues a RewardShow when the list is non-empty. Type 0 appends;
     * any other type rebuilds the queue with the reward first. Example: [DaySign, Heart] with type
     * 5 becomes [RewardShow, DaySign, Heart]. showNextDialog runs after success or error so the
     * queue keeps moving.
     */
    private void requestRewardShow(final int type) {
        UserRepository.getInstance().fetchRewardShow(type)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<RewardShowBean>() {
                @Override
                public void onNext(RewardShowBean data) {
                    if (data != null && data.list.size() > 0) {
                        if (type != 0) {
                            Logger.info("mmmm", "塞入下一个事件指定的红包，插入到最前面852");
                            LinkedBlockingQueue<Object> dialogEventTmpQueue = new LinkedBlockingQueue<>();
                            dialogEventTmpQueue.offer(new RewardShow(data, false));
                            Object o = dialogEventQueue.poll();
                            while (o != null) {
                                dialogEventTmpQueue.offer(o);
                                o = dialogEventQueue.poll();
                            }
                            dialogEventQueue = dialogEventTmpQueue;
                        } else {
                            Logger.info("mmmm", "塞入下一个事件854");
                            dialogEventQueue.offer(new RewardShow(data, false));
                        }
                    }
                    showNextDialog();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showNextDialog();
                }
            });
    }

    /**
     * All three unregistrations share one try; unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered, and the catch then skips every receiver after it.
     */
    private void unregisterReceivers() {
        try {
            if (userOffLineReceiver != null) {
                unregisterReceiver(userOffLineReceiver);
            }
            if (customerServiceReceiver != null) {
                unregisterReceiver(customerServiceReceiver);
            }
            if (onePixelReceiver != null) {
                unregisterReceiver(onePixelReceiver);
            }
        } catch (Exception e) {
            Logger.info("mmmmm", e.getMessage());
        }
    }

    /**
     * On the action_user_offline broadcast the user is marked logged out, GPushManager
     * disconnects, and the top activity gets a dialog that back and outside touches cannot close,
     * offering relogin or the login screen.
     */
    private void registerUserOffLine() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_user_offline");
        userOffLineReceiver = new UserOffLineReceiver();
        userOffLineReceiver.setCallback(new UserOffLineReceiver.ReceiverCallback() {
            @Override
            public void onChanged() {
                Logger.info(ChatMainActivity.this.tag, "onChanged UserOffLineReceiver.ReceiverCallback");
                AppPrefs.getInstance().setLoggedIn(false);
                GPushManager.getInstance().disconnect();
                Activity activity = (Activity) ChatApp.getCurrentActivityRef().get();

                // Without a live top activity no dialog appears, but the logged-out state is
                // already saved.
                if (activity == null || activity.isDestroyed()) return;
                Dialog dialog = DialogUtils.createTitledDialog(
                    activity,
                    activity.getString(R.string.rongcloud_user_online_tip),
                    R.string.rongcloud_user_relogin,
                    R.string.rongcloud_user_logout,
                    this::onRelogin,
                    this::onLogout
                );

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }

            private void onRelogin(DialogInterface di, int btn) {
                logoutAndRelogin();
            }

            private void onLogout(DialogInterface di, int btn) {
                LoginHelper.startLogin(ChatMainActivity.this, true);
            }
        });
        registerReceiver(userOffLineReceiver, filter);
    }

    /**
     * loginChange 1 connects IM; any other value logs out of IM and resets the unread badge.
     */
    private void registerLoginStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        loginStatusReceiver.setListener(new LoginStatusChangeReceiver.LoginStatusListener() {
            @Override
            public void onStatusChanged(int loginChange) {
                LogUtils.debug(ChatMainActivity.this.tag, "LoginStatusChangeReceiver loginChange type " + loginChange);
                if (1 == loginChange) {
                    connectRongCloud();
                } else {
                    logoutRongCloud();
                }
            }
        });
        mActivity.registerReceiver(loginStatusReceiver, filter);
    }

    /**
     * Shows the full-screen web dialog used by showDaySignDialog unless one is already showing or
     * the activity is finishing. Its dismissal posts OnSerialDialogDismissEvent, which lets the
     * next queued dialog open.
     */
    private void showLiveFullWebDialog() {
        if (webViewDialog == null || !webViewDialog.isDialogShowing()) {
            if (isFinishing() || isDestroyed()) return;
            Logger.info(tag, "空的Dialog 或者Dialog 未展示");
            webViewDialog = LiveFullWebViewDialog
                .newInstance(WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_URL), -1);
            webViewDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            webViewDialog.setCallback(new ChatMainActivity.CoinRefreshCallback());
            webViewDialog.setDismissListener(ChatMainActivity::onDialogDismissed);
        }
    }

    private static void onDialogDismissed(DialogInterface dialog) {
        Logger.info("mmmm", "发送下一个事件431");
        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
    }

    private void unregisterLoginReceiver() {
        if (loginStatusReceiver != null) {
            mActivity.unregisterReceiver(loginStatusReceiver);
        }
    }

    /**
     * Does nothing without ryToken. When the IM layer has no current user, one is set from the
     * signed-in id, nickname and head picture before connecting.
     */
    public void connectRongCloud() {
        Logger.debug(tag, "rongCloudConnect");
        if (UserInfoConfig.getInstance().ryToken == null) {
            Logger.info(tag, "rongCloudConnect ryToken is null", true);
            return;
        }

        if (RongCloudDelegate.getInstance().getCurrentUser() == null) {
            String userId = UserInfoConfig.getInstance().id;
            String headPic = UserInfoConfig.getInstance().headPic;
            String nickName = UserInfoConfig.getInstance().nickname;
            RongCloudDelegate.getInstance().updateCurrentUser(userId, nickName, headPic);
        }
        RongCloudDelegate.getInstance().connect(UserInfoConfig.getInstance().ryToken, connectCallback);
    }

    /**
     * Logs out of IM and runs a zero CountEvent through the badge handler, which redraws the
     * bubble from 0 plus newMessageNum.
     */
    private void logoutRongCloud() {
        RongIMClient.getInstance().logout();
        onEventMainThread(new CountEvent(0));
    }

    private void initVersionUtils() {
        DeviceInfo.init();
    }

    /**
     * Waits 3 s, then asks RongCloudDelegate to recount unread messages on the main thread; errors
     * are only printed.
     */
    private void refreshUnreadCountDelayed() {
        Observable.timer(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(ChatMainActivity::refreshUnreadCount, ChatMainActivity::printError);
    }

    private static void refreshUnreadCount(Long it) throws Exception {
        RongCloudDelegate.getInstance().updateUnreadCount();
    }

    private static void printError(Throwable it) throws Exception {
        it.printStackTrace();
    }

    /**
     * 定位
     */
    protected void startLocation() {
        // Reuses the existing client or builds one from createLocationOption with
        // locationListener; locationStarted is set either way.
        if (locationClient != null) {
            locationClient.startLocation();
            locationStarted = true;
        } else {
            locationClient = new AMapLocationClient(ChatApp.appContext);
            locationClient.setLocationOption(createLocationOption());
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
            locationStarted = true;
        }
    }

    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(false);
        // Continuous fixes every 300000 ms (5 minutes), longer than the 240000 ms upload throttle,
        // so normally each good fix is uploaded.
        option.setInterval(5 * 60 * 1000);
        option.setOnceLocationLatest(false);
        option.setNeedAddress(false);
        return option;
    }

    /**
     * 停止定位
     */
    protected void stopLocation() {
        // Afterwards startLocation must build a new client, since locationClient is null.
        if (locationClient != null) {
            locationStarted = false;
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private Fragment currentFragment;

    /**
     * JS bridge callback given to the full-screen web dialog; coin and backpack changes are only
     * logged.
     */
    class CoinRefreshCallback extends JsBridgeCallback {

        @Override
        public void onCoinChanged(int coinCount) {
            Logger.info(ChatMainActivity.this.tag, "onCoinChanged : " + coinCount);
        }

        @Override
        public void onRefreshBackpack(int result) {
            Logger.info(ChatMainActivity.this.tag, "直播间准备刷新背包了");
        }

        @Override
        public void refreshCoin(@NonNull String coinText) {
            Logger.info(ChatMainActivity.this.tag, "refreshCoin : " + coinText);
        }

        @Override
        public void onWebResult(boolean isEool, String version, String source) {

        }

        @Override
        public void onStateChanged(int result) {

        }
    }


    /**
     * 底部切换tab
     */
    private void setupTabs() {
        // Assigns tab positions in display order. Female: friends, dating, dynamic, message, me as
        // 0 to 4; male puts dating before friends. Check mode leaves out dating and dynamic, and
        // showDynamicModel false leaves out dynamic. Example: a female user in check mode gets
        // friends 0, message 1, me 2.
        int index = 0;
        if (UserInfoConfig.getInstance().isFemale()) {
            friendsTabIndex = index++;
            PageTypes.setFriendsTabIndex(friendsTabIndex);
            if (!AppConfig.getInstance().isCheckMode()) {
                datingTabIndex = index++;
            }
        } else {
            if (!AppConfig.getInstance().isCheckMode()) {
                datingTabIndex = index++;
            }
            friendsTabIndex = index++;
            PageTypes.setFriendsTabIndex(friendsTabIndex);
        }

        if (!AppConfig.getInstance().isCheckMode() && (AppConfig.getInstance().showDynamicModel())) {
            dynamicTabIndex = index++;
        }

        messageTabIndex = index++;
        PageTypes.setMessageTabIndex(messageTabIndex);
        // me is the last tab, so index is not advanced after it.
        meTabIndex = index;

        // Tabs are added in the same order the indices were handed out, so each addTab index
        // matches its position.
        tabWidget.removeAllViews();

        if (UserInfoConfig.getInstance().isFemale()) {
            tabWidget.addTab(R.drawable.btn_friends_selector, R.string.main_chat, friendsTabIndex, R.color.a_text_chat_tab_friend);
            if (!AppConfig.getInstance().isCheckMode()) {
                tabWidget.addTab(R.drawable.btn_dating_selector, R.string.main_dating, datingTabIndex, R.color.a_text_chat_tab_dating);
            }
        } else {
            if (!AppConfig.getInstance().isCheckMode()) {
                tabWidget.addTab(R.drawable.btn_dating_selector, R.string.main_dating, datingTabIndex, R.color.a_text_chat_tab_dating);
            }
            tabWidget.addTab(R.drawable.btn_friends_selector, R.string.main_chat, friendsTabIndex, R.color.a_text_chat_tab_friend);
        }

        if (!AppConfig.getInstance().isCheckMode() && (AppConfig.getInstance().showDynamicModel())) {
            tabWidget.addTab(R.drawable.btn_dynamic_selector, R.string.dynamic,
                dynamicTabIndex, R.color.a_text_chat_tab_dynamic);
        }
        tabWidget.addTab(R.drawable.btn_news_selector, R.string.main_message, messageTabIndex, R.color.a_text_chat_tab_chat);
        tabWidget.addTab(R.drawable.btn_me_selector, R.string.main_me, meTabIndex, R.color.a_text_chat_tab_me);
        setTabListener();

    }

    /**
     * After recreation from saved state the FragmentManager brings the old fragments back; all are
     * hidden so only the selected tab's fragment is shown. Then the first tab is selected.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        tabWidget.setCurrentTab(0);
    }

    /**
     * 设置TAB点击事件监听器
     */
    private void setTabListener() {
        // Handles a tab change: drops fast repeats, sends logged-out users from the me tab to
        // login, handles reselection, then switches fragments and the status bar.
        tabChangeListener = new SingleTabWidget.OnTabChangedListener() {

            @Override
            public void onTabChanged(final int tabIndex) {
                Logger.info(ChatMainActivity.this.tag, "onTabChanged:" + tabIndex);
                // A repeat of the current tab within 200 ms is dropped, except on the message tab.
                // Example: friends tapped at t=0 and again at 150 ms ignores the second tap; at
                // 250 ms it is handled as a reselect.
                if (tabIndex == currentTab) {
                    if (System.currentTimeMillis() - lastTabChangeTime < 200) {//快速切换
                        if (tabIndex != messageTabIndex) {
                            return;
                        }
                    }
                }
                currentTab = tabIndex;
                lastTabChangeTime = System.currentTimeMillis();


                LogUtils.info("ChatMainActivity", "onTabChange :" + tabIndex);

                if (tabIndex == liveTabIndex) {
                    //点击广场
                    OperationHelper.build().onEvent("ClickBroadcastPart");
                }

                // The previous fragment hears onTabHidden before any early return below, including
                // the login redirect.
                Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentTag(lastTabIndex));
                if (lastFragment != null && lastFragment instanceof FragmentVisibilityListener) {
                    ((FragmentVisibilityListener) lastFragment).onTabHidden();
                }

                // Logged-out users get the login screen for the me tab; lastTabIndex stays
                // unchanged, though currentTab was already moved.
                if (tabIndex == meTabIndex && !AppPrefs.getInstance().loggedIn) {
                    LoginHelper.startLoginForRelult(ChatMainActivity.this, true, Constants.REQUEST_CODE_LOGIN);
                    return;
                }

                // 增加当前tab刷新
                if (tabIndex == lastTabIndex) {
                    // Reselecting a tab calls onTabReselected and stops, except on the live tab,
                    // which carries on through switchTab.
                    Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag(tabIndex));
                    if (currentFragment != null) {
                        if (currentFragment instanceof FragmentVisibilityListener) {
                            ((FragmentVisibilityListener) currentFragment).onTabReselected();
                        }
                        if (tabIndex != liveTabIndex) {
                            return;
                        }
                    }
                }

                if (tabIndex == messageTabIndex) {
                    MobclickAgent.onEvent(ChatApp.appContext, "switchMessage");
                }

                // TabChange carries the old and new index before lastTabIndex is updated.
                EventBus.getDefault().post(new TabChange(lastTabIndex, tabIndex));

                switchTab(tabIndex);
                lastTabIndex = tabIndex;

                // The me tab draws under the status bar through ImmersionBar and refreshes user
                // info; other tabs go back through resetStatusBar.
                if (tabIndex == meTabIndex && meTabIndex >= 0) {
                    ImmersionBar.with(ChatMainActivity.this).fitsSystemWindows(false).init();
                    currentFragment = fragmentManager.findFragmentByTag(fragmentTag(tabIndex));
                    if (currentFragment != null && currentFragment instanceof UserFragment) {
                        ((UserFragment) currentFragment).refreshUserInfo();
                    }
                } else {
                    resetStatusBar();
                }
            }
        };
        tabWidget.setOnTabChangedListener(tabChangeListener);
    }

    /**
     * 切换到选项卡：隐藏其他Fragment，显示（必要时添加）目标Fragment。
     */
    @SuppressLint("CommitTransaction")
    private void switchTab(int tabIndex) {
        // One transaction: hide every added, visible fragment (skipped on the first switch, when
        // lastTabIndex is -1), then show the target or add it under its tag.
        // commitAllowingStateLoss allows calls after state is saved, and onTabShown runs right
        // after the commit is scheduled, before it executes.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //隐藏所有的Fragment
        if (lastTabIndex != -1) {

            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.isAdded() && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            }

        }
        // null for an index with no fragment type; then only the hides are committed.
        Fragment fragment = getOrCreateFragment(tabIndex, fragmentManager);
        if (fragment != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else if (fragmentManager.findFragmentByTag(fragmentTag(tabIndex)) == null) {
                transaction.add(R.id.cal_frame_layout, fragment, fragmentTag(tabIndex));
            }
        }
        transaction.commitAllowingStateLoss();

        //暂停其他tab的音视频
        if (fragment instanceof FragmentVisibilityListener) {
            ((FragmentVisibilityListener) fragment).onTabShown();
        }
    }

    /**
     * 获取或创建fragment
     */
    private Fragment getOrCreateFragment(int index, FragmentManager fragmentManager) {
        // in current fragment manager
        Fragment f = fragmentManager.findFragmentByTag(fragmentTag(index));

        // Looks up the fragment by the tag fragmentTag gives and creates a new one only when none
        // is attached, so a tab keeps its instance across switches and recreation.
        if (f == null) { // not in current fragment manager
            f = createFragment(index);
        }
        return f;
    }

    /**
     * Branches are tested in the order message, me, friends, dynamic, dating, live, so when two
     * indices share a value the earlier one wins. friends uses HomeMakeFriendFragment for sex 2;
     * dating uses VideoDateSettingFragment for female users; live takes the teen route with
     * into_anti_addiction while teenMode is on.
     */
    @SuppressWarnings("ResourceType")
    private Fragment createFragment(int index) {
        if (index == messageTabIndex) {
            return new MessageFragment();
        } else if (index == meTabIndex) {
            return new UserFragment();
        } else if (index == friendsTabIndex) {
            if (UserInfoConfig.getInstance().sex == 2) {
                return new HomeMakeFriendFragment();
            } else {
                return new MaleFriendsFragment();
            }
        } else if (index == dynamicTabIndex) {
            return new HomeDynamicFragment();
        } else if (index == datingTabIndex) {
            if (UserInfoConfig.getInstance().isFemale()) {
                return new VideoDateSettingFragment();
            } else {
                return new HomeMakeFriendFragment();
            }
        } else if (index == liveTabIndex) {
            if (AppPrefs.getInstance().teenMode) {
                return (Fragment) ARouter.getInstance().build("/teen/teen_mode").withBoolean("into_anti_addiction", true).navigation();
            } else {
                return (Fragment) ARouter.getInstance().build("/livefragment/LiveFragment").navigation();
            }
        }
        return null;
    }

    /**
     * Tags are MainFragment_ plus a suffix. friends adds the sex, so each sex has its own
     * instance, for example MainFragment_2_0 for sex 2 at index 0; live uses the mode tag; others
     * use the index, for example MainFragment_3.
     */
    private String fragmentTag(int index) {
        if (index == friendsTabIndex) {
            return String.format(fragmentTagFormat, UserInfoConfig.getInstance().sex + "_" + index);
        } else if (index == liveTabIndex) {
            return currentFragmentTag();
        } else {
            return String.format(fragmentTagFormat, index);
        }
    }

    /**
     * Chooses among the three live slot tags: live when teenMode is off, anti when teenMode is on
     * and antiAddictionMode is set, teen otherwise.
     */
    private String currentFragmentTag() {
        if (!AppPrefs.getInstance().teenMode) {
            return liveFragmentTag();
        } else {
            if (antiAddictionMode) {
                return antiFragmentTag();
            }
            return teenFragmentTag();
        }
    }


    private String liveFragmentTag() {
        return String.format(fragmentTagFormat, "live_" + liveTabIndex);
    }

    private String teenFragmentTag() {
        return String.format(fragmentTagFormat, "teen_" + liveTabIndex);
    }

    private String antiFragmentTag() {
        return String.format(fragmentTagFormat, "anti_" + liveTabIndex);
    }

    /**
     * True while a serial dialog is open; cleared only by resetDialogFlag after
     * OnSerialDialogDismissEvent or by the fallback branch in showNextDialog.
     */
    private boolean dialogShowing;
    /**
     * Starts true, set by onResume and cleared by onStop; non-reward items wait while it is false.
     */
    private boolean resumed = true;

    /**
     * Opens the head of dialogEventQueue when nothing is open. RewardShow items may open while
     * stopped; others wait for resumed. Each opened item must lead to an
     * OnSerialDialogDismissEvent, directly or through its dialog, before later items can open. In
     * check mode reward, heart, make-money and auto-say-hi items post that event at once instead
     * of showing.
     */
    private void showNextDialog() {
        if (dialogShowing) return;
        Object o = dialogEventQueue.peek();
        if (o == null) return;
        // peek first, so a waiting non-reward item keeps its place; it is polled only once it will
        // be handled.
        if (!(o instanceof RewardShow) && !resumed) {
            return;
        }

        o = dialogEventQueue.poll();
        if (o == null) return;

        // Set before dispatch, so any showNextDialog call made while this item is being handled
        // returns early.
        dialogShowing = true;

        if (o instanceof RewardShow) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(tag, "审核模式不显示红包");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                RewardShow rs = (RewardShow) o;
                if (rs.isReward()) {
                    showRewardDialog(rs.getData().taskIds);
                } else {
                    showRewardListDialog(rs.getData().taskIds, rs.getData().list);
                }
            }
        } else if (o instanceof DaySignDialogEvent) {
            showDaySignDialog();
        } else if (o instanceof HeartDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(tag, "审核模式不显示心动推荐");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                showHeartDialog();
            }
        } else if (o instanceof NotificationDialogEvent) {
            showNotificationDialog();
        } else if (o instanceof MakeMoneyDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(tag, "审核模式不显示我要赚钱弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                postMakeMoneyEvent();
            }
        } else if (o instanceof AutoSayHiDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(tag, "审核模式不显示自动打招呼弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                postAutoSayHiEvent();
            }
        } else if (o instanceof ShowMatchGuideDialogEvent) {
            CardAnimationFirstActivity.start(mActivity);
        } else { //漏掉的情况在此处理
            // Item types with no branch are dropped and the next item is tried at once.
            dialogShowing = false;
            showNextDialog();
        }
    }

    /**
     * Posts ShowStrategyEvent for another subscriber to show; the queue stays held until an
     * OnSerialDialogDismissEvent arrives.
     */
    private void postAutoSayHiEvent() {
        EventBus.getDefault().post(new ShowStrategyEvent());
    }

    /**
     * Posts ShowEarnMoneyEvent; returning from the make-money page with MAKE_MONEY_REQUEST_CODE
     * releases the queue in onActivityResult.
     */
    private void postMakeMoneyEvent() {
        EventBus.getDefault().post(new ShowEarnMoneyEvent());
    }


    private void showNotificationDialog() {
        ChatNotificationHelper.promptNotificationPermission(mActivity);
    }

    /**
     * The heart item turns into a ShowNoCoinTipsEvent for another subscriber.
     */
    private void showHeartDialog() {
        EventBus.getDefault().post(new ShowNoCoinTipsEvent());
    }

    /**
     * The reward dialog last reported through onClose; CallDismissEvent dismisses it.
     */
    private MessageDialog2 currentDialog;
    /**
     * Format for every fragment tag; assigned in the instance initializer below.
     */
    private final String fragmentTagFormat;

    {
        fragmentTagFormat = "MainFragment_%s";
    }

    /**
     * 显示任务奖励弹窗
     */
    private void showRewardDialog(String taskIds) {
        // Shows the task reward dialog through ChatNormalService on the current top activity. Only
        // onCancel posts OnSerialDialogDismissEvent; onConfirm just forgets the dialog.
        ARouter.getInstance()
            .navigation(ChatNormalService.class)
            .showTaskRewardDialog((Context) ChatApp.getCurrentActivityRef().get(), taskIds, new DialogActionListener() {
                @Override
                public void onCancel() {
                    currentDialog = null;
                    Logger.info("mmmm", "发送下一个事件1044");
                    EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                }

                @Override
                public void onConfirm() {
                    currentDialog = null;
                }

                @Override
                public void onClose(@NotNull MessageDialog2 dialog) {
                    currentDialog = dialog;
                }
            });
    }

    /**
     * 显示任务奖励列表弹窗
     */
    private void showRewardListDialog(String taskIds, List<RewardShowBean.RewardList> rewardLists) {
        // Nothing is shown when no top activity exists.
        if (ChatApp.getCurrentActivityRef().get() == null) return;
        ARouter.getInstance()
            .navigation(ChatNormalService.class)
            .showRewardDialog((Context) ChatApp.getCurrentActivityRef().get(), taskIds, rewardLists, new DialogActionListener() {
                @Override
                public void onCancel() {
                    currentDialog = null;
                    Logger.info("mmmm", "发送下一个事件838");
                    EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                }

                @Override
                public void onConfirm() {
                    currentDialog = null;
                }

                @Override
                public void onClose(@NotNull MessageDialog2 dialog) {
                    currentDialog = dialog;
                }
            });

    }

    /**
     * Shows the day-sign web dialog at most once per day for users with daySign set and marks the
     * day checked; otherwise releases the queue at once.
     */
    private void showDaySignDialog() {
        if (UserInfoConfig.getInstance().daySign && !UserRepository.getInstance().isCheckedToday(UserInfoConfig.getInstance().id)) {
            showLiveFullWebDialog();
            UserRepository.getInstance().markChecked(UserInfoConfig.getInstance().id);
        } else {
            Logger.info("mmmm", "发送下一个事件858");
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }

    /**
     * Every serial dialog ends here; after 500 ms resetDialogFlag clears dialogShowing and opens
     * the next item, leaving a gap between consecutive dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnSerialDialogDismissEvent event) {
        Logger.info("mmmm", "下一个事件755");
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(this::resetDialogFlag);
    }

    private void resetDialogFlag(Long it) throws Exception {
        dialogShowing = false;
        showNextDialog();
    }

    /**
     * Dismisses the reward dialog held in currentDialog, if any, and forgets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallDismissEvent event) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * Notification, make-money and auto-say-hi requests are appended to the queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowNotificationDialogEvent event) {
        Logger.info("mmmm", "塞入下一个事件763");
        dialogEventQueue.offer(new NotificationDialogEvent());
        showNextDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMakeMoneyDialogEvent event) {
        Logger.info("mmmm", "塞入下一个事件770");
        dialogEventQueue.offer(new MakeMoneyDialogEvent());
        showNextDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowAutoSayHiDialogEvent event) {
        Logger.info("mmmm", "塞入下一个事件760");
        dialogEventQueue.offer(new AutoSayHiDialogEvent());
        showNextDialog();
    }

    /**
     * Puts the match guide at the head by moving every queued item behind it; ignored while the
     * activity is finishing or destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMatchGuideDialogEvent event) {
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        LinkedBlockingQueue<Object> tmp = new LinkedBlockingQueue<>();
        tmp.offer(new ShowMatchGuideDialogEvent());
        Object o = dialogEventQueue.poll();
        while (o != null) {
            tmp.offer(o);
            o = dialogEventQueue.poll();
        }
        dialogEventQueue = tmp;
        showNextDialog();
    }

    /**
     * Both branches queue the reward. A reward whose taskIds were not seen yet also records them
     * in handledTaskIds; a repeated taskIds string is still queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RewardShow rewardShow) {
        Logger.info("mmmm", "塞入下一个事件960");
        if (rewardShow.isReward() && !handledTaskIds.contains(rewardShow.getData().taskIds)) {
            dialogEventQueue.offer(rewardShow);
            showNextDialog();
            handledTaskIds.add(rewardShow.getData().taskIds);
        } else {
            dialogEventQueue.offer(rewardShow);
            showNextDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(GoCommentsEvent event) {
        tabWidget.setCurrentTab(dynamicTabIndex);
    }

    private FragmentManager fragmentManager;
    /**
     * taskIds strings recorded by the RewardShow handler.
     */
    private Set<String> handledTaskIds;

    {
        // Instance initializer, so fragmentManager and handledTaskIds exist before any lifecycle
        // method runs.
        fragmentManager = getSupportFragmentManager();
        handledTaskIds = new HashSet<>();
    }

    /**
     * Removes every added fragment in one transaction during onDestroy; any exception is swallowed
     * so teardown goes on.
     */
    private void removeAllFragments() {
        try {
            FragmentManager manager = getSupportFragmentManager();
            List<Fragment> fragments = manager.getFragments();
            FragmentTransaction transaction = manager.beginTransaction();
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i).isAdded()) {
                        transaction.remove(fragments.get(i));
                    }
                }
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Time in ms of the last location upload attempt; 0 until the first one, and restored by
     * uploadLocation on error.
     */
    long pendingTime;

    /**
     * Key prefix in the ChatMainActivity SharedPreferences; the user's id is appended so each user
     * sees the withdraw tip once.
     */
    private static final String WITHDRAW_PREFIX = "withdraw";


    /**
     * Pops in the withdraw tip: scale from 0.5 and fade in over 500 ms, then a five-step wobble of
     * 170 ms each (850 ms), then hidden after 5000 ms. Skipped in check mode, when this user
     * already saw it, or while it is visible.
     */
    private void showWithdrawTips(View view) {
        if (AppConfig.getInstance().isCheckMode()) return;
        SharedPreferences sp = mActivity.getSharedPreferences(ChatMainActivity.class.getSimpleName(), MODE_PRIVATE);

        if (sp.getBoolean(WITHDRAW_PREFIX + UserInfoConfig.getInstance().id, false)) return;
        if (view.getVisibility() == View.VISIBLE) return;

        view.setVisibility(View.VISIBLE);
        // Scale pivot on the bottom edge, 20 dp in from the right, so the tip grows from that
        // point.
        view.setPivotX(view.getMeasuredWidth() - ToastUtils.dpToPx(20));
        view.setPivotY(view.getMeasuredHeight());
        ViewAnimator
            .animate(view)
            .scale(0.5f, 1)
            .alpha(0, 1)
            .duration(500)
            .onStart((AnimationListener.Start) () -> {
                // The seen flag is written as the animation starts, so a tip cut short still
                // counts as shown.
                mActivity.getSharedPreferences(ChatMainActivity.class.getSimpleName(), MODE_PRIVATE).edit()
                    .putBoolean(WITHDRAW_PREFIX + UserInfoConfig.getInstance().id, true).apply();
            })
            .onStop((AnimationListener.Stop) () -> {
                // Pivot moved to the centre for the wobble: 5°, -5°, 2°, -2°, then back to 0°.
                ViewAnimator
                    .animate(view)
                    .pivotX(view.getMeasuredWidth() / 2f)
                    .pivotY(view.getMeasuredHeight() / 2f)
                    .rotation(5f).duration(170).thenAnimate(view)
                    .rotation(-5f).duration(170).thenAnimate(view)
                    .rotation(2f).duration(170).thenAnimate(view)
                    .rotation(-2f).duration(170).thenAnimate(view)
                    .rotation(0f).duration(170)
                    .onStop((AnimationListener.Stop) () -> {
                        scheduleHideTips(view);
                    })
                    .start();
            })

            .start();
    }

    /**
     * Returns when handler is null; removeCallbacksAndMessages in onDestroy cancels a pending
     * hide.
     */
    private void scheduleHideTips(View view) {
        if (handler == null) return;
        handler.postDelayed(() -> {
            hideTips(view);
        }, 5000);
    }

    private TextView withdrawTipsView;

    /**
     * Reuses the MessageBaseEvent handler, which hides the tip only if it is visible.
     */
    private void hideTips(View animView) {
        if (animView != null) {
            onMainEvent(new MessageBaseEvent());
        }
    }

    /**
     * Installs a downloaded APK through AndPermission, unless the last update check set fp to 1.
     * When install permission is missing, the rationale saves the path and shows a settings
     * prompt; onActivityResult retries on return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FilePathHolder filePathHolder) {

        if (appUpdateFp == 1) {
            return;
        }

        AndPermission.with(mActivity)
            .install()
            .rationale((context, file, executor) -> requestInstallPermission(filePathHolder, context, file, executor))
            .onDenied(ChatMainActivity::showInstallPermissionDenied)
            .file(new File(filePathHolder.getFilePath()))
            .start();
    }

    /**
     * APK path waiting for install permission; cleared after the retry in onActivityResult.
     */
    private String pendingInstallPath;

    /**
     * The executor is not resumed here; the retry happens in onActivityResult with
     * INSTALL_PERMISSION_REQUEST_CODE.
     */
    private void requestInstallPermission(FilePathHolder filePathHolder, Context context, File file, RequestExecutor executor) {

        List<String> itemList = new ArrayList<>();

        itemList.add(ToastUtils.getString(R.string.install_unknow_apk));

        pendingInstallPath = filePathHolder.getFilePath();

        ChatNotificationHelper.showInstallUnknowPermissionDialog(mActivity, itemList, INSTALL_PERMISSION_REQUEST_CODE);

    }

    private static void showInstallPermissionDenied(File file) {

        ToastUtils.showToast(R.string.request_install_permission);
    }

    /**
     * Selects the tab at the index the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(MessageTabEvent event) {
        if (event != null) {
            tabWidget.setCurrentTab(event.getIndex());
        }
    }

    /**
     * 前往家族详细页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FamilyDetailEvent event) {
        FamilyDetailActivity.Companion.start(mActivity, event.getFamilyId());
    }

    /**
     * 前往家族广场
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FamilySquareEvent event) {
        Intent i = new Intent(mActivity, FamilySquareActivity.class);
        mActivity.startActivity(i);
    }

    /**
     * 读取视频上传发布动态的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(VideoPostHolder filePath) {

        // Type 2 marks a video post in DynamicPublishManager; the publisher then requests a video
        // signature and reports success or failure back to the manager.
        DynamicPublishManager.getInstance().startPathUpload(filePath.getVideoPath(), 2);

        DynamicPublisher.getInstance().requestVideoSign(this, filePath.getVideoPath(),
            filePath.getCoverPath(), filePath.getContent(), new DynamicPublisher.PublishCallback() {
                @Override
                public void onSuccess() {
                    Logger.info(ChatMainActivity.this.tag, "发布动态成功");
                    DynamicPublishManager.getInstance().onUploadSuccess();
                }

                @Override
                public void onPartialFailure(String content, List<AlbumBean> albumBeans) {

                }

                @Override
                public void onFailure(String videoPath, String coverPath) {
                    Logger.info(ChatMainActivity.this.tag, "发布动态失败 videoPath:" + videoPath + " coverPath:" + coverPath);
                    DynamicPublishManager.getInstance().onUploadFailure();
                }
            });

    }

    /**
     * 读取上传发布动态的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(AlbumPostHolder albumPostHolder) {

        // Type 1 marks a picture post; pictures are compressed and uploaded, and a partial failure
        // is reported as failure.
        DynamicPublishManager.getInstance().startAlbumUpload(albumPostHolder.getPics(), albumPostHolder.getContent(), 1);//图片的发布情况通知

        DynamicPublisher.getInstance().compressPictures(this, albumPostHolder.getContent(),
            albumPostHolder.getPics(), new DynamicPublisher.PublishCallback() {
                @Override
                public void onSuccess() {
                    Logger.info(ChatMainActivity.this.tag, "发布动态成功");
                    DynamicPublishManager.getInstance().onUploadSuccess();
                }

                @Override
                public void onPartialFailure(String content, List<AlbumBean> albumBeans) {
                    Logger.info(ChatMainActivity.this.tag, "发布动态失败 content:" + content + " albumBeans size:" + albumBeans.size());
                    DynamicPublishManager.getInstance().onUploadFailure();
                }

                @Override
                public void onFailure(String videoPath, String coverPath) {
                }
            });
    }

    /**
     * Attaches DynamicPublishManager to this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(MediaTypeHolder mediaTypeHolder) {
        DynamicPublishManager.getInstance().observeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to all fragments of the support fragment manager.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // Returning from the make-money page releases the queue after 500 ms; the dismiss handler
        // adds its own 500 ms, so the next dialog appears about 1 s after return.
        if (requestCode == MAKE_MONEY_REQUEST_CODE) {
            Logger.info("mmmm", "从我要赚钱回来了");
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.info("mmmm", "发送下一个事件1214");
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }
                });
        } else if (requestCode == INSTALL_PERMISSION_REQUEST_CODE && pendingInstallPath != null) {
            // The rationale does nothing on this retry, so the settings prompt is not shown a
            // second time.
            AndPermission.with(mActivity).install()
                .rationale((context, file, executor) -> ignoreInstallRationale(context, file, executor))
                .onDenied(file -> onInstallPermissionDenied(file))
                .file(new File(pendingInstallPath))
                .start();
            pendingInstallPath = null;
        }
    }

    private static void onInstallPermissionDenied(File file) {
        ToastUtils.showToast(R.string.request_install_permission);
    }

    private static void ignoreInstallRationale(Context context, File file, RequestExecutor executor) {
    }

    /**
     * 需要时上传错误日志及通话日志
     */
    private void uploadLogIfNeeded() {
        // need_upload_log_key holds a string passed through Utils.strBool; when that is true, app
        // logs and ZegoManager logs are uploaded 3000 ms later.
        String needUpLoadStr = PreferenceUtils.getString(ToastUtils.getContext(), "need_upload_log_key");
        boolean needUpLoad = Utils.strBool(needUpLoadStr);
        if (needUpLoad) {
            postDelayed(this::uploadLog, 3000);
        }
    }

    private void uploadLog() {
        Logger.error(tag, "开始上传日志");
        LogUploader.uploadLogs();
        ZegoManager.getInstance().uploadLog();
    }

    /**
     * Walks every activity from BaseApp.getActivities(): ActivityLifecycleListener pages get
     * closePage, RongConversationActivity pages are finished, others stay.
     */
    public void finishActivities(Activity activity) {
        List<Activity> list = BaseApp.getActivities();
        for (int i = 0; i < list.size(); i++) {
            activity = list.get(i);
            if (activity instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) activity).closePage();
            }
            if (activity instanceof RongConversationActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Receives inserted call records with their intimacy in the CallInfo handler.
     */
    private ConversationUserInfoUpdater conversationRemover = new ConversationUserInfoUpdater();

    /**
     * Set on the first good fix; networkReceiver ignores connectivity changes from then on.
     */
    boolean networkChangeIgnored = false;
    /**
     * Set near the end of onDestroy; locationListener checks it first.
     */
    boolean destroyed = false;
    /**
     * Registered in onCreate for screen broadcasts and unregistered in unregisterReceivers.
     */
    OnePixelReceiver onePixelReceiver;
}
