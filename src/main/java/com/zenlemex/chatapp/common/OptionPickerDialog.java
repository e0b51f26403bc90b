/*
 * Builds a bottom dialog that holds one WheelView of strings. WheelPickerBuilder collects the
 * height, the items, the starting index and the listener. build() inflates the layout, fills the
 * wheel from those values and wires the two buttons. The dialog can only be made through build(),
 * because its constructor is private.
 */
package com.zenlemex.chatapp.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fourwy.mlynf.R;
import com.zenlemex.chatapp.widgets.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with one wheel of options; confirming hands the chosen index and label to the
 * listener.
 */
public class OptionPickerDialog extends Dialog {

    private OptionPickerDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public static class WheelPickerBuilder {
        private final Context context;
        /**
         * Defaults are a height that wraps the content, an empty item list, index 0 and no
         * listener.
         */
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private List<String> items = new ArrayList<>();
        private int selectedIndex;
        private WheelView.OnItemSelectedListener listener;

        public WheelPickerBuilder(Context context) {
            this.context = context;
        }

        public WheelPickerBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public WheelPickerBuilder setItems(List<String> items) {
            // Stores the caller's list itself, not a copy. build() reads it for the wheel and
            // reads it again when confirm is clicked.
            this.items = items;
            return this;
        }

        public WheelPickerBuilder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public WheelPickerBuilder setOnItemSelectedListener(WheelView.OnItemSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public OptionPickerDialog build() {
            final OptionPickerDialog dialog = new OptionPickerDialog(context);
            // Inflated with no parent, which the SuppressLint quiets; setContentView supplies the
            // parent later.
            View view = LayoutInflater.from(context).inflate(R.layout.wheel_picker_dialog, null);
            final WheelView wheel = view.findViewById(R.id.wheel);
            wheel.setItems(items);
            wheel.setSelectedIndex(selectedIndex);
            view.findViewById(R.id.negative).setOnClickListener(v -> dialog.dismiss());
            view.findViewById(R.id.positive).setOnClickListener(v -> {
                // The dialog is dismissed first, so the listener runs after it closes. With no
                // listener or an empty list, confirm only closes the dialog.
                dialog.dismiss();
                if (listener != null && !items.isEmpty()) {
                    listener.onSelected(wheel.getSelectedIndex(), wheel.getSelectedItem());
                }
            });
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // Spans the full screen width at the bottom; the height is WRAP_CONTENT unless
                // setHeight gave another value.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            return dialog;
        }
    }
}
