/*
 * Shows a modal dialog for a live-room box. It picks one of two layouts by type, binds the box
 * owner's name, avatar and command text, and shows a countdown message that is updated from
 * outside. Pressing the send button posts the command text on two buses, then closes the dialog:
 * first on MessageBus tagged with chestCopyType, then on EventBus as a BoxToChatEvent. Callers use
 * showBox, which binds only while the dialog is hidden, and then feed updateCountdown with
 * formatted time strings. getBoxId and getType tell them which box and which layout an open dialog
 * holds.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.event.BoxToChatEvent;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.gj.basemodule.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;

public class ChestGetDialog extends BaseDialog {

	private Context context;

	ImageView avatarView;
	TextView nameView;
	TextView commandView;
	Button sendButton;
	TextView msgView;
	private String boxId;
	/**
	 * Set once in the constructor: 1 selects dialog_chest_get_year, any other value selects
	 * dialog_chest_get.
	 */
	private int type = 0;
	private View rootView;

	/**
	 * Tag for the MessageSource posted by sendChestCopy, so MessageBus subscribers can pick out
	 * copied box commands.
	 */
	public static final String chestCopyType = "MESSAGE_TYPE_CHEST_COPY";

	public ChestGetDialog(@NonNull Context context, int type) {
		super(context, R.style.base_dialog);
		this.context = context;
		this.type = type;
		if(this.type == 1) {
			setContentView(R.layout.dialog_chest_get_year);
		}
		else {
			setContentView(R.layout.dialog_chest_get);
		}

		avatarView = findViewById(R.id.iv_user_header);
		nameView = findViewById(R.id.tv_user_name);
		msgView = findViewById(R.id.tv_chest_msg);
		sendButton = findViewById(R.id.btn_send_chest);
		commandView = findViewById(R.id.tv_chest_command);

		sendButton.setOnClickListener(this::onSendClick);
	}

	private void onSendClick(View view) {
		sendChestCopy();
	}

	/**
	 * Reads commandView at click time, so it sends whatever bindBox last set there; both posts run
	 * before dismiss.
	 */
	public void sendChestCopy(){
		MessageBus.getInstance().post(new MessageSource(chestCopyType, commandView.getText().toString(), null));
		EventBus.getDefault().post(new BoxToChatEvent(commandView.getText().toString()));
		dismiss();
	}

	/**
	 * Fills the template with the time string, then replaces it with the second message when the
	 * time is exactly "00:00". If the layout lacks tv_chest_msg, msgView is null and nothing
	 * happens.
	 */
	public void updateCountdown(String timeString) {
		if(msgView != null) {
			msgView.setText(context.getString(R.string.live_chest_get_msg, timeString));
			if("00:00".equals(timeString)) {
				msgView.setText(context.getString(R.string.live_chest_get_msg2));
			}
		}
	}

	public int getType(){
		return type;
	}


	/**
	 * A box that arrives while the dialog is already showing is ignored, so boxId and the views
	 * keep the first box's data.
	 */
	public void showBox(LiveBoxBean box) {
		if(!isShowing()) {
			bindBox(box);
			show();
		}
	}

	public String getBoxId(){
		return this.boxId;
	}
	private void bindBox(LiveBoxBean box) {
		boxId = box.boxId;
		nameView.setText(box.nickname);
		Glide.with(context)
				.load(box.headPic)
				.into(avatarView);
		commandView.setText(box.command);
		// Only a zero or negative leftTime writes a countdown message here. A positive value
		// leaves the text as the layout or an earlier updateCountdown call set it.
		if(box.leftTime <= 0) {
			updateCountdown(TimeUtils.formatTime(box.leftTime));
		}
	}
}
