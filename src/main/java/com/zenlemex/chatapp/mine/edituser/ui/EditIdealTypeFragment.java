/*
 * Lets the user edit a free-text description of their ideal partner. The input starts from
 * UserInfoConfig's partner value, a counter tip follows its length, and the save action hands the
 * text to the presenter received through setPresenter. When updateUserInfo is called back, the
 * value is written to UserInfoConfig and the activity finishes with RESULT_OK. showLoading and
 * hideLoading let the presenter show progress around the request.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.common.UiUtils;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserContract;

import tv.zenlemex.core.util.ToastUtils;

public class EditIdealTypeFragment extends BaseMvpFragment implements EditUserContract.EditUserPresenter {

    /**
     * Assigned only by setPresenter; saveIdealType calls it, so it must be set before the user can
     * save.
     */
    private EditUserContract.EditUserView presenter;

    TextView countTip;

    EditText idealTypeInput;

    RelativeLayout backLayout;

    TextView titleView;

    TextView rightTextView;

    RelativeLayout rightLayout;

    private AlertDialog loadingDialog;


    public static EditIdealTypeFragment newInstance() {
        return new EditIdealTypeFragment();
    }


    public EditIdealTypeFragment() {
        // Required empty public constructor
    }


    @Override
    public void setPresenter(EditUserContract.EditUserView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_ideal_type;
    }

    @Override
    protected void initWidgets() {
        countTip = (TextView) rootView.findViewById(R.id.tv_count_tip);
        idealTypeInput = (EditText) rootView.findViewById(R.id.et_ideal_type);
        backLayout = (RelativeLayout) rootView.findViewById(R.id.rlBack);
        titleView = (TextView) rootView.findViewById(com.sobot.chat.R.id.tvTitle);
        rightTextView = (TextView) rootView.findViewById(R.id.tvRightText);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.rlRightText);

        titleView.setText(R.string.describe_ideal_type);
        rightTextView.setText(R.string.save);
        rightLayout.setVisibility(View.VISIBLE);

        String ideal = UserInfoConfig.getInstance().partner;
        idealTypeInput.setText(ideal);
        // A null partner counts as 0 and setText leaves the field empty; for "hiking" the
        // arguments are 6 and 40.
        String countStr = getResources().getString(R.string.text_count,
                ideal== null? 0: ideal.length(), 40);
        countTip.setText(countStr);
    }

    @Override
    protected void setEventsListeners() {
        idealTypeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so pastes and deletions are
                // counted too; typing a fifth character gives 5 and 40.
                String countStr = getResources().getString(R.string.text_count, idealTypeInput.getText().toString().length(), 40);
                countTip.setText(countStr);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Swallow the enter key so the input stays single-action
        idealTypeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event falls through to false, so that action keeps its default handling.
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                }
                return false;
            }
        });


        backLayout.setOnClickListener(view -> onBackClick(view));
        rightLayout.setOnClickListener(view -> onRightClick(view));

    }


    private void onBackClick(View v) {
        closePage();
    }

    private void onRightClick(View v) {
        saveIdealType();
    }


    /**
     * Finishes without setting a result, so the caller sees RESULT_CANCELED rather than RESULT_OK.
     */
    public void closePage() {
        activity.finish();
    }

    public void saveIdealType() {
        String content = idealTypeInput.getText().toString();
        // Only whitespace-only text is rejected: "  " shows the toast, while an empty string
        // passes through, so the description can be cleared.
        if (content.length() > 0 && TextUtils.isEmpty(content.trim())) {
            ToastUtils.showToast(R.string.social_input_content_first);
            return;
        }
        // The text is sent untrimmed; the trim above is used only for the check.
        presenter.saveIdealType(content);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }


    @Override
    public boolean isActive() {
        // Reports active only while the fragment is attached to an activity.
        return isAdded();
    }

    @Override
    public void showLoading() {
        // Created once on the first call and reused by later ones.
        if (loadingDialog == null) {
            loadingDialog = UiUtils.createProgressDialog(activity);
        }
        loadingDialog.show();

    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading never ran or the dialog is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void updateUserInfo(String idealType, String full) {
        // Updates the cached profile before finishing; full goes back to the caller under
        // EXTRA_FULL.
        UserInfoConfig.getInstance().partner = idealType;

        Intent intent = new Intent();
        intent.putExtra(EditUserInfoActivity.EXTRA_FULL, full);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
