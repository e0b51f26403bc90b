/*
 * Drives the PK overlay of a live room: it turns PK events (invite, start, gift, result, end,
 * close, publish, punish) into dialogs, countdowns, score bars, result badges and an opponent
 * video stream, with extra seat, level, weapon and hidden-score handling when pkType is
 * PK_TYPE_TEAM. configurePk must run first, because it sets pkEnabled, and every handle* gate
 * returns early while that flag is false; resetPk clears it again. Views are looked up lazily,
 * mostly in setPkType, so the first start or resumed session binds them, and most later steps
 * assume that binding has happened. Timed work (auto-dismissals, message codes, the up-site queue)
 * all runs through one main-looper handler, so stopCountDowns and resetPk can cancel every pending
 * step at once. The pkActive, punishActive, pkType and endsDirectly flags are shared by all these
 * paths and decide what the delayed steps still do.
 */
package com.lormedex.calridex.live.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.android.util.SpanUtils;
import com.gj.soload.CacheStrategyFactory;
import com.gj.soload.DefaultEffectConfig;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.live.activities.LiveBaseActivity;
import com.lormedex.calridex.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnRefusePK;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.PKLoserPunish;
import com.lormedex.calridex.live.model.TeamPKWeapon;
import com.lormedex.calridex.live.model.UpSiteInfo;
import com.lormedex.calridex.live.model.http.PKRankBean;
import com.lormedex.calridex.live.pk.a.PkCallback;
import com.lormedex.calridex.live.pk.a.PkVideoCallback;
import com.lormedex.calridex.live.pk.widget.CircleProgressBar;
import com.lormedex.calridex.live.pk.widget.PKInviteDialog;
import com.lormedex.calridex.live.pk.widget.PKProgressBar;
import com.lormedex.calridex.live.pk.widget.PkContributeDialog;
import com.lormedex.calridex.ui.CommonDialog;
import com.calridex.videolive.R;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.RatioLayout;
import tv.zenlemex.core.log.LogUtils;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;
import com.gj.effect.EffectLoader;
import com.gj.effect.layer.TypedEffectItem;
import com.lormedex.calridex.d.util.Md5Utils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.ToastUtils;

public class LivePKView implements PkContract.PkPresenter {

    /**
     * Delays in milliseconds: a non-team result badge hides after 10 s, and an unanswered
     * broadcast dialog closes after 15 s.
     */
    private static final int RESULT_DISMISS_DELAY = 10 * 1000;
    private static final int BROADCAST_DISMISS_DELAY = 15 * 1000;

    /**
     * Only PK_TYPE_TEAM selects the team branches; every other pkType value, including the initial
     * 0, takes the single-stream branches.
     */
    private static final int PK_TYPE_LIVE = 1;
    private static final int PK_TYPE_TEAM = 3;

    /**
     * Target of the opponent-nickname click, which enters that room for viewers.
     */
    private String otherRid;            // 对方房间号
    private String currentPkId;         // 当前PK场次
    /**
     * Taken from the config and handed both to pkLinker.onMessage and to pkPlayer.setVideoUrls
     * when a PK starts.
     */
    private String startMsg;

    private LiveBaseActivity activity;
    /**
     * Created on the first quitPk call and bound to otherPullView; stopPlayer stops it but keeps
     * the instance for reuse.
     */
    private TXLivePlayer player;
    /**
     * Filled only through setPresenter; invitePlayer, kickPlayer and quitPk are called on it
     * without a null check, so setPresenter must have run before any of those paths.
     */
    private PkContract.PkView pkController;

    private ViewGroup othersRoot, previewRoot;
    private TXCloudVideoView mePushView, otherPullView;
    private RatioLayout previewHelperLayout, previewRatioLayout;

    // PK预览层
    private ImageView ivMeAvatarPreview, ivOtherAvatarPreview;
    private ImageView meSticker, meStickerLarge;

    /**
     * Created eagerly but only bound to views by initLiveAnimRoot and initTeamAnimRoot on the
     * first start of each kind.
     */
    private PkAnimator pkAnimator = new PkAnimator();
    private TeamPkAnimator teamPkAnimator = new TeamPkAnimator();

    private ViewGroup liveAnimRoot;
    private ViewGroup liveTeamAnimRoot;

    /**
     * Compared with OnPKResult.winner, OnPKEnd.endMid and OnPKGift.toMid to tell own side from the
     * opponent, and used as the key for the rank request.
     */
    private String myMid;               // 自己的uid
    private View bgPkCover;

    private TextView tvCountDown, tvOtherNickname;

    /**
     * Once-per-second ticker that counts down the hidden-user lists; it is disposed when both
     * lists empty, when labels are updated outside an active team PK, and in stopCountDowns.
     */
    private Disposable tickDisposable;

    // PK进度条
    public PKProgressBar pkProgressBar;
    private TextView tvPbMe;                        // 我的积分
    private TextView tvPbOther;                     // 对方积分
    private TextView tvPbTeamMe;                    // 组队PK
    private TextView tvPbTeamOther;                 // 组队PK
    private ViewGroup groupPk, groupResult;

    private TextView tvPkContent, tvTeamPkContent;
    private ImageView ivPkResultMe, ivPkResultOther;

    private CommonDialog broadcastDialog;           // PK当前播报
    /**
     * startTimer runs the pre-fight countdown; resultTimer is shared by the fight and punishment
     * phases, so starting one phase cancels the other.
     */
    private CountDownTimer startTimer, resultTimer; // PK倒计时
    private PKInviteDialog inviteDialog;            // PK邀请
    /**
     * Runnables are created lazily and reused, so handler.removeCallbacks can cancel the exact
     * instance that was posted.
     */
    private AutoDismissInvitePKDialogTask inviteDismissTask;
    private AutoDismissBroadcastPKDialogTask broadcastDismissTask;
    private AutoDismissPKResultTask resultDismissTask;

    private ImageView ivEndCountDown;               // PK结束1-10秒标记
    /**
     * Recreated on every startPkCountDown call and hidden when that timer finishes or is stopped.
     */
    private CountdownAnimator countDownAnimator;

    /**
     * 标记当前PK是否直接结束，为true时结束PK不再弹确认框
     */
    private boolean endsDirectly;

    /**
     * Set by startPk and applyConfig, cleared by handlePkEnd and resetPk; the weapon and
     * hidden-label messages do nothing unless it is true.
     */
    private boolean pkActive;
    /**
     * Gate for every handle* entry point and the invite dialogs; set true only in configurePk and
     * false only in resetPk.
     */
    private boolean pkEnabled;

    /**
     * The presenter is built around this view and no reference to it is kept here; pkController is
     * filled only when setPresenter is called.
     */
    public LivePKView(LiveBaseActivity activity) {
        this.activity = activity;
        new PkPresenterImpl(this);
    }

    /**
     * Main-looper handler that holds this view weakly; every delayed task and message code goes
     * through it, so removeCallbacksAndMessages(null) cancels them all together.
     */
    private Handler handler = new PkMessageHandler(this);

    /**
     * Message codes handled in dispatchMessage; they only need to differ from each other on this
     * handler.
     */
    private static final int MSG_WEAPON_HIDE = 1925;
    private static final int MSG_LEVEL_PAOPAO_HIDE = 1926;
    private static final int MSG_WEAPON_END = 1927;
    private static final int MSG_UP_SITE_NEXT = 1928;
    private static final int MSG_UP_SITE_SHOW = 1929;

    private static final int MSG_INVITE_TIMEOUT = 1936;

    /**
     * Each entry is a two-element list: index 0 is matched against the user id, and index 1 holds
     * the remaining hidden seconds, which the ticker decrements. For example, an entry of [id, 3]
     * is removed after the third tick.
     */
    private ArrayList<ArrayList<Integer>> myHiddenUsers = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> opponentHiddenUsers = new ArrayList<>();

    /**
     * 组队PK layer
     */
    private ImageView ivTeamBg, ivResultLeft, ivResultMid, ivResultRight;

    /**
     * Receives weapon gifts of type 100 through 102 and is cleared when a team PK ends.
     */
    private ScoreViewContainer scoreContainer;

    private TextView tvTeamMeAbove, tvTeamOtherAbove, tvLevelUpPaopao;

    /**
     * Plays a weapon effect and restarts the hidden-label countdown. The effect loads through
     * EffectLoader, the first item's file is decoded as SVGA, and MSG_WEAPON_END is queued
     * weapon.time seconds later, so a time of 8 sends it after 8000 ms. A non-positive time
     * returns before anything loads.
     */
    private void playWeaponAnimation(final TeamPKWeapon weapon) {
        if (weapon.time <= 0)
            return;
        EffectLoader.with(activity).cacheStrategy(CacheStrategyFactory.create())
                .config(new DefaultEffectConfig())
                .load(weapon.animation, null, new EffectLoadListener() {
                    @Override
                    public void onLoadComplete(EffectComposition effectComposition) {
                        // With no composition, no animation plays and no end message is queued.
                        if (effectComposition == null) {
                            return;
                        }
                        // Only the first item of the composition is used; its path is built as
                        // directory/folder/fileName.
                        String fileName = effectComposition.getDirectory() + File.separator
                                + ((TypedEffectItem) effectComposition.getItems().get(0)).getFolder()
                                + File.separator + effectComposition.getItems().get(0).getFileName();
                        File file = new File(fileName);
                        try {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            SVGAParser parser = new SVGAParser(activity);
                            // The MD5 of the file path serves as the parser's cache key, so the
                            // same effect file always maps to the same key.
                            parser.decodeFromInputStream(fileInputStream, Md5Utils.md5(fileName), new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                                    // A running animation is left as it is, but the end message
                                    // and ticker below are still rescheduled.
                                    if (!pkCoverSvga.isAnimating()) {
                                        SVGADrawable drawable = new SVGADrawable(videoItem);
                                        pkCoverSvga.setImageDrawable(drawable);
                                        pkCoverSvga.startAnimation();
                                    }

                                    // Removing before sending keeps a single end message, timed
                                    // from the latest weapon.
                                    handler.removeMessages(MSG_WEAPON_END);
                                    handler.sendEmptyMessageDelayed(MSG_WEAPON_END, weapon.time * 1000);

                                    // Disposing the earlier ticker stops two intervals from both
                                    // decrementing the same entries.
                                    if (tickDisposable != null && !tickDisposable.isDisposed())
                                        tickDisposable.dispose();
                                    // Refreshes labels at once instead of waiting up to a second
                                    // for the first tick.
                                    if (myHiddenUsers.size() > 0 || opponentHiddenUsers.size() > 0)
                                        updateHideLabels();
                                    // 每秒递减隐身剩余时间
                                    tickDisposable = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Long>() {
                                                @Override
                                                public void accept(@NonNull Long aLong) throws Exception {
                                                    // Iterating backwards lets expired entries be
                                                    // removed without skipping the next one.
                                                    for (int i = myHiddenUsers.size() - 1; i >= 0; i--) {
                                                        ArrayList<Integer> hiddenUser = myHiddenUsers.get(i);
                                                        hiddenUser.set(1, hiddenUser.get(1) - 1);
                                                        if (hiddenUser.get(1) <= 0) {
                                                            // isMeHidden runs before the expired entry is
                                                            // removed, so when that entry belongs to the current
                                                            // user it still finds it and hides the label above
                                                            // the own score.
                                                            if (isMeHidden())
                                                                tvTeamMeAbove.setVisibility(View.INVISIBLE);
                                                            myHiddenUsers.remove(hiddenUser);
                                                        }
                                                    }

                                                    // Opponent entries count down the same way but
                                                    // change no label directly; updateHideLabels below
                                                    // handles them.
                                                    for (int i = opponentHiddenUsers.size() - 1; i >= 0; i--) {
                                                        ArrayList<Integer> hiddenUser = opponentHiddenUsers.get(i);
                                                        hiddenUser.set(1, hiddenUser.get(1) - 1);
                                                        if (hiddenUser.get(1) <= 0) {
                                                            opponentHiddenUsers.remove(hiddenUser);
                                                        }
                                                    }

                                                    // Label visibility is recomputed after every tick
                                                    // from the lists that remain.
                                                    updateHideLabels();
                                                    // Once both lists are empty the interval stops
                                                    // itself, so it never ticks on an idle PK.
                                                    if (myHiddenUsers.size() == 0 && opponentHiddenUsers.size() == 0)
                                                        tickDisposable.dispose();
                                                }
                                            });
                                }

                                @Override
                                public void onError() {

                                }
                            }, true);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Compares the first element of each hidden entry with the logged-in user's id parsed by
     * Integer.valueOf and stops at the first match; an empty list gives false.
     */
    private boolean isMeHidden() {
        boolean meHidden = false;
        for (ArrayList<Integer> h : myHiddenUsers) {
            if (h.get(0).equals(Integer.valueOf(UserInfoConfig.getInstance().id))) {
                meHidden = true;
                break;
            }
        }
        return meHidden;
    }

    /**
     * During an active team PK, visibility follows which lists are non-empty: both sides hidden
     * hides the opponent label and shows the own label only if the user is hidden; only the own
     * side hidden shows the opponent label; only the opponent side hidden shows the own label and
     * hides the other. With both lists empty nothing changes. Outside a team PK both labels hide
     * and the ticker is disposed.
     */
    private void updateHideLabels() {
        if (pkActive && pkType == PK_TYPE_TEAM) {
            boolean meHidden = myHiddenUsers.size() > 0;
            boolean otherHidden = opponentHiddenUsers.size() > 0;
            if (meHidden && otherHidden) {
                tvTeamOtherAbove.setVisibility(View.INVISIBLE);
                if (isMeHidden()) {
                    tvTeamMeAbove.setVisibility(View.VISIBLE);
                } else {
                    tvTeamMeAbove.setVisibility(View.INVISIBLE);
                }
            } else if (meHidden) {
                tvTeamOtherAbove.setVisibility(View.VISIBLE);
                if (isMeHidden()) {
                    tvTeamMeAbove.setVisibility(View.VISIBLE);
                } else {
                    tvTeamMeAbove.setVisibility(View.INVISIBLE);
                }
            } else if (otherHidden) {
                tvTeamMeAbove.setVisibility(View.VISIBLE);
                tvTeamOtherAbove.setVisibility(View.INVISIBLE);
            }
        } else {
            tvTeamOtherAbove.setVisibility(View.INVISIBLE);
            tvTeamMeAbove.setVisibility(View.INVISIBLE);
            if (tickDisposable != null && !tickDisposable.isDisposed())
                tickDisposable.dispose();
        }
    }

    /**
     * Default of 3; a value of 4 adds lv4=1 to the level page URL and is passed on to the seat
     * view.
     */
    private int seatCount = 3;

    /**
     * Forwards the count only once the seat view is bound; setPkType applies the stored value
     * after binding, so a count set earlier is not lost.
     */
    public void setSeatCount(int count) {
        this.seatCount = count;
        if (teamPositionView != null)
            teamPositionView.setSeatCount(seatCount);
    }

    /**
     * Binds or re-binds the PK views, shows the preview and overlay roots, and styles them for the
     * given type. Preview, overlay and punish views are bound only once; the other lookups repeat
     * on every call. It has to run before updateScores, loadAvatars or showResult touch any view,
     * which is why startPk and applyConfig call it first.
     */
    public void setPkType(int pkType) {
        this.pkType = pkType;

        previewHelperLayout = activity.findViewById(R.id.rl_preview_helper);

        ivTeamBg = activity.findViewById(R.id.iv_team_bg);
        ivResultLeft = activity.findViewById(R.id.iv_result_left);
        ivResultMid = activity.findViewById(R.id.iv_result_mid);
        ivResultRight = activity.findViewById(R.id.iv_result_right);

        teamPositionView = activity.findViewById(R.id.tpkPosition);
        teamPositionView.setSeatCount(seatCount);

        tvLevelUpPaopao = activity.findViewById(R.id.tv_level_up_paopao);

        upSiteContainer = activity.findViewById(R.id.tvUpSiteCon);
        upSiteText0 = activity.findViewById(R.id.tvUpSite0);
        upSiteText1 = activity.findViewById(R.id.tvUpSite1);

        tvTeamMeAbove = activity.findViewById(R.id.tv_pb_team_me_above);
        tvTeamOtherAbove = activity.findViewById(R.id.tv_pb_team_other_above);

        upSiteContainer.setVisibility(View.GONE);
        pkCoverSvga = activity.findViewById(R.id.svgaPKCover);
        scoreContainer = activity.findViewById(R.id.svContainer);

        ivEndCountDown = activity.findViewById(R.id.iv_pk_end_count_down);
        // The preview root and its children are looked up only once; later calls reuse them.
        if (previewRoot == null) {
            previewRoot = activity.findViewById(R.id.pk_preview_root);
            bindPreviewViews(previewRoot);
        }

        // hideAllViews hides this root, so every new or resumed PK shows it again.
        if (previewRoot.getVisibility() != View.VISIBLE) {
            previewRoot.setVisibility(View.VISIBLE);
        }

        if (othersRoot == null) {
            othersRoot = activity.findViewById(R.id.pk_others_root);
            bindPkViews(othersRoot);
            tvOtherNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anchors stay in their own room, so the click does nothing for them.
                    if (isAnchor) {
                        return;
                    }
                    activity.enterLiveRoom(otherRid);
                }
            });
        }

        // meStickerLarge serves as the marker that bindPunishViews has already run.
        if (meStickerLarge == null) {
            bindPunishViews();
        }

        if (pkType == PK_TYPE_TEAM) {
            teamPositionView.setVisibility(View.VISIBLE);
            teamPositionView.startArmAnimations();
            teamPositionView.showNeutralStyle();
            // Clears the seats and both scores so a new team PK starts from empty seats.
            teamPositionView.setSeats(null, 0L, 0L);
            tvPbMe.setText(R.string.progress_team_me);
            tvPbOther.setText(R.string.progress_team_other);
            tvPbMe.setTextSize(10);
            tvPbOther.setTextSize(10);
            // Tapping the seat strip opens the contribution ranking.
            teamPositionView.setOnClickListener(this::showPkRankDialog);
        } else {
            teamPositionView.setVisibility(View.GONE);
            tvPbTeamMe.setVisibility(View.GONE);
            tvPbTeamOther.setVisibility(View.GONE);
            tvPbMe.setTextSize(12);
            tvPbOther.setTextSize(12);
        }

        if (othersRoot.getVisibility() != View.VISIBLE) {
            othersRoot.setVisibility(View.VISIBLE);
        }

        // Hides the score group, result group and nickname so nothing from an earlier PK shows;
        // updateScores makes the score group visible again.
        hideOthersContent();
        bgPkCover.setVisibility(View.GONE);

        applyPkLayout();
    }

    /**
     * Shows the dialog before the request so it opens at once and fills in when the rank for myMid
     * arrives. When offline it only toasts and returns, but the dialog instance is still created.
     * The request is disposed on ON_DESTROY, so a late reply does not reach a dead activity.
     */
    private void showPkRankDialog(View view) {
        if (pkRankDialog == null) {
            pkRankDialog = new PkContributeDialog(activity);
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(R.string.net_err_not_force);
            return;
        }

        pkRankDialog.show();
        LiveRoomRepository.getInstance().getPkRank(myMid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<PKRankBean>() {
                    @Override
                    public void onNext(PKRankBean result) {
                        pkRankDialog.setRankData(result);
                    }
                });
    }

    /**
     * Team mode uses a 1.682 ratio, 32 dp label margins and a -48 dp score-group offset, and
     * resets both progress levels to 0. Other modes use 1.314, 7 dp and -11 dp. Both RatioLayouts
     * are re-laid out so the new ratio takes effect.
     */
    private void applyPkLayout() {
        if (pkType == PK_TYPE_TEAM) {
            previewHelperLayout.setRatio(1.682f);
            previewRatioLayout.setRatio(1.682f);
            RelativeLayout.LayoutParams mePbParams = (RelativeLayout.LayoutParams) tvPbMe.getLayoutParams();
            mePbParams.leftMargin = ToastUtils.dp2px(32);
            tvPbMe.setLayoutParams(mePbParams);
            RelativeLayout.LayoutParams otherPbParams = (RelativeLayout.LayoutParams) tvPbOther.getLayoutParams();
            otherPbParams.rightMargin = ToastUtils.dp2px(32);
            tvPbOther.setLayoutParams(otherPbParams);
            RelativeLayout.LayoutParams groupPkParams = (RelativeLayout.LayoutParams) groupPk.getLayoutParams();
            groupPkParams.bottomMargin = ToastUtils.dp2px(-48);
            groupPk.setLayoutParams(groupPkParams);

            pkProgressBar.setPKMode(true);
            pkProgressBar.setTeamPKLevel(0, true);
            pkProgressBar.setTeamPKLevel(0, false);
            ivTeamBg.setVisibility(View.VISIBLE);
        } else {
            previewHelperLayout.setRatio(1.314f);
            previewRatioLayout.setRatio(1.314f);
            RelativeLayout.LayoutParams mePbParams = (RelativeLayout.LayoutParams) tvPbMe.getLayoutParams();
            mePbParams.leftMargin = ToastUtils.dp2px(7);
            tvPbMe.setLayoutParams(mePbParams);
            RelativeLayout.LayoutParams otherPbParams = (RelativeLayout.LayoutParams) tvPbOther.getLayoutParams();
            otherPbParams.rightMargin = ToastUtils.dp2px(7);
            tvPbOther.setLayoutParams(otherPbParams);
            RelativeLayout.LayoutParams groupPkParams = (RelativeLayout.LayoutParams) groupPk.getLayoutParams();
            groupPkParams.bottomMargin = ToastUtils.dp2px(-11);
            groupPk.setLayoutParams(groupPkParams);

            pkProgressBar.setPKMode(false);
            ivTeamBg.setVisibility(View.GONE);
        }

        previewHelperLayout.requestLayout();
        previewRatioLayout.requestLayout();
    }

    /**
     * Binds the single-stream intro animator on first use only.
     */
    private void initLiveAnimRoot() {
        if (liveAnimRoot == null) {
            liveAnimRoot = activity.findViewById(R.id.live_pk_anim_root);
            pkAnimator.bindViews(liveAnimRoot);

        }
    }

    /**
     * Binds the team intro animator on first use only; it also needs the activity.
     */
    private void initTeamAnimRoot() {
        if (liveTeamAnimRoot == null) {
            liveTeamAnimRoot = activity.findViewById(R.id.live_team_pk_anim_root);
            teamPkAnimator.bindViews(liveTeamAnimRoot, activity);
        }
    }

    private void bindPreviewViews(ViewGroup container) {
        this.mePushView = container.findViewById(R.id.vv_me_push);
        this.otherPullView = container.findViewById(R.id.vv_other_pull);
        this.bgPkCover = container.findViewById(R.id.bg_pk_cover);
        this.tvCountDown = container.findViewById(R.id.tv_count_down);
        this.ivMeAvatarPreview = container.findViewById(R.id.iv_me_avatar_preview);
        this.ivOtherAvatarPreview = container.findViewById(R.id.iv_other_avatar_preview);
        this.previewRatioLayout = container.findViewById(R.id.rl_preview);
    }

    /**
     * Binds the overlay children and wires the two level icons on the progress bar to the level
     * pages.
     */
    private void bindPkViews(ViewGroup container) {
        this.pkProgressBar = container.findViewById(R.id.pb_pk);
        this.tvPbMe = container.findViewById(R.id.tv_pb_me);
        this.tvPbOther = container.findViewById(R.id.tv_pb_other);
        this.tvPbTeamMe = container.findViewById(R.id.tv_pb_team_me);
        this.tvPbTeamOther = container.findViewById(R.id.tv_pb_team_other);
        this.tvPkContent = container.findViewById(R.id.tv_pk_content);
        this.tvTeamPkContent = container.findViewById(R.id.tv_team_pk_content);
        this.ivPkResultMe = container.findViewById(R.id.iv_pk_result_me);
        this.ivPkResultOther = container.findViewById(R.id.iv_pk_result_other);
        this.tvOtherNickname = container.findViewById(R.id.tv_other_nickname);
        this.groupPk = container.findViewById(R.id.group_pk);
        this.groupResult = container.findViewById(R.id.group_result);
        pkProgressBar.setLeftLevelIconClickListener(v -> showMeLevelDialog(v));
        pkProgressBar.setRightLevelIconClickListener(v -> showOtherLevelDialog(v));
    }

    /**
     * Opens the level page for the own side. With seatCount 4 and level 2, the query is
     * ?lv4=1&level=2; otherwise it is ?level=2. Fast double taps are ignored. The dialog is not
     * shown once the activity's state has been saved, because committing a fragment then would
     * throw.
     */
    private void showMeLevelDialog(View view) {
        if (Utils.isFastDoubleClick())
            return;
        String url = WebConstants.getFullWebMDomain(WebConstants.TEAM_PK);
        if (seatCount == 4)
            url = url + "?lv4=1&level=" + pkProgressBar.getMeLevel();
        else
            url = url + "?level=" + pkProgressBar.getMeLevel();
        LiveHalfWebViewDialog
                dialog = LiveHalfWebViewDialog.newInstance(url, true, 4);
        if (!activity.getSupportFragmentManager().isStateSaved()) {
            dialog.show(activity.getSupportFragmentManager(),
                    "LiveActivityDialogFragment");
        }
    }

    /**
     * Same as the own-side page but for the opponent's level, with target=1 appended. For example,
     * level 3 with three seats gives ?level=3&target=1.
     */
    private void showOtherLevelDialog(View view) {
        if (Utils.isFastDoubleClick())
            return;
        String url = WebConstants.getFullWebMDomain(WebConstants.TEAM_PK);
        if (seatCount == 4)
            url = url + "?lv4=1&level=" + pkProgressBar.getOtherLevel() + "&target=1";
        else
            url = url + "?level=" + pkProgressBar.getOtherLevel() + "&target=1";
        LiveHalfWebViewDialog
                dialog = LiveHalfWebViewDialog.newInstance(url, true, 4);
        if (!activity.getSupportFragmentManager().isStateSaved()) {
            dialog.show(activity.getSupportFragmentManager(),
                    "LiveActivityDialogFragment");
        }
    }
    // PK惩罚表情
    private void bindPunishViews() {
        // The sticker, large sticker and progress views are all bound together, so a null check on
        // any one of them stands for the whole set.
        this.meSticker = activity.findViewById(R.id.iv_me_sticker);
        this.meStickerLarge = activity.findViewById(R.id.iv_me_sticker_large);
        this.mePunishLayout = activity.findViewById(R.id.rl_me_punish_progress_large);
        this.mePunishProgress = activity.findViewById(R.id.progress_bar_me_punish_large);
        this.mePunishProgressText = activity.findViewById(R.id.tv_me_punish_progress_large);
    }

    /**
     * 组队PK上位提示
     */
    private LinearLayout upSiteContainer;
    /**
     * Up-site notices are queued and shown one at a time, each for 3 s; upSiteShowing blocks a
     * second notice while one is displayed.
     */
    private TextView upSiteText0, upSiteText1;
    /**
     * Unbounded queue, offered from handlePkGift and polled by MSG_UP_SITE_SHOW on the main
     * thread.
     */
    private BlockingQueue<UpSiteInfo> upSiteQueue = new LinkedBlockingQueue<>();
    private boolean upSiteShowing = false;
    /**
     * Created on the first rank request and reused afterwards.
     */
    private PkContributeDialog pkRankDialog;

    /**
     * 外部接口--直播pk邀请
     */
    public void showInvitePk(final OnInvitePK invite, boolean shouldShowRecord) {
        if (!pkEnabled)
            return;
        showInviteDialog(invite, PK_TYPE_LIVE, shouldShowRecord);
    }

    /**
     * 外部接口--团队pk邀请
     */
    public void showTeamInvitePk(final OnInvitePK invite, boolean shouldShowRecord) {
        if (!pkEnabled)
            return;
        showInviteDialog(invite, PK_TYPE_TEAM, shouldShowRecord);
    }

    public int getPkType() {
        return pkType;
    }

    /**
     * A second invite that arrives while a dialog is open is dropped. The neutral button only
     * opens the record page and does not answer the invite. Any other button reports the choice to
     * the controller, stores the invite's fight length, and marks a transition; MSG_INVITE_TIMEOUT
     * clears that mark 5 s later unless the handler's messages are cleared first.
     */
    private void showInviteDialog(final OnInvitePK invite, int pkType, boolean shouldShowRecord) {
        if (inviteDialog != null && inviteDialog.isShowing())
            return;

        inviteDialog = new PKInviteDialog(activity, pkType, shouldShowRecord);
        inviteDialog.setInvite(invite);

        inviteDialog.setOnActionListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEUTRAL) { // 记录
                    LiveHalfWebViewDialog
                            dialog1 = LiveHalfWebViewDialog.newInstance(WebConstants.getFullWebMDomain(WebConstants.TEAM_PK), true, 4);
                    if (!activity.getSupportFragmentManager().isStateSaved()) {
                        dialog1.show(activity.getSupportFragmentManager(),
                                "LiveActivityDialogFragment");
                    }
                    return;
                }

                pkController.invitePlayer(invite.pkId, which);
                pkDurationSeconds = invite.pkTime;
                pkTransitioning = true;
                handler.sendEmptyMessageDelayed(MSG_INVITE_TIMEOUT, 5000);
            }
        });
        // 防止点外部取消弹框
        inviteDialog.setCanceledOnTouchOutside(false);
        // Closing the dialog by any route cancels the pending auto-dismiss.
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (inviteDismissTask != null) {
                    handler.removeCallbacks(inviteDismissTask);
                }
            }
        });
        inviteDialog.show();


        if (inviteDismissTask == null) {
            inviteDismissTask = new AutoDismissInvitePKDialogTask();
        }
        // With the default inviteTimeoutSeconds of 120, the dialog closes itself after 120000 ms.
        handler.postDelayed(inviteDismissTask, inviteTimeoutSeconds * 1000);
    }

    /**
     * Toasts the refusing user's nickname; nothing else changes.
     */
    public void handleRefusePk(final OnRefusePK pk) {
        if (!pkEnabled)
            return;
        ToastUtils.showToast(ToastUtils.getString(R.string.refruse_pk, pk.nickname));
    }

    /**
     * Defaults in seconds, overwritten by configurePk from the server config.
     */
    private int countDownSeconds = 5, inviteTimeoutSeconds = 120, pkDurationSeconds = 5 * 60;

    private int pkType = 0;
    private SVGAImageView pkCoverSvga;

    /**
     * 接收到外部接口-pk开启
     */
    public void handlePkStart(final OnPKStart start) {
        // These two steps run before the pkEnabled check, so a start event always marks a
        // transition and hides the old overlay.
        pkTransitioning = true;
        hideAllViews();
        if (!pkEnabled)
            return;
        pkDurationSeconds = start.pkTime;
        pkType = start.pkType;

        // The intro animation plays first; only when it ends does the countdown start with a reset
        // stream, the transition flag clear, any punish sticker come back, and, for a team PK, the
        // team views show.
        if (pkType == PK_TYPE_TEAM) {
            initTeamAnimRoot();
            teamPkAnimator.loadAvatars(start.headPic, start.otherPic);
            teamPkAnimator.start(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startPk(start, true, countDownSeconds, true);
                    pkTransitioning = false;
                    restorePunish();
                    pkProgressBar.showTeamViews();
                }
            });
        } else {
            initLiveAnimRoot();
            pkAnimator.loadAvatars(start.headPic, start.otherPic);
            pkAnimator.start(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startPk(start, true, countDownSeconds, true);
                    pkTransitioning = false;

                    restorePunish();
                }
            });
        }
    }

    /**
     * Shared by new starts (resetContent true, with animation) and resumed countdowns from
     * applyConfig (resetContent false). Ending is set to ask for confirmation, views are bound,
     * and the PK is marked active. Only a new start notifies the linker and restarts both opponent
     * streams. The scores then reset to 0 and the countdown begins.
     */
    private void startPk(final OnPKStart start, boolean resetContent, int countDown, boolean withAnimation) {

        setEndsDirectly(false);

        setPkType(start.pkType);
        loadAvatars(start.headPic, start.otherPic);

        setPkActive(true);

        if (pkLinker != null && resetContent) {
            pkLinker.onMessage(this.startMsg);
        }
        if (resetContent) {
            quitPk(start.otherUrl);
        }
        if (pkPlayer != null && resetContent) {
            pkPlayer.setVideoUrls(otherPullView, start.playUrl, this.startMsg);
        }
        this.otherRid = start.otherRid;
        setPkId(start.pkId);

        updateScores(0l, 0l);

        startCountDown(start, countDown, withAnimation);
    }

    /**
     * Avatars stand in for the opponent video until the player reports playback has begun.
     */
    private void loadAvatars(String meUrl, String otherUrl) {
        if (ivMeAvatarPreview != null) {
            ivMeAvatarPreview.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(CalridexApp.sContext, ivMeAvatarPreview,
                    meUrl, R.drawable.icon_loading, R.drawable.icon_loading_mini);
        }
        ivOtherAvatarPreview.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(CalridexApp.sContext, ivOtherAvatarPreview,
                otherUrl, R.drawable.icon_loading, R.drawable.icon_loading_mini);
    }

    /**
     * Called on PLAY_EVT_PLAY_BEGIN, so the avatars give way to the live picture.
     */
    public void hideAvatars() {
        if (ivMeAvatarPreview != null) {
            ivMeAvatarPreview.setVisibility(View.GONE);
        }
        if (ivOtherAvatarPreview != null) {
            ivOtherAvatarPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the pre-fight countdown, with the PK cover shown until it finishes. Remaining seconds
     * are truncated, so a tick at 2999 ms shows 2. A count of 0 shows no number and finishes
     * almost at once, which starts the fight timer.
     */
    private void startCountDown(final OnPKStart start, int currentPkTime, boolean withAnimation) {
        if (currentPkTime > 0) {
            tvCountDown.setVisibility(View.VISIBLE);
            tvCountDown.setText("" + currentPkTime);
        }

        // Cancelling the previous timer stops two countdowns from writing into the same text view.
        if (startTimer != null) {
            startTimer.cancel();
        }
        startTimer = new CountDownTimer(currentPkTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long remain = millisUntilFinished / 1000L;
                String content = "" + remain;
                tvCountDown.setText(content);
                // When the display reaches 3, an anchor who holds a broadcast card gets the
                // broadcast dialog: regimentPkCard is checked for team PKs, pkCard otherwise.
                if (remain == 3) {
                    if (isAnchor) {
                        if (start.pkType == PK_TYPE_TEAM) {
                            if (start.regimentPkCard > 0) {
                                showBroadcastDialog(start.pkId, start.pkType);
                            }
                        } else {
                            if (start.pkCard > 0) {
                                showBroadcastDialog(start.pkId, start.pkType);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                tvCountDown.setText("");
                tvCountDown.setVisibility(View.GONE);
                bgPkCover.setVisibility(View.GONE);
                showOtherNickname(start.otherNickname);
                startPkCountDown(pkDurationSeconds, R.string.pk_topic, false);
                if (start.pkType == PK_TYPE_TEAM) {
                    tvLevelUpPaopao.setText(R.string.team_pk_level_up_paopao_0);
                    tvLevelUpPaopao.setVisibility(View.VISIBLE);
                    handler.removeMessages(MSG_LEVEL_PAOPAO_HIDE);
                    handler.sendEmptyMessageDelayed(MSG_LEVEL_PAOPAO_HIDE, 5000);
                }
            }
        };
        bgPkCover.setVisibility(View.VISIBLE);
        startTimer.start();
    }

    private TeamPKPositionView teamPositionView;

    private void showOtherNickname(String nickname) {
        if (tvOtherNickname.getVisibility() != View.VISIBLE) {
            tvOtherNickname.setVisibility(View.VISIBLE);
        }
        tvOtherNickname.setText(nickname);
    }

    /**
     * Builds a three-part message whose middle part is highlighted and depends on the type.
     * Confirming calls kickPlayer with this PK's id and type. The dialog closes itself after
     * BROADCAST_DISMISS_DELAY unless it is dismissed first, in which case the dismiss listener
     * cancels the task.
     */
    private void showBroadcastDialog(final String pkId, final int pkType) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString span1 = SpanUtils.stringResColorText(ToastUtils.getContext(), R.string.publicity_pk_1, R.color
                .a_text_color_333333);
        SpannableString span2;
        if (pkType == PK_TYPE_TEAM) {
            span2 = SpanUtils.stringResColorText(ToastUtils.getContext(), R.string.publicity_pk_21,
                    R.color.a_bg_color_ff0071);
        } else {
            span2 = SpanUtils.stringResColorText(ToastUtils.getContext(), R.string.publicity_pk_2,
                    R.color.a_bg_color_ff0071);
        }

        SpannableString span3 = SpanUtils.stringResColorText(ToastUtils.getContext(), R.string.publicity_pk_3, R.color
                .a_text_color_333333);

        spannableStringBuilder.append(span1);
        spannableStringBuilder.append(span2);
        spannableStringBuilder.append(span3);

        broadcastDialog = new CommonDialog.Builder(activity)
                .setContent(spannableStringBuilder)
                .setContentGravity(Gravity.LEFT)
                .setTitleGravity(Gravity.LEFT)
                .setCancelText(ToastUtils.getString(R.string.click_to_live_room))
                .setConfirmText(ToastUtils.getString(R.string.send_pk_broadcast))
                .setOnConfirmListener(v -> {
                    sendBroadcast(pkId, pkType, v);
                })
                .build();
        broadcastDialog.show();

        broadcastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (broadcastDismissTask != null) {
                    handler.removeCallbacks(broadcastDismissTask);
                }

            }
        });

        if (broadcastDismissTask == null) {
            broadcastDismissTask = new AutoDismissBroadcastPKDialogTask();
        }

        handler.postDelayed(broadcastDismissTask, BROADCAST_DISMISS_DELAY);

    }

    /**
     * The clicked view is not used; only the id and type are passed to the controller.
     */
    private void sendBroadcast(String pkId, int type, View v) {
        pkController.kickPlayer(pkId, type);
    }

    /**
     * Runs both the fight timer (isPunish false) and the punishment timer (isPunish true) on the
     * shared resultTimer. Team mode shows plain seconds such as "300s"; other modes format strId
     * with the seconds as a string. Only the fight phase shows the large number animation in its
     * last 10 seconds.
     */
    private void startPkCountDown(int time, @StringRes int strId, boolean isPunish) {
        countDownAnimator = new CountdownAnimator(ivEndCountDown);

        if (resultTimer != null) {
            resultTimer.cancel();
        }

        if (pkType == PK_TYPE_TEAM) {
            tvTeamPkContent.setVisibility(View.VISIBLE);
            tvPkContent.setVisibility(View.GONE);
            tvTeamPkContent.setText(time + "s");
        } else {
            tvPkContent.setVisibility(View.VISIBLE);
            tvTeamPkContent.setVisibility(View.GONE);
            tvPkContent.setText(CalridexApp.sContext.getString(strId, "" + time));
        }

        resultTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long remain = millisUntilFinished / 1000L;
                // The remain >= 0 check lets the animator receive every value from 10 down to 0
                // during the fight.
                if (!isPunish && remain <= 10 && remain >= 0)
                    countDownAnimator.showNumber((int) remain);
                if (pkType == PK_TYPE_TEAM) {
                    tvTeamPkContent.setText(remain + "s");
                } else {
                    tvPkContent.setText(CalridexApp.sContext.getString(strId, "" + remain));
                }
            }

            @Override
            public void onFinish() {
                countDownAnimator.hide();
                tvTeamPkContent.setVisibility(View.GONE);
                tvPkContent.setVisibility(View.GONE);
            }
        };
        resultTimer.start();
    }

    /**
     * Plays the given URL on the lazily created TXLivePlayer bound to otherPullView, using the
     * PLAY_TYPE_LIVE_RTMP_ACC play type; an empty URL does nothing. The listener is set again on
     * each call and hides the avatars when playback begins; network status is only logged.
     */
    public void quitPk(String url) {
        if (TextUtils.isEmpty(url))
            return;

        LogUtils.d("LEO", "主播侧高速拉流地址：" + url);
        if (player == null) {
            player = new TXLivePlayer(activity);
            player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);

            player.setPlayerView(otherPullView);
        }

        LogUtils.d("LEO-PK", "主播侧拉流：startPlay playUrl " + url + " result:" + player.startPlay(url, TXLivePlayer
                .PLAY_TYPE_LIVE_RTMP_ACC));
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                LogUtils.d("LEO-PK", "主播侧拉流：onPlayEvent event:" + i + " message:" + bundle.getString
                        (TXLiveConstants.EVT_MSG));

                if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    hideAvatars();
                }

            }

            @Override
            public void onNetStatus(Bundle bundle) {
                Log.e("LEO-PK", "主播侧拉流：Current status, CPU:" + bundle.getString(TXLiveConstants.NET_STATUS_CPU_USAGE)
                        + ", RES:" + bundle.getInt
                        (TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + "*" + bundle.getInt(TXLiveConstants
                        .NET_STATUS_VIDEO_HEIGHT)
                        + ", SPD:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) + "Kbps"
                        + ", FPS:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS)
                        + ", ARA:" + bundle.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) + "Kbps" + ", VRA:" +
                        bundle.getInt(
                                TXLiveConstants.NET_STATUS_VIDEO_BITRATE) + "Kbps");
            }
        });
    }

    /**
     * Starts the punishment phase using the configured punishTimeSeconds; team PKs also bring
     * their team views back.
     */
    public void handlePkResult(final OnPKResult result) {

        if (!pkEnabled)
            return;

        showResult(result, punishTimeSeconds);
        if (pkType == PK_TYPE_TEAM) {
            pkProgressBar.showTeamViews();
        }
    }

    /**
     * Default of 180 s, replaced by the config's punishTime.
     */
    private int punishTimeSeconds = 3 * 60;

    /**
     * From this point ending needs no confirmation. Views are bound first if no start ever bound
     * them, for example when resuming straight into punishment.
     */
    private void showResult(final OnPKResult result, int time) {
        setEndsDirectly(true);
        if (groupResult == null)
            setPkType(pkType);
        groupResult.setVisibility(View.VISIBLE);
        updateResult(result);

        startPkCountDown(time, R.string.pk_punish, true);
    }

    /**
     * A winner of "0" means a draw, myMid means the own side won, and any other value means it
     * lost. Nothing is shown, not even scores, while myMid is still null. Team results set the
     * left and right badges and the seat style and stop the weapon animation; non-team results set
     * the two badges and hide the result group after RESULT_DISMISS_DELAY.
     */
    private void updateResult(OnPKResult result) {
        if (myMid == null)
            return;
        updateScores(result.myScore, result.otherScore);

        if (pkType == PK_TYPE_TEAM) {
            teamPositionView.stopArmAnimations();
            if (result.winner.equals("0")) {
                ivResultLeft.setVisibility(View.GONE);
                ivResultRight.setVisibility(View.GONE);
                ivResultMid.setVisibility(View.VISIBLE);
                teamPositionView.showNeutralStyle();
            } else if (result.winner.equals(myMid)) {
                ivResultLeft.setVisibility(View.VISIBLE);
                ivResultMid.setVisibility(View.GONE);
                ivResultRight.setVisibility(View.VISIBLE);
                ivResultLeft.setImageResource(R.drawable.icon_live_teampk_win);
                ivResultRight.setImageResource(R.drawable.icon_live_teampk_lose);
                teamPositionView.showRightLostStyle();
            } else {
                ivResultLeft.setVisibility(View.VISIBLE);
                ivResultMid.setVisibility(View.GONE);
                ivResultRight.setVisibility(View.VISIBLE);
                ivResultLeft.setImageResource(R.drawable.icon_live_teampk_lose);
                ivResultRight.setImageResource(R.drawable.icon_live_teampk_win);
                teamPositionView.showLeftLostStyle();
            }
            if (pkCoverSvga != null && pkCoverSvga.isAnimating()) {
                pkCoverSvga.stopAnimation(true);
            }
        } else {
            // The draw badge is shown once, on the own side, and the opponent badge is hidden.
            if ("0".equals(result.winner)) {
                // 平局
                ivPkResultMe.setVisibility(View.VISIBLE);
                ivPkResultOther.setVisibility(View.GONE);
                ivPkResultMe.setImageResource(getResultDrawable(null));
            } else if (myMid.equals(result.winner)) {
                // 我赢了
                ivPkResultMe.setVisibility(View.VISIBLE);
                ivPkResultOther.setVisibility(View.VISIBLE);
                ivPkResultMe.setImageResource(getResultDrawable(true));
                ivPkResultOther.setImageResource(getResultDrawable(false));

            } else {
                // 我输了
                ivPkResultMe.setVisibility(View.VISIBLE);
                ivPkResultOther.setVisibility(View.VISIBLE);
                ivPkResultMe.setImageResource(getResultDrawable(false));
                ivPkResultOther.setImageResource(getResultDrawable(true));

            }

            if (resultDismissTask == null)
                resultDismissTask = new AutoDismissPKResultTask();
            handler.postDelayed(resultDismissTask, RESULT_DISMISS_DELAY);

        }
    }

    /**
     * Every view is null-checked because this can run before setPkType has bound anything, for
     * example from configurePk or handlePkStart.
     */
    private void hideAllViews() {
        if (othersRoot != null) {
            othersRoot.setVisibility(View.GONE);
        }
        if (previewRoot != null) {
            previewRoot.setVisibility(View.GONE);
        }
        if (ivResultLeft != null) {
            ivResultLeft.setVisibility(View.GONE);
        }
        if (ivResultMid != null) {
            ivResultMid.setVisibility(View.GONE);
        }
        if (ivResultRight != null) {
            ivResultRight.setVisibility(View.GONE);
        }
        if (groupResult != null) {
            groupResult.setVisibility(View.GONE);
        }
        if (ivPkResultMe != null) {
            ivPkResultMe.setVisibility(View.GONE);
        }
        if (ivPkResultOther != null) {
            ivPkResultOther.setVisibility(View.GONE);
        }
        if (tvTeamPkContent != null) {
            tvTeamPkContent.setVisibility(View.GONE);
        }
        if (tvPkContent != null) {
            tvPkContent.setVisibility(View.GONE);
        }
        if (pkCoverSvga != null && pkCoverSvga.isAnimating()) {
            pkCoverSvga.stopAnimation(true);
        }
    }

    /**
     * Boolean is used so null can mean a draw: null gives the draw icon, true the win icon, false
     * the lose icon.
     */
    private int getResultDrawable(Boolean isMeResult) {
        if (isMeResult == null) {
            return R.drawable.ic_live_pk_draw;
        } else if (isMeResult) {
            return R.drawable.ic_live_pk_win;
        } else {
            return R.drawable.ic_live_pk_lose;
        }
    }

    /**
     * The three views are bound together in bindPkViews, so a non-null othersRoot guarantees all
     * of them.
     */
    private void hideOthersContent() {
        if (othersRoot != null) {
            groupPk.setVisibility(View.GONE);
            groupResult.setVisibility(View.GONE);
            tvOtherNickname.setVisibility(View.GONE);
        }
    }

    private void hidePunishSticker() {
        if (meStickerLarge != null) {
            meSticker.setVisibility(View.GONE);
            meStickerLarge.setVisibility(View.GONE);
            mePunishLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tears down in this order: the PK is marked inactive, the intro is cancelled, the player
     * stops, the timers stop, and the broadcast dialog closes. Only then is the main stream
     * switched to end.playUrl and the linker cancelled. An anchor sees end.msg only when end.type
     * is 2 and someone else ended the PK.
     */
    public void handlePkEnd(OnPKEnd end) {
        if (!pkEnabled)
            return;

        setPkActive(false);
        pkAnimator.cancel();
        stopPlayer();
        stopCountDowns();
        dismissBroadcastDialog();

        if (end.type == 2 && isAnchor && !end.endMid.equals(myMid)) {
            ToastUtils.showToast(end.msg);
        }
        hideOthersContent();
        switchPlayUrl(end.playUrl);
        stopPkLinker();
        hideAllViews();
        if (pkType == PK_TYPE_TEAM && scoreContainer != null) {
            scoreContainer.clear();
        }

    }

    private void dismissBroadcastDialog() {
        if (broadcastDialog != null && broadcastDialog.isShowing()) {
            broadcastDialog.dismiss();
        }
    }

    /**
     * Ignored before views are bound, because groupPk is then still null. Scores always update.
     * For a team PK, a gift to this side that seats a new user queues an up-site notice, and seat
     * counts become progress levels. Weapon types 100 to 102 go to the score container; type 103
     * replaces both hidden lists and plays the weapon effect.
     */
    public void handlePkGift(OnPKGift gift) {
        if (!pkEnabled)
            return;

        if (groupPk == null)
            return;

        updateScores(gift.myScore, gift.otherScore);
        if (pkType == PK_TYPE_TEAM) {
            if (gift.userSeat != null && gift.userSeat.newUser != null && gift.toMid.equals(myMid)) {
                UpSiteInfo upSiteInfo;
                // If the left seat count already equals the new seat list size, the notice is not
                // the "new" kind; otherwise it is "new" only when the new user holds the last seat
                // in the list.
                if (teamPositionView.getLeftSiteCount() == gift.userSeat.us.size()) {
                    upSiteInfo = new UpSiteInfo(gift.userSeat.newUser.nickname, false);
                } else {
                    if (gift.userSeat.us.get(gift.userSeat.us.size() - 1).equals(gift.userSeat.newUser.uid)) {
                        upSiteInfo = new UpSiteInfo(gift.userSeat.newUser.nickname, true);
                    } else {
                        upSiteInfo = new UpSiteInfo(gift.userSeat.newUser.nickname, false);
                    }
                }
                upSiteQueue.offer(upSiteInfo);

                handler.sendEmptyMessage(MSG_UP_SITE_SHOW);
            }
            teamPositionView.setSocketSeats(gift.userSeat, gift.mvp, gift.myScore, gift.otherScore);
            if (gift.userSeat != null) {
                if (gift.userSeat.us != null) {
                    // The seat count is the level. Moving from level 1 to 2 shows the level-2
                    // bubble for 5 s. A level above 4 keeps the previous bubble text but still
                    // shows it.
                    int myLevel = gift.userSeat.us.size();
                    if (myLevel > pkProgressBar.getMeLevel()) {
                        switch (myLevel) {
                            case 1:
                                tvLevelUpPaopao.setText(R.string.team_pk_level_up_paopao_1);
                                break;
                            case 2:
                                tvLevelUpPaopao.setText(R.string.team_pk_level_up_paopao_2);
                                break;
                            case 3:
                                tvLevelUpPaopao.setText(R.string.team_pk_level_up_paopao_3);
                                break;
                            case 4:
                                tvLevelUpPaopao.setText(R.string.team_pk_level_up_paopao_4);
                                break;
                            default:
                                break;
                        }

                        tvLevelUpPaopao.setVisibility(View.VISIBLE);
                        handler.removeMessages(MSG_LEVEL_PAOPAO_HIDE);
                        handler.sendEmptyMessageDelayed(MSG_LEVEL_PAOPAO_HIDE, 5000);
                    }
                    pkProgressBar.setTeamPKLevel(myLevel, true);
                }
                if (gift.userSeat.other != null) {
                    pkProgressBar.setTeamPKLevel(gift.userSeat.other.size(), false);
                }
            }
            if (gift.weapon != null) {
                if (gift.weapon.type >= 100 && gift.weapon.type <= 102) {
                    scoreContainer.addGift(gift);
                } else if (gift.weapon.type == 103) {
                    myHiddenUsers.clear();
                    opponentHiddenUsers.clear();
                    if (gift.weapon.usHides != null)
                        myHiddenUsers.addAll(gift.weapon.usHides);
                    if (gift.weapon.oHides != null)
                        opponentHiddenUsers.addAll(gift.weapon.oHides);
                    playWeaponAnimation(gift.weapon);
                }
            }

        }
    }

    public void handlePkFail(OnPKFail fail) {
        if (!pkEnabled)
            return;

        ToastUtils.showToast(fail.msg);
    }

    /*PK时房主主动关闭*/
    public void handlePkClose(OnPKClose close) {
        if (!pkEnabled)
            return;
        // 关闭PK邀请
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }

        if (resultDismissTask != null) {
            handler.removeCallbacks(inviteDismissTask);
        }

        ToastUtils.showToast(close.msg);
    }

    /**
     * Only anchors start pulling the published opponent stream.
     */
    public void handlePkPublish(OnPKPublish publish) {
        if (!pkEnabled)
            return;

        if (isAnchor)
            quitPk(publish.playUrl);
    }

    @Override
    public void setPresenter(PkContract.PkView presenter) {
        pkController = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return activity;
    }

    /**
     * Null scores count as 0. The score group is made visible on every update. Team mode writes
     * plain numbers to both bar labels and the labels above them; other modes format them through
     * progress_me and progress_other.
     */
    private void updateScores(Long meScore, Long otherScore) {
        if (meScore == null)
            meScore = 0l;
        if (otherScore == null)
            otherScore = 0l;
        if (groupPk.getVisibility() != View.VISIBLE) {
            groupPk.setVisibility(View.VISIBLE);
        }
        if (pkType == PK_TYPE_TEAM) {
            tvPbTeamMe.setText("" + meScore);
            tvPbTeamOther.setText("" + otherScore);
            tvTeamMeAbove.setText("" + meScore);
            tvTeamOtherAbove.setText("" + otherScore);

        } else {
            tvPbMe.setText(CalridexApp.sContext.getString(R.string.progress_me, meScore));
            tvPbOther.setText(CalridexApp.sContext.getString(R.string.progress_other, otherScore));
        }
        pkProgressBar.setProgress(meScore, otherScore);
    }

    /**
     * Optional callbacks: pkPlayer takes the opponent URL and the main-stream switch, pkLinker
     * takes the start message and the cancel on end.
     */
    private PkVideoCallback pkPlayer;
    private PkCallback pkLinker;

    public void setPkPlayer(PkVideoCallback pkPlayer) {
        this.pkPlayer = pkPlayer;
    }

    public void setPkLinker(PkCallback pkLinker) {
        this.pkLinker = pkLinker;
    }

    private boolean isAnchor;

    public void sendStartMessage() {
        if (pkLinker != null) {
            pkLinker.onMessage(this.startMsg);
        }
    }

    public void playOtherStream(String playUrl) {
        if (pkPlayer != null) {
            pkPlayer.setVideoUrls(otherPullView, playUrl, this.startMsg);
        }
    }

    public TXCloudVideoView getMePushView() {
        return mePushView;
    }

    /**
     * The id is read before the dialog opens, so confirming later ends the PK that was current at
     * request time. With endsDirectly set, during result or punishment, no dialog is shown.
     */
    public void requestEndPk() {
        String pkId = getPkId();
        if (endsDirectly) {
            pkController.quitPk(pkId);
        } else {
            new CommonDialog.Builder(activity)
                    .setContent(ToastUtils.getString(R.string.end_pk_hint))
                    .setConfirmText(ToastUtils.getString(R.string.end_pk))
                    .setOnConfirmListener(v -> endPkWithId(pkId, v))
                    .build().show();
        }
    }

    private void endPkWithId(String pkId, View v) {
        pkController.quitPk(pkId);
    }

    public void setPkId(String pkId) {
        this.currentPkId = pkId;
    }

    public String getPkId() {
        return this.currentPkId;
    }

    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setEndsDirectly(boolean enabled) {
        this.endsDirectly = enabled;
    }

    public boolean isEndsDirectly() {
        return this.endsDirectly;
    }

    public String getMyMid() {
        return myMid;
    }

    /**
     * Full teardown: overlays, stickers, dialogs, timers, queued up-site notices and every pending
     * handler message are dropped, and pkEnabled is cleared, so every handle* call is ignored
     * until configurePk runs again.
     */
    public void resetPk() {
        hideOthersContent();
        hidePunishSticker();

        dismissBroadcastDialog();

        stopCountDowns();

        if (liveAnimRoot != null) {
            liveAnimRoot.setVisibility(View.GONE);
        }
        hideAllViews();
        upSiteQueue.clear();
        upSiteContainer.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
        setPkActive(false);
        setPkEnabled(false);
        stopPlayer();
        punishActive = false;
    }

    private void setPkEnabled(boolean enabled) {
        this.pkEnabled = enabled;
    }

    /**
     * Cancels both timers and hides their texts, then removes every handler callback and message,
     * which also covers the two specific removes. It resets the up-site flag, closes the
     * clear-punish hint, and disposes the hidden-label ticker. Notices still queued stay in the
     * queue until the next MSG_UP_SITE_SHOW.
     */
    private void stopCountDowns() {
        if (resultTimer != null) {
            tvTeamPkContent.setVisibility(View.GONE);
            tvPkContent.setVisibility(View.GONE);
            resultTimer.cancel();
        }

        if (startTimer != null) {
            tvCountDown.setVisibility(View.GONE);
            startTimer.cancel();
        }

        if (countDownAnimator != null) {
            countDownAnimator.hide();
        }

        handler.removeCallbacks(inviteDismissTask);
        handler.removeCallbacks(resultDismissTask);
        handler.removeCallbacksAndMessages(null);
        upSiteShowing = false;

        dismissClearPunishHint();
        if (tickDisposable != null && !tickDisposable.isDisposed())
            tickDisposable.dispose();
    }

    private void stopPkLinker() {
        if (pkLinker != null) {
            pkLinker.onCancel();
        }
    }

    private void switchPlayUrl(String playUrl) {
        if (pkPlayer != null) {
            pkPlayer.onPlayUrl(playUrl);
        }
    }

    /**
     * The player is only stopped while it is playing, and its listener is detached first so no
     * late event hides avatars. otherPullView is released whenever it is bound.
     */
    public void stopPlayer() {
        if (player != null && player.isPlaying()) {
            player.setPlayListener(null);
            player.pause();
            player.stopPlay(true);
        }

        if (otherPullView != null) {
            otherPullView.onDestroy();
        }
    }

    /**
     * Entry point for a room's PK state. It clears the views, enables handling, copies the server
     * timings (all in seconds) and the start message, then applies the state. Values shown later
     * by startPkCountDown, startCountDown and the invite timeout all come from here.
     */
    public void configurePk(boolean active, String uid, LivePKConfig pkConfig, boolean registerListeners) {

        hideAllViews();

        setPkEnabled(true);

        this.myMid = uid;
        this.countDownSeconds = pkConfig.countDownTime;
        this.inviteTimeoutSeconds = pkConfig.pkDealTime;
        this.pkDurationSeconds = pkConfig.pkTime;
        this.punishTimeSeconds = pkConfig.punishTime;
        this.startMsg = pkConfig.startMsg;
        applyConfig(active, pkConfig, registerListeners);
    }

    private void setPkActive(boolean active) {
        this.pkActive = active;
    }

    public boolean isPkActive() {
        return pkActive;
    }

    /** Whether the fighting time of the PK is over: no PK, or its punishment time. */
    public boolean isPkOver() {
        return !pkActive || punishActive;
    }

    /**
     * registerListeners only controls whether the punishment state is set up. An inactive config
     * tears everything down and returns. An active one resumes from the phase it was in: a pending
     * start countdown is replayed without animation or stream reset; otherwise the fight or
     * punishment timer continues from the remaining seconds, and the scores, seats, levels and
     * hidden-weapon state are restored.
     */
    private void applyConfig(boolean active, LivePKConfig pkConfig, boolean registerListeners) {
        pkType = pkConfig.pkType;

        setPkActive(active);
        setupPunish(pkConfig, registerListeners);
        if (!pkActive) {
            stopPlayer();
            stopCountDowns();
            dismissBroadcastDialog();
            hideOthersContent();
            hideAllViews();
            return;
        }
        setPkId(pkConfig.pkId);
        this.otherRid = pkConfig.otherRid;

        // A rebuilt start carries only the fields the resumed countdown needs.
        if (pkConfig.currentCountDown != null && pkConfig.currentCountDown > 0) {
            OnPKStart start = new OnPKStart();
            start.headPic = pkConfig.headPic;
            start.otherPic = pkConfig.otherPic;
            start.pkId = pkConfig.pkId;
            start.topic = pkConfig.topic;
            start.otherRid = pkConfig.otherRid;
            start.otherNickname = pkConfig.otherNickname;
            start.pkType = pkConfig.pkType;
            startPk(start, false, pkConfig.currentCountDown, false);
            return;
        } else {
            this.setEndsDirectly(false);
            setPkType(pkConfig.pkType);
            loadAvatars(pkConfig.headPic, pkConfig.otherPic);
            tvCountDown.setVisibility(View.GONE);
            showOtherNickname(pkConfig.otherNickname);
            OnPKGift pkGift;
            if (pkConfig.currentScore != null) {
                pkGift = new OnPKGift();
                pkGift.myScore = pkConfig.currentScore.myScore;
                pkGift.otherScore = pkConfig.currentScore.otherScore;
                // pkEnabled was already set by configurePk, so this passes the gate; the gift
                // carries no seat or weapon data, so only the scores change.
                handlePkGift(pkGift);
            }
            if (pkConfig.currentPkTime != null && pkConfig.currentPkTime > 0) {
                startPkCountDown(pkConfig.currentPkTime, R.string.pk_topic, false);
                if (pkType == PK_TYPE_TEAM)
                    teamPositionView.showNeutralStyle();
            } else if (pkConfig.currentPunishTime != null && pkConfig.currentPunishTime > 0) {
                OnPKResult pkResult = new OnPKResult();
                // A missing winner is treated as "0", which updateResult shows as a draw.
                pkResult.winner = pkConfig.winner == null ? "0" : pkConfig.winner;
                pkResult.punish = pkConfig.punish;
                pkResult.myScore = pkConfig.currentScore.myScore;
                pkResult.otherScore = pkConfig.currentScore.otherScore;
                showResult(pkResult, pkConfig.currentPunishTime);
            }
            if (pkType == PK_TYPE_TEAM) {
                teamPositionView.setSeats(pkConfig.userSeat, pkConfig.currentScore.myScore, pkConfig.currentScore
                        .otherScore);
                // When the fight time is 0 and punishment is running, the seat arm animations
                // stop, as they would after a live result.
                if (pkConfig.currentPkTime != null && pkConfig.currentPkTime == 0 && pkConfig.currentPunishTime !=
                        null && pkConfig.currentPunishTime > 0) {
                    teamPositionView.stopArmAnimations();
                }
                if (pkConfig.userSeat != null) {
                    if (pkConfig.userSeat.us != null)
                        pkProgressBar.setTeamPKLevel(pkConfig.userSeat.us.size(), true);
                    if (pkConfig.userSeat.other != null)
                        pkProgressBar.setTeamPKLevel(pkConfig.userSeat.other.size(), false);
                }
                // A resumed type-103 weapon hides the team views and score labels; MSG_WEAPON_HIDE
                // brings the team views back after weapon.time seconds, and the effect queues its
                // own MSG_WEAPON_END.
                if (pkConfig.weapon != null && pkConfig.weapon.type == 103) {
                    myHiddenUsers.clear();
                    opponentHiddenUsers.clear();
                    if (pkConfig.weapon.usHides != null)
                        myHiddenUsers.addAll(pkConfig.weapon.usHides);
                    if (pkConfig.weapon.oHides != null)
                        opponentHiddenUsers.addAll(pkConfig.weapon.oHides);
                    pkProgressBar.hideTeamViews();
                    tvTeamMeAbove.setVisibility(View.INVISIBLE);
                    tvTeamOtherAbove.setVisibility(View.INVISIBLE);
                    playWeaponAnimation(pkConfig.weapon);
                    handler.removeMessages(MSG_WEAPON_HIDE);
                    handler.sendEmptyMessageDelayed(MSG_WEAPON_HIDE, pkConfig.weapon.time * 1000);
                } else {
                    pkProgressBar.showTeamViews();
                }
            } else {
                pkProgressBar.showProgressTails();
            }
        }
    }

    public void onPkPaused() {


    }

    public void onPkResumed() {
    }

    // PK惩罚

    private ViewGroup mePunishLayout;
    private CircleProgressBar mePunishProgress;
    private TextView mePunishProgressText;
    private PopupWindow clearPunishPopup;
    private AutoDismissClearPunishTask clearPunishTask;

    /**
     * Receives the punishment picture URL and the clear event; notifyPunishPic and clearPunish
     * only call it when this user is the anchor.
     */
    private PkViewListener listener;

    public interface PkViewListener {
        void onPunishPicked(String pic);

        void onPunishCleared();
    }

    public void setListener(PkViewListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the punish views on demand, so this can be called before any PK has started.
     */
    public void hideMePunish() {
        if (mePunishLayout == null) {
            bindPunishViews();
        }
        mePunishLayout.setVisibility(View.GONE);

    }

    // 开始惩罚
    public void startPunish(String pic, boolean notifyListener) {
        this.punishActive = true;
        this.punishPic = pic;
        punishCount = 0;
        addPunishProgress(0);
        notifyPunishPic(pic, notifyListener);
    }

    // 恢复惩罚表情
    private void restorePunish() {
        if (punishActive && isAnchor) {
            try {
                if (meSticker == null) {
                    bindPunishViews();
                }
                meStickerLarge.setVisibility(View.GONE);
                notifyPunishPic(this.punishPic, false);
            } catch (Exception e) {
            }
        }
    }

    // 显示放大惩罚
    public void showLargePunish() {
        if (punishActive && isAnchor) {
            try {
                if (meStickerLarge == null) {
                    bindPunishViews();
                }
                notifyPunishPic(this.punishPic, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * clearCount is the gift total that clears the punishment (default 50, then taken from the
     * config); punishCount is the running total.
     */
    private int clearCount = 50;
    private int punishCount = 0;
    private boolean punishActive;

    private String punishPic;

    // 通知惩罚表情回调
    private void notifyPunishPic(final String url, boolean isLarge) {
        if (!isAnchor)
            return;

        if (listener != null && !TextUtils.isEmpty(url)) {
            listener.onPunishPicked(url);
        }
    }

    // 赠送礼物时更新进度
    public void handleSendGift(OnSendGifBean bean) {
        if (!punishActive) {
            return;
        }
        addPunishProgress(bean.num);
    }

    // 惩罚结束回调
    public void handlePkPunish(OnPKPunish bean) {
        punishActive = false;
        clearPunish();
    }

    /**
     * The punish views hide for every user; only anchors notify the listener.
     */
    private void clearPunish() {
        if (mePunishLayout == null) {
            bindPunishViews();
        }
        mePunishLayout.setVisibility(View.GONE);
        meSticker.setVisibility(View.GONE);
        meStickerLarge.setVisibility(View.GONE);

        if (!isAnchor)
            return;
        if (listener != null) {
            listener.onPunishCleared();
        }
    }

    /**
     * Runs only when the caller passes true. clearCount always updates. Punishment becomes active
     * only if loserPunish is present, starting its progress at loserPunish.gift; otherwise the
     * stickers are hidden.
     */
    private void setupPunish(LivePKConfig pkConfig, boolean poweredBySocket) {
        if (!poweredBySocket) {
            return;
        }
        PKLoserPunish loserPunish = pkConfig.loserPunish;

        clearCount = pkConfig.clearCount;

        punishActive = false;

        if (loserPunish == null) {
            hidePunishSticker();
            return;
        }

        punishActive = true;
        punishCount = loserPunish.gift;

        if (mePunishLayout == null) {
            bindPunishViews();
        }
        showPunishProgress();

        this.punishPic = loserPunish.punishPic;
        notifyPunishPic(loserPunish.punishPic, !pkConfig.isPk);
    }


    /**
     * Adds gifts and hides the progress once the total reaches clearCount. For example, with 45 of
     * 50 plus 10 the total is 55, so the layout hides and the count returns to 0. punishActive is
     * not changed here.
     */
    private synchronized void addPunishProgress(int addCount) {
        if (mePunishLayout == null) {
            bindPunishViews();
        }
        punishCount += addCount;
        if (punishCount >= clearCount) {
            mePunishLayout.setVisibility(View.GONE);
            this.punishCount = 0;
            return;
        }

        showPunishProgress();
    }

    /**
     * Passes the count and the limit, for example 12 and 50, to the punish_progress string and to
     * the circular bar.
     */
    private void showPunishProgress() {
        mePunishLayout.setVisibility(View.VISIBLE);
        mePunishProgressText.setText(ToastUtils.getString(R.string.punish_progress, punishCount, clearCount));
        mePunishProgress.setProgress(punishCount, clearCount);
    }

    /**
     * True from an invite answer or a start event until the intro animation ends or
     * MSG_INVITE_TIMEOUT arrives.
     */
    private boolean pkTransitioning;

    public boolean isPkTransitioning() {
        return pkTransitioning;
    }

    /**
     * Lighter than resetPk: stops playback, timers and the broadcast dialog but leaves pkEnabled
     * and the PK flags unchanged.
     */
    public void resetPkState() {
        stopPlayer();
        stopCountDowns();
        dismissBroadcastDialog();
    }

    public RatioLayout getPreviewLayout() {
        return previewRatioLayout;
    }

    /**
     * Posted with the invite timeout; it closes the invite only if the dialog is still showing.
     */
    public class AutoDismissInvitePKDialogTask implements Runnable {

        @Override
        public void run() {
            if (inviteDialog != null && inviteDialog.isShowing()) {
                inviteDialog.dismiss();
            }
        }
    }

    // 弱引用持有，防止泄漏
    private static class PkMessageHandler extends Handler {

        private WeakReference<LivePKView> viewRef;

        /**
         * Bound to the main looper, so messages run on the UI thread even when they are sent from
         * another thread.
         */
        PkMessageHandler(LivePKView view) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after this view has been garbage collected are dropped.
            LivePKView view = viewRef.get();
            if (view == null)
                return;
            view.dispatchMessage(msg);
        }
    }

    /**
     * Closes the broadcast dialog after BROADCAST_DISMISS_DELAY if it is still open.
     */
    public class AutoDismissBroadcastPKDialogTask implements Runnable {

        @Override
        public void run() {
            if (broadcastDialog != null && broadcastDialog.isShowing()) {
                broadcastDialog.dismiss();
            }

        }
    }

    /**
     * Posted only for non-team results; it hides the result group after RESULT_DISMISS_DELAY.
     */
    public class AutoDismissPKResultTask implements Runnable {

        @Override
        public void run() {
            groupResult.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the delayed steps sent through the handler; each case checks the PK state that still
     * applies when it fires.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_WEAPON_HIDE:
                // Brings back the team views hidden while a resumed weapon effect was running.
                if (pkActive && pkType == PK_TYPE_TEAM) {
                    pkProgressBar.showTeamViews();
                }
                break;

            case MSG_INVITE_TIMEOUT:
                pkTransitioning = false;
                break;

            // Stops the weapon effect and restores the team views only during an active team PK;
            // the labels above the scores are hidden in every case.
            case MSG_WEAPON_END:
                if (pkActive && pkType == PK_TYPE_TEAM) {
                    if (pkCoverSvga.isAnimating()) {
                        pkCoverSvga.stopAnimation(true);
                        pkProgressBar.showTeamViews();
                    }
                }
                tvTeamMeAbove.setVisibility(View.INVISIBLE);
                tvTeamOtherAbove.setVisibility(View.INVISIBLE);
                break;

            // Clears the flag and asks for the next queued notice.
            case MSG_UP_SITE_NEXT:
                upSiteShowing = false;
                handler.sendEmptyMessage(MSG_UP_SITE_SHOW);
                break;

            // Shows one notice for 3 s, then asks for the next, so two queued notices show at 0 s
            // and 3 s, and the container hides at about 6 s when the queue is empty.
            case MSG_UP_SITE_SHOW:
                if (upSiteShowing)
                    return;
                UpSiteInfo upSiteInfo = upSiteQueue.poll();
                if (upSiteInfo == null) {
                    upSiteContainer.setVisibility(View.GONE);
                    return;
                }

                upSiteShowing = true;

                upSiteContainer.setVisibility(View.VISIBLE);
                upSiteText0.setText(upSiteInfo.nickname);
                if (upSiteInfo.isNew)
                    upSiteText1.setText(R.string.pk_team_new_up_site);
                else
                    upSiteText1.setText(R.string.pk_team_up_site);

                handler.sendEmptyMessageDelayed(MSG_UP_SITE_NEXT, 3000);
                break;

            case MSG_LEVEL_PAOPAO_HIDE:
                // INVISIBLE keeps the bubble's space in the layout, so the views around it do not
                // shift.
                tvLevelUpPaopao.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the clear-punishment hint once per user: the stored flag is cleared before showing.
     * The popup is centred over the anchor icon by treating 127 dp as the popup width: with 381 px
     * and a 120 px icon, x = -(int)(261 * 0.5) = -130. It is raised by 48 dp plus the icon height
     * and closes itself after 5 s.
     */
    public void showClearPunishHint(View anchorView) {
        if (anchorView == null)
            return;
        if (!UserInfoConfig.getInstance().isShowPKPunishHint)
            return;

        UserInfoConfig.getInstance().updateIsShowPKPunishHint(false);

        // Closes any earlier hint so only one popup is on screen.
        if (clearPunishPopup != null) {
            clearPunishPopup.dismiss();
        }

        clearPunishPopup = new PopupWindow();
        clearPunishPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        clearPunishPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = View.inflate(ToastUtils.getContext(), R.layout.dialog_clear_pk_punish, null);
        TextView hintTv = contentView.findViewById(R.id.tv_clear_punish_hint);
        if (isAnchor) {
            hintTv.setText(R.string.clear_pk_punish_anchor);
        } else {
            hintTv.setText(R.string.clear_pk_punish_user);
        }
        clearPunishPopup.setContentView(contentView);
        int x = -(int) ((ToastUtils.dp2px(127) - ToastUtils.getDimension(R.dimen.live_bottom_icon_width)) * 0.5f);
        int y = -(int) (ToastUtils.dp2px(48) + ToastUtils.getDimension(R.dimen.live_bottom_icon_height));
        clearPunishPopup.showAsDropDown(anchorView, x, y);

        if (clearPunishTask == null) {
            clearPunishTask = new AutoDismissClearPunishTask();
        }
        handler.postDelayed(clearPunishTask, 5 * 1000);
    }

    /**
     * The auto-dismiss task is removed only when the popup is showing; otherwise nothing is done.
     */
    public void dismissClearPunishHint() {
        if (clearPunishPopup != null && clearPunishPopup.isShowing()) {
            handler.removeCallbacks(clearPunishTask);
            clearPunishPopup.dismiss();
        }
    }

    /**
     * Closes the hint 5 s after it was shown, unless it was already closed.
     */
    private class AutoDismissClearPunishTask implements Runnable {

        @Override
        public void run() {
            if (clearPunishPopup != null && clearPunishPopup.isShowing()) {
                clearPunishPopup.dismiss();
            }
        }
    }
}
