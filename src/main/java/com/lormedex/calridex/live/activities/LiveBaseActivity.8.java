package com.lormedex.calridex.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftAnimUtils;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import com.lormedex.calridex.ui.RippleBackground;
import com.lormedex.calridex.ui.widget.TypeTextView;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.effect.layer.EffectLayer;
import com.gj.effect.layer.FrameLayer;
import com.gj.effect.layer.SpriteLayer;
import com.gj.soload.CacheStrategyFactory;
import com.gj.soload.DefaultEffectConfig;
import com.umeng.analytics.MobclickAgent;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 直播间基类
 * 直播间相关的初始化状态和数据；
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity
        implements View.OnClickListener, LiveMessageListener, CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener, LiveSocketListener, RouteServiceListener {
    public static final String TAG;

    public static final String ROOM_INFO_KEY = "room_info";

    protected String userId;
    // 当前房间内的弹幕
    protected DanmuBase.DanmuView danmakuBroadcaster;
    protected TextView audienceCountView;
    private View chatDivider;
    private TypeTextView entryText;
    // 守护用户进入
    private TextView guardEntryText;
    // 财富等级图标
    private ImageView coinIcon;
    private ImageView diamondIcon;
    // 顶部用户信息进入动画
    private Animation entryAnim;
    // 用户信息图标淡入
    private Animation fadeInAnim;
    private Animation effectIconAnim;
    private RelativeLayout bonusContainer;
    // 点亮
    private RippleBackground bonusRipple;
    private KeyboardHelper keyboardHelper2;
    protected ChatCallback mChatCallback;

    private int danmuCount;
    /**
     * 大礼物视图
     **/
    protected List<RelativeLayout> giftViews;
    // 奢华礼物效果数据
    private List<GiftEffectViewData> giftEffectData;
    // 播放座驾效果view
    private GJEffectView bigGiftEffectView;
    protected FrameLayout effectContainer;
    protected int connectState;

    public static class Placeholder {}

    private class ChatTouchListener implements LiveChatFragment.ChatFragmentListener {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            keyboardHelper2.hideKeyboard();
            return false;
        }

    }

    /**
     * Binds gift data to a row. A row that is already visible only gets its counters updated and
     * pulsed; a hidden row is fully filled and slides in. In both cases the row's hide message is
     * re-armed for 3500 ms, so each new combo hit keeps the row on screen.
     */
    public void bindGiftView(RelativeLayout view, GiftEffectViewData data) {
        final GiftEffectViewHolder holder = (GiftEffectViewHolder)view.getTag();
        // The activity icon depends only on giftNum and is recomputed on every bind, because the
        // same data object is reused for combos.
        data.isActivityFlag = hasMatchingGiftNum(data.giftNum);
        if (view.getVisibility() == View.VISIBLE) {
            //更新次数
            holder.tvGiftGroupCount.setText(ToastUtils.getString(R.string.group_gift_num, data.groupCount));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(ToastUtils.getString(R.string.group_gift_num, data.giftNum));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimUtils.getBackgroundRes(data));
            // The continue label appears only when both the combo count and the per-send quantity
            // exceed 1; e.g. groupCount 2 with giftNum 1 hides it.
            boolean isPlayEffect = (data.groupCount > 1) && data.giftNum > 1;
            holder.tvContinue.setVisibility(isPlayEffect ? View.VISIBLE : View.GONE);
            final AnimatorSet set = new AnimatorSet();
            //白星闪动操作
            isPlayEffect = data.giftNum >= 66;
            ObjectAnimator pulseAnim = GiftAnimUtils.pulse(holder.tvGiftGroupCount);
            if (!isPlayEffect) {
                set.play(pulseAnim);
            } else {
                ObjectAnimator floatUp = GiftAnimUtils.floatAndFade(holder.bgHighLight);
                set.play(pulseAnim).with(floatUp);
            }
            set.start();
            if (isPlayEffect) {
                // The listener is added after start(). onAnimationStart still reaches it only when
                // AnimatorSet delivers the start callback after this point. The listener removes
                // itself on end so the set does not keep the holder alive.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.startAnim();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.stopAnim();
                        set.removeAllListeners();
                    }
                });
            }
        } else {
            ImageLoader.getInstance().loadImage(mActivity, holder.ivAvatar, data.avatar, R.drawable.bg_user_default, R.drawable.bg_user_default);
            ImageLoader.getInstance().loadImage(mActivity, holder.ivGiftIcon, data.giftIcon, R.drawable.bg_user_default, R.drawable.bg_user_default);
            holder.ivAvatar.setTag(R.id.tag_first, data.nickname);
            holder.ivAvatar.setTag(R.id.tag_second, data.uid);
            holder.ivAvatar.setTag(R.id.tag_three, data.avatar);
            holder.tvNickname.setText(data.nickname);
            //礼物名称
            holder.tvGiftName.setText(ToastUtils.getString(R.string.send_gift, data.giftName));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(ToastUtils.getString(R.string.group_gift_num, data.giftNum));
            holder.tvGiftGroupCount.setText(ToastUtils.getString(R.string.group_gift_num, data.groupCount));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimUtils.getBackgroundRes(data));
            //礼物高亮背景
            int icon = GiftAnimUtils.getIconRes(data);
            // -1 means there is no highlight background for this gift, and the previous background
            // is left as it is.
            if (icon != -1) {
                holder.bgHighLight.setBackgroundResource(icon);
            }

            ObjectAnimator contentAnim = GiftAnimUtils.slideIn(holder.content);
            ObjectAnimator fadeIn1 = GiftAnimUtils.fadeIn(holder.tvNickname);
            ObjectAnimator fadeIn2 = GiftAnimUtils.fadeIn(holder.tvGiftName);
            ObjectAnimator fadeIn3 = GiftAnimUtils.fadeIn(holder.ivGiftIcon);
            ObjectAnimator fadeIn4 = GiftAnimUtils.fadeIn(holder.tvGiftGroupCount);
            ObjectAnimator fadeIn5 = GiftAnimUtils.fadeIn(holder.ivAvatar);
            ObjectAnimator pulseAnim = GiftAnimUtils.pulse(holder.tvGiftGroupCount);
            final AnimatorSet set = new AnimatorSet();

            //最后大于1贡献倍数的时候才显示
            boolean isPlayEffect = (data.groupCount > 1) && data.giftNum > 1;
            holder.tvContinue.setVisibility(isPlayEffect ? View.VISIBLE : View.GONE);
            isPlayEffect = data.giftNum >= 66;
            if (!isPlayEffect) {
                // The pulse and all fade-ins are chained after the slide-in of content, so the
                // counters animate only once the row has arrived.
                set.play(pulseAnim).after(contentAnim).with(fadeIn1).with(fadeIn2).with(fadeIn3).with(fadeIn4).with(fadeIn5);
            } else {
                ObjectAnimator floatUp = GiftAnimUtils.floatAndFade(holder.bgHighLight);
                set.play(pulseAnim).with(floatUp).after(contentAnim).with(fadeIn1).with(fadeIn2).with(fadeIn3).with(fadeIn4).with(fadeIn5);
            }
            set.start();
            if (isPlayEffect) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.startAnim();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.stopAnim();
                        set.removeAllListeners();
                    }
                });
            }
            // Made visible last, after the views are filled, so stale text from a previous gift is
            // not shown.
            view.setVisibility(View.VISIBLE);
        }
        // Clears any earlier hide message for this row before scheduling the new one, so only one
        // timer is pending per msgWhat.
        if (mHandler != null) {
            mHandler.removeMessages(data.msgWhat);
        }
        sendDelayedMessage(data.msgWhat, 3500);
    }

    /**
     * Routes an incoming gift to one of the gift rows, in priority order: a visible row with the
     * same sender and gift id is updated in place; otherwise a hidden row is used, scanning from
     * the last index down; otherwise the visible row with the lowest giftPrice is replaced.
     * Assumes giftViews and giftEffectData have the same size and matching indexes.
     */
    private void enqueueGift(OnSendGifBean sendGiftObj) {
        GiftEffectViewData effectData;
        // Fallback index when no visible row is found by the price scan; the hidden-row loop below
        // always returns first in that case, so this value is only used when every row is visible.
        int minEffectIdx = this.giftViews.size() - 1;
        // The bonus ripple is shown only for the current user's own gift with the bonus flag set,
        // and only if it is not already showing, so the countdown is not restarted by repeated
        // gifts.
        if (this.userId.equals(sendGiftObj.fromUid) && Utils.getBooleanFlag(sendGiftObj.bonusButtonEnabled) && !bonusRipple.isShown()) {
            this.bonusContainer.setVisibility(View.VISIBLE);
            this.bonusRipple.setVisibility(View.VISIBLE);
            dismissChatDialog();
            startBonusCountdown();
        }

        int currPrice, min = Integer.MAX_VALUE;
        for (int i = 0; i < this.giftViews.size(); i++) {
            if (this.giftViews.get(i).getVisibility() != View.VISIBLE) {
                continue;
            }

            effectData = this.giftEffectData.get(i);
            currPrice = effectData.giftPrice;
            // Uses <= so that among equal prices the later index wins; e.g. prices 10, 5, 5 select
            // index 2 as the row to replace.
            if (currPrice <= min) {
                min = currPrice;
                minEffectIdx = i;
            }

            //检查倍数累加效果
            if (sendGiftObj.fromUid.equals(effectData.uid) && sendGiftObj.pId.equals(effectData.giftId)) {
                fillGiftEffect(sendGiftObj, effectData);
                this.bindGiftView(this.giftViews.get(i), effectData);
                return;
            }
        }

        //检查隐藏的view
        for (int i = this.giftViews.size() - 1; i >= 0; i--) {
            if (this.giftViews.get(i).getVisibility() != View.VISIBLE) {
                effectData = this.giftEffectData.get(i);
                fillGiftEffect(sendGiftObj, effectData);
                this.bindGiftView(this.giftViews.get(i), effectData);
                return;
            }
        }

        //显示最低价view
        effectData = this.giftEffectData.get(minEffectIdx);
        // The replaced row's pending hide message is cleared before reuse, so the old timer cannot
        // hide the new gift early.
        if (mHandler != null) {
            mHandler.removeMessages(effectData.msgWhat);
        }

        RelativeLayout lowestView = this.giftViews.get(minEffectIdx);
        // Set to INVISIBLE so that bindGiftView takes the not-visible branch and runs the full
        // slide-in binding rather than just updating counts.
        lowestView.setVisibility(View.INVISIBLE);
        fillGiftEffect(sendGiftObj, effectData);
        this.bindGiftView(this.giftViews.get(minEffectIdx), effectData);
    }

    /**
     * 播放座驾
     */
    private void playCarEffect(final String id, boolean isMountLocal) {
        danmuCount += 1;
        final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bigGiftEffectView.release();
                bigGiftEffectView.removeAllViews();
                bigGiftEffectView.setVisibility(View.GONE);
                danmuCount -= 1;
                dispatchMessage(4384);
            }
        };
        // Local mounts are loaded with the "skottie" kind; remote ones pass null and leave the
        // kind to the loader.
        String kind = isMountLocal ? "skottie" : null;
        EffectLoader.with(mActivity)
                .config(new DefaultEffectConfig())
                .cacheStrategy(CacheStrategyFactory.create())
                .load(id, kind, composition -> playEffect(id, adapter, composition));
    }

    /**
     * 播放座驾
     */
    private void playEffect(final String id, final AnimatorListenerAdapter adapter, EffectComposition composition) {
        if (composition != null && connectState == 1) {
            try {
                Logger.d(TAG, "播放座驾... ");
                // Throws if the composition has no layers; the catch then applies the default
                // layout and playback still proceeds.
                EffectLayer item = (EffectLayer)composition.getLayers().get(0);
                int kind = 0;
                boolean isFirst = false;
                if (item instanceof FrameLayer) {
                    kind = ((FrameLayer)item).getType();
                    isFirst = true;
                } else if (item instanceof SpriteLayer) {
                    kind = ((SpriteLayer)item).getType();
                    isFirst = false;
                }
                if (kind == 6) {
                    OnPlayAnimationBean data = new OnPlayAnimationBean();
                    data.androidEffect = id;

                    enqueueGiftEffect(data);
                    // This path returns without playing, so the counter taken in playCarEffect is
                    // released here.
                    danmuCount -= 1;
                    dispatchMessage(4384);
                    return;
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bigGiftEffectView.getLayoutParams();
                    if (isFirst) {
                        params.height = -2;
                        params.addRule(RelativeLayout.ABOVE, R.id.item_user_entry_layout);
                    } else {
                        params.height = -2;
                        // addRule with anchor 0 clears the ABOVE rule left by a previous
                        // FrameLayer play, because the same LayoutParams object is reused.
                        params.addRule(RelativeLayout.ABOVE, 0);
                    }
                    bigGiftEffectView.setLayoutParams(params);
                }
            } catch (Exception e) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bigGiftEffectView.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, 0);
                params.height = -2;
                bigGiftEffectView.setLayoutParams(params);
            }
            composition.setAutoPlay(true);
            this.bigGiftEffectView.setConfig(composition);
            // Stays hidden while the keyboard is open but still plays, so the end callback still
            // fires and releases danmuCount.
            if (keyboardHelper2.isKeyboardShowing()) {
                this.bigGiftEffectView.setVisibility(View.GONE);
            } else {
                this.bigGiftEffectView.setVisibility(View.VISIBLE);
            }
            this.bigGiftEffectView.play(adapter);
        } else {
            danmuCount -= 1;
            dispatchMessage(4384);
        }
    }

    /**
     * 显示用户进场效果
     */
    private void showUserEntry(Map<String, String> vipJson) {
        // 进入效果
        danmuCount += 1;
        final String uid = vipJson.get("uid");
        final String nickName = vipJson.get("nickName");
        final String headPic = vipJson.get("headPic");
        final String level = vipJson.get("level");
        // 是否加入守护队
        final String isGuard = vipJson.get("isGuard");
        // 守护时间类型 1为年，否则为月
        final String guardTimeType = vipJson.get("guardTimeType");
        // 是否有座驾
        final boolean carFlag = Utils.getInteger(vipJson.get("mountId"), 0) > 0;
        // 座驾名称
        final String mountName = vipJson.get("mountName");
        // 座驾进入动作
        final String mountAction = vipJson.get("mountAction");
        if (fadeInAnim == null) {
            fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnim.setDuration(200);
        }

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                SpannableStringBuilder content;
                // With a mount, the mount name is shown in the colour 0xfffff000 between the
                // action text and the entry suffix.
                if (carFlag) {
                    SpannableString mSpannableString = new SpannableString(mountName);
                    mSpannableString.setSpan(new ForegroundColorSpan(0xfffff000), 0, mSpannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = SpannableStringBuilder.valueOf(nickName).append(" ").append(mountAction).append(mSpannableString)
                            .append(mActivity.getResources().getString(R.string.live_user_entry_text));
                } else {
                    SpannableString mSpannableString = new SpannableString(mActivity.getResources().getString(R.string.live_user_entry_text));
                    mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, mSpannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = SpannableStringBuilder.valueOf(nickName).append(" ").append(mSpannableString);
                }
                entryText.startType(content);
                entryText.setVisibility(View.VISIBLE);
            }
        });

        if (effectIconAnim == null) {
            effectIconAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_user_effect_trans);
        }
        effectIconAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                diamondIcon.setVisibility(View.INVISIBLE);
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        effectContainer.setVisibility(View.INVISIBLE);
                        danmuCount -= 1;
                        dispatchMessage(4384);
                    }
                }, 1000);
            }
        });

        if (entryAnim == null) {
            entryAnim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_user_entry_trans);
        }
        entryAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Boolean.valueOf is true only for "true" ignoring case; null or any other value
                // counts as not a guard. The guard label is hidden when a mount is shown.
                if (Boolean.valueOf(isGuard) && !carFlag) {
                    guardEntryText.setVisibility(View.VISIBLE);
                }
                coinIcon.setVisibility(View.VISIBLE);
                coinIcon.startAnimation(fadeInAnim);
            }
        });

        // 设置边框不同
        if (carFlag) {
            entryText.setTextColor(Color.WHITE);
            chatDivider.setBackgroundResource(R.drawable.bg_car_user_entry);
            diamondIcon.setImageResource(R.drawable.effect_user_entry_car);
        } else {
            if (Boolean.valueOf(isGuard)) {
                entryText.setTextColor(Color.WHITE);
                if ("1".equals(guardTimeType)) {
                    chatDivider.setBackgroundResource(R.drawable.bg_guard_user_entry_year);
                } else {
                    chatDivider.setBackgroundResource(R.drawable.bg_guard_user_entry_month);
                }
                diamondIcon.setImageResource(R.drawable.effect_user_entry_guard);
            } else {
                entryText.setTextColor(0xfffdead5);
                chatDivider.setBackgroundResource(R.drawable.bg_user_entry_low);
            }
        }

        diamondIcon.setVisibility(View.INVISIBLE);
        // Integer.parseInt throws if level is missing or not numeric, and that happens before the
        // banner starts, after danmuCount was already incremented.
        ImageLoader.getInstance().loadImage(mActivity, coinIcon, Utils.getWealthLevelUrl(Integer.parseInt(level)));
        coinIcon.setVisibility(View.INVISIBLE);
        guardEntryText.setVisibility(View.GONE);
        entryText.setVisibility(View.INVISIBLE);
        // Cleared so that the previous user's text does not flash before typing starts.
        entryText.setText("");
        effectContainer.startAnimation(entryAnim);
        effectContainer.setVisibility(View.VISIBLE);
        effectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickHeadInSpecialEffectOfEnterBroadcast");
                // Tapping the banner passes the user to the chat callback with "-1" as the last
                // argument.
                mChatCallback.onMessageSent(nickName, uid, headPic, "-1");
            }
        });
        entryText.setOnTypeViewListener(new TypeTextView.TypeViewListener() {
            @Override
            public void onTypeEnd() {
                // 动画完成后，启动钻石转场动画
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        diamondIcon.setVisibility(View.VISIBLE);
                        diamondIcon.startAnimation(effectIconAnim);
                    }
                }, 500);
            }

            @Override
            public void onTypeStart() {}
        });
    }

    private class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The tag is expected to be a JSONObject; a missing or different tag is caught and
                // only logged.
                JSONObject jsonObject = (JSONObject)v.getTag();
                onBarrageClick(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the barrage mode and restores the input hint: the room's barrage text if the room
     * defines one, otherwise the generic danmu tip while the barrage toggle is on, and the chat
     * hint when it is off.
     */
    private class BarrageResetListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 取消弹幕
            barrageMode.setBarrageMode("0");
            barrageClearButton.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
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
