/*
 * Builds a bottom-anchored, screen-wide action sheet that lists tappable rows under an optional
 * title and avatar, with a cancel entry at the bottom. build() must run first, because it inflates
 * the layout and creates the Dialog that the view setters, the dialog setters and show() all use.
 * The add methods only queue SheetItem entries in a list that is created on first use. show() then
 * has populateItems inflate one row per entry before the dialog opens. Tapping a row dismisses the
 * dialog and passes the row's 1-based position to that row's listener.
 */
package com.gj.rong.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.gj.basemodule.image.ImageLoader;
import com.gj.rong.R;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 仿iOS ActionSheet的Dialog
 */
@SuppressLint("ResourceAsColor")
public class RoomUserActionDialog {

    private String title;
    private boolean hasTitle = false;
    private Context context;
    private Dialog dialog;
    private TextView nickNameText;
    private TextView cancelText;
    private ImageView avatarView;
    private LinearLayout contentLayout;
    private ScrollView scrollContent;
    /**
     * Queued rows, null until the first add call; list order is on-screen order and also fixes the
     * 1-based position reported on click.
     */
    private List<SheetItem> items;
    /**
     * Default display, read in build for the screen width and in populateItems for half the screen
     * height.
     */
    private Display display;

    public RoomUserActionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public RoomUserActionDialog build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_user_action_layout, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        scrollContent = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        nickNameText = (TextView) view.findViewById(R.id.tvNickName);
        cancelText = (TextView) view.findViewById(R.id.txt_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss() is used so the OnCancelListener given to
                // setCancelListener also fires for this button.
                dialog.cancel();
            }
        });

        avatarView = (ImageView) view.findViewById(R.id.ivAvatar);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x/y offsets and a width equal to the display width pins
        // the sheet across the full bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Requires build() first; the listener fires for the cancel button and for any other cancel of
     * the dialog, but not when a row tap dismisses it.
     */
    public RoomUserActionDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public RoomUserActionDialog setTitle(String title) {
        hasTitle = true;
        nickNameText.setVisibility(View.VISIBLE);
        nickNameText.setText(title);
        return this;
    }

    /**
     * Sets the title as setTitle does and loads the avatar URL into the avatar view through
     * ImageLoader.
     */
    public RoomUserActionDialog setTitleAndAvatar(String id, String title, String avatar) {
        hasTitle = true;
        nickNameText.setVisibility(View.VISIBLE);
        nickNameText.setText(title);

        ImageLoader.getInstance().loadImage(context, avatarView, avatar);

        return this;
    }

    public RoomUserActionDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public RoomUserActionDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem      条目名称
     * @param color        条目字体颜色，设置null则默认深灰色
     */
    public RoomUserActionDialog addItem(String strItem, SheetItemColor color, OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Passes icon 0, so the row gets no left drawable; show decides whether the row's red-dot view
     * is made visible.
     */
    public RoomUserActionDialog addItemWithRedDot(String strItem, SheetItemColor color, boolean show, OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(strItem, color,show,0, listener));
        return this;
    }

    /**
     * Goes through the four-argument SheetItem constructor, which leaves the red dot off.
     */
    public RoomUserActionDialog addItemWithIcon(String strItem, SheetItemColor color, @DrawableRes int iconRes, OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(strItem, color, iconRes, listener));
        return this;
    }

    /**
     * The string is resolved at call time with this dialog's context and then queued like addItem.
     */
    public RoomUserActionDialog addItemFromRes(int strRes,  SheetItemColor color, OnItemClickListener listener) {
        return addItem(context.getString(strRes), color, listener);
    }

    // 设置条目布局
    private void populateItems() {
        // With no queued rows, nothing is added and the sheet shows only its title area and cancel
        // entry.
        if (items == null || items.size() <= 0) {
            return;
        }

        int itemCount = items.size();

        // 7个及以上条目时修改Dialog的高度为屏幕高度的一半（注意：必须放在for循环前）
        if (itemCount >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollContent
                    .getLayoutParams();
            // Example: on a 1920 px tall display the scroll area becomes 960 px, and rows beyond
            // that height scroll.
            params.height = display.getHeight() / 2;
            scrollContent.setLayoutParams(params);
        }

        // 循环添加条目
        for (int i = 1; i <= itemCount; i++) {
            SheetItem sheetItem = items.get(i - 1);

            final String strItem = sheetItem.text;
            final boolean showRedDot = sheetItem.showRedDot;
            final SheetItemColor color = sheetItem.color;
            @DrawableRes final int iconRes = sheetItem.iconRes;
            final OnItemClickListener listener = sheetItem.listener;
            // 条目布局
            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.action_sheet_item, contentLayout, false);
            // Converts 50 dp to pixels with rounding; at density 2.75 this is 137.5 + 0.5, which
            // truncates to 138 px.
            int pxValue = (int) (50 * (context.getResources().getDisplayMetrics().density) + 0.5f);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, pxValue);
            // A 1 dp top margin separates consecutive rows.
            itemLayoutParams.topMargin = ToastUtils.dpToPx(1);
            itemLayout.setLayoutParams(itemLayoutParams);
            // Copied into a final local so the click lambda captures this row's own position.
            final int index = i;
            itemLayout.setOnClickListener(v -> onItemClicked(listener, index, v));

            // 条目文字
            contentLayout.addView(itemLayout);
            TextView txtItem = (TextView) itemLayout.findViewById(R.id.tvContent);
            txtItem.setText(strItem);
            txtItem.setTextSize(15);

            if(showRedDot){
                itemLayout.findViewById(R.id.vRedPoint).setVisibility(View.VISIBLE);
            }

            // An iconRes of 0 means no icon, and it is the default from the shorter constructors.
            if (iconRes != 0) {
                Drawable left = ToastUtils.getContext().getResources().getDrawable(iconRes);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first.
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                txtItem.setCompoundDrawables(left, null, null, null);
            }

            // A null colour falls back to DARKGRAY, which is #333333.
            if (color == null) {
                txtItem.setTextColor(Color.parseColor(SheetItemColor.DARKGRAY.getColorValue()));
            } else {
                txtItem.setTextColor(Color.parseColor(color.getColorValue()));
            }

        }
    }

    /**
     * The dialog is dismissed before the row listener runs, and the listener must be non-null.
     */
    private void onItemClicked(OnItemClickListener listener, int position, View view) {
        dialog.dismiss();
        listener.onItemClick(position);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Rows are built here rather than in build(), so items added after build() but before show()
     * still appear.
     */
    public void show() {
        populateItems();
        dialog.show();
    }

    /**
     * Holds one row's settings; the shorter constructors chain into the five-argument one,
     * defaulting the icon to 0 and the red dot to false.
     */
    public class SheetItem {
        String text;
        SheetItemColor color;
        @DrawableRes
        int iconRes;
        boolean showRedDot;
        OnItemClickListener listener;

        public SheetItem(String text, SheetItemColor color, OnItemClickListener listener) {
            this(text, color, 0, listener);
        }

        public SheetItem(String text, SheetItemColor color, @DrawableRes int iconRes, OnItemClickListener listener) {
            this(text, color, false, iconRes, listener);
        }

        public SheetItem(String text, SheetItemColor color, boolean showRedDot, @DrawableRes int iconRes, OnItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.showRedDot = showRedDot;
            this.iconRes = iconRes;
            this.listener = listener;
        }
    }

    /**
     * Each constant holds a hex string that populateItems passes to Color.parseColor;
     * setColorValue changes that constant for every later use in the process.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"),BLACK("#000000"),DARKGRAY("#333333");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getColorValue() {
            return name;
        }


        public void setColorValue(String name) {
            this.name = name;
        }
    }

    /**
     * which is the 1-based position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int which);
    }
}
