package com.lormedex.calridex.live.activities;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import com.bumptech.glide.Glide;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.model.GoldMaterial;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LiveRoomActivityBean;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMessageBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.pk.a.PkSvgaAdapter;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.HotRankPopup;
import com.lormedex.calridex.live.ui.LiveActivityLayout;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.effect.util.EffectFileUtils;
import com.zenlemex.base.config.AppSettings;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.DownloadUtils;
import tv.zenlemex.core.util.ToastUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, LiveMessageListener
		, CameraPreviewRelativeView.CameraPreviewListener, LiveFansMedalLayout.FansMedalListener, LiveSocketListener, RouteServiceListener {

	public static final String TAG;

	public static final int REQUEST_CODE = 4627;
	protected static final int MAX_ROOM_STATE_CODE = 0x210;
	protected Map<String, String> roomParams;
	protected LiveRoomInfoBean roomInfo;//房间信息
	protected LiveActivityLayout activityLayout;
	protected LinearLayout bottomLayout;
	protected LinearLayout bottomLayout2;
	protected ToggleButton barrageToggle;
	protected LiveChatFragment chatFragment;
	protected Animation bounceAnimation;
	protected TextView audienceCountView;
	protected View anchorInfoLayout;
	protected LiveRoomRepository liveManager;
	protected HotRankPopup hotRankDialog;
	protected TextView hotRankText;
	private SVGAImageView giftSvgView;
	private SVGAImageView effectSvgView;
	private SVGAImageView fullSvgView;
	private ImageView guardIcon;
	private ImageView guardEmptyIcon;
	private HorizontalListView guardListView;
	private ModeratorGuardAdapter guardAdapter;
	private GiftPanelView giftPanel;
	private TextView anchorNameView;
	private TextView anchorNameShadowView;
	private CornerImageView anchorAvatar;
	private boolean isFollowing;
	private boolean goldPlaying;
	private ImageView verifiedIcon;
	private View liveStatusLayout;
	private TextView uidText;
	private TextView rankTitleText;
	private int onlineCount;
	private long earnCoin;
	private TextView earnCoinText;
	private ImageView guardNewTipIcon;
	private ImageView anchorBadge;
	private boolean gifEffectPlaying;
	// 幸运倍数动画队列
	private BlockingQueue<Integer> criticalQueue;
	// 金色物品动画队列
	private BlockingQueue<GoldMaterial> goldQueue;

	private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				MobclickAgent.onEvent(CalridexApp.app, "clickOpenBarrage");
			} else {
				MobclickAgent.onEvent(CalridexApp.app, "clickCloseBarrage");
			}
			// The hint changes only in barrage mode "0". When barrage is on, the hint is the
			// room's barrage text if the room has one, otherwise the default barrage tip.
			if ("0".equals(barrageMode.getBarrageMode())) {
				if (isChecked) {
					if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
						chatInput.setHint(roomExtraInfo.barrageTxt);
					} else {
						chatInput.setHint(R.string.live_input_danmu_tip);
					}
				} else {
					chatInput.setHint(R.string.live_chat_hint);
				}
			}
		}

	}

	private class TagClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// A view whose tag is not a JSONObject throws ClassCastException here. It is
				// caught and printed, so the click is ignored.
				JSONObject jsonObject = (JSONObject) v.getTag();
				onBarrageClick(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ChatTouchListener implements LiveChatFragment.ChatFragmentListener {
		@Override
		public boolean onChatTouch(View v, MotionEvent event) {
			// Returns false so the chat list still receives the touch after the keyboard is
			// hidden.
			keyboardHelper2.hideKeyboard();
			return false;
		}

	}

	public static class BarrageConstants {
	}

	/**
	 * Posts each scheduled room message after the delay given by its key, in seconds. For example,
	 * key 30 is posted 30000 ms later. Any exception, including a null bean or map, is printed and
	 * the remaining entries are skipped.
	 */
	private void scheduleRoomInfoMessages(LiveRoomInfoMessageBean messageBean) {
		try {
			Map<Integer, LiveRoomInfoMsgDataBean> scheduledMsgMap = messageBean.loadList();
			Iterator iterator = scheduledMsgMap.entrySet().iterator();
			Map.Entry<Integer, LiveRoomInfoMsgDataBean> entry;
			while (iterator.hasNext()) {
				entry = (Map.Entry<Integer, LiveRoomInfoMsgDataBean>) iterator.next();
				int showTime = entry.getKey();//显示的时间，秒数
				Message msg = new Message();
				msg.what = 4361;
				msg.obj = entry.getValue();
				// The delay is computed in int. Keys above about 2147483 seconds would overflow
				// when multiplied by 1000.
				sendMessageDelayed(msg, showTime * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the anchor id inside fromCallable, so a missing roomInfo or moderator becomes an error
	 * in the stream rather than a crash at the call. The request is disposed on ON_DESTROY.
	 */
	private void loadGuardList() {
		Observable.fromCallable(() -> this.getModeratorId2())
				.flatMap(liveManager::getAnchorGuards)
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(new NetworkObserver<List<LiveAnchorGuard>>() {
					@Override
					public void onNext(List<LiveAnchorGuard> value) {
						handleGuards(value);
					}

					public void handleGuards(List<LiveAnchorGuard> result) {
						updateGuardList(result);
					}
				});
	}

	private String getModeratorId2() throws Exception {
		return roomInfo.moderator.id;
	}

	/**
	 * A rank of "-1" means the room is not on the hot list. In that case hotRankText and the popup
	 * keep their previous values; only isHot changes.
	 */
	protected void updateHotRank(LiveHotRank result) {
		if (roomInfo == null) {
			return;
		}
		if ("-1".equals(result.rank)) {
			roomInfo.isHot = false;
		} else {
			roomInfo.isHot = true;
			hotRankText.setText(result.rank);
			try {
				hotRankDialog.setRankData(result, roomParams.get("rid"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A null result hides the guard icon and shows the empty icon. Otherwise the list is resized
	 * to 44 dp per guard; for example, 3 guards give 132 dp. Old data is cleared before the new
	 * data is added.
	 */
	private void updateGuardList(List<LiveAnchorGuard> result) {
		if (result != null) {
			guardAdapter.clearData();
			ViewGroup.LayoutParams lp = guardListView.getLayoutParams();
			lp.width = Utils.dip2px(44) * result.size();
			guardListView.setLayoutParams(lp);
			guardIcon.setVisibility(result.size() > 0 ? View.VISIBLE : View.GONE);
			guardEmptyIcon.setVisibility(result.size() > 0 ? View.GONE : View.VISIBLE);
			guardAdapter.addData(result);
		} else {
			guardIcon.setVisibility(View.GONE);
			guardEmptyIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when activityTotalGiftNum is 0. Type 4 reports its current count and target.
	 * Other types report the total gift number, and targetNum is set to -1.
	 */
	public void showGiftActivity(OnSendGifBean onSendGifBean) {
		if (onSendGifBean.activityTotalGiftNum == 0) return;
		boolean isGifStBo = (onSendGifBean.activityType == 4);
		LiveRoomActivityBean active = new LiveRoomActivityBean();
		active.activityId = onSendGifBean.activityId;
		active.activityPropertyCount = isGifStBo ? onSendGifBean.stBoCurNum : onSendGifBean.activityTotalGiftNum;
		active.targetNum = isGifStBo ? onSendGifBean.stBoCurTarNum : -1;
		active.pairInfos = onSendGifBean.pairInfos;
		activityLayout.updateActivity(active);
	}

	/**
	 * Fills only the id and pair info; the other activity fields stay at their defaults.
	 */
	public void showPairActivity(OnSendGifBean onSendGifBean) {
		LiveRoomActivityBean active = new LiveRoomActivityBean();
		active.activityId = onSendGifBean.activityId;
		active.pairInfos = onSendGifBean.pairInfos;
		activityLayout.updateActivity(active);
	}

	/**
	 * Returns early without a moderator id, leaving every anchor view unchanged. Style type 4 uses
	 * a rounded-square avatar with a 2 dp corner; other styles use a circular one.
	 */
	private void initAnchorInfo() {
		if (roomInfo.moderator == null || roomInfo.moderator.id == null) {
			return;
		}
		Logger.log(TAG, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);
		if (AppSettings.getInstance().styleType == 4) {
			ImageLoader.getInstance().loadRoundedImage(context, anchorAvatar, roomInfo.moderator.headPic);
			anchorAvatar.setType(1);
			anchorAvatar.setCornerRadius(ToastUtils.dpToPx(2));
			liveStatusLayout.setBackground(ToastUtils.getResources().getDrawable(R.drawable.bg_live_status_4));
		} else {
			ImageLoader.getInstance().loadCircleImage(context, anchorAvatar, roomInfo.moderator.headPic);
			anchorAvatar.setType(0);
			liveStatusLayout.setBackground(ToastUtils.getResources().getDrawable(R.drawable.bg_live_status));
		}
		if (anchorBadge != null) {
			if (TextUtils.isEmpty(roomInfo.moderator.headPicFrame)) {
				anchorBadge.setVisibility(View.GONE);
			} else {
				anchorBadge.setVisibility(View.VISIBLE);
				Glide.with(this)
						.load(roomInfo.moderator.headPicFrame)
						.into(anchorBadge);
			}
		}

		earnCoin = roomInfo.moderator.earnCoin;
		earnCoinText.setText(roomInfo.moderator.earnCoin + "");
		verifiedIcon.setVisibility(Constants.COMMON_TRUE_NUM.equals(roomInfo.moderator.verified) ? View.VISIBLE : View.GONE);

		// An empty trueName leaves the name views showing whatever they held before.
		if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
			anchorNameView.setText(roomInfo.moderator.trueName);
			anchorNameShadowView.setText(roomInfo.moderator.trueName);
		}

		// Both views are filled from the same string resource with beautyId.
		uidText.setText(ToastUtils.getString(R.string.live_current_uid, roomInfo.moderator.beautyId));
		rankTitleText.setText(ToastUtils.getString(R.string.live_current_uid, roomInfo.moderator.beautyId));
		audienceCountView.setText(String.valueOf(onlineCount));

	}

	/**
	 * The tip flag drives both the icon here and the tip in the gift panel, so the two always show
	 * or hide together.
	 */
	private void updateGuardNewTip() {
		if (AppConfig.getInstance().sp_guard_new_tip) {
			guardNewTipIcon.setVisibility(View.VISIBLE);
			giftPanel.guardTipView.setVisibility(View.VISIBLE);
		} else {
			guardNewTipIcon.setVisibility(View.GONE);
			giftPanel.guardTipView.setVisibility(View.GONE);
		}
	}

	/**
	 * Plays at most one gold-item animation at a time; goldPlaying is the guard. Each finished
	 * animation clears the flag and calls back in, so the queue drains one item per run until poll
	 * returns null.
	 */
	private void playGoldMaterial() {
		if (goldPlaying) return;
		GoldMaterial goldMaterial = goldQueue.poll();
		if (goldMaterial == null) {
			goldPlaying = false;
			return;
		}
		// Set before the asynchronous parse starts, so calls made while the asset is still loading
		// return at the guard and leave their items queued.
		goldPlaying = true;

		{
			new SVGAParser(context).parse("gold_material.svga", new SVGAParser.ParseCompletion() {
				@Override
				public void onComplete(@NotNull SVGAVideoEntity videoItem) {
					String text = goldMaterial.getName() + "x" + goldMaterial.getNum();
					SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
					SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);

					TextPaint textPaint = new TextPaint();
					textPaint.setColor(Color.WHITE);
					textPaint.setTypeface(Typeface.DEFAULT_BOLD);
					textPaint.setTextSize(ToastUtils.dpToPx(13));
					// The same text is drawn twice, into the "kong" and "kong1" layers, in white
					// and in red at a slightly larger size (13 against 13.3 dp), so one layer
					// shows around the edge of the other.
					dynamicEntity.setDynamicText(text, textPaint, "kong");

					TextPaint textPaint1 = new TextPaint();
					textPaint1.setColor(Color.RED);
					textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
					textPaint1.setTextSize(ToastUtils.dpToPxFloat(13.3f));
					dynamicEntity.setDynamicText(text, textPaint1, "kong1");

					fullSvgView.setImageDrawable(drawable);
					fullSvgView.setLoops(1);
					fullSvgView.startAnimation();

					// Registered after startAnimation, so this callback is the one that sees this
					// run end; it clears the flag before recursing, otherwise the guard at the top
					// would stop the next item.
					fullSvgView.setCallback(new PkSvgaAdapter() {
						@Override
						public void onAnimationFinished() {
							goldPlaying = false;
							playGoldMaterial();
						}
					});
				}

				@Override
				public void onError() {

				}
			});
		}
	}

	/**
	 * Same one-at-a-time queue pattern as playGoldMaterial, using isFollowing as the busy flag and
	 * criticalQueue as the source. Each queued multiple shows as, for example, "3倍".
	 */
	private void playLuckyAnimation() {
		if (isFollowing) return;
		Integer multiple = criticalQueue.poll();
		if (multiple == null) {
			isFollowing = false;
			return;
		}


		isFollowing = true;
		{
			new SVGAParser(context).parse("lucky.svga", new SVGAParser.ParseCompletion() {
				@Override
				public void onComplete(@NonNull SVGAVideoEntity videoItem) {
					SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
					SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
					TextPaint textPaint = new TextPaint();
					textPaint.setColor(Color.WHITE);
					textPaint.setTypeface(Typeface.DEFAULT_BOLD);
					textPaint.setTextSize(ToastUtils.dpToPx(20));
					dynamicEntity.setDynamicText(String.valueOf(multiple) + "倍", textPaint, "kong");

					TextPaint textPaint1 = new TextPaint();
					textPaint1.setColor(Color.RED);
					textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
					// 20.3 dp against 20 dp for the white layer above, so the red copy in "kong1"
					// shows around the white text.
					textPaint1.setTextSize(ToastUtils.dpToPxFloat(20.3f));
					dynamicEntity.setDynamicText(String.valueOf(multiple) + "倍", textPaint1, "kong1");

					giftSvgView.setImageDrawable(drawable);
					giftSvgView.setLoops(1);
					giftSvgView.startAnimation();

					// Clearing isFollowing before the recursive call is required; otherwise the
					// guard would return at once and leave the rest of the queue unplayed.
					giftSvgView.setCallback(new PkSvgaAdapter() {
						@Override
						public void onAnimationFinished() {
							isFollowing = false;
							playLuckyAnimation();
						}
					});
				}

				@Override
				public void onError() {

				}
			});
		}
	}

	/**
	 * Selects the level-up effect by type and level. Type 1 is fan level, with level 36 and above
	 * getting the second file. Any other type uses the user-level files, with the switch at 25.
	 * For example, type 1 at level 35 gets fansLevelUp1.
	 */
	private void playLevelUpEffect(OnSendGifBean bean) {
		String url = null;
		if (bean.levelUpType == 1) { //粉丝等级
			if (bean.level < 36) {
				url = "https://static.example/app/effect/android/fansLevelUp1.svga";
			} else {
				url = "https://static.example/app/effect/android/fansLevelUp2.svga";
			}
		} else {
			if (bean.level < 25) {
				url = "https://static.example/app/effect/android/userLevelUp1.svga";
			} else {
				url = "https://static.example/app/effect/android/userLevelUp2.svga";
			}
		}

		// Every branch above assigns a URL, so this return is not reached with the current
		// mapping.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		// Marked busy before the download starts. Every later path (failed download, parse error,
		// missing file, finished animation) clears this flag and sends 4359.
		gifEffectPlaying = true;
		// The cache file is named after the last URL segment, for example "fansLevelUp2.svga", so
		// each effect maps to one file in the "effect" cache directory.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String localPath = EffectFileUtils.getCacheDir(this, "effect") + File.separator + fileName;
		// Bound to ON_DESTROY, so a download still running when the activity is destroyed is
		// disposed and neither callback runs.
		DownloadUtils.download(localPath, url)
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(result -> onEffectDownloaded(bean, localPath, result), throwable -> onEffectDownloadFailed(throwable));
	}

	private void onEffectDownloaded(OnSendGifBean bean, String localPath, DownloadUtils.DownloadResult result) throws Exception {
		playLevelUpSvga(bean, localPath, result);
	}

	private void onEffectDownloadFailed(Throwable throwable) throws Exception {
		Logger.logError(TAG, throwable.getMessage());
		gifEffectPlaying = false;
		sendEmptyMessage(4359);
	}

	/**
	 * Parses the downloaded file and fills the "dengji" (level text), "nicheng" (nickname) and
	 * "touxiang" (avatar) layers. Whatever the outcome, it clears gifEffectPlaying and sends 4359.
	 */
	private void playLevelUpSvga(OnSendGifBean bean, String localPath, DownloadUtils.DownloadResult result) {
		FileInputStream is;
		try {
			is = new FileInputStream(result.file);
			new SVGAParser(context).parse(is, localPath, new SVGAParser.ParseCompletion() {
				@Override
				public void onComplete(@NonNull SVGAVideoEntity videoItem) {
					SpannableStringBuilder content = new SpannableStringBuilder();
					SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
					SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
					TextPaint levelPaint = new TextPaint();
					TextPaint shadowPaint = new TextPaint();
					// Fan level-ups use purple or pink for the level number, split at level 36 to
					// match the file chosen in playLevelUpEffect. Other level-ups use yellow on
					// white, with a dark shadow.
					if (bean.levelUpType == 1) {
						if (bean.level < 36) {
							levelPaint.setColor(0xFF9139FF);
							content.append(chatFragment.buildColoredText("粉丝等级", Color.parseColor("#611188")));
							content.append(chatFragment.buildColoredText(bean.level + "级", Color.parseColor("#9139ff")));
							content.append(chatFragment.buildColoredText("啦", Color.parseColor("#611188")));
						} else {
							levelPaint.setColor(0xFFFF4088);
							content.append(chatFragment.buildColoredText("粉丝等级", Color.parseColor("#611188")));
							content.append(chatFragment.buildColoredText(bean.level + "级", Color.parseColor("#ff4088")));
							content.append(chatFragment.buildColoredText("啦", Color.parseColor("#611188")));
						}
						levelPaint.setShadowLayer(0, 1, 1, Color.parseColor("#ffffff"));
						shadowPaint.setShadowLayer(0, 1, 1, Color.parseColor("#ffffff"));
					} else {
						levelPaint.setColor(0xFFFFF000);
						content.append(chatFragment.buildColoredText("荣登", Color.parseColor("#ffffff")));
						content.append(chatFragment.buildColoredText(bean.level + "级", Color.parseColor("#fff000")));
						content.append(chatFragment.buildColoredText("啦", Color.parseColor("#ffffff")));
						levelPaint.setShadowLayer(3, 1, 1, Color.parseColor("#000000"));
						shadowPaint.setShadowLayer(3, 1, 1, Color.parseColor("#000000"));
					}

					levelPaint.setTextSize(ToastUtils.dpToPx(9));
					shadowPaint.setTextSize(ToastUtils.dpToPx(8));
					levelPaint.setFakeBoldText(true);
					shadowPaint.setFakeBoldText(true);
					// Width 0 means no width is given for wrapping. The spanned colors come from
					// the text itself, and shadowPaint supplies only size, bold and shadow.
					StaticLayout contentLayout = new StaticLayout(content, 0, content.length(), shadowPaint, 0, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
					dynamicEntity.setDynamicText(contentLayout, "dengji");
					dynamicEntity.setDynamicText(bean.nickName, levelPaint, "nicheng");

					dynamicEntity.setDynamicImage(bean.headPic, "touxiang");

					effectSvgView.setImageDrawable(drawable);
					effectSvgView.setLoops(1);
					effectSvgView.startAnimation();

					effectSvgView.setCallback(new PkSvgaAdapter() {
						@Override
						public void onAnimationFinished() {
							gifEffectPlaying = false;
							sendEmptyMessage(4359);
						}
					});
				}

				@Override
				public void onError() {
					gifEffectPlaying = false;
					sendEmptyMessage(4359);
				}
			}, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			gifEffectPlaying = false;
			sendEmptyMessage(4359);
		}
	}
}
