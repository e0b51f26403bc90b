/*
 * Phone-and-code registration form that hands the real work to a RegisterCallback given through
 * newInstance. Both text fields share one TextWatcher, which enables the register button only
 * while both fields hold text. Asking for a code checks the phone number, disables the countdown
 * view and calls onCodeRequested. The host must then report the result through setCodeCountDown,
 * which either starts the countdown or enables the view again. Submitting passes the raw phone and
 * code text to onRegisterSubmitted.
 */
package com.lormedex.calridex.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.ui.widget.CodeCountDownTextView;
import com.gj.basemodule.base.BaseLazyFragment;

import tv.zenlemex.core.util.ToastUtils;

public class RegisterSocialFragment extends BaseLazyFragment {

    EditText codeEdit;
    EditText phoneEdit;
    Button registerButton;
    CodeCountDownTextView codeCountDownView;


    /**
     * Set only through newInstance; while it is null, requestVerifyCode and submitRegister do
     * nothing.
     */
    private RegisterCallback callback;

    // 设置监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateRegisterButton();
        }
    };

    public static RegisterSocialFragment newInstance(RegisterCallback callback){
        RegisterSocialFragment fragment = new RegisterSocialFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_register_social;
    }

    private void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initMembers() {
        codeEdit = rootView.findViewById(R.id.edt_register_code);
        phoneEdit = rootView.findViewById(R.id.edt_register_name);
        registerButton = rootView.findViewById(R.id.register_btn_register);
        codeCountDownView = rootView.findViewById(R.id.tv_get_code);

        // The views exist only from this point, so the watcher is attached here. Until the first
        // edit, the button keeps whatever enabled state the layout gives it.
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initWidgets() {
    }

    @Override
    protected void setEventsListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });

        codeCountDownView.setOnClickListener(this::onGetCodeClicked);
    }

    private void onGetCodeClicked(View v) {
        requestVerifyCode();
    }

    public void requestVerifyCode() {

        String phone = phoneEdit.getText().toString();

        // Example: empty input shows input_mobile; "1380013" (7 characters) shows invalid_mobile;
        // 11 or more characters pass. Only the length is checked, not the digits.
        if (Utils.isStrEmpty(phone)) {
            ToastUtils.showToast(R.string.input_mobile);
            phoneEdit.requestFocus();
        } else if (phone.length() < 11) {
            ToastUtils.showToast(R.string.invalid_mobile);
            phoneEdit.requestFocus();
        } else {
            if (callback != null) {
                // Disabled before the callback so repeated taps cannot send a second request. It
                // stays disabled until setCodeCountDown(false) enables it again or the countdown
                // starts.
                codeCountDownView.setEnabled(false);
                callback.onCodeRequested(phone);
            }
        }
    }

    private void submitRegister() {
        if (callback != null) {
            // No checks happen here; the button is enabled only while both fields are non-empty.
            callback.onRegisterSubmitted(phoneEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    private void updateRegisterButton() {
        // Any character counts as content, so whitespace alone enables the button.
        if (codeEdit.getText().length() <= 0 || phoneEdit.getText().length() <= 0) {
            registerButton.setEnabled(false);
        } else {
            registerButton.setEnabled(true);
        }
    }

    public void setCodeCountDown(boolean isSuccess) {
        // The null check covers a result that arrives before initMembers has found the view.
        if (codeCountDownView != null) {
            if (isSuccess) {
                codeCountDownView.start();
            } else {
                // 发送验证码失败则立即让用户可以再次发送
                codeCountDownView.setEnabled(true);
            }
        }
    }

    public interface RegisterCallback {
        /**
         * 点击获取验证码
         *
         * @param phone 手机号码
         */
        void onCodeRequested(String phone);

        /**
         * 确认注册
         * @param phone 手机号码
         * @param code 验证码
         */
        void onRegisterSubmitted(String phone, String code);

    }
}
