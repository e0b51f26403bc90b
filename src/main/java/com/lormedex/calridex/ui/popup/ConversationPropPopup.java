/*
 * A dialog showing a user's avatar, a ticket count and two clickable controls. The constructor
 * binds the views from the dialog's contentView and loads the avatar. setTicketNum switches the
 * button between its use and buy texts and colours the formatted count string. Clicks on either
 * control go to the ViewClickListener given to setListener, and are dropped while none is set.
 */
package com.lormedex.calridex.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lormedex.calridex.ui.dialog.BaseDialog;
import com.lormedex.calridex.R;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.listener.ViewClickListener;

public class ConversationPropPopup extends BaseDialog implements View.OnClickListener {
    private Handler noOpHandler = new NoOpHandler();

    /**
     * Public so callers can change the buy/use button directly.
     */
    public Button buyTicketButton;
    private ImageView headImage;
    private TextView ticketNumText;

    private TextView personInfoText;

    private ViewClickListener listener;

    public ConversationPropPopup(Context context, String headUrl) {
        super(context, R.layout.pop_conversation_prop_buy);

        buyTicketButton = (Button) contentView.findViewById(R.id.conversation_buy_ticket);
        ticketNumText = (TextView) contentView.findViewById(R.id.conversation_ticket_num);
        personInfoText = (TextView) contentView.findViewById(R.id.btn_person_info);


        // Setting the flags this way replaces the paint's existing flags with underline only; the
        // next line turns anti-aliasing back on.
        personInfoText.getPaint().setFlags(     //设置下划线
                Paint.UNDERLINE_TEXT_FLAG);
        personInfoText.getPaint().setAntiAlias(true);//设置抗锯齿，自动给文字加一层抗锯齿模式

        headImage = (ImageView) contentView.findViewById(R.id.private_message_user_head);
        buyTicketButton.setOnClickListener(this);
        personInfoText.setOnClickListener(this);

        // A null URL skips loading, leaving the image view as the layout defines it.
        if (null != headUrl) {
            if (headUrl.indexOf("://") == -1) {
                headUrl = "file://" + headUrl;
            }
            ImageLoader.getInstance().loadImage(this.context, headImage, headUrl);
        }
    }

    public void setTicketNum(String ticketNum) {


        // Integer.valueOf throws NumberFormatException for null or non-numeric input. A count
        // above zero selects the use text, while zero or a negative count selects the buy text.
        if (Integer.valueOf(ticketNum) > 0) {
            buyTicketButton.setText(R.string.live_conversation_use_prop);
        } else {
            buyTicketButton.setText(R.string.live_conversation_buy_prop);
        }
        buyTicketButton.setEnabled(true);

        String fromatString = String.format(context.getString(R.string.popwindow_conversation_prop_result_num), ticketNum);
        SpannableString ss = new SpannableString(fromatString);

        // These offsets assume the formatted string contains 张 at index 2 or later. Worked
        // example: with 张 at index 5, characters 2 to 5 are orange, character 0 is grey, and
        // everything from index 6 onward is grey; character 1 keeps the default colour.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color
                        .a_text_color_da500e)), 2,
                fromatString.indexOf("张") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color
                .a_text_color_999999)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color
                .a_text_color_999999)), fromatString.indexOf("张") + 1, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ticketNumText.setText(ss);
    }

    @Override
    public void onClick(View view) {
        // Both controls are forwarded the same way; the listener tells them apart by the clicked
        // view's id.
        switch (view.getId()) {
            case R.id.conversation_buy_ticket:
            case R.id.btn_person_info:
                if (listener != null) {
                    listener.onViewClick(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A Handler whose handleMessage does nothing, so any message it receives is discarded. The
     * annotation silences lint's warning about non-static inner Handler classes.
     */
    @SuppressLint("HandlerLeak")
    private class NoOpHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

        }
    }

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }
}
