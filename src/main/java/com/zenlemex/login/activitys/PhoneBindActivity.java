/*
 * Screen that binds a phone number to the current account. The user types a number and taps
 * get-code; once the number, with its whitespace removed, passes local checks, a code request goes
 * out, and only a reply from the server starts the countdown on the code button. Submit checks
 * both fields and then calls bindMobile. On success it stores the returned number in the cached
 * user info, posts a BindPhoneSuccessEvent and finishes with RESULT_OK. Both requests are disposed
 * at ON_DESTROY and close a private loading dialog on success or error.
 */
package com.zenlemex.login.activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.UiUtils;
import com.lormedex.user.api.model.BindMobileResult;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.lormedex.calridex.ui.widget.CodeCountDownTextView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

public class PhoneBindActivity extends LoginBaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 1001;

    private BindClearEditText mobilePhoneEdit, verifyCodeEdit;
    private CodeCountDownTextView getCodeButton;
    private NormalButton submitButton;
    private ImageView deleteNameIcon;
    private View backView;
    /**
     * Own loading dialog, built by UiUtils and kept separate from the inherited progressDialog.
     */
    private AlertDialog loadingDialog;
    
    /**
     * Set in initRepository and used by submit; the get-code listener calls
     * LoginRepository.getInstance() directly instead.
     */
    private LoginRepository loginRepository;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_bind_layout_login;
    }

    @Override
    public void initViews() {
        mobilePhoneEdit = findViewById(R.id.et_mobile_phone);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        submitButton = findViewById(R.id.btn_submit);
        backView = findViewById(R.id.rlBack);
        deleteNameIcon = findViewById(R.id.iv_delete_name);
        initAfterViews();
    }

    @Override
    protected void initAfterViews() {
    }

    @Override
    protected void initRepository(Bundle savedInstanceState) {
        loginRepository = LoginRepository.getInstance();
    }

    protected void loadData() {
    }

    @Override
    protected void bindListeners() {
        getCodeButton.setOnClickListener(new GetCodeClickListener());
        submitButton.setOnClickListener(new SubmitClickListener());
        backView.setOnClickListener(this::onBackClick);

        // The submit button is handed both input fields, and the clear icon is tied to the phone
        // field only.
        submitButton.watchEditTexts(mobilePhoneEdit, verifyCodeEdit);
        mobilePhoneEdit.setDeleteView(deleteNameIcon);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if it is still showing when the screen is destroyed.
        dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard for both fields whenever the screen leaves the foreground.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(mobilePhoneEdit);
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(verifyCodeEdit);
    }

    private void showLoadingDialog() {
        // Builds the dialog only when no reference is held; this method makes no show call of its
        // own.
        if(loadingDialog == null) {
            loadingDialog = UiUtils.createProgressDialog(this);
        }
    }

    private void dismissLoadingDialog() {
        // The reference is cleared only when the dialog was showing, so the next showLoadingDialog
        // builds a fresh one; a held dialog that is not showing is kept.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    private class GetCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Whitespace is removed before the checks, so "138 0013 8000" becomes "13800138000",
            // whose 11 characters pass the length check.
            String mobilePhone = mobilePhoneEdit.getText().toString().replaceAll("\\s+", "");

            if (TextUtils.isEmpty(mobilePhone)) {
                ToastUtils.showToast(R.string.please_input_phone_number);
                mobilePhoneEdit.requestFocus();
                return;
            }
            // Only a minimum length is enforced: ten characters are rejected, while twelve or more
            // pass.
            if(mobilePhone.length() < 11) {
                ToastUtils.showToast(R.string.invalid_mobile);
                mobilePhoneEdit.requestFocus();
                return;
            }

            // The request below is tied to ON_DESTROY through AutoDispose, so its callbacks stop
            // once the activity is destroyed.
            showLoadingDialog();
            // 使用Repository发送验证码
            LoginRepository.getInstance().getBindPhoneVerifyCode(mobilePhone)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PhoneBindActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        handleCodeSent(response);
                    }
                    
                    public void handleCodeSent(ApiResponse2 response) {
                        dismissLoadingDialog();
                        // The countdown runs only after the server replies, never on error.
                        startCountDown();
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });

        }
    }

    private class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String phone = mobilePhoneEdit.getText().toString().replaceAll("\\s+", "");
            // Unlike the phone number, the code keeps any spaces it contains.
            String verifyCode = verifyCodeEdit.getText().toString();

            // Checks run in this order, so with both fields empty only the phone prompt shows, and
            // length errors appear only once both fields are filled.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(R.string.please_input_phone_number);
                return;
            }

            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showToast(R.string.please_input_verify_code);
                return;
            }

            if(phone.length() < 11) {
                ToastUtils.showToast(R.string.invalid_mobile);
                return;
            }

            // A three-character code is rejected; four or more pass.
            if(verifyCode.length() < 4) {
                ToastUtils.showToast(R.string.invalid_verify_code);
                return;
            }

            // Only the code is passed to bindMobile; the typed phone number is checked here but
            // not sent, and the bound number comes back in the result.
            showLoadingDialog();
            
            // 使用Repository绑定手机
            loginRepository.bindMobile(verifyCode)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PhoneBindActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BindMobileResult>() {
                    @Override
                    public void onNext(BindMobileResult result) {
                        handleBindSuccess(result);
                    }
                    
                    public void handleBindSuccess(BindMobileResult result) {
                        dismissLoadingDialog();
                        
                        // 更新用户信息缓存
                        UserInfoConfig.getInstance().updateMobile(result.mobile);
                        // The cache takes result.mobile, the server's value, not the number typed
                        // on this screen.
                        UserInfoConfig.getInstance().updateRecordMobile(true);
                        
                        ToastUtils.showToast(R.string.bind_phone_success);

                        // 发送绑定成功事件
                        EventBus.getDefault().post(new BindPhoneSuccessEvent());
                        // setResult comes before finish so the starting activity receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error the screen stays open with both fields intact, so the user can
                        // submit again.
                        dismissLoadingDialog();
                    }
                });

        }
    }

    /**
     * 启动验证码倒计时
     */
    private void startCountDown() {
        getCodeButton.start();
    }

    /**
     * 绑定手机成功事件
     */
    public static class BindPhoneSuccessEvent {
    }
}
