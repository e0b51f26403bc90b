/*
 * Shows the live room's bottom menu as a full-width popup at the bottom of the screen, with share,
 * manage, beauty, mirror, PK and push quality entries that all report to one click listener.
 * Red-dot badges for PK and push quality start visible when AppConfig flags say so. Hiding either
 * badge writes false back to AppConfig, so it stays hidden in later menus.
 */
package com.lormedex.calridex.live.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.ui.popup.BasePopup;
import com.gj.basemodule.common.AppConfig;

/**
 * 底部的菜单栏，包括分享，美颜等按钮
 */
public class LiveRoomMenuPopup extends BasePopup {

    View shareParentView;   //分享按钮外部容器

    TextView shareMenuText; //分享

    TextView manageMenuText;    //管理

    TextView beautyMenuText;    //美颜

    TextView reversalMenuText;  //镜像

    TextView pkMenuText;    //PK

    ImageView pkNewIcon;    //PK new小角标

    ImageView qualityIcon;  //推流品质小角标

    TextView pushQualityText;   //推流品质

    public LiveRoomMenuPopup(Activity activity) {
        // Delegates to the layout constructor first, so BasePopup's contentView exists before the
        // views are looked up.
        this(activity, R.layout.view_live_room_menu);
        shareParentView = contentView.findViewById(R.id.vShareParent);
        shareMenuText = contentView.findViewById(R.id.tv_menu_share);
        manageMenuText = contentView.findViewById(R.id.tv_menu_manage);
        beautyMenuText = contentView.findViewById(R.id.tv_menu_beauty);
        reversalMenuText = contentView.findViewById(R.id.tv_menu_reversal);
        pkMenuText = contentView.findViewById(R.id.tv_menu_pk);
        pkNewIcon = contentView.findViewById(R.id.iv_menu_pk_new);
        qualityIcon = contentView.findViewById(R.id.iv_menu_quality);
        pushQualityText = contentView.findViewById(R.id.tv_push_quality);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popwindow_live_filter);

        //红点显示
        if (AppConfig.getInstance().isShowPkPoint) {
            setPkPointVisible(true);
        }
        if (AppConfig.getInstance().isHostShowRecordPoint) {
            setRecordPointVisible(true);
        }
        if (AppConfig.getInstance().isShowPushQualityPoint) {
            setQualityPointVisible(true);
        }
    }

    public LiveRoomMenuPopup(Activity activity, int layoutResId) {
        super(activity, layoutResId);
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        // One listener serves all six entries, so it must tell them apart by view id.
        shareMenuText.setOnClickListener(listener);
        manageMenuText.setOnClickListener(listener);
        beautyMenuText.setOnClickListener(listener);
        reversalMenuText.setOnClickListener(listener);
        pkMenuText.setOnClickListener(listener);
        pushQualityText.setOnClickListener(listener);
    }

    @Override
    public void toggleDropDown(View anchor) {
        // Acts as a toggle: shows the menu at the bottom of the anchor's window when hidden, and
        // dismisses it when already visible.
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            onMenuShown();
        } else {
            dismiss();
        }
    }

    public void setBeautyVisible(boolean visible) {
        if (visible) {
            beautyMenuText.setVisibility(View.VISIBLE);
        } else {
            beautyMenuText.setVisibility(View.GONE);
        }
    }

    public void setPkVisible(boolean visible) {
        if (visible) {
            pkMenuText.setVisibility(View.VISIBLE);
        } else {
            // Hiding PK also hides its badge but leaves the AppConfig PK point flag unchanged.
            pkMenuText.setVisibility(View.GONE);

            //pk角标也隐藏掉
            pkNewIcon.setVisibility(View.GONE);
        }
    }

    public void setPkPointVisible(boolean pkPointVisible){
        if (pkPointVisible) {
            pkNewIcon.setVisibility(View.VISIBLE);
        } else {
            pkNewIcon.setVisibility(View.GONE);

            // Persisting false means the constructor will not show the PK badge next time.
            AppConfig.getInstance().updateIsPkPoint(false);
        }
    }

    public void setQualityPointVisible(boolean pushQualityPointVisible) {
        if (pushQualityPointVisible) {
            qualityIcon.setVisibility(View.VISIBLE);
        } else {
            qualityIcon.setVisibility(View.GONE);

            // Same persistence for the push quality badge.
            AppConfig.getInstance().updateIsShowPushQuality(false);
        }
    }

    public void setShareParentVisible(boolean visible) {
        // The share container is null-checked, unlike the other menu views.
        if (null != shareParentView) {
            shareParentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void onMenuShown() {
    }

    public void setManagePointVisible(boolean visible) {
    }

    public void setRecordPointVisible(boolean recordPointVisible){
    }
}
