/*
 * Shows the result of a box draw in a modal dialog. Its layout, background drawables and title
 * color depend on the type given at construction; 1 picks the _year layout and the ndhb
 * backgrounds. showResult switches between the success panel and the no-win message, and renders
 * content as HTML into whichever one is visible. It shows the dialog only if it is hidden, so
 * repeated calls refresh an open dialog in place. The button just closes it.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.calridex.R;
import com.gj.basemodule.ui.dialog.BaseDialog;

public class ChestResultDialog extends BaseDialog{

	private Context context;

	TextView titleView;
	TextView noMsgView;
	Button sendButton;
	LinearLayout successLayout;

	RelativeLayout resultLayout;
	TextView nameView;

	/**
	 * Set once in the constructor; only the value 1 changes the layout, the backgrounds and the
	 * title color.
	 */
	private int type = 0;

	public ChestResultDialog(int type, @NonNull Context context) {
		super(context, R.style.base_dialog);
		this.context = context;
		this.type = type;
		if(this.type == 1) {
			setContentView(R.layout.dialog_chest_result_year);
		}
		else {
			setContentView(R.layout.dialog_chest_result);
		}

		titleView = findViewById(R.id.tv_chest_title);
		noMsgView = findViewById(R.id.tv_chest_no_msg);
		sendButton = findViewById(R.id.btn_send_chest);
		successLayout = findViewById(R.id.ly_sus);

		resultLayout = findViewById(R.id.ry_chest_result);
		nameView = findViewById(R.id.tv_result_name);

		sendButton.setOnClickListener(this::onSendClick);
	}

	private void onSendClick(View view) {
		close();
	}

	public int getType(){
		return this.type;
	}
	public void close(){
		dismiss();
	}

	/**
	 * When type is not 1, the title color is whatever the layout defines, because only type 1 sets
	 * a color in either branch. The HTML content goes to nameView on success and to noMsgView
	 * otherwise.
	 */
	public void showResult(boolean isSuccess, String content){
		if(isSuccess){// 中奖
			successLayout.setVisibility(View.VISIBLE);
			noMsgView.setVisibility(View.GONE);
			resultLayout.setBackgroundResource(type == 1?R.drawable.bg_live_ndhb_win:R.drawable.bg_live_chest_winning);
			titleView.setText(R.string.live_chest_result_congrats);
			nameView.setText(Html.fromHtml(content));
			if(type == 1){
				titleView.setTextColor(Color.parseColor("#FFBF44"));
			}
		}else{
			successLayout.setVisibility(View.GONE);
			noMsgView.setVisibility(View.VISIBLE);
			resultLayout.setBackgroundResource(type == 1?R.drawable.bg_live_ndhb_sorry:R.drawable.bg_live_chest_sorry);
			titleView.setText(R.string.live_chest_result_no);
			noMsgView.setText(Html.fromHtml(content));
			if(type == 1){
				titleView.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}

		if(!isShowing())
			show();
	}
}
