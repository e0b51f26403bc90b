/*
 * The screen is reached by the ARouter path on the class, and only initViews does work: it wires
 * back and submit and keeps the two fields for onSubmitClick. Submitting trims both fields and
 * refuses an empty feedback text with a toast. Otherwise it sends contact, text, Build.MODEL and
 * Build.VERSION.RELEASE through SettingRepository, then closes the page after a confirmation toast
 * in onNext.
 */
package com.zenlemex.chatapp.mine.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.mine.SettingRepository;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Feedback screen of the me page: the text and a way to contact the user, sent with the device
 * model and system version.
 */
@Route(path = "/chat/FeedbackActivity")
public class FeedbackActivity extends BaseMFragmentActivity {

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.advice);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        contentEdit = findViewById(R.id.etContent);
        contactEdit = findViewById(R.id.etContact);
        findViewById(R.id.btnSubmit).setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void parseArguments(Bundle paramBundle) {
    }

    private void onSubmitClick(View v) {
        String content = contentEdit.getText().toString().trim();
        // Only the feedback text is required; an empty or spaces-only entry stops here, while an
        // empty contact is still sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(R.string.feedback_empty);
            return;
        }
        // Contact comes first in the call, then the text; the device fields are read at submit
        // time.
        SettingRepository.getInstance()
                .submitFeedback(contactEdit.getText().toString().trim(), content, Build.MODEL, Build.VERSION.RELEASE)
                .subscribe(new BaseObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        ToastUtils.showToast(R.string.feedback_success);
                        finish();
                    }
                });
    }
}
