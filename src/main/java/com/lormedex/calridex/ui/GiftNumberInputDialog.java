/*
 * Shows a gift name and an editable count inside the layout that BaseDialog inflates. Cancel only
 * dismisses, while confirm checks the typed text; only a valid count closes the dialog and reaches
 * the listener. Callers fill the views with setGiftName and setNumber before showDialog, and
 * Settings chains changes to the base dialog's cancel behaviour.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lormedex.calridex.R;

import cn.lormedex.calridex.ui.dialog.BaseDialog;

/**
 * Asks for a custom number of the selected gift; a confirmed whole number above zero goes to the listener.
 */
public class GiftNumberInputDialog extends BaseDialog {
    private final OnNumberConfirmListener listener;
    private final TextView giftNameView;
    private final EditText numberInput;
    private final Settings settings = new Settings();

    public GiftNumberInputDialog(Context context, OnNumberConfirmListener listener) {
        super(context, R.layout.dialog_gift_number_input);
        this.listener = listener;
        giftNameView = findViewById(R.id.gift_number_gift_name);
        numberInput = findViewById(R.id.gift_number_input);
        findViewById(R.id.gift_number_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.gift_number_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String num = numberInput.getText().toString().trim();
        // isEmpty is needed because isDigitsOnly accepts the empty string. The trimmed text must
        // be at most nine digits, so parseInt cannot overflow, and above zero. "0" and "" put an
        // error on the field, while "007" passes and reaches the listener as "007", not "7".
        if (!TextUtils.isDigitsOnly(num) || num.isEmpty() || num.length() > 9 || Integer.parseInt(num) <= 0) {
            numberInput.setError(context.getString(R.string.gift_number_invalid));
            return;
        }
        // Dismisses before calling the listener, so the callback runs with the dialog already
        // closed.
        dismiss();
        listener.onClick(num);
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Returns the same Settings object as getSettings; nothing is built here.
     */
    public Settings create() {
        return settings;
    }

    public void setGiftName(String name) {
        giftNameView.setText(name);
    }

    public void setNumber(String number) {
        // Text that is not all digits becomes empty, and the cursor then moves to the end of
        // whatever was set.
        numberInput.setText(TextUtils.isDigitsOnly(number) ? number : "");
        numberInput.setSelection(numberInput.getText().length());
    }

    public void setDefaultNumber(String number) {
        setNumber(number);
    }

    public void showDialog() {
        show();
    }

    /** Whether the dialog closes on back and on a touch outside it. */
    public class Settings {
        public Settings setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Settings setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Settings cancelable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        public Settings cancelOnTouchOutside(boolean cancel) {
            return setCanceledOnTouchOutside(cancel);
        }
    }

    public interface OnNumberConfirmListener {
        void onClick(String num);
    }
}
