/*
 * Shows a bottom-anchored dialog with one NumberPicker wheel, where wheel position i stands for
 * options.get(i), and hands the chosen entry to a listener when the positive button is tapped. The
 * class is both the picker's formatter and its value-change listener. format turns each wheel
 * index into that option's label, and onValueChange keeps selectedOption in step with the wheel.
 * onConfirm then just passes on whatever selectedOption holds. The options list must be non-empty
 * and selectedIndex must be a valid index into it, because setupPicker reads that entry before any
 * scrolling happens.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.calridex.d.util.AnalyticsLogger;
import com.fourwy.mlynf.R;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.login.LoginScreenUtil;

import java.lang.reflect.Field;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class OptionPickerDialog implements NumberPicker.Formatter, NumberPicker.OnValueChangeListener {
    private Activity activity;
    /**
     * Backs every wheel position, so the picker's value is always an index into this list.
     */
    private List<BaseInfoModel.Options> options;
    private int selectedIndex;
    private NumberPicker picker;
    /**
     * Set first in setupPicker and then on each wheel change. It is what the listener receives on
     * confirm.
     */
    private BaseInfoModel.Options selectedOption;

    public OptionPickerDialog(Activity activity, List<BaseInfoModel.Options> options, int selectedIndex) {
        this.activity = activity;
        this.options = options;
        this.selectedIndex = selectedIndex;
    }

    /**
     * 显示选择界面。
     */
    @SuppressLint("InflateParams")
    public void show(OptionSelectListener selectListener) {
        RelativeLayout rlView = (RelativeLayout) activity.getLayoutInflater()
                .inflate(R.layout.single_picker_dialog, null);
        picker = (NumberPicker) rlView.findViewById(R.id.picker);
        setupPicker(picker);
        TextView tvOk = (TextView) rlView.findViewById(R.id.positive);
        TextView tvCancel = (TextView) rlView.findViewById(R.id.negative);
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(rlView);

        // The window is pinned to the bottom with x and y at zero and is given the full screen
        // width, so the sheet spans edge to edge along the bottom of the screen.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = LoginScreenUtil.getScreenWidth(ToastUtils.getContext());
        window.setAttributes(layoutParams);

        tvOk.setOnClickListener(v -> onConfirm(dialog, selectListener, v));
        tvCancel.setOnClickListener(v -> onCancel(dialog, v));
        dialog.show();
    }

    private void onConfirm(Dialog dialog, OptionSelectListener selectListener, View v) {
        // The dialog is dismissed before the listener is notified, so the listener's work runs
        // after the sheet has closed.
        dialog.dismiss();
        if (selectListener != null)
            selectListener.onSelect(selectedOption);
        AnalyticsLogger.debug("mmm", "选中的是:" + selectedOption.value + " " + selectedOption.option);
    }

    private static void onCancel(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 设置NumberPicker的各项
     */
    private void setupPicker(NumberPicker picker) {
        picker.setFormatter(this);
        picker.setOnValueChangedListener(this);
        picker.setMinValue(0);
        // With five options the wheel spans 0..4.
        picker.setMaxValue(options.size() - 1);
        // Without wrapping, scrolling stops at the first and last option instead of looping
        // around.
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps taps on the wheel from focusing its text field for
        // typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Setting the value from code does not fire onValueChange, so selectedOption has to be
        // assigned directly on the next line.
        picker.setValue(selectedIndex);
        selectedOption = options.get(selectedIndex);
        try {
            // Reads NumberPicker's private mInputText field by reflection and hides it, leaving
            // only the formatted labels visible. If the lookup throws, the trace is printed and
            // the picker keeps its default look.
            Field inputField = NumberPicker.class.getDeclaredField("mInputText");
            inputField.setAccessible(true);
            EditText inputText = (EditText) inputField.get(picker);
            inputText.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String format(int value) {
        // Called for each visible wheel index to get the text drawn for that row.
        AnalyticsLogger.debug("mmmm", "format:" + options.get(value).option);
        return options.get(value).option;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        selectedOption = options.get(newVal);
        AnalyticsLogger.debug("mmm", "newVal:" + newVal);
    }

    public interface OptionSelectListener {
        void onSelect(BaseInfoModel.Options selectedOption);
    }
}
