/*
 * A Dialog in base_dialog style configured entirely by its Builder. The constructor applies the
 * cancel settings, and onCreate, which runs at the first show, inflates dialog_common and copies
 * the Builder's texts, gravities, size and listeners into the views. The dialog keeps the Builder
 * itself rather than a copy, so values set on it before the first show still appear. Builder has
 * many alias setters that write the same few fields.
 */
package com.lormedex.calridex.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lormedex.calridex.R;

/**
 * The app's message dialog: an optional title, a message and a confirm button, with a cancel
 * button unless it is a single-button dialog. Either button dismisses the dialog after its
 * listener has run.
 */
public class CommonDialog extends Dialog {

    /**
     * The Builder shared by every dialog it built; onCreate reads this object, not a snapshot of
     * it.
     */
    private final Builder builder;

    private CommonDialog(@NonNull Builder builder) {
        super(builder.context, R.style.base_dialog);
        this.builder = builder;
        // These two settings are applied now, so changing them on the Builder after build no
        // longer affects this dialog.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        TextView title = findViewById(R.id.tvTitle);
        TextView message = findViewById(R.id.tvMessage);
        TextView confirm = findViewById(R.id.btnConfirm);
        TextView cancel = findViewById(R.id.btnCancel);

        // TextUtils.isEmpty hides the title for both null and empty text.
        title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        title.setText(builder.title);
        // 0 means unset and keeps the gravity from the layout.
        if (builder.titleGravity != 0) {
            title.setGravity(builder.titleGravity);
        }
        // Only a positive size is applied, in sp; 0 keeps the layout's size.
        if (builder.titleSize > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        }
        // The message is set even when it is null, which leaves the view empty.
        message.setText(builder.message);
        if (builder.contentGravity != 0) {
            message.setGravity(builder.contentGravity);
        }
        // A null text keeps the button text from the layout.
        if (builder.confirmText != null) {
            confirm.setText(builder.confirmText);
        }
        if (builder.cancelText != null) {
            cancel.setText(builder.cancelText);
        }
        // showCancel hides only the cancel button; nothing here hides the confirm button.
        cancel.setVisibility(builder.showCancel ? View.VISIBLE : View.GONE);
        // The listener runs first and dismiss follows every time, so a listener cannot keep the
        // dialog open.
        confirm.setOnClickListener(v -> {
            if (builder.confirmListener != null) {
                builder.confirmListener.onClick(v);
            }
            dismiss();
        });
        // The cancel button follows the same order, listener then dismiss. A back press or an
        // outside tap closes the dialog without calling cancelListener.
        cancel.setOnClickListener(v -> {
            if (builder.cancelListener != null) {
                builder.cancelListener.onClick(v);
            }
            dismiss();
        });
    }

    /**
     * Collects the dialog settings. The defaults make the dialog cancelable by back but not by an
     * outside tap, with the cancel button shown.
     */
    public static class Builder {
        /**
         * Also the context the dialog is built with.
         */
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private CharSequence cancelText;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private boolean showCancel = true;
        private int titleGravity;
        private int contentGravity;
        private int titleSize;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * String resources are resolved at the time they are set, using the Builder's context.
         */
        private CharSequence text(@StringRes int res) {
            return context.getString(res);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleSize(int sp) {
            this.titleSize = sp;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            return setMessage(text(message));
        }

        /**
         * setContent, setGravity, the setPositive and setNegative variants and the listener
         * aliases only forward to a main setter, so they share its field.
         */
        public Builder setContent(CharSequence content) {
            return setMessage(content);
        }

        public Builder setContent(@StringRes int content) {
            return setMessage(content);
        }

        public Builder setContentGravity(int gravity) {
            this.contentGravity = gravity;
            return this;
        }

        public Builder setGravity(int gravity) {
            return setContentGravity(gravity);
        }

        public Builder setConfirmText(CharSequence text) {
            this.confirmText = text;
            return this;
        }

        public Builder setConfirmText(@StringRes int text) {
            return setConfirmText(text(text));
        }

        public Builder setPositiveText(@StringRes int text) {
            return setConfirmText(text);
        }

        public Builder setPositiveButton(CharSequence text) {
            return setConfirmText(text);
        }

        public Builder setPositiveButton(@StringRes int text) {
            return setConfirmText(text);
        }

        public Builder setCancelText(CharSequence text) {
            this.cancelText = text;
            return this;
        }

        public Builder setCancelText(@StringRes int text) {
            return setCancelText(text(text));
        }

        public Builder setNegativeText(CharSequence text) {
            return setCancelText(text);
        }

        public Builder setNegativeText(@StringRes int text) {
            return setCancelText(text);
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setOnPositiveClickListener(View.OnClickListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * A single-button dialog shows the confirm button alone.
         */
        public Builder setSingleButton(boolean single) {
            // setSingleButton(true) and setShowCancel(false) write the same field, so whichever is
            // called last wins.
            this.showCancel = !single;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /**
         * Each call makes a new dialog over this same Builder; create does the same as build.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }

        public CommonDialog create() {
            return build();
        }
    }
}
