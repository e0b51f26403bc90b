/*
 * Shows a full-width action popup for live room management with a title-edit action, a ban or
 * unban action and a cancel action. Both actions dismiss the popup and then forward the click to
 * the listener set through setOnActionClickListener. The setters switch the ban wording and decide
 * whether the title action and its divider appear.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.gj.basemodule.common.AppConfig;

/**
 * 直播管理弹窗
 */
public class LiveManagePopup extends PopupWindow implements View.OnClickListener {

    private TextView titleText;     //修改直播间标题
    private View dividerLine;
    private TextView bannedText;

    private View.OnClickListener clickListener;

    public LiveManagePopup(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_live_manage, null);
        titleText = view.findViewById(R.id.dialog_tv_ti);
        dividerLine = view.findViewById(R.id.dialog_line_1);
        bannedText = view.findViewById(R.id.dialog_tv_banned);

        titleText.setOnClickListener(this);
        bannedText.setOnClickListener(this);

        view.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this);

        setContentView(view);

        // A transparent background together with outside touchable lets a tap outside close the
        // popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_live_filter);
    }

    public void setBanText(boolean isBanned) {
        if (!isBanned) {
            // banTime is in seconds and divided by 3600 with integer division, so 7200 shows 2
            // hours and 5400 rounds down to 1.
            bannedText.setText("禁言"+ AppConfig.getInstance().banTime/3600+"小时");
        } else {
            bannedText.setText("取消禁言");
        }
    }

    //显示修改标题及分割线
    public void setTitleVisible(boolean anchorLevelPermission) {
        if (anchorLevelPermission) {
            titleText.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
    }

    //是否显示修改标题
    public void updateTitleVisibility(String type, boolean hasPermission) {
        // Types "2", "6" and "7" always show the title action; any other type shows it only when
        // hasPermission is true.
        if("2".equals(type) || "6".equals(type) || "7".equals(type) || hasPermission) {
            titleText.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_tv_ti || id == R.id.dialog_tv_banned) {
            // Dismisses before forwarding, so the listener gets the clicked view and can tell the
            // two actions apart by id; with no listener set, the click only closes the popup.
            this.dismiss();
            if (null != clickListener) {
                clickListener.onClick(v);
            }
        } else if (id == R.id.dialog_tv_cancel) {
            this.dismiss();
        }
    }
}
