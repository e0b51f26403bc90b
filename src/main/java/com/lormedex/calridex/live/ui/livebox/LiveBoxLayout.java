/*
 * Shows a queue of timed treasure boxes in a live room: boxes are held in a LiveBoxQueue, and each
 * arrival plays a drop animation. The box at the head of the queue counts down from its leftTime
 * until it becomes claimable. A tap either opens the head box through LiveBoxPresenter or shows a
 * not-ready popup through LiveBoxDialogManager. The queue, the single CountDownTimer and the
 * canClaim flag are shared by every path. After each change, refreshBoxes or the open callback
 * rebuild the views from the queue head, and the layout hides once the queue is empty.
 */
package com.lormedex.calridex.live.ui.livebox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveOpenBoxBean;
import tv.zenlemex.core.log.LogUtils;
import com.gj.basemodule.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class LiveBoxLayout extends RelativeLayout implements View.OnClickListener {

	public static final String LOG_TAG = "BOX";

	private ImageView closeIcon;
	private ImageView openIcon;
	private TextView countText;
	private TextView timeText;
	private RelativeLayout dropLayout;
	private RelativeLayout openLayout;
	private RelativeLayout boxContainer;

	private ImageView openImage1;
	private ImageView openImage2;
	private ImageView openImage3;
	private ImageView dropImage1;
	private ImageView dropImage2;
	private ImageView dropImage3;

	private LiveBoxQueue boxQueue;
	private LiveBoxAnimator dropAnimator;
	private CountDownTimer countDownTimer;

	private LiveBoxPresenter apiClient;
	private LiveBoxDialogManager statusView;
	private LiveBoxGiftListener packageGiftListener;

	/**
	 * True once the head box's countdown has finished or its leftTime was already zero; onClick
	 * uses it to choose between claiming the box and showing the not-ready popup.
	 */
	private boolean canClaim;
	/**
	 * Read from the boxStyle attribute; it picks the social layout, and in setBoxBackground it
	 * picks the social artwork for boxes whose type is not 1.
	 */
	private boolean socialStyle;

	public LiveBoxLayout(final Context context) {
		this(context, null);
	}

	public LiveBoxLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LiveBoxLayout);
		socialStyle = ta.getBoolean(R.styleable.LiveBoxLayout_boxStyle, false);
		ta.recycle();

		boxQueue = new LiveBoxQueue();

		int layout = socialStyle ? R.layout.layout_live_box_social : R.layout.layout_live_box;
		View view = View.inflate(context, layout, this);
		closeIcon = view.findViewById(R.id.iv_box_close);
		openIcon = view.findViewById(R.id.iv_box_open);
		countText = view.findViewById(R.id.tv_box_count);
		timeText = view.findViewById(R.id.tv_box_show);
		dropLayout = view.findViewById(R.id.animator_drop);
		openLayout = view.findViewById(R.id.animator_open);
		boxContainer = view.findViewById(R.id.rl_box);

		openImage1 = view.findViewById(R.id.iv_open_1);
		openImage2 = view.findViewById(R.id.iv_open_2);
		openImage3 = view.findViewById(R.id.iv_open_3);
		dropImage1 = view.findViewById(R.id.iv_drop_1);
		dropImage2 = view.findViewById(R.id.iv_drop_2);
		dropImage3 = view.findViewById(R.id.iv_drop_3);

		dropAnimator = new LiveBoxAnimator(getContext());
		statusView = new LiveBoxDialogManager(getContext());
		// The context must be a BaseFragmentActivity, otherwise this cast throws
		// ClassCastException, so the view can only be inflated inside such an activity.
		apiClient = new LiveBoxPresenter((BaseFragmentActivity) context);

		boxContainer.setOnClickListener(this);

		// The layout starts invisible and appears only once addBox or addBoxes receives a box.
		setLayoutVisibility(INVISIBLE);
	}

	/**
	 * 添加单个宝箱
	 */
	void addBox(LiveBoxBean box) {
		if (null == box) {
			return;
		}

		setLayoutVisibility(VISIBLE);

		// With an empty queue the resting box stays hidden until the drop animation ends;
		// otherwise it stays visible unless another drop animation is still running.
		if (boxQueue.size() == 0) {
			setBoxContainerVisibility(INVISIBLE);
		} else {
			if (!dropAnimator.isAnimating()) {
				setBoxContainerVisibility(VISIBLE);
			}
		}

		LogUtils.debug(LOG_TAG, "添加宝箱：" + box.boxId);
		// The box is queued before its animation starts, so onDropFinished already sees it in the
		// count and at the head.
		boxQueue.enqueue(box);
		dropAnimator.enqueueAnimation(dropLayout, getDropHeight(), dropImage1, dropImage2, dropImage3, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				LogUtils.debug(LOG_TAG, "宝箱掉落动画完成");
				onDropFinished();
			}
		});
	}

	/**
	 * Runs at the end of each drop animation: it reveals the resting box, refreshes the count text
	 * and re-evaluates the head box's state.
	 */
	private void onDropFinished() {
		setBoxContainerVisibility(VISIBLE);
		updateCountText();
		showTopBox(boxQueue.peekRefreshed());
	}

	/**
	 * 添加宝箱
	 */
	public void addBoxes(final List<LiveBoxBean> boxes) {
		if (null == boxes || boxes.size() == 0) {
			return;
		}

		setLayoutVisibility(VISIBLE);

		if (boxQueue.size() == 0) {
			setBoxContainerVisibility(INVISIBLE);
		} else {
			if (!dropAnimator.isAnimating()) {
				setBoxContainerVisibility(VISIBLE);
			}
		}

		boxQueue.enqueueAll(boxes);
		// The drop and open animation images take the artwork of the first new box (position 1),
		// while the resting open and closed icons take the queue head's artwork (position 2).
		setBoxBackground(boxes.get(0), 1);
		setBoxBackground(boxQueue.peek(), 2);
		dropAnimator.enqueueAnimation(dropLayout, getDropHeight(), dropImage1, dropImage2, dropImage3, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				onDropFinished();
			}
		});
	}

	/**
	 * 宝箱掉落动画的高度
	 */
	private float getDropHeight() {
		// Uses measured heights, so the result only makes sense after layout; for example, a 300px
		// layout, a 60px closed icon and Utils.dip2px(15f) returning 30 give a 210px fall.
		return getMeasuredHeight() - closeIcon.getMeasuredHeight() - Utils.dip2px(15f);
	}

	/**
	 * 移除单个宝箱
	 */
	void removeBox(LiveBoxBean boxBean) {
		// A box that is not found is only logged, and the views are left as they are.
		boolean succeed = boxQueue.remove(boxBean);
		if (!succeed) {
			LogUtils.warn(LOG_TAG, "该宝箱:" + boxBean.boxId + "不在队列中....");
			return;
		}

		LogUtils.info(LOG_TAG, "移除宝箱：" + boxBean.boxId);
		refreshBoxes();
	}

	/**
	 * 从队列中移除指定宝箱
	 */
	public void removeBoxes(List<LiveBoxBean> toBeRemoval) {
		if (null == toBeRemoval || toBeRemoval.size() == 0) {
			return;
		}

		// The removed boxes are also passed to dismissIfBoxRemoved before the views are refreshed.
		boxQueue.removeAll(toBeRemoval);
		statusView.dismissIfBoxRemoved(toBeRemoval);

		refreshBoxes();
	}

	/**
	 * Rebuilds the views from the queue after a removal. A non-empty queue restyles and restarts
	 * the head box. An empty queue resets the animations, hides the layout and cancels the
	 * countdown so no tick updates a hidden view.
	 */
	private void refreshBoxes() {
		updateCountText();

		if (boxQueue.size() > 0) {
			setBoxBackground(boxQueue.peek(), 2);
			showTopBox(boxQueue.peekRefreshed());
		} else {
			LogUtils.error(LOG_TAG, "宝箱已全部移除");
			dropAnimator.resetAnimations();
			timeText.setVisibility(GONE);
			closeIcon.setVisibility(INVISIBLE);
			openIcon.setVisibility(VISIBLE);
			setLayoutVisibility(GONE);

			if (null != countDownTimer) {
				countDownTimer.cancel();
			}
		}
	}

	private void setLayoutVisibility(int visibility) {
		setVisibility(visibility);
	}

	private void setBoxContainerVisibility(int visibility) {
		boxContainer.setVisibility(visibility);
	}

	/**
	 * 根据剩余时间显示顶部宝箱的状态
	 */
	private void showTopBox(LiveBoxBean box) {
		if (null == box) {
			return;
		}

		LogUtils.info(LOG_TAG, "调整顶部宝箱" + box.boxId + "的状态");
		updateCountText();
		// leftTime is in seconds; 90 seconds left becomes a 90000 ms countdown.
		long leftSeconds = box.leftTime;
		if (leftSeconds > 0) {
			canClaim = false;
			startCountdown(box, leftSeconds * 1000);
		} else {
			if (null != countDownTimer) {
				countDownTimer.cancel();
			}
			// A negative leftTime is clamped to zero so the box reads as claimable from then on.
			box.leftTime = 0;
			showClaimState();
			// While the dismiss animation runs, its end listener swaps in the open image, so the
			// image is not set here.
			if (!dropAnimator.isDismissing()) {
				setBoxOpenImage(true);
			}
		}
	}

	/**
	 * 开始倒计时，结束后显示可领取状态
	 */
	private void startCountdown(final LiveBoxBean finalBox, final long millis) {
		// Only one countdown exists at a time; starting one for a new head box cancels the
		// previous box's timer.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		countDownTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long ms) {
				// Integer division truncates, so 89500 ms remaining shows as 89 seconds.
				long seconds = ms / 1000;
				if (timeText.getVisibility() != VISIBLE) {
					timeText.setVisibility(VISIBLE);
				}
				timeText.setText(TimeUtils.formatSeconds(seconds));
				timeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_treasure_box_count_down));
				statusView.setDialogMessage(TimeUtils.formatSeconds(seconds));
			}

			@Override
			public void onFinish() {
				// Zeroing leftTime lets a later showTopBox on the same box go straight to the
				// claim state.
				finalBox.leftTime = 0;
				statusView.setDialogMessage("00:00");
				canClaim = true;
				closeIcon.setVisibility(INVISIBLE);
				showClaimState();

				// The open image replaces the closed one only after the dismiss animation
				// finishes.
				dropAnimator.startDismissAnimation(openLayout, openImage1, openImage2, openImage3, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						setBoxOpenImage(true);
					}
				});
			}
		};
		countDownTimer.start();
		// The closed box is shown while the countdown runs.
		setBoxOpenImage(false);
	}

	private void updateCountText() {
		int count = boxQueue.size();
		if (count <= 0) {
			countText.setVisibility(GONE);
		} else {
			countText.setVisibility(VISIBLE);
			// Three queued boxes display as x3.
			countText.setText(String.format("x%d", count));
		}
	}

	private void showClaimState() {
		canClaim = true;
		timeText.setVisibility(VISIBLE);
		timeText.setText("领取");
		timeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_treasure_box_get));
	}

	/**
	 * 切换显示打开或关闭的宝箱图片
	 */
	private void setBoxOpenImage(boolean canClaim) {
		// When claimable, the open icon shows and the closed icon becomes INVISIBLE, so it still
		// takes space; otherwise the open icon is GONE and the closed icon shows.
		openIcon.setVisibility(canClaim ? VISIBLE : GONE);
		closeIcon.setVisibility(canClaim ? INVISIBLE : VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (canClaim) {
			// The head box is captured here, so both callbacks act on this box even if the queue
			// changes before the response arrives.
			final LiveBoxBean box = boxQueue.peek();
			if (null == box) {
				return;
			}

			claimBox(box, new OpenBoxCallback() {
				@Override
				public void onBoxOpened(int errorCode, LiveOpenBoxBean boxInfo) {
					// The claimed box is removed only on success, wherever it now sits in the
					// queue.
					boxQueue.remove(box);

					LogUtils.info(LOG_TAG, "刚刚打开了 ： " + box.boxId + " 宝箱，宝箱内容为：" + boxInfo.msg + "，宝箱类型为：" + boxInfo.prizeType + " ~~~ 剩余宝箱：" + boxQueue.size() + " 个");

					// After the removal, the next head, if any, gets its artwork and countdown;
					// with none left the layout is hidden.
					LiveBoxBean box = boxQueue.peekRefreshed();
					if (null != box) {
						setBoxBackground(box, 2);
						showTopBox(box);
					} else {
						setLayoutVisibility(GONE);
						LogUtils.warn(LOG_TAG, "没有宝箱了 ！！！");
					}

					statusView.showOpenResult(errorCode, boxInfo);

					// 如果是背包礼物，通知监听者
					if (null != packageGiftListener && boxInfo.prizeType == 2) {
						packageGiftListener.onGetBoxPackageGift();
					}
				}

				@Override
				public void onBoxOpenFailed(int errorCode, String errorMsg) {
					LogUtils.error(LOG_TAG, "宝箱 : " + box.boxId + " 领取失败了，errorCode：" + errorCode + ",errorMsg: " + errorMsg);

					// Code 201 opens the box dialog for this box. Codes 114, 240 and 241 show a
					// toast and drop the box. Code 501 reloads the whole list, and any other code
					// only shows a toast.
					if (errorCode == 201) {
						//显示口令
						LogUtils.warn(LOG_TAG, "要先输入口令才可以领取宝箱哦");
						statusView.showBoxDialog(box);
					} else if (errorCode == 114 || errorCode == 240 || errorCode == 241) {
						//直接提示，并从列表中移除
						ToastUtils.show(errorMsg);
						removeBox(box);
					} else if (errorCode == 501) {
						//刷新列表
						reloadBoxList();
					} else {
						//通用失败提示
						ToastUtils.show(errorMsg);
					}
				}
			});
		} else {
			if (boxQueue.size() == 0) {
				return;
			}
			// A tap before the countdown ends shows the not-ready popup for the head box.
			showNotReady(boxQueue.peek());
		}
	}

	/**
	 * 刷新宝箱列表
	 */
	private void reloadBoxList() {
		apiClient.loadBoxList(new BoxListCallback() {
			@Override
			public void onBoxListLoaded(List<LiveBoxBean> boxBeans) {
				// The queue is emptied and refreshBoxes hides the layout before addBoxes shows it
				// again with the loaded list, so old boxes do not remain after the reload.
				boxQueue.clear();
				refreshBoxes();
				addBoxes(boxBeans);
			}

			@Override
			public void onBoxListFailed(int errorCode, String errorMsg) {
				ToastUtils.show(errorMsg);
			}
		});
	}

	/**
	 * 领取宝箱
	 */
	private void claimBox(final LiveBoxBean box, final OpenBoxCallback callback) {
		LogUtils.debug(LOG_TAG, "倒计时完成啦 : " + box.boxId + " 准备去领取宝箱（网络操作）");
		// While an open request is in progress, further taps are ignored and their callback is
		// never called.
		if (!apiClient.isOpening()) {
			apiClient.openBox(box, callback);
		}
	}

	// 还不能领取宝箱
	private void showNotReady(final LiveBoxBean box) {
		LogUtils.warn(LOG_TAG, "还不能领取宝箱：" + box.boxId + " ，正在倒计时 ：" + box.leftTime);
		statusView.showBoxPopup(box);
	}

	//================================================== setter ================================================//

	/**
	 * 设置主播/房间号
	 */
	public void setAnchorAndRoomId(String anchorId, String roomId) {
		LogUtils.debug(LOG_TAG, "box -> anchorId : " + anchorId);
		LogUtils.debug(LOG_TAG, "box -> roomId : " + roomId);
		apiClient.setUserId(anchorId);
		apiClient.setRoomId(roomId);
	}

	public void setOnGetBoxPackageGiftListener(LiveBoxGiftListener l) {
		packageGiftListener = l;
	}

	//============================================ box management ============================================//

	/**
	 * 移除队列中的全部宝箱
	 */
	public void restoreBoxes() {
		// Goes through removeBoxes with a separate ArrayList copy of the queue's boxes, so the
		// views, timer and any dialog are reset too, unlike clearBoxes.
		removeBoxes(new ArrayList<>(boxQueue.getBoxes()));
	}

	/**
	 * 清空宝箱队列
	 */
	public void clearBoxes() {
		// Only empties the queue; the count text, timer and visibility are not updated.
		boxQueue.clear();
	}

	//==================================================== others ====================================================//

	/**
	 * 释放资源
	 */
	public void release() {

		// Stops the countdown and the animations but keeps the queued boxes.
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}

		if (null != dropAnimator) {
			dropAnimator.resetAnimations();
		}
	}

	private void setBoxBackground(LiveBoxBean liveBox, int layoutPosition) {
		if (liveBox == null) {
			return;
		}

		// Type 1 uses the year artwork in either style; other types use the social or default
		// artwork depending on socialStyle. Position 1 styles the drop and open animation images,
		// and any other value styles the resting open and closed icons.
		if (liveBox.type == 1) {
			if (layoutPosition == 1) {
				dropImage1.setBackgroundResource(R.drawable.bt_live_bx_year);
				dropImage2.setBackgroundResource(R.drawable.bt_live_bx_year);
				dropImage3.setBackgroundResource(R.drawable.bt_live_bx_year);
				openImage1.setBackgroundResource(R.drawable.img_open_box_1_year);
				openImage2.setBackgroundResource(R.drawable.img_open_box_1_year);
				openImage3.setBackgroundResource(R.drawable.img_open_box_1_year);
			} else {
				openIcon.setBackgroundResource(R.drawable.img_open_box_2_year);
				closeIcon.setBackgroundResource(R.drawable.bt_live_bx_year);
			}
		} else {
			if (socialStyle) {
				if (layoutPosition == 1) {
					dropImage1.setBackgroundResource(R.drawable.bt_live_bx_social);
					dropImage2.setBackgroundResource(R.drawable.bt_live_bx_social);
					dropImage3.setBackgroundResource(R.drawable.bt_live_bx_social);
					openImage1.setBackgroundResource(R.drawable.img_open_box_1_social);
					openImage2.setBackgroundResource(R.drawable.img_open_box_1_social);
					openImage3.setBackgroundResource(R.drawable.img_open_box_1_social);
				} else {
					openIcon.setBackgroundResource(R.drawable.img_open_box_2_social);
					closeIcon.setBackgroundResource(R.drawable.bt_live_bx_social);
				}
			} else {
				if (layoutPosition == 1) {
					dropImage1.setBackgroundResource(R.drawable.bt_live_bx);
					dropImage2.setBackgroundResource(R.drawable.bt_live_bx);
					dropImage3.setBackgroundResource(R.drawable.bt_live_bx);
					openImage1.setBackgroundResource(R.drawable.img_open_box_1);
					openImage2.setBackgroundResource(R.drawable.img_open_box_1);
					openImage3.setBackgroundResource(R.drawable.img_open_box_1);
				} else {
					openIcon.setBackgroundResource(R.drawable.img_open_box_2);
					closeIcon.setBackgroundResource(R.drawable.bt_live_bx);
				}
			}
		}
	}

}
