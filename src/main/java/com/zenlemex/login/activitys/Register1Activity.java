/*
 * Collects a phone number, verification code and password, and runs two server flows through
 * LoginRepository: requesting a code, then checking it and registering. One click handler serves
 * every button, and it strips and checks the number first, so neither flow sends a request with an
 * empty or short number. Both requests are tied to the activity lifecycle with AutoDispose and
 * keep a progress dialog up until a result or an error arrives. When registration succeeds, the
 * activity reports RESULT_OK to the screen that opened it with startForResult and then closes.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.observer.BaseObserver;
import com.lormedex.calridex.ui.widget.CodeCountDownTextView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 手机号注册：取验证码，校验验证码后用 RSA 加密的密码注册，成功后返回 RESULT_OK。
 */
public class Register1Activity extends LoginBaseActivity implements View.OnClickListener {

    private EditText mobileEdit, codeEdit, passwordEdit;
    private CodeCountDownTextView getCodeView;

    /**
     * Starts the screen for a result, so the caller's onActivityResult gets requestCode, with
     * RESULT_OK only after a successful registration.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, Register1Activity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        mobileEdit = findViewById(R.id.et_mobile_phone);
        codeEdit = findViewById(R.id.et_verify_code);
        passwordEdit = findViewById(R.id.et_password);
        getCodeView = findViewById(R.id.btn_get_code);
        getCodeView.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Back is checked before any validation, so the user can always leave whatever has been
        // typed.
        int id = v.getId();
        if (id == R.id.rlBack) {
            onBackPressed();
            return;
        }
        // All whitespace is removed, so "123 4567 8901" counts as 11 characters; only a minimum
        // length is checked below.
        String mobile = mobileEdit.getText().toString().replaceAll("\\s+", "");
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.please_input_phone_number);
            return;
        }
        if (mobile.length() < 11) {
            ToastUtils.showToast(R.string.invalid_mobile);
            return;
        }
        // Requesting a code needs only the number, and the countdown on the button starts only
        // after the server answers without an error, so a failed request never starts it.
        if (id == R.id.btn_get_code) {
            showProgressDialog();
            LoginRepository.getInstance().getRegisterVerifyCode(mobile)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<ApiResponse2>() {
                        @Override
                        public void onNext(ApiResponse2 response) {
                            dismissProgressDialog();
                            getCodeView.start();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissProgressDialog();
                        }
                    });
            return;
        }
        // The code is trimmed but the password is not, so leading or trailing spaces count toward
        // the password's six-character minimum.
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (code.length() < 4) {
            ToastUtils.showToast(R.string.invalid_verify_code);
        } else if (password.length() < 6) {
            ToastUtils.showToast(R.string.password_min_length);
        } else {
            showProgressDialog();
            // flatMap chains the two steps: register runs only after the code check emits, and an
            // error from either step ends in the same onError.
            LoginRepository.getInstance().checkRegisterVerifyCode(code)
                    .flatMap(response -> LoginRepository.getInstance().register(mobile, password))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<ApiResponse2>() {
                        @Override
                        public void onNext(ApiResponse2 response) {
                            dismissProgressDialog();
                            ToastUtils.showToast(R.string.register_success);
                            // The result is set before finish so that the caller receives it.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissProgressDialog();
                        }
                    });
        }
    }
}
