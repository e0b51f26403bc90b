/*
 * Shows a chest-sending dialog whose layout depends on the year flag. It passes the typed command,
 * or the hint when the field is empty, to an OnCommandSendListener and then closes.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;
import com.gj.basemodule.ui.dialog.BaseDialog;

import tv.zenlemex.core.util.ToastUtils;

/**
 * desc: 送宝箱对话框.
 */
public class SendChestDialog extends BaseDialog {

    private Context context;

    boolean yearStyle = false;
    private OnCommandSendListener listener;

    TextView titleText;
    EditText commandEdit;
    Button sendButton;

    public SendChestDialog(@NonNull Context context, boolean isYear, OnCommandSendListener listener) {
        super(context, R.style.base_dialog);

        this.context = context;
        this.yearStyle = isYear;
        this.listener = listener;

        // Both layouts must contain the title, command field and send button ids looked up below.
        if (this.yearStyle){
            setContentView(R.layout.dialog_send_box_year);
        } else {
            setContentView(R.layout.dialog_send_box);
        }

        titleText = (TextView) findViewById(R.id.tv_send_chest_title);
        commandEdit = (EditText) findViewById(R.id.et_chest_command);
        sendButton = (Button) findViewById(R.id.btn_send_chest);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand();
            }
        });
    }

    public void sendCommand(){
        // A field holding only whitespace shows a toast and keeps the dialog open. An empty field
        // sends the hint, and other input is sent untrimmed, so " abc " stays " abc ".
        if (!commandEdit.getText().toString().isEmpty() && commandEdit.getText().toString().trim().isEmpty()){
            ToastUtils.showToast(R.string.live_send_chest_empliy);
            return;
        }
        listener.onCommandSend(commandEdit.getText().toString().trim().equals("")?commandEdit.getHint().toString():commandEdit.getText().toString());
        // Before dismissing, the field is reset to the command string resource, so a reopened
        // dialog starts from that text.
        commandEdit.setText(R.string.live_chest_sent_command_hind);
        dismiss();
    }

    public boolean isYearStyle() {
        return yearStyle;
    }

    public void setListener(OnCommandSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Prevents showing twice and moves the cursor to the end of the current text on every
        // call.
        if (!isShowing()){
            super.show();
        }
        commandEdit.setSelection(commandEdit.getText().toString().length());
    }

    public interface OnCommandSendListener{
        void onCommandSend(String command);
    }
}
