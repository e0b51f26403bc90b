package com.lormedex.calridex.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.adapters.ModeratorGuardAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.calridex.live.model.OnBroadcastMessageBean;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnRefusePK;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.pk.LivePKView;
import com.lormedex.calridex.live.ui.CameraPreviewRelativeView;
import com.lormedex.calridex.live.ui.GiftPanelView;
import com.lormedex.calridex.live.ui.LiveFansMedalLayout;
import com.lormedex.calridex.live.ui.livebox.LiveBoxLayout;
import com.lormedex.calridex.ui.FavorLayout;
import com.lormedex.calridex.ui.HorizontalListView;
import com.lormedex.calridex.websocket.live.LiveSocketListener;
import com.calridex.videolive.R;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.RouteServiceListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.soload.CacheStrategyFactory;
import com.gj.soload.DefaultEffectConfig;
import com.zenlemex.chatpay.common.ui.RechargeDialogManager;
import com.umeng.analytics.MobclickAgent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import org.json.JSONObject;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.DisplayUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        LiveMessageListener,
        CameraPreviewRelativeView.CameraPreviewListener,
        LiveFansMedalLayout.FansMedalListener, LiveSocketListener, RouteServiceListener {

    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    public static final int MESSAGE_CODE_PRIMARY = 0x1213;

    protected static final int MAX_ROOM_STATE_CODE = 0x210;

    protected LiveChatFragment chatFragment;
    protected LivePKView pkView;

    private RelativeLayout effectLayout;
    private GJEffectView mvpGiftEffect;
    private RelativeLayout levelUpContainer;
    private CornerImageView anchorAvatar2;
    private TextView anchorNameText;

    private boolean gifEffectPlaying = false;
    private int marqueeDurationMs;

    @NonNull
    private RechargeDialogManager chatPayDialog;
    
    public static class Placeholder {}

    private int onlineCount;
    protected TextView audienceCountView;
    protected FavorLayout favorLayout;

    private long earnCoin;
    private TextView earnCoinText;
    private int chatMessageCount; //公屏消息数量

    private GJEffectView effectView;

    protected Button bottomButton;
    protected Button secondaryButton;
    protected RelativeLayout bottomBar;

    // For gift effect / banner
    protected LinkedBlockingDeque<OnSendGifBean> giftQueue;
    // 礼物展示view
    protected List<RelativeLayout> giftViews;
    protected int connectState;

    // To show custom bonus text in screen
    protected BlockingQueue<String> bonusQueue;
    protected LiveRoomInfoBean roomInfo;
    protected String userId;
    protected String anchorId;

    private ImageView avatarView;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    private ImageView guardEmptyIcon;
    private GiftPanelView giftPanel;

    private LiveBoxLayout liveBoxLayout;
    private int boxCount;

    private BlockingQueue<Integer> criticalQueue;
    private int danmuCount;

    // Play anchor upgrade queue
    private BlockingQueue<JSONObject> jsonMessageQueue;
    // Queue of user entries, each of which may carry a mount
    private BlockingQueue<Map<String, String>> danmuQueue;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {

            case 4353:
                hideView(giftViews.get(0));
                break;
            case 4354:
                hideView(giftViews.get(1));
                break;
            case 4355:
                hideView(giftViews.get(2));
                break;
            case 4356:
                audienceCountView.setText(String.valueOf(onlineCount));
                break;
            case 4358:
                OnSendGifBean msgGif = (OnSendGifBean) msg.obj;
                try {
                    // Bonus texts, and the balance carried with them, are handled only for gifts
                    // this user sent. Any exception here, such as a null giftBonus, is logged so
                    // the rest of the gift handling still runs.
                    if (msgGif.giftBonus.bonus_times != null
                            && msgGif.giftBonus.bonus_times.length > 0
                            && msgGif.fromUid.equals(userId)) {
                        for (String s : msgGif.giftBonus.bonus_times) {
                            bonusQueue.offer(s);
                        }
                        processBonusQueue();
                        giftPanel.balance = msgGif.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Critical-hit handling applies only to this user's own combo gifts. The balance
                // is refreshed only when criticalNum is positive, and the animation is queued only
                // when criticalAnimate is set.
                if (msgGif.fromUid.equals(userId) && msgGif.criticalComboTime > 0) {
                    if(msgGif.criticalNum>0) {
                        //暴击个数
                        giftPanel.balance = msgGif.leftCoin;
                        giftPanel.balanceView.setText(giftPanel.balance);
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                    }
                    if(msgGif.criticalAnimate) {
                        criticalQueue.offer(msgGif.criticalNum);
                        //暴击
                        playLuckyAnimation();
                    }
                }
                if (!TextUtils.isEmpty(msgGif.androidSvgaEffect) && connectState == 1) {
                    // queue the gift animation once per requested play
                    for (int i = 0; i < msgGif.animationTimes; i++) {
                        giftQueue.offer(msgGif);
                        sendMessage(4359);
                    }
                }
                if(msgGif.combo){
                    enqueueGift(msgGif);
                }

                if (msgGif.fromUid.equals(userId)) {
                    // A package gift updates the item count instead of the coin balance. Only
                    // gifts sent with coins change balance and the stored coin value.
                    if (!TextUtils.isEmpty(msgGif.pkgItemsetId)) {
                        giftPanel.updatePackageGiftNum("" + msgGif.num, msgGif.pkgItemsetId);
                    } else {
                        giftPanel.balance = msgGif.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                        giftPanel.balanceView.setText(giftPanel.balance);
                    }


                }

                // cost must be a numeric string, or parseInt throws and the earned-coin label is
                // not updated.
                earnCoin += Integer.parseInt(msgGif.cost);
                earnCoinText.setText(String.valueOf(earnCoin));

                if (!TextUtils.isEmpty(msgGif.activityId))
                    showGiftActivity(msgGif);

                break;
            case 4359:
                // Only one gift effect plays at a time; the flag is cleared in onAnimationEnd or
                // on a failed load, and each of those posts 4359 again so the queue keeps draining
                // until poll returns null.
                if (!gifEffectPlaying) {
                    Logger.i(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                    final OnSendGifBean bean = giftQueue.poll();
                    if (bean == null) {
                        return;
                    }
                    if (bean.levelUpType != 0) {
                        // 菲仔主播升级
                        playLevelUpEffect(bean);
                        return;
                    }

                    gifEffectPlaying = true;

                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            showGiftBanner(bean);
                            if (bean.isPKMvp) {
                                showMvpEffect(bean);
                                if (handler != null) {
                                    // PK MVP持续 marqueeDurationMs，在中心动画结束前100ms让名字和头像暗下来
                                    handler.sendEmptyMessageDelayed(4372, marqueeDurationMs - 100);
                                }


                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bottomBar.setVisibility(View.GONE);
                            gifEffectPlaying = false;
                            // Post the next request before stopping and hiding the view. The
                            // handler runs it later, after this callback has finished cleaning up.
                            sendMessage(4359);
                            if(bean.isPKMvp) {
                                mvpGiftEffect.stop();
                                mvpGiftEffect.removeAllViews();
                                mvpGiftEffect.setVisibility(View.GONE);
                                effectLayout.setVisibility(View.GONE);
                            }else{
                                effectView.stop();
                                effectView.removeAllViews();
                                effectView.setVisibility(View.GONE);
                            }

                        }
                    };
                    String effect;
                    // Skottie always uses androidEffect1. Otherwise the SVGA effect is preferred,
                    // with androidEffect1 as the fallback when it is null.
                    if(bean.useSkottie){
                        effect = bean.androidEffect1;
                    }else{
                        if(bean.androidSvgaEffect==null){
                            effect = bean.androidEffect1;
                        }else{
                            effect = bean.androidSvgaEffect;
                        }
                    }

                    if (bean.isPKMvp) {
                        // MVP effects load a ".android" variant of the URL. For example "x.svga"
                        // becomes "x.svga.android".
                        effect = effect + ".android";
                    }

                    EffectLoader.with(hostActivity)
                            .cacheStrategy(CacheStrategyFactory.create())
                            .config(new DefaultEffectConfig())
                            .load(effect, bean.useSkottie ? "skottie" : null, new EffectLoadListener() {
                                @Override
                                public void onLoadComplete(EffectComposition composition) {
                                    Logger.i(TAG, "showGifEffect...loading EffectComposition：" + composition);
                                    // A null composition, or a connectState other than 1 by the
                                    // time loading finishes, skips this entry. The flag is cleared
                                    // and the next queued gift is requested, so one failure does
                                    // not stall the queue.
                                    if (composition != null && connectState == 1) {
                                        if (bean.isPKMvp) {
                                            marqueeDurationMs = composition.getDuration();
                                            mvpGiftEffect.setConfig(composition);
                                            mvpGiftEffect.setVisibility(View.VISIBLE);
                                            mvpGiftEffect.play(listener);
                                        } else {
                                            effectView.setConfig(composition);
                                            effectView.setVisibility(View.VISIBLE);
                                            effectView.play(listener);
                                        }
                                    } else {
                                        Logger.i(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
                                        gifEffectPlaying = false;
                                        sendMessage(4359);
                                    }
                                }
                            });

                }

                break;
            case 4360:
                favorLayout.addFavor();
                break;
            case 4368:
                giftPanel.deductBalance(msg.arg1);
                break;
            case 4369:
                // 下面还有一段守护位置的rank排序;
                LiveAnchorGuard guard = (LiveAnchorGuard) msg.obj;

                // Guard purchases for another anchor's beautyId are dropped before they change
                // earnings or the guard list.
                if (!roomInfo.moderator.beautyId.equals(guard.mid)) //不是当前主播的beautyId
                    return;

                earnCoin += Integer.parseInt(guard.cost);
                earnCoinText.setText(String.valueOf(earnCoin));

                List<LiveAnchorGuard> list = guardAdapter.getData();
                // Remove any existing entry for the same uid and type first, so a renewal moves
                // the guard instead of adding a duplicate.
                Iterator<LiveAnchorGuard> itr = list.iterator();
                while (itr.hasNext()) {
                    LiveAnchorGuard g = itr.next();
                    if (g.uid.equals(guard.uid) && g.type.equals(guard.type)) {
                        itr.remove();
                        break;
                    }
                }

                // The new guard goes before the first entry with the same timeType. With no match,
                // pos stays 0 and it goes to the front.
                int pos = 0;
                for (int i = 0; i < list.size(); i++) {
                    // 守护时间排序
                    if (list.get(i).timeType.equals(guard.timeType)) {
                        pos = i;
                        break;
                    }
                }

                list.add(pos, guard);
                ViewGroup.LayoutParams params = guardListView.getLayoutParams();
                // The list width is 44dp per guard, so it grows with the entry count. Three guards
                // give 132dp.
                params.width = Utils.dip2px(44) * list.size();
                guardListView.setLayoutParams(params);

                guardEmptyIcon.setVisibility(guardAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                avatarView.setVisibility(guardAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);

                guardAdapter.notifyDataSetChanged();

                // Buying a guard updates this user's own guard flag and gift panel. cost must
                // parse as an integer.
                if (guard.uid.equals(userId)){
                    roomInfo.isGuard = true;
                    giftPanel.onGuardPurchased(Integer.valueOf(guard.cost));
                }
                break;
            case 4370:
                earnCoin += (Integer) msg.obj;
                earnCoinText.setText(String.valueOf(earnCoin));
                break;

            case 4361: {
                final LiveRoomInfoMsgDataBean dataBean = (LiveRoomInfoMsgDataBean) msg.obj;
                final SpannableString nickname = chatFragment.formatMessage(dataBean.msg);
                if (dataBean.url != null) {
                    // Messages that carry a URL are added with a link appended to the formatted
                    // text.
                    chatFragment.addMessage(chatFragment.appendLink(nickname, dataBean.url));
                } else {
                    chatFragment.addMessage(nickname);
                }
                chatMessageCount++;

                flushPendingMessages();

                break;
            }
            case 4372:
                if (effectLayout.getVisibility() == View.VISIBLE) {
                    // Fades the MVP name and avatar to transparent over 100ms, and only while the
                    // MVP layout is still showing.
                    ViewAnimator.a(anchorNameText, anchorAvatar2).d(new float[]{0.0F}).a(100L).g();
                }
                break;
            case 4357:
            // All these codes open the same recharge dialog.
            case MESSAGE_CODE_PRIMARY:
            case 4628:
            case 4629:
                chatPayDialog.show((BaseMFragmentActivity) hostActivity, 1);

                break;

            case 4384: {
                // Work as a queue. Pick the first one only
                if (danmuCount != 0)
                    break;

                Map<String, String> entryMap = danmuQueue.poll();
                if (entryMap == null)
                    break;

                showUserEntry(entryMap);

                // A missing or non-numeric mountId counts as 0, which means no mount effect.
                int mountId = Utils.getInteger(entryMap.get("mountId"), 0);
                if (mountId > 0) {
                    boolean useSkottie = Boolean.valueOf(entryMap.get("useSkottie"));

                    // The SVGA mount is used only when Skottie is off. Otherwise, or when the SVGA
                    // URL is empty, the plain mount URL is used with the Skottie flag passed
                    // through.
                    if (!TextUtils.isEmpty(entryMap.get("androidSvgaMount")) && !useSkottie)
                        playCarEffect(entryMap.get("androidSvgaMount"), useSkottie);
                    else if (!TextUtils.isEmpty(entryMap.get("androidMount")))
                        playCarEffect(entryMap.get("androidMount"), useSkottie);
                }

                break;
            }
            case 4385: {
                // Only one level-up shows at a time. While the container is visible, the queued
                // message stays for a later request.
                if (levelUpContainer.getVisibility() != View.VISIBLE) {
                    JSONObject jsonObject = jsonMessageQueue.poll();
                    if (jsonObject != null)
                        showAnchorLevelUp(jsonObject.optString("nickname"), jsonObject.optString("moderatorLevel"), jsonObject.optString("moderatorLevelName"));
                }
                break;
            }
        }
    }

    public void resetBoxList(List<LiveBoxBean> boxList) {
        liveBoxLayout.clearBoxes();
        liveBoxLayout.addBoxes(boxList);
    }

    public void addBoxList(List<LiveBoxBean> boxList) {
        liveBoxLayout.addBoxes(boxList);
    }

    public void removeBoxList(List<LiveBoxBean> boxList) {
        liveBoxLayout.removeBoxes(boxList);
    }

    public void onBroadcastCard(LiveBroadcastCard card) {
        // boxCount takes the card price, and the balance shown is the card count.
        boxCount = card.price;
        updateBalance(card.cardNum);
    }

    private void showMvpEffect(OnSendGifBean bean) {
        effectLayout.setVisibility(View.VISIBLE);
        anchorNameText.setVisibility(View.INVISIBLE);
        anchorAvatar2.setVisibility(View.INVISIBLE);
        anchorNameText.setText(bean.mvpNickname);
        ImageLoader.getInstance().loadImage(hostActivity, anchorAvatar2, bean.mvpHeadPic);
        // Posted so the position is computed after layout, when the measured heights are known.
        effectLayout.post(LiveBaseActivity.this::adjustMvpLayoutPosition);
        // keep the MVP name and avatar hidden for a while, then bring them in
        ViewAnimator.a(anchorNameText, anchorAvatar2).d(new float[]{0.0F}).a(1L)
                .b(new View[]{anchorNameText, anchorAvatar2}).d(new float[]{0.0F}).a(1300L)
                .b(new View[]{anchorNameText, anchorAvatar2}).d(0.0F, 1.0F).a(370L)
                .a((com.github.florent37.viewanimator.b.a_2) LiveBaseActivity.this::showMvpNameAndAvatar).g();
    }

    // Places the MVP layout at the bottom edge of the preview helper view
    private void adjustMvpLayoutPosition() {
        RelativeLayout.LayoutParams helperParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_preview_helper)
                .getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) effectLayout.getLayoutParams();
        layoutParams.topMargin = helperParams.topMargin + findViewById(R.id.rl_preview_helper).getMeasuredHeight()
                - DisplayUtils.dpToPx(14) - effectLayout.getMeasuredHeight();
        effectLayout.setLayoutParams(layoutParams);
    }

    private void showMvpNameAndAvatar() {
        anchorNameText.setVisibility(View.VISIBLE);
        anchorAvatar2.setVisibility(View.VISIBLE);
    }

    public void onBroadcastMessage(OnBroadcastMessageBean msg) {
        updateBalance(msg.cardNum);
    }

    public void onInvitePK(OnInvitePK pk) {
        pkView.onInvitePK(pk, false);
    }

    public void onInvitePKReply(OnInvitePK pk) {
        pkView.onInvitePKReply(pk, false);
    }

    public void onRefusePK(OnRefusePK pk) {
        pkView.onRefusePK(pk);
    }

    public void onPKStart(OnPKStart pk) {
        pkView.onPKStart(pk);
        refreshPkGifts(pk.pkType);
    }

    public void onPKResult(OnPKResult pk) {
        pkView.onPKResult(pk);
        // A PK MVP effect is queued like a gift only when both the MVP info and the effect URL are
        // present. It then shares the single effect slot with gifts.
        if (pk.mvpInfo != null && !TextUtils.isEmpty(pk.pkMvpEffectUrl)) {
            OnSendGifBean pkGift = new OnSendGifBean();
            pkGift.androidSvgaEffect = pk.pkMvpEffectUrl;
            pkGift.mvpNickname = pk.mvpInfo.nickname;
            pkGift.mvpHeadPic = pk.mvpInfo.headPic;
            pkGift.isPKMvp = true;
            giftQueue.offer(pkGift);
            sendMessage(4359);
        }
        if (!pk.showPunish) {
            return;
        }
        // The winner and a draw ("0") get no punishment icon. Only the losing side shows the
        // punish picture from the server.
        if (pk.winner.equals(anchorId) || "0".equals(pk.winner)) {
            // PK结果出来后，胜利方和平局方无惩罚礼物事件，不显示惩罚icon，失败方需要根据服务器返回的图片显示惩罚图
            return;
        }
        pkView.setPunishButton(bottomButton);
        // PK输了的，显示惩罚图
        pkView.showPunishPic(pk.punishPic, false);
    }

    public void onPKEnd(OnPKEnd end) {
        pkView.onPKEnd(end);
        if (end.mvpInfo != null && !TextUtils.isEmpty(end.pkMvpEffectUrl)) {
            OnSendGifBean pkGift = new OnSendGifBean();
            pkGift.androidSvgaEffect = end.pkMvpEffectUrl;
            pkGift.mvpNickname = end.mvpInfo.nickname;
            pkGift.mvpHeadPic = end.mvpInfo.headPic;
            pkGift.isPKMvp = true;
            giftQueue.offer(pkGift);
            sendMessage(4359);
        }
        // Punishment shows only when showPunish is set, type is 2, and endMid is this anchor.
        // Every other case hides any punishment already showing.
        if (!end.showPunish || end.type != 2 || end.endMid == null || !end.endMid.equals(anchorId)) {
            // 无需惩罚
            pkView.hidePunish();
            return;
        }

        // The punish button is set 100ms later, while the picture is shown right away.
        runDelayed(LiveBaseActivity.this::showPunishButton, 100);
        pkView.showPunishPic(end.punishPic, true);
    }

    private void showPunishButton() {
        pkView.setPunishButton(bottomButton);
    }

    public void onPKGift(OnPKGift pk) {
        pkView.onPKGift(pk);
    }

    public void onPKFail(OnPKFail pk) {
        pkView.onPKFail(pk);
    }

    public void onPKClose(OnPKClose pk) {
        pkView.onPKClose(pk);
    }

    public void onPKPublish(OnPKPublish pk) {
        pkView.onPKPublish(pk);
    }

    private class ChatTouchListener implements LiveChatFragment.ChatFragmentListener {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Touching the chat hides the keyboard. Returning false lets the chat still handle the
            // touch itself.
            keyboardHelper2.hideKeyboard();
            return false;
        }
    }

    private class BarrageResetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Resets to mode "0" and restores the input hint that matches the barrage switch.
            barrageMode.setBarrageMode("0");
            barrageClearButton.setVisibility(View.GONE);

            if(barrageToggle.isChecked()) { //开启了弹幕开关--弹幕
                // Room-supplied barrage text takes priority over the default barrage hint.
                if(roomExtraInfo!=null && roomExtraInfo.hasBarrage) {
                    chatInput.setHint(roomExtraInfo.barrageTxt);
                }else {
                    chatInput.setHint(R.string.live_input_danmu_tip);
                }
            }else {//关闭了弹幕开关
                chatInput.setHint(R.string.live_chat_hint);
            }

        }
    }


    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v){
            try {
                // The tag must hold a JSONObject. A wrong tag type, or any error thrown while
                // handling the click, is only logged.
                JSONObject jsonObject = (JSONObject) v.getTag();
                onBarrageClick(jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    private class BarrageSwitchListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickOpenBarrage");
            }else {
                MobclickAgent.onEvent(CalridexApp.appContext, "clickCloseBarrage");
            }

            // The hint is changed only in mode "0". Other modes keep their own hint.
            if("0".equals(barrageMode.getBarrageMode())){ //可能当前是在聊天模式
                if(isChecked) {
                    if(roomExtraInfo!=null && roomExtraInfo.hasBarrage) {
                        chatInput.setHint(roomExtraInfo.barrageTxt);
                    }else {
                        chatInput.setHint(R.string.live_input_danmu_tip);
                    }
                }else {
                    chatInput.setHint(R.string.live_chat_hint);
                }
            }
        }
    }


}
