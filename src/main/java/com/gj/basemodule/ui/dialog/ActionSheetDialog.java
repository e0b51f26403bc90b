/*
 * builder() must run first, because it creates the content column, the hidden title row and the
 * Dialog that every setter uses. addSheetItem only collects items. show() then makes one row per
 * item, adds a cancel row and shows the dialog. The window sits at the bottom at full width, and
 * the height wraps the rows.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices that rises from the bottom, with a cancel row under them:
 * {@code new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show()}.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Hex strings that row() turns into colors with Color.parseColor.
         */
        BLACK("#333333"), DARKGRAY("#999999"), BLUE("#037BFF"), RED("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Gets the index of the chosen item, counted from 1. */
    public interface OnSheetItemClickListener {
        /**
         * which is the item's position plus 1. The title and cancel rows are not counted.
         */
        void onClick(int which);
    }

    /**
     * Neither subinterface adds a method, so one lambda fits any of the three.
     */
    public interface SheetItemClickListener extends OnSheetItemClickListener {
    }

    public interface OnItemClickListener extends OnSheetItemClickListener {
    }

    private static class SheetItem {
        final CharSequence name;
        final SheetItemColor color;
        /**
         * 0 means no icon; show() adds a left drawable only for nonzero values.
         */
        final int icon;
        final OnSheetItemClickListener listener;

        SheetItem(CharSequence name, SheetItemColor color, int icon, OnSheetItemClickListener listener) {
            this.name = name;
            // A null color falls back to black.
            this.color = color == null ? SheetItemColor.BLACK : color;
            this.icon = icon;
            this.listener = listener;
        }
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;
    /**
     * Filled in call order; show() turns each entry into a row at the moment it runs.
     */
    private final List<SheetItem> items = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog init() {
        return builder();
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Always created, but hidden until setTitle makes it visible.
        titleView = row(null, SheetItemColor.DARKGRAY);
        titleView.setVisibility(View.GONE);
        content.addView(titleView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    private TextView row(CharSequence text, SheetItemColor color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color.getName()));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setGravity(Gravity.CENTER);
        // 50 dp converted to pixels: 150 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    public ActionSheetDialog setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public ActionSheetDialog addSheetItem(CharSequence name, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, color, 0, listener));
        return this;
    }

    public ActionSheetDialog addSheetItem(int nameRes, SheetItemColor color, OnSheetItemClickListener listener) {
        // The string is resolved when the item is added, not when the dialog shows.
        return addSheetItem(context.getString(nameRes), color, listener);
    }

    public ActionSheetDialog addSheetItemWithIcon(CharSequence name, SheetItemColor color, int icon, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, color, icon, listener));
        return this;
    }

    public ActionSheetDialog addItem(CharSequence name, SheetItemColor color, int icon, OnSheetItemClickListener listener) {
        return addSheetItemWithIcon(name, color, icon, listener);
    }

    public void show() {
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            // The first item reports 1.
            final int which = i + 1;
            TextView view = row(item.name, item.color);
            if (item.icon != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            }
            // The listener runs before dismiss, and an item without a listener only closes the
            // sheet.
            view.setOnClickListener(v -> {
                if (item.listener != null) {
                    item.listener.onClick(which);
                }
                dialog.dismiss();
            });
            content.addView(view);
        }
        // Always the last row. dismiss() does not call the OnCancelListener; that fires only on
        // back or an outside touch, when cancelling is enabled.
        TextView cancel = row(context.getString(R.string.base_cancel), SheetItemColor.BLACK);
        cancel.setOnClickListener(v -> dialog.dismiss());
        content.addView(cancel);
        dialog.show();
    }
}
