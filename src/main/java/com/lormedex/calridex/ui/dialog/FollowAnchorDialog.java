/*
 * A two-button dialog that closes itself when either button is pressed. It then reports the choice
 * to an optional DialogInterface.OnClickListener: BUTTON_NEGATIVE for the "next time" button and
 * BUTTON_POSITIVE for the follow button. The listener is read at click time, so it may be set
 * before or after the dialog is shown.
 */
package com.lormedex.calridex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;
import com.gj.basemodule.ui.dialog.BaseDialog;

public class FollowAnchorDialog extends BaseDialog {

    private Button nextTimeButton;
    private Button followButton;
    private DialogInterface.OnClickListener clickListener;

    public FollowAnchorDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_follow_anchor);
        nextTimeButton = (Button) findViewById(R.id.btn_next_time);
        followButton = (Button) findViewById(R.id.btn_follow);

        nextTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs. With no listener set, the
                // button only closes the dialog.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(FollowAnchorDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(FollowAnchorDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    /**
     * Passing null removes the callback, and the buttons then only close the dialog.
     */
    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
