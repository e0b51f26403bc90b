/*
 * Bottom-anchored popup announcing a fans-club gift. bindGift loads the medal and gift images and
 * sets the "name xcount" label, and toggle shows or hides the popup over a parent view. A
 * once-per-day gate is kept in AppConfig.fansMedalShowDate: shouldShowToday reads it and
 * consumeDailyShow writes it. The gate also depends on the in-memory shownToday flag, which is set
 * from outside.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.fansmedal.model.LiveFansGift;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.utils.DateUtils;

import tv.zenlemex.core.util.ToastUtils;

public class FansGiftPopup extends PopupWindow {


	private Context context;
	private View contentView;

	ImageView medalView;
	ImageView giftView;
	TextView giftNameView;
	Button cancelButton;
	/**
	 * Changed only through setShownToday. shouldShowToday needs it to be true when a stored date
	 * from another day is present.
	 */
	private boolean shownToday = false;

	public FansGiftPopup(Context context) {
		super(context);
		this.context = context;

		contentView = LayoutInflater.from(context)
			.inflate(R.layout.ppw_get_fans_gift, null);
		setContentView(contentView);
		medalView = contentView.findViewById(R.id.ivFansMedal);
		giftView = contentView.findViewById(R.id.iv_fans_gift);
		giftNameView = contentView.findViewById(R.id.tv_fans_gift_name);

		cancelButton = contentView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this::onCancelClick);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup fills the width and is 300dp tall, converted to pixels. Touches outside it do
		// not dismiss it.
		setHeight(ToastUtils.dip2px(300));
		setTouchable(true);
		setOutsideTouchable(false);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		// 设置动画
		setAnimationStyle(R.style.Popup_Animation_ShowHidden);
	}

	private void onCancelClick(View view) {
		dismiss();
	}

	/**
	 * Returns false without writing anything when the gate is closed. Otherwise it stores today's
	 * formatted date in AppConfig, so later checks on the same day return false, and then returns
	 * true.
	 */
	public boolean consumeDailyShow() {
		if(!shouldShowToday()) {
			return false;
		}
		AppConfig.getInstance().updateFansMedalShowDate(DateUtils.format(DateUtils.now()));
		return true;
	}

	/**
	 * True when no date is stored (null or ""), or when the stored date is on a different day from
	 * now and shownToday is true. A stored date equal to today gives false whatever the flag says.
	 */
	public boolean shouldShowToday() {
		return
				AppConfig.getInstance().fansMedalShowDate == null ||
				"".equals(AppConfig.getInstance().fansMedalShowDate) ||
				(
					!DateUtils.isSameDay(DateUtils.now(),
						DateUtils.parse(AppConfig.getInstance().fansMedalShowDate))
					&& shownToday
				);
	}

	public void bindGift(LiveFansGift gift) {
		// The medal path is appended to AppConfig.usermodel_base, while giftImage is loaded as
		// given.
		ImageLoader.getInstance().loadImage(context, medalView, AppConfig.getInstance().usermodel_base + gift.medalPic);
		ImageLoader.getInstance().loadImage(context, giftView, gift.giftImage);
		giftNameView.setText(gift.giftName + " x" + gift.count);
	}

	public void toggle(View parent) {
		if(!isShowing())
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		else
			dismiss();
	}

	public boolean getShownToday() {
		return shownToday;
	}

	public void setShownToday(boolean shownToday) {
		this.shownToday = shownToday;
	}
}
