/*
 * Settings screen that shows or hides rows by login state and app configuration, then sends every
 * row click through onClick by view id. Logging out is confirmed in a dialog, tears down messaging
 * and push, calls the logout API, then clears local login state and opens the login screen.
 * Uploading logs needs storage permission and Wi-Fi, then stores a flag and restarts the whole
 * process. handleMessage saves a public key sent in a Message with its PEM header and footer
 * removed.
 */
package com.zenlemex.chatapp.mine.setting;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.activities.AnimSettingsActivity;
import com.lormedex.calridex.activities.PingActivity;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.common.ActivityStackManager;
import com.lormedex.calridex.common.UiUtils;
import com.lormedex.user.api.UserApi;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.gj.basemodule.utils.PreferenceUtils;
import com.gj.basemodule.utils.ValueStore;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.event.CountEvent;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.GetBackPwdActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.sobot.chat.ZCSobotApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

public class SettingsActivity extends BaseMFragmentActivity implements View.OnClickListener{

    private RelativeLayout backLayout;
    private TextView titleText;
    // 消息设置
    private RelativeLayout msgSettingsLayout;
    // 青少年模式
    private RelativeLayout teenModeLayout;
    // 意见反馈
    private RelativeLayout adviceLayout;
    // 找回密码
    private RelativeLayout getBackPwdLayout;
    // 关于
    private RelativeLayout aboutLayout;
    // 检查更新
    private RelativeLayout checkUpdateLayout;
    // 帮助中心
    private RelativeLayout helpLayout;
    // 黑名单
    private RelativeLayout blackListLayout;
    // 账户安全
    private RelativeLayout accountLayout;

    private RelativeLayout chargeLayout;
    // 退出当前账号
    private TextView logoutButton;

    private TextView accountStatusText;

    /**
     * Created when logout is confirmed and dismissed in both the success and error paths of the
     * logout request.
     */
    private AlertDialog loadingDialog;
    // 动画设置
    private RelativeLayout animSettingsLayout;

    private RelativeLayout logLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initExtra(Bundle bundle) {

    }

    @Override
    public void initViews() {
        msgSettingsLayout = (RelativeLayout) findViewById(R.id.settings_rl_msg_settings);
        teenModeLayout = (RelativeLayout) findViewById(R.id.vSettingsTeenMode);
        adviceLayout = (RelativeLayout) findViewById(R.id.settings_rl_advice);
        getBackPwdLayout = (RelativeLayout) findViewById(R.id.settings_rl_get_back_pwd);
        blackListLayout = (RelativeLayout) findViewById(R.id.settings_rl_backlist);
        aboutLayout = (RelativeLayout) findViewById(R.id.settings_rl_about);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.settings_rl_check_update);
        helpLayout = (RelativeLayout) findViewById(R.id.settings_rl_help);
        logLayout = (RelativeLayout) findViewById(R.id.settings_rl_log);
        chargeLayout = (RelativeLayout) findViewById(R.id.settings_rl_charge);
        logoutButton = (TextView) findViewById(R.id.settings_btn_logout);
        accountLayout = (RelativeLayout) findViewById(R.id.settings_rl_account);
        accountStatusText = (TextView) findViewById(R.id.settings_rl_account_status);
        animSettingsLayout = (RelativeLayout) findViewById(R.id.settings_rl_anim_settings);
    }

    @Override
    protected void initTitleBar() {
        titleText.setText(R.string.a_main_tab_setting);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Logout, message settings, password recovery and blacklist rows are shown only to a
        // logged-in user.
        boolean isLogin = AppPrefs.getInstance().loggedIn;
        logoutButton.setVisibility(isLogin? View.VISIBLE : View.GONE);
        msgSettingsLayout.setVisibility(isLogin? View.VISIBLE : View.GONE);
        getBackPwdLayout.setVisibility(isLogin? View.VISIBLE : View.GONE);
        blackListLayout.setVisibility(isLogin? View.VISIBLE : View.GONE);

        // The title text and back row are looked up here rather than in initViews, and
        // initTitleBar reads both, so these lookups must run before initTitleBar is called below.
        titleText = (TextView) findViewById(com.sobot.chat.R.id.tvTitle);
        backLayout = (RelativeLayout) findViewById(R.id.rlBack);

        // The charge row is shown only when the channel flag is set and check mode is off.
        if(AppConfig.getInstance().isKsChannel && !AppConfig.getInstance().isCheckMode()){  // 快手渠道，显示充值设置
            chargeLayout.setVisibility(View.VISIBLE);
        }else {
            chargeLayout.setVisibility(View.GONE);
        }

        // Check mode or a hidden-live setting hides both rows; otherwise their visibility is left
        // as the layout sets it.
        if(AppConfig.getInstance().isCheckMode() || UserInfoConfig.getInstance().isHideLive()){
            animSettingsLayout.setVisibility(View.GONE);
            teenModeLayout.setVisibility(View.GONE);
        }

        initData();
        // Must stay after the lookups above, because initTitleBar sets the title and click
        // listener on those fields.
        initTitleBar();
    }

    @Override
    protected void initListeners() {
        // Every view registered here goes to onClick, which picks the action by view id; the back
        // row is registered in initTitleBar.
        logoutButton.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        msgSettingsLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        getBackPwdLayout.setOnClickListener(this);
        blackListLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        logLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        findViewById(R.id.ry_user_private).setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        animSettingsLayout.setOnClickListener(this);
        teenModeLayout.setOnClickListener(this);
    }



    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 70:
                // Case 70 expects msg.obj to be a String map with a "key" entry; a null value
                // would throw at replaceAll.
                Map<String, String> keyMap = (Map<String, String>) msg.obj;
                String key = keyMap.get("key");
                // 去掉公钥的 PEM 头尾后保存
                ValueStore.put("public_key", key.replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim());
                break;
            case 71:
                ToastUtils.showToast("网络不给力");
                break;
        }
    }

    /**
     * Empty; called from initView before the title bar is set up.
     */
    protected void initData(){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code is handled; result code 100 opens the main screen and closes
        // this one, and any other result goes to onLoginCanceled, which does nothing.
        if (requestCode == Constants.REQUEST_CODE_LOGIN) {
            if (resultCode == 100) { //登录成功
                startActivity(new Intent(SettingsActivity.this, ChatMainActivity.class));
                this.finish();
            } else { //取消登录
                onLoginCanceled();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // An id that matches no branch does nothing.
        int id = view.getId();
        if (id == R.id.rlBack) {
            onBackPressed();

        } else if (id == R.id.settings_rl_msg_settings) {
            Intent mSettingsIntent = new Intent(mActivity, MsgSettingsActivity.class);
            startActivity(mSettingsIntent);

        } else if (id == R.id.vSettingsTeenMode) {
            ARouter.getInstance().build("/live/TeenModeExplainActivity").navigation();

        } else if (id == R.id.settings_rl_advice) {
            Intent aIntent = new Intent(mActivity, FeedbackActivity.class);
            startActivity(aIntent);

        } else if (id == R.id.settings_rl_about) {
            Intent aIntent = new Intent(mActivity, AboutActivity.class);
            startActivity(aIntent);

        } else if (id == R.id.settings_rl_get_back_pwd) { //找回密码
            openActivity(GetBackPwdActivity.class, false, null, null);

        }
        // 充值
        else if (id == R.id.settings_rl_charge) {
            startActivity(new Intent(this, ChargeSettingActivity.class));

        }
        // 动画设置
        else if (id == R.id.settings_rl_anim_settings) {
            // Logs the analytics event before opening the animation settings screen.
            MobclickAgent.onEvent(CalridexApp.mContext, "chooseModelOfEnterBroadcast");
            Navigator.startActivityWithExtra(mActivity, AnimSettingsActivity.class, false, null, null);

        }
        // 帮助中心
        else if (id == R.id.settings_rl_help) {
            openActivity(PingActivity.class, false, null, null);

        }
        // 退出当前账户
        else if (id == R.id.settings_btn_logout) {
            // While a call is connected, logout stops at a toast and no dialog is shown.
            if (ChatCallManager.getInstance().isConnected()) {
                ToastUtils.showToast(R.string.calling_please_again_later);
                return;
            }
            // The cancel listener does nothing; only the confirm listener starts the logout
            // sequence.
            DialogUtils.createMessageDialog(mActivity, R.string.a_main_exit_message, R.string.logout_cancel,
                    R.string.determine, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {//取消
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {//确定

                            // Messaging logout, the sticky zero count event and the push
                            // disconnect run before the server request, so they stay in effect
                            // even if that request fails. Posting sticky lets subscribers that
                            // register later still receive the zero count.
                            RongCloudDelegate.getInstance().logout();
                            EventBus.getDefault().postSticky(new CountEvent(0));

                            GPushManager.getInstance().disconnect();

                            // Kept in the field so the observer callbacks can dismiss it.
                            loadingDialog = UiUtils.createProgressDialog(mActivity);

                            UserApi.getInstance().requestLogout()
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SettingsActivity.this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(new BaseObserver() {
                                        @Override
                                        public void onNext(Object o) {
                                            // Any item emitted is handled as a successful logout.
                                            onLogoutSuccess((ApiResponse2) o);
                                        }

                                        public void onLogoutSuccess(ApiResponse2 result) {
                                            // The speed-dating status is reset to 0 only for a
                                            // female user whose status is 1.
                                            if (UserInfoConfig.getInstance().isFemale() && AppPrefs.getInstance().getVideoSpeedDatingStatus() == 1) {
                                                AppPrefs.getInstance().setVideoSpeedDatingStatus(0);
                                            }
                                            // 设置为未登录状态
                                            AppPrefs.getInstance().setLoggedIn(false);
                                            UserInfoConfig.logout();
                                            // 移除推送通知
                                            JPushInterface.setAliasAndTags(mActivity, "", null, null);
                                            // 发送登陆状态广播 2：登出
                                            Intent intent = new Intent("login_status_change_action");
                                            intent.putExtra("login_status_type", 2);
                                            // setPackage limits the login-status broadcast to
                                            // receivers inside this app.
                                            intent.setPackage(SettingsActivity.this.getApplicationContext().getPackageName());
                                            SettingsActivity.this.sendBroadcast(intent);
                                            ChatAppConfigDataHelper.getInstance().setReportFlag(false);
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            // 清除已有通知
                                            NotificationManager nm = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                            // getSystemService may return null, so notifications
                                            // are cancelled only when the manager exists.
                                            if (null != nm) {
                                                nm.cancelAll();
                                            }
                                            ZCSobotApi.outCurrentUserZCLibInfo(ToastUtils.getContext());
                                            // Opens the login screen and closes settings as the
                                            // last step, after all local state is cleared.
                                            LoginHelper.startLogin(SettingsActivity.this, true);
                                            SettingsActivity.this.finish();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                        }
                    });

        }
        // 黑名单
        else if (id == R.id.settings_rl_backlist) {
            MobclickAgent.onEvent(ToastUtils.getContext(), "blockList");
            BlackListActivity.start(this);

        } else if (id == R.id.ry_user_private) {
            // 隐私政策
            UrlActivity.start(this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE));
        } else if (id == R.id.settings_rl_account) {
            AccountSafeActivity.start(this);

        } else if (id == R.id.settings_rl_log) {
            // 上传日志
            requestStoragePermission();
        }
    }


    // 上传日志需要存储权限
    private void requestStoragePermission() {
        // A grant leads to the upload dialog and a denial to a toast; handleRationale resumes the
        // request at once without showing any explanation.
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(SettingsActivity.this::onStoragePermissionGranted).onDenied(SettingsActivity::onStoragePermissionDenied)
                .rationale(SettingsActivity::handleRationale).start();
    }

    private void onStoragePermissionGranted(List<String> permissions) {
        showUploadLogDialog();
    }

    private static void onStoragePermissionDenied(List<String> permissions) {
        ToastUtils.showToast("开启存储权限才可以上传日志哦！");
    }

    private static void handleRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showUploadLogDialog() {

        String netState = NetworkUtils.getNetworkType(ToastUtils.getContext());
        // Only the network type string "WIFI" allows the upload; every other type shows a toast
        // instead of the dialog.
        if ("WIFI".equals(netState)) {
            // The dialog's positive button calls onRestartConfirmed, which restarts the app.
            new MessageDialog2.Builder(mActivity).setMessage(R.string.uploag_log_need_restart_app).setPositiveText(R.string.now_restart_app).setPositiveListener(this::onRestartConfirmed).setCancelable(true).create().show();
        } else {
            ToastUtils.showToast("请在手机连上wifi时上传日志哦");
        }
    }

    private void onRestartConfirmed(View view) {
        restartApp();
    }

    public void restartApp() {
        // A fast second tap returns before anything is stored or scheduled.
        if (ToastUtils.isFastDoubleClick()) return;
        // 标记下次启动时上传日志
        PreferenceUtils.putString(this, "need_upload_log_key", "true");
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        int mPendingIntentId = 0;
        // A one-shot PendingIntent with request code 0 for the app's launch intent, so the app
        // starts again after the process dies.
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires 200 ms from now; it is set before the process is killed so the
        // relaunch is already scheduled.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
        // Every tracked activity is finished before the process kills itself, and killProcess does
        // not return normally.
        ActivityStackManager.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Empty; a cancelled or failed login leaves this screen open as it was.
     */
    private void onLoginCanceled() {

    }

}
