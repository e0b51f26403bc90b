/*
 * A fixed-size popup that shows the private-message help layout centred over the activity's
 * window. Its size is 292 by 400 dp converted through Utils.dip2px. It is focusable and closes
 * when touched outside.
 */
package com.lormedex.calridex.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;

/**
 * 私信帮助弹窗
 */
public class PrivateMessageHelpPopup extends PopupWindow {
    /**
     * Popup对应的context
     */
    private Activity activity;

    /**
     * 内容布局对象
     */
    private View contentView;


    public PrivateMessageHelpPopup(Activity context) {
        super(context);
        this.activity = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_private_message_help, null);
        setContentView(contentView);
        // The width and height are parsed as floats from text and converted from dp to pixels
        // before the window is sized.
        setWidth(Utils.dip2px(Float.parseFloat("292")));
        setHeight(Utils.dip2px(Float.parseFloat("400")));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A background drawable is set so the popup has a window background to draw.
        setBackgroundDrawable(new ColorDrawable(0));
    }


    public void showHelp(View anchor) {
        // Calling showHelp while the popup is open does nothing, so repeated calls never open a
        // second window.
        if (!isShowing()) {
            // The popup is centred on the activity's decor view with no offset.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
}
