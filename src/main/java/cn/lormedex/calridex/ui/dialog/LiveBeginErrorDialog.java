/*
 * Shows an error message in a dialog built either from the default error layout or from one passed
 * in, and dismisses it when the close button is tapped. Both constructors store the message and
 * then run the same setup, which finds the views, attaches the click listener and fills in the
 * text.
 */
package cn.lormedex.calridex.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.gj.basemodule.R;

public class LiveBeginErrorDialog extends BaseDialog implements View.OnClickListener {
    private String message;
    private ImageView closeButton;
    private TextView messageText;

    public LiveBeginErrorDialog(Context context, String msg) {
        super(context, R.layout.dialog_live_begin_error);
        message = msg;
        // Runs only after super has inflated the layout, because findViews reads from the
        // inherited view.
        initDialog();
    }

    public LiveBeginErrorDialog(Context context, @LayoutRes int resId, String msg) {
        super(context, resId);
        message = msg;
        initDialog();
    }

    private void initDialog() {
        findViews();
        bindListeners();
        showMessage();
    }

    private void findViews() {
        messageText = view.findViewById(R.id.dialog_tv_msg);
        closeButton = view.findViewById(R.id.dialog_btn_close);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
    }

    public void showMessage() {
        messageText.setText(message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_btn_close) {
            dialog.dismiss();
        }
    }
}
