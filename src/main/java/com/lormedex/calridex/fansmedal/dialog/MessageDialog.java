/*
 * Shows a message dialog with up to two buttons and an optional custom content view, configured
 * through Builder. Builder writes every setting into one Params object, and build hands that
 * object to a new dialog. The views are looked up in onCreate, which runs on the first show, so
 * show calls super.show before it applies anything. After that, applyMessage, the two button
 * binders, the backgrounds, the text color and the content each read Params and set the views. A
 * dialog made with the public constructor alone has no Params, so it must come from build before
 * show is called.
 */
package com.lormedex.calridex.fansmedal.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lormedex.calridex.R;
import com.gj.basemodule.ui.dialog.BaseDialog;

/**
 * 概述：封装弹窗
 */
@Deprecated
public class MessageDialog extends BaseDialog {

    /**
     * Set only by build through setParams, and read again on every call to show.
     */
    private Params params;

    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private FrameLayout contentLayout;

    public MessageDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four views below stay null until this runs.
        setContentView(R.layout.dialog_beauty);
        messageView = findViewById(R.id.tv_message);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        contentLayout = findViewById(R.id.fl_content);
    }

    @Override
    public void show() {
        // Must come first: on the first show it triggers onCreate, which finds the views the
        // following steps use. Each later show applies all settings again.
        super.show();
        applyMessage();
        bindPositive(params.positiveListener);
        bindNegative(params.negativeListener);
        applyButtonBackgrounds();
        applyTextColor();
        addContent(params.customView);
    }

    private void applyTextColor() {
        // Zero means no color was set, so a color int of 0 leaves the layout's text color in
        // place.
        if (params.textColor != 0) {
            // Only the positive button's text color is changed.
            positiveButton.setTextColor(params.textColor);
        }
    }

    private void applyButtonBackgrounds() {
        if (params.positiveBackground != null) {
            positiveButton.setBackgroundDrawable(params.positiveBackground);
        }
        if (params.negativeBackground != null) {
            negativeButton.setBackgroundDrawable(params.negativeBackground);
        }
    }

    private void applyMessage() {
        // Only touches outside the dialog are governed here; this class sets nothing for the back
        // key.
        setCanceledOnTouchOutside(params.cancelable);
        // A null or empty message keeps the layout's text.
        if (!TextUtils.isEmpty(params.messageText)) {
            messageView.setText(params.messageText);
        }
        // A gravity of 0 keeps the layout's gravity.
        if (params.gravity != 0) {
            messageView.setGravity(params.gravity);
        }
    }

    private void addContent(View view) {
        if (view != null) {
            // Cleared first so a second show does not add the content twice.
            contentLayout.removeAllViews();
            if (params.useCustomSize) {
                // Sizes of 0 or less fall back to defaults: setCustomSize(0, 300) gives
                // MATCH_PARENT width and a height of 300 px.
                int width = params.customWidth <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.customWidth;
                int height = params.customHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : params.customHeight;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                contentLayout.addView(view, lp);
            } else {
                // Without setCustomSize the view keeps its own layout params, or takes the
                // container's defaults if it has none.
                contentLayout.addView(view);
            }
        }

    }

    private void bindPositive(final DialogInterface.OnClickListener positiveListener) {
        // The text is set only when given, but the click listener is always attached, so the
        // positive button always dismisses.
        if (!TextUtils.isEmpty(params.positiveText)) {
            positiveButton.setText(params.positiveText);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before the callback, so the listener runs while the dialog is already
                // closing.
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    private void bindNegative(final DialogInterface.OnClickListener negativeListener) {
        // The negative button is shown and wired only when it has text. Otherwise it keeps its
        // layout visibility and gets no click listener from this class.
        if (!TextUtils.isEmpty(params.negativeText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(params.negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }
    }

    private void setParams(Params params) {
        this.params = params;
    }

    /**
     * Holds every Builder setting. Unset fields keep Java defaults, except cancelable, which
     * starts as true.
     */
    private static class Params {

        private Context context;
        /**
         * Cached so the resource-id setters can resolve their strings.
         */
        private Resources resources;

        private String messageText;

        private String positiveText;
        private String negativeText;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        private boolean cancelable = true;

        private View customView;

        private String titleText;

        public Drawable positiveBackground;
        public Drawable negativeBackground;

        public int textColor;
        public int gravity;

        private boolean useCustomSize;
        private int customWidth;
        private int customHeight;

        private Params(Context context) {
            this.context = context;
            resources = this.context.getResources();
        }
    }

    public static class Builder {

        /**
         * Shared by reference: two build calls on one Builder give dialogs that read the same
         * Params, so any later setter changes both.
         */
        private Params params;

        public Builder(Context context) {
            params = new Params(context);
        }

        public Builder setMessage(String message) {
            params.messageText = message;
            return this;
        }

        public Builder setMessageRes(@StringRes int messageRes) {
            return setMessage(params.resources.getString(messageRes));
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonRes(@StringRes int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.resources.getString(textRes), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButtonRes(@StringRes int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.resources.getString(textRes), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View view) {
            params.customView = view;
            return this;
        }

        public Builder setCustomLayout(@LayoutRes int layoutRes) {
            // Inflated with no parent, so the layout root's size attributes are not applied;
            // addContent decides the size.
            return setCustomView(View.inflate(params.context, layoutRes, null));
        }

        public Builder setPositiveBackground(Drawable background) {
            params.positiveBackground = background;
            return this;
        }

        public Builder setNegativeBackground(Drawable background) {
            params.negativeBackground = background;
            return this;
        }

        public Builder setTextColor(@ColorInt int color) {
            params.textColor = color;
            return this;
        }

        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        public Builder setCustomSize(int width, int height) {
            // Turns on custom sizing, and addContent replaces values of 0 or less.
            params.useCustomSize = true;
            params.customWidth = width;
            params.customHeight = height;
            return this;
        }

        public MessageDialog build() {
            // The dialog is created with the Builder's context.
            final MessageDialog dialog = new MessageDialog(params.context);
            dialog.setParams(params);
            return dialog;
        }
    }

}
