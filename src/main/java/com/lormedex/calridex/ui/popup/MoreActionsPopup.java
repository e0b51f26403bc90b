/*
 * A copy/delete action menu in a PopupWindow, set up the way BasePopup is but with its own fixed
 * layout. It wraps its content, is focusable and closes when touched outside. toggleDropDown shows
 * the menu under an anchor or closes it if it is already showing. Item listeners close the menu
 * after they run. setActionsVisibility hides or shows the copy item together with its divider.
 */
package com.lormedex.calridex.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.calridex.R;

public class MoreActionsPopup extends PopupWindow {
    protected View contentView;
    private TextView copyView;
    private TextView deleteView;
    protected View divider;

    public MoreActionsPopup(Context context) {
        super(context);
        contentView = (LayoutInflater.from(context)).inflate(R.layout.pop_conversation_more_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // These ids must exist in this layout; otherwise setActionsVisibility would throw on a
        // null view.
        copyView = (TextView) contentView.findViewById(R.id.copy);
        deleteView = (TextView) contentView.findViewById(R.id.delete);
        divider = contentView.findViewById(R.id.line);

    }

    public void toggleDropDown(View anchor) {
        if (!isShowing()) {
            // Uses the same offsets as BasePopup: half the anchor's layout-params width to the
            // right and 18 px down. A wrap_content width of -2 yields an offset of -1.
            showAsDropDown(anchor, anchor.getLayoutParams().width / 2, 18);
        } else {
            dismiss();
        }
    }

    public void setItemClickListener(int itemResID, final View.OnClickListener listener) {
        contentView.findViewById(itemResID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's handler runs before the dismiss, so the popup is still showing
                // while it runs.
                listener.onClick(view);
                dismiss();
            }
        });
    }

    /**
     * The copy item and the line view change visibility together; the delete item is not affected.
     */
    public void setActionsVisibility(int visibility) {
        copyView.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}
