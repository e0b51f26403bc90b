/*
 * Login screen for SMS code, OAuth and one-tap login; every path builds an Observable of the
 * server login and hands it to login, which chains a profile fetch and then routes by whether the
 * profile is complete. Phone input is read and checked in readMobile before any code request or
 * SMS login. The OAuth manager is created in initData, receives every activity result and is
 * released on destroy. Login2Activity reuses this flow with its own layout.
 */
package com.zenlemex.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.lormedex.calridex.ui.widget.CodeCountDownTextView;
import com.lormedex.user.api.UserApi;
import com.lormedex.user.oauth.AuthResult;
import com.lormedex.user.oauth.OAuthManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.ActivityStack;
import com.zenlemex.login.LoginCallback;
import com.zenlemex.login.OneKeyLoginHelper;
import com.zenlemex.login.R;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 登录页：手机号 + 短信验证码登录，另有密码登录、注册、一键登录和微信 / QQ / 微博登录入口。
 * 登录成功后取自己的资料：资料已完善进主页，否则进入完善资料流程。
 */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener, LoginCallback {

    /**
     * Intent boolean: when true, initData skips the device report.
     */
    public static final String EXTRA_REPORT_FLAG = "reportFlag";
    /**
     * Request codes for the profile-setup and register screens; onActivityResult here does not
     * branch on them.
     */
    public static final int REQUEST_INIT_INFO = 1101;
    public static final int REQUEST_REGISTER = 1102;

    private EditText mobileEdit, codeEdit;
    private CodeCountDownTextView getCodeView;
    private OAuthManager oAuthManager;
    private OneKeyLoginHelper oneKeyLoginHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        mobileEdit = findViewById(R.id.et_mobile_phone);
        codeEdit = findViewById(R.id.et_verify_code);
        getCodeView = findViewById(R.id.btn_get_code);
        getCodeView.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_password_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_one_key_login).setOnClickListener(this);
        findViewById(R.id.iv_wechat_login).setOnClickListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_weibo_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created here and released in onDestroy; onActivityResult and the OAuth clicks use it.
        oAuthManager = new OAuthManager(this);
        // 设备信息还没上报时，进入登录页后补报一次
        if (!getIntent().getBooleanExtra(EXTRA_REPORT_FLAG, false)) {
            ChatAppConfigDataHelper.getInstance().reportDeviceId();
        }
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each registered view id maps to one branch; any other id does nothing.
        if (id == R.id.btn_get_code) {
            sendLoginCode();
        } else if (id == R.id.btn_login) {
            loginBySmsCode();
        } else if (id == R.id.tv_password_login) {
            startActivity(new Intent(this, Login2Activity.class));
        } else if (id == R.id.tv_register) {
            Register1Activity.startForResult(this, REQUEST_REGISTER);
        } else if (id == R.id.tv_one_key_login) {
            // Built on the first tap and reused, so later taps ask the same helper for a
            // pre-login.
            if (oneKeyLoginHelper == null) {
                oneKeyLoginHelper = new OneKeyLoginHelper(this, this);
            }
            oneKeyLoginHelper.requestPreLogin(false);
        } else if (id == R.id.iv_wechat_login) {
            // The repository method turns the platform's AuthResult into a server login, chained
            // in loginByOAuth.
            loginByOAuth(oAuthManager.loginWeChat(), LoginRepository.getInstance()::wechatLogin);
        } else if (id == R.id.iv_qq_login) {
            loginByOAuth(oAuthManager.loginQq(), LoginRepository.getInstance()::qqLogin);
        } else if (id == R.id.iv_weibo_login) {
            loginByOAuth(oAuthManager.loginSina(), LoginRepository.getInstance()::weiboLogin);
        }
    }

    private String readMobile() {
        // Whitespace anywhere is removed, so "138 0013 8000" becomes 11 characters and passes.
        String mobile = mobileEdit.getText().toString().replaceAll("\\s+", "");
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.please_input_phone_number);
            mobileEdit.requestFocus();
            // Null tells the caller that a toast was already shown and focus moved back to the
            // field.
            return null;
        }
        if (mobile.length() < 11) {
            ToastUtils.showToast(R.string.invalid_mobile);
            mobileEdit.requestFocus();
            return null;
        }
        return mobile;
    }

    private void sendLoginCode() {
        String mobile = readMobile();
        if (mobile == null) {
            return;
        }
        showProgressDialog();
        UserApi.getInstance().requestLoginVerifyCode(mobile)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        dismissProgressDialog();
                        // 服务端接受后才开始倒计时，出错时按钮保持可点
                        getCodeView.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super keeps BaseObserver's error handling before the dialog is closed.
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }

    private void loginBySmsCode() {
        String mobile = readMobile();
        if (mobile == null) {
            return;
        }
        // Trimmed, so surrounding spaces don't count; fewer than 4 characters is rejected below.
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(R.string.please_input_verify_code);
            return;
        }
        if (code.length() < 4) {
            ToastUtils.showToast(R.string.invalid_verify_code);
            return;
        }
        login(LoginRepository.getInstance().loginQuick(mobile, code));
    }

    private void loginByOAuth(Observable<AuthResult> auth, Function<AuthResult, Observable<ApiResponse2>> login) {
        // Any error from the auth Observable reaches login's onError the same way a server failure
        // does.
        login(auth.flatMap(login));
    }

    /**
     * 登录请求成功后拉取自己的资料，再决定去主页还是完善资料
     */
    protected void login(Observable<ApiResponse2> loginRequest) {
        // The dialog shown here is closed in both onNext and onError, so either outcome clears it.
        showProgressDialog();
        // The login response itself is ignored; only the profile fetched after it reaches the
        // observer, and the chain is disposed at ON_DESTROY, so callbacks never touch a destroyed
        // screen.
        loginRequest.flatMap(response -> LoginRepository.getInstance().getMyInfo())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        dismissProgressDialog();
                        onLoggedIn(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }

    private void onLoggedIn(UserInfoConfig info) {
        AppPrefs.getInstance().setLoggedIn(true);
        Intent intent = new Intent("login_status_change_action");
        // Limiting the broadcast to this package keeps other apps from receiving the login change.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        if (info.updateInfo) {
            // Navigation is issued before ActivityStack finishes the tracked screens, so the main
            // screen is already being started when they close.
            ARouter.getInstance().build("/chat/ChatMainActivity").navigation();
            ActivityStack.getInstance().finishAll();
        } else {
            // Launched for a result under REQUEST_INIT_INFO, and this screen is not finished here.
            InitUserInfoActivityLauncher.start(this, REQUEST_INIT_INFO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to oAuthManager; nothing else here
        // handles results.
        oAuthManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the screen is destroyed before initData ran.
        if (oAuthManager != null) {
            oAuthManager.release();
        }
    }

    @Override
    public void onLoginToken(String loginToken) {
        // The one-tap token goes through the same login chain as the other methods.
        login(LoginRepository.getInstance().jiguangLogin(loginToken));
    }

    @Override
    public void onOtherPhoneClick() {
        // Focus moves to the phone field so the user can type the number by hand.
        mobileEdit.requestFocus();
    }

    @Override
    public void onOtherLoginClick() {
        // Same as onOtherPhoneClick: back to the phone field.
        mobileEdit.requestFocus();
    }

    @Override
    public void onPageEventClick() {
    }
}
