/*
 * Lets the user edit a fans-medal name and preview it on the medal background before saving. The
 * presenter fills the screen through showWearResult, toggles the save button through setLoading
 * and picks the hint through hideLoading or showError. Every text change runs onInputChanged,
 * which mirrors the trimmed input into the preview and controls the clear icon. Save runs
 * checkAndSave, then a confirm dialog, and only on confirm sends the trimmed text to the
 * presenter's onWearResult.
 */
package com.lormedex.calridex.fansmedal.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.fansmedal.contract.FansMedalWearContract;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.util.text.TextChecker;
import com.gj.basemodule.base.SuperBaseFragment;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.DrawableTarget;
import com.gj.basemodule.image.ImageLoader;

import tv.zenlemex.core.util.UIUtils;

/**
 * 粉丝勋章 - 设置中心
 */

public class SetFansMedalFragment extends SuperBaseFragment implements FansMedalWearContract.WearView {

    TextView rightText;
    TextView titleText;
    RelativeLayout rightLayout;
    EditText inputEdit;
    ImageView clearIcon;
    TextView hintText;
    TextView saveButton;
    TextView exampleText;
    RelativeLayout medalBgLayout;

    private FansMedalWearContract.WearCallback presenter;
    /**
     * The flag is consumed only by a change that leaves non-empty trimmed text; an earlier change
     * to empty text leaves it set.
     */
    private boolean skipNextChange = true;
    /**
     * Created on first use and shared by hideLoading and showLengthError; bounds are set once
     * because setCompoundDrawables draws nothing without them.
     */
    private Drawable errorIcon;

    /**
     * Built lazily on the first save attempt and reused afterwards.
     */
    private CommonDialog confirmDialog;

    public static SetFansMedalFragment newInstance() {
        return new SetFansMedalFragment();
    }

    @Override
    public void setPresenter(FansMedalWearContract.WearCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_set_fans_medal;
    }

    @Override
    protected void initViews() {
        super.initViews();
        rightText = (TextView) rootView.findViewById(R.id.tvRightText);
        inputEdit = (EditText) rootView.findViewById(R.id.et_input);
        clearIcon = (ImageView) rootView.findViewById(R.id.iv_cancel);
        hintText = (TextView) rootView.findViewById(R.id.tv_setting_hint);
        saveButton = (TextView) rootView.findViewById(R.id.btn_save);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.rlRightText);
        exampleText = (TextView) rootView.findViewById(R.id.tv_fans_medal_example);
        medalBgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bg_fans_medal);

        //监听用户输入
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                onInputChanged(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        rootView.findViewById(R.id.rlBack).setOnClickListener(view -> onBackClick(view));
        rootView.findViewById(R.id.tvRightText).setOnClickListener(view -> onRightClick(view));
        rootView.findViewById(R.id.iv_cancel).setOnClickListener(view -> onClearClick(view));
        rootView.findViewById(R.id.btn_save).setOnClickListener(view -> onSaveClick(view));

        rightLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.set_fans_medal);
        rightText.setText(R.string.fans_system);
    }

    @Override
    protected void loadData() {
        // loadData and onRetry both request the style, so setPresenter must have been called
        // before either runs.
        presenter.loadStyle();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onRetry() {
        presenter.loadStyle();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    private void onBackClick(View view) {
        finishPage();
    }

    private void onRightClick(View view) {
        openRules();
    }

    private void onClearClick(View view) {
        clearInput();
    }

    private void onSaveClick(View view) {
        checkAndSave();
    }

    /**
     * 编辑框内容改变时的回调
     *
     * @param charSequence 编辑框内容
     */
    public void onInputChanged(CharSequence charSequence) {
        // The preview is refreshed before the empty check, so it always mirrors the trimmed input,
        // even when that input is empty.
        refreshExample();
        // Whitespace-only input counts as empty here: "   " trims to "", hides the clear icon and
        // switches the hint to the time-limit text.
        if (TextUtils.isEmpty(getUid())) {
            clearIcon.setVisibility(View.GONE);
            showError();
        } else {
            // 第一次内容变化（服务端回填）时不显示清除按钮
            if (skipNextChange) {
                // The first non-empty change, normally the server fill from showWearResult, is
                // skipped, so the clear icon appears only from the next change onward.
                skipNextChange = false;
            } else {
                clearIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新示例文案
     */
    private void refreshExample() {
        exampleText.setText(getUid());
    }

    /**
     * 编辑框中去除首尾空白后的内容
     */
    @Override
    public String getUid() {
        // The value is trimmed, so validation and the name sent on confirm both ignore leading and
        // trailing spaces.
        return inputEdit.getText().toString().trim();
    }

    @Override
    public void showWearResult(String bgImg, String fontColor, String medal) {
        //1. 更新字体颜色
        if (!TextUtils.isEmpty(fontColor)) {
            // Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for others; nothing here catches it.
            int color = Color.parseColor(fontColor);
            exampleText.setTextColor(color);
        }
        //2. 更新内容
        if (!TextUtils.isEmpty(medal)) {
            // setText re-enters onInputChanged. On the first fill that call consumes
            // skipNextChange, so the clear icon stays hidden.
            inputEdit.setText(medal);
            //同时更新 例如:[粉丝头衔]
            exampleText.setText(medal);
        }
        //3. 更新背景图片
        if(TextUtils.isEmpty(bgImg)) {
            // With no image URL the existing background is kept, while the color and text above
            // have already been applied.
            return;
        }
        ImageLoader.getInstance().loadDrawable(getContext(), bgImg, new DrawableTarget() {
            @Override
            public void showBackground(Drawable drawable) {
                // setBackground exists from API 16; older devices fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    medalBgLayout.setBackground(drawable);
                } else {
                    medalBgLayout.setBackgroundDrawable(drawable);
                }
            }
        });
    }

    @Override
    public void setLoading(boolean enable) {
        // Only the save button is affected: true makes it clickable, and false greys it out.
        saveButton.setEnabled(enable);
    }

    @Override
    public void hideLoading() {
        // This shows the review hint with the error icon at its left, the same icon used for the
        // length error.
        hintText.setText(R.string.fans_medal_in_the_review);
        if (errorIcon == null) {
            errorIcon = getResources().getDrawable(R.drawable.icon_fans_medal_input_error);
            errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        }
        hintText.setCompoundDrawables(errorIcon, null, null, null);
    }

    /**
     * 关闭页面
     */
    public void finishPage() {
        activity.finish();
    }

    /**
     * 跳转平台规则
     */
    public void openRules() {
        UrlActivity.open(activity, WebConstants.getFullWebMDomain(WebConstants.FANS_SYSTEM));
    }

    /**
     * 清空编辑框
     */
    public void clearInput() {
        // Setting empty text triggers onInputChanged, which hides the clear icon and calls
        // showError, so clearing also swaps the hint to the time-limit text.
        inputEdit.setText("");
        exampleText.setText("");
    }

    /**
     * 处理限制时间内不能修改的状态
     */
    @Override
    public void showError() {
        // Removing the compound drawables takes away any error icon left by hideLoading or
        // showLengthError.
        hintText.setText(R.string.fans_medal_update_time_limit);
        hintText.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public boolean isActive() {
        // The fragment counts as active only while it is attached to its activity.
        return isAdded();
    }

    /**
     * 不满足返回的异常处理
     */
    private void showLengthError() {
        hintText.setText(R.string.fans_medal_input_length);
        if (errorIcon == null) {
            errorIcon = getResources().getDrawable(R.drawable.icon_fans_medal_input_error);
            errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        }
        hintText.setCompoundDrawables(errorIcon, null, null, null);
    }

    /**
     * 检查勋章名称是否满足修改规则
     * - 不能为空
     * - 不能为全表情
     * - 只能包含支持的字符
     */
    public void checkAndSave() {
        // All three failures share the same length hint. For example, an input of only emoji fails
        // isAllEmoji, and an empty or blank input fails the first check.
        if (TextUtils.isEmpty(getUid())) {
            showLengthError();
        } else {
            if (TextChecker.isAllEmoji(getUid()) || !TextChecker.isSupportedText(getUid())) {
                //全表情或者包含不支持的文字
                showLengthError();
            } else {
                showConfirmDialog();
            }
        }
    }

    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog.Builder(activity)
                    .setMessage(UIUtils.getString(R.string.ensure_save))
                    .setConfirmListener(view -> onConfirm(view))
                    .build();
        }
        // The isShowing guard stops repeated save taps from stacking the same dialog.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void onConfirm(View view) {
        // The text is read when the user confirms, not when the dialog opens, so edits made in
        // between are what gets sent.
        this.presenter.onWearResult(getUid());
    }
}
