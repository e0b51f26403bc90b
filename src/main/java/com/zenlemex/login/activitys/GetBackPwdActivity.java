/*
 * Lets a user reset a forgotten password from a phone number, a verification code and a new
 * password. Sending the code checks the number, requests a code and starts the button's countdown
 * only on success. Submitting checks all three fields and RSA-encrypts the password with the
 * stored "public_key". It then verifies the code, asks for the password change, and closes the
 * screen on success. Both requests share loadingDialog and are bound to ON_DESTROY through
 * AutoDispose, so they are disposed when the activity is destroyed.
 */
package com.zenlemex.login.activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.common.UiUtils;
import com.lormedex.user.api.UserApi;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.basemodule.utils.ValueStore;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.lormedex.calridex.ui.widget.CodeCountDownTextView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.SafetyChecker;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 找回密码页面
 *
 */
public class GetBackPwdActivity extends LoginBaseActivity {

    private BindClearEditText mobileEt, verifyCodeEt, newPwdEt;
    private CodeCountDownTextView sendCodeBtn;
    private NormalButton submitBtn;
    private ImageView clearMobileIcon, clearPwdIcon;
    private RelativeLayout backLayout;

    /**
     * Non-null only while a request runs; every success and error path below dismisses it and sets
     * it back to null.
     */
    @Nullable
    private AlertDialog loadingDialog;
    /**
     * Written by encryptPassword in the first step of the submit chain and read by modifyPassword
     * in the last, so it holds the encrypted password of the latest submission.
     */
    private String encryptedPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_back_pwd;
    }

    @Override
    public void initViews() {
        mobileEt = findViewById(R.id.get_back_pwd_et_mobile_phone);
        mobileEt.addTextChangedListener(new MobileTextWatcher());
        verifyCodeEt = findViewById(R.id.get_back_pwd_et_verify_code);
        newPwdEt = findViewById(R.id.get_back_pwd_et_new_pwd);
        sendCodeBtn = findViewById(R.id.get_back_pwd_btn_get_vcode);
        submitBtn = findViewById(R.id.get_back_pwd_btn_submit);
        clearMobileIcon = findViewById(R.id.iv_delete_name);
        clearPwdIcon = findViewById(R.id.iv_delete_password);
        backLayout = findViewById(R.id.rlBack);

        UiUtils.setSecureScreen(this);
        // 安全校验
        new SafetyChecker().check(this);
    }

    @Override
    protected void initListeners() {
        sendCodeBtn.setOnClickListener(new SendCodeClickListener());
        submitBtn.setOnClickListener(new SubmitClickListener());
        backLayout.setOnClickListener(new BackClickListener());

        submitBtn.watchEditTexts(mobileEt, newPwdEt, verifyCodeEt);
        mobileEt.bindDeleteIcon(clearMobileIcon);
        newPwdEt.bindDeleteIcon(clearPwdIcon);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LoginRepository.getInstance();
        postDelayed(this::showKeyboard, 100L);
    }

    @Override
    public void onLayoutReady() {

    }

    private void showKeyboard() {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mobileEt);
    }

    // 发送验证码
    private class SendCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Whitespace is stripped before checking, so "138 0000 1111" counts as 11 characters.
            String mobile = mobileEt.getText().toString().replaceAll("\\s+", "");
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showToast(R.string.please_input_phone_number);
                mobileEt.requestFocus();
                return;
            } else if (mobile.length() < 11) {
                ToastUtils.showToast(R.string.invalid_mobile);
                mobileEt.requestFocus();

                return;
            }

            // Created before the request so that both the success and error callbacks can dismiss
            // it.
            loadingDialog = UiUtils.createProgressDialog(GetBackPwdActivity.this);
            LoginRepository.getInstance().getModifyPasswordVerifyCode(mobile)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GetBackPwdActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleCodeSent((ApiResponse2) o);
                        }

                        public void handleCodeSent(ApiResponse2 response) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            // The countdown starts only after a successful reply, so a failed
                            // request leaves it unstarted.
                            startCountDown();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base observer handles the error first, then the dialog is
                            // closed; no countdown starts.
                            super.onError(e);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                    });
        }
    }

    private void startCountDown() {
        sendCodeBtn.start();
    }

    // 监听手机号码输入框，限制最大11位
    class MobileTextWatcher implements TextWatcher {
        private final int maxLength = 11;
        /**
         * Captured in beforeTextChanged so afterTextChanged can compare its length with maxLength.
         */
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mobileEt.getSelectionStart();
            selectionEnd = mobileEt.getSelectionEnd();
            // When the text runs past 11 characters, the character before the cursor is deleted:
            // with the cursor at 12 after typing a twelfth digit, delete(11, 12) removes that
            // digit.
            if (lastText.length() > maxLength) {
                ToastUtils.showToast(R.string.input_mobile_length);
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                mobileEt.setText(s);
                mobileEt.setSelection(tempSelection);
            }
        }
    }

    // 提交按钮
    private class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String phone = mobileEt.getText().toString().replaceAll("\\s+", "");
            String verifyCode = verifyCodeEt.getText().toString();
            String password = newPwdEt.getText().toString();

            // Empty fields are reported first, in the order phone, code, password, and lengths
            // only afterwards, so one tap shows at most one toast.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(R.string.please_input_phone_number);
                return;
            } else if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showToast(R.string.please_input_verify_code);
                return;
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(R.string.please_input_password);
                return;
            }

            // Minimum lengths are 11 for the phone, 4 for the code and 6 for the password; a
            // 5-character password such as "abc12" stops here with password_min_length.
            if (phone.length() < 11) {
                ToastUtils.showToast(R.string.invalid_mobile);
                return;
            } else if (verifyCode.length() < 4) {
                ToastUtils.showToast(R.string.invalid_verify_code);
                return;
            } else if (password.length() < 6) {
                ToastUtils.showToast(R.string.password_min_length);
                return;
            }

            loadingDialog = UiUtils.createProgressDialog(GetBackPwdActivity.this);
            // fromCallable runs the encryption only on subscribe, and an exception from it or from
            // either flatMap step reaches onError instead of escaping the click handler.
            Observable.fromCallable(() -> encryptPassword(password))
                    .flatMap(s -> checkVerifyCode(verifyCode, s))
                    .flatMap(this::modifyPassword)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GetBackPwdActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleSuccess((ApiResponse2) o);
                        }

                        public void handleSuccess(ApiResponse2 response) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ToastUtils.showToast(R.string.modify_password_success);
                            // The screen closes only after a successful change; on error it stays
                            // open with the fields intact.
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                    });
        }

        private String encryptPassword(String password) throws Exception {
            // The key is read fresh on each submit, so whatever is stored under "public_key" at
            // that moment is used.
            String pwdKey = (String) ValueStore.get("public_key");
            encryptedPwd = RsaUtils.encrypt(pwdKey, password);
            return encryptedPwd;
        }

        private ObservableSource<ApiResponse2> checkVerifyCode(String verifyCode, String encryptedPwd) throws Exception {

            // Only the code is sent; an error from this call reaches onError, so modifyPassword is
            // never called.
            return LoginRepository.getInstance().checkRegisterVerifyCode(verifyCode);
        }

        private ObservableSource<ApiResponse2> modifyPassword(ApiResponse2 apiResponse2) throws Exception {
            // Sends the value saved in encryptedPwd, not anything taken from the verification
            // response.
            return UserApi.getInstance().requestModifyPassword(encryptedPwd);
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The layout's back area behaves like the system back key.
            onBackPressed();
        }
    }
}
