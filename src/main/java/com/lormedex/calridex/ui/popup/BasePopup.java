/*
 * A PopupWindow wrapper that inflates one layout and sizes the window to wrap that content. The
 * window is focusable and closes when touched outside. Callers reach child views by id through
 * contentView to change their visibility or attach click handlers, and each such handler closes
 * the popup after it runs.
 */
package com.lormedex.calridex.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 基于PopupWindow封装,简化PopupWindow的使用
 *
 */
public class BasePopup extends PopupWindow {
    protected View contentView;

    public BasePopup(Activity context, int layoutResID) {
        super(context);
        contentView = (LayoutInflater.from(context)).inflate(layoutResID, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void toggleDropDown(View anchor) {
        if (!isShowing()) {
            // The x offset is half the anchor's layout-params width; for example, 200 gives 100
            // px. The y offset is 18 px below the anchor. A wrap_content width of -2 gives -1.
            showAsDropDown(anchor, anchor.getLayoutParams().width / 2, 18);
        } else {
            dismiss();
        }
    }

    public void setViewVisibility(int viewResID, int visibility) {
        // The id must exist in the inflated layout. Otherwise findViewById returns null and this
        // call throws.
        contentView.findViewById(viewResID).setVisibility(visibility);
    }

    public void setItemClickListener(int itemResID, final View.OnClickListener listener) {
        contentView.findViewById(itemResID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's handler runs first and the popup is dismissed afterwards. The
                // listener must not be null.
                listener.onClick(view);
                dismiss();
            }
        });
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}
