/*
 * Password login screen built on LoginActivity: it swaps the layout and views, checks the phone
 * and password locally, and passes an encrypt-then-login Observable to the inherited login, which
 * fetches the profile and routes on from there.
 */
package com.zenlemex.login.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gj.basemodule.utils.RsaUtils;
import com.gj.basemodule.utils.ValueStore;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import io.reactivex.Observable;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 密码登录：密码用 ValueStore 里的 "public_key" 做 RSA 加密后再提交，登录后的去向同 LoginActivity。
 */
public class Login2Activity extends LoginActivity {

    private EditText mobileEdit, passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_password;
    }

    @Override
    public void initViews() {
        mobileEdit = findViewById(R.id.et_mobile_phone);
        passwordEdit = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBack) {
            onBackPressed();
            return;
        }
        // Spaces are stripped from the number, but the password is kept as typed, spaces included.
        String mobile = mobileEdit.getText().toString().replaceAll("\\s+", "");
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.please_input_phone_number);
        } else if (mobile.length() < 11) {
            ToastUtils.showToast(R.string.invalid_mobile);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(R.string.please_input_password);
        } else if (password.length() < 6) {
            ToastUtils.showToast(R.string.password_min_length);
        } else {
            // fromCallable runs the encryption only at subscription, so a failure in it reaches
            // login's observer as an error instead of throwing in the click handler.
            login(Observable.fromCallable(() -> RsaUtils.encrypt((String) ValueStore.get("public_key"), password))
                    .flatMap(encrypted -> LoginRepository.getInstance().login(mobile, encrypted)));
        }
    }

    /**
     * These empty overrides replace LoginActivity's versions, which focus its own mobile field
     * that this screen's initViews never assigns.
     */
    @Override
    public void onOtherPhoneClick() {
    }

    @Override
    public void onOtherLoginClick() {
    }
}
