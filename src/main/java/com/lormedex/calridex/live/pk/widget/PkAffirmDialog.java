/*
 * Confirmation dialog that lets the user pick a PK duration and a PK type code. The constructor
 * inflates the layout and sends clicks on the duration radios, the type radios and both buttons to
 * onOptionClick, which keeps selectedTime and pkType in step with the checked radios. Callers
 * chain setTimeOptions, applyMode and the text and listener setters, then read the two getters.
 * setTimeOptions resets selectedTime to the first option, so it must come before applyMode for the
 * mode's default duration to hold.
 */
package com.lormedex.calridex.live.pk.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;
import com.gj.basemodule.ui.dialog.BaseDialog;

/**
 * PK确认弹窗，选择PK时长和类型
 */

public class PkAffirmDialog extends BaseDialog {

    TextView tvMessage;
    FrameLayout titleLayout;
    RadioButton time5Radio;
    RadioButton time10Radio;
    RadioButton time15Radio;
    RadioGroup timeGroup;
    LinearLayout timeLayout;
    TextView sendMsgText;
    TextView positiveButton;
    TextView negativeButton;
    LinearLayout bottomLayout;
    Button questionButton;

    RadioButton typeOneRadio;
    RadioButton typeTwoRadio;

    /**
     * Chosen duration, in the units of timeOptions; 0 until a setter or a duration click assigns
     * it.
     */
    public int selectedTime = 0;
    /**
     * Type code returned to the caller: 3 goes with the first type radio, 1 with the second.
     */
    public int pkType = 1;
    /**
     * Duration choices, read in order by the 5, 10 and 15 radios; the default holds one entry
     * until setTimeOptions replaces it.
     */
    private int[] timeOptions = {600};

    public PkAffirmDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_pk_affirm);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        titleLayout = (FrameLayout) findViewById(R.id.fy_title);
        time5Radio = (RadioButton) findViewById(R.id.rb_time_5);
        time10Radio = (RadioButton) findViewById(R.id.rb_time_10);
        time15Radio = (RadioButton) findViewById(R.id.rb_time_15);
        timeGroup = (RadioGroup) findViewById(R.id.rg_time);
        timeLayout = (LinearLayout) findViewById(R.id.ly_time);
        sendMsgText = (TextView) findViewById(R.id.tv_send_pk_msg);
        positiveButton = (TextView) findViewById(R.id.dialog_btn_positive);
        negativeButton = (TextView) findViewById(R.id.dialog_btn_negative);
        bottomLayout = (LinearLayout) findViewById(R.id.beauty_dialog_bottom_layout);
        questionButton = (Button) findViewById(R.id.btn_team_pk_question);
        typeOneRadio = (RadioButton) findViewById(R.id.rb_type_1);
        typeTwoRadio = (RadioButton) findViewById(R.id.rb_type_2);
        time5Radio.setOnClickListener(this::onOptionClick);
        time10Radio.setOnClickListener(this::onOptionClick);
        time15Radio.setOnClickListener(this::onOptionClick);
        positiveButton.setOnClickListener(this::onOptionClick);
        negativeButton.setOnClickListener(this::onOptionClick);
        typeOneRadio.setOnClickListener(this::onOptionClick);
        typeTwoRadio.setOnClickListener(this::onOptionClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each duration radio copies the option at its index. Each type radio sets pkType and then
     * re-enters this method with a duration radio to pick that type's default duration. The
     * negative button dismisses, and the positive case does nothing here.
     */
    public void onOptionClick(View view) {
        switch (view.getId()) {
            case R.id.rb_time_5:
                if (timeOptions != null) {
                    selectedTime = timeOptions[0];
                }
                break;
            case R.id.rb_time_10:
                if (timeOptions != null) {
                    selectedTime = timeOptions[1];
                }
                break;
            case R.id.rb_time_15:
                if (timeOptions != null) {
                    selectedTime = timeOptions[2];
                }
                break;
            case R.id.dialog_btn_positive:
                break;
            case R.id.dialog_btn_negative:
                dismiss();
                break;
            case R.id.rb_type_1:
                pkType = 3;
                // Type 3 defaults to the second duration, which is both stored and checked on
                // screen; with a single option the current duration is kept.
                if (timeOptions != null && timeOptions.length > 1) {
                    onOptionClick(time10Radio);
                    time10Radio.setChecked(true);
                }
                break;
            case R.id.rb_type_2:
                pkType = 1;
                onOptionClick(time5Radio);
                time5Radio.setChecked(true);
                break;
        }
    }

    /**
     * With false, the first type radio and the question button are hidden, leaving type 1 with the
     * first duration checked. With true, type 3 gets the second duration when there are at least
     * two options; otherwise it gets the first, and the first radio is checked.
     */
    public PkAffirmDialog applyMode(boolean typeOne) {
        if(!typeOne){
            typeOneRadio.setVisibility(View.GONE);
            questionButton.setVisibility(View.GONE);
            typeTwoRadio.setChecked(true);
            time5Radio.setChecked(true);
            pkType = 1;
            if(timeOptions != null && timeOptions.length > 0){
                selectedTime = timeOptions[0];
            }
        } else {
            pkType = 3;
            if (timeOptions != null) {
                if (timeOptions.length > 1) {
                    selectedTime = timeOptions[1];
                } else {
                    time5Radio.setChecked(true);
                    selectedTime = timeOptions[0];
                }
            }
        }
        return this;
    }

    /**
     * A null or empty array is ignored and the current options stay, but selectedTime is always
     * reset to the first option. Labels show whole minutes by integer division: 600 becomes 10
     * followed by the pk_time string, and 90 becomes 1. Unused radios are made INVISIBLE so the
     * row keeps its width, and arrays longer than three change no label.
     */
    public PkAffirmDialog setTimeOptions(int[] time) {
        if (time != null && time.length > 0) {
            timeOptions = time;
        }

        selectedTime = timeOptions[0];

        if (timeOptions.length == 1) {
            time5Radio.setText((timeOptions[0] / 60) + getContext().getString(R.string.pk_time));
            time10Radio.setVisibility(View.INVISIBLE);
            time15Radio.setVisibility(View.INVISIBLE);

        } else if (timeOptions.length == 2) {
            time5Radio.setText((timeOptions[0] / 60) + getContext().getString(R.string.pk_time));
            time10Radio.setText((timeOptions[1] / 60) + getContext().getString(R.string.pk_time));
            time15Radio.setVisibility(View.INVISIBLE);

        } else if (timeOptions.length == 3) {
            time5Radio.setText((timeOptions[0] / 60) + getContext().getString(R.string.pk_time));
            time10Radio.setText((timeOptions[1] / 60) + getContext().getString(R.string.pk_time));
            time15Radio.setText((timeOptions[2] / 60) + getContext().getString(R.string.pk_time));
        }

        return this;
    }

    public PkAffirmDialog setSendMessage(String message) {
        // The message is wrapped in a colored font tag, placed into the format string and rendered
        // as HTML, so any markup inside the message is rendered too.
        sendMsgText.setText(Html.fromHtml(getContext()
                .getString(R.string.pk_send_pk_msg, "<font color = '#ff0071'>" + message + "</font>")));
        return this;
    }

    public PkAffirmDialog setPositiveListener(View.OnClickListener onClickListener) {
        // Replaces the internal handler on this button, so onOptionClick no longer sees positive
        // clicks.
        positiveButton.setOnClickListener(onClickListener);
        return this;
    }

    public PkAffirmDialog setNegativeListener(View.OnClickListener onClickListener) {
        // Replaces the internal handler, so the button stops dismissing the dialog unless the
        // given listener does it.
        negativeButton.setOnClickListener(onClickListener);
        return this;
    }

    public PkAffirmDialog setQuestionListener(View.OnClickListener onClickListener) {
        questionButton.setOnClickListener(onClickListener);
        return this;
    }

    public int getSelectedTime() {
        return selectedTime;
    }

    public int getPkType() {
        return pkType;
    }
}
