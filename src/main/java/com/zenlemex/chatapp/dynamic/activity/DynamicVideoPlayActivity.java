/*
 * Shows a post's video full screen on the shared player held in
 * DynamicPublishManager.videoPlayManager, with the post text, author info and like, greet and chat
 * actions. The two static launchers put the post bean, a from-detail flag and whether the shared
 * player was playing into the intent. initViews binds views and greet handling, bindListeners
 * wires clicks and player events, and initData reads the extras and fills the views. Playback is
 * attached 250 ms after each resume until the first onStop, paused in onPause, and released in
 * finishPlayback, where back navigation ends. Like and greet state is kept in step with other
 * screens through DynamicCommentState events on EventBus.
 */
package com.zenlemex.chatapp.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.chat.GreetEventHub;
import com.zenlemex.chatapp.chat.GreetResultModel;
import com.zenlemex.chatapp.dynamic.DynamicPublishManager;
import com.zenlemex.chatapp.dynamic.DynamicVideoPlayer;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.LikeResult;
import com.zenlemex.chatapp.dynamic.publish.DynamicApi;
import com.zenlemex.chatapp.holders.DynamicCommentState;
import com.zenlemex.chatapp.friends.PickupHelper;
import com.zenlemex.chatapp.friends.PickupViewImpl;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 动态视频播放界面
 */
public class DynamicVideoPlayActivity extends BaseMFragmentActivity implements View.OnClickListener {

    /**
     * Request code passed when this screen opens the detail screen for a result.
     */
    public static final int REQUEST_CODE = 10;
    /**
     * Intent extra keys written by the two launchers and read back in initData.
     */
    private static final String BEAN_KEY = "DYNAMIC_BEAN_KEY";
    private static final String POSITION_KEY = "DYNAMIC_POSITION_KEY";
    private static final String FROM_DETAIL_KEY = "DYNAMIC_IS_FROM_DETAIL_KEY";
    private static final String PLAYING_KEY = "DYNAMIC_IS_PLAYING_KEY";

    /**
     * Returns without launching when the shared player is null, because there is nothing to play.
     * PLAYING_KEY is set only when a player exists and is playing, so initData otherwise falls
     * back to false. The slide animation used here is reversed in finishPlayback.
     */
    public static void start(Activity activity, DynamicBean dynamicBean,boolean isFromDetail, View img) {
        if (DynamicPublishManager.videoPlayManager == null)
            return;
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_right_in, R.anim.slide_left_out);
        Intent intent = new Intent(activity, DynamicVideoPlayActivity.class);
        if (DynamicPublishManager.videoPlayManager.getVodPlayer() != null && DynamicPublishManager.videoPlayManager.getVodPlayer().isPlaying()) {
            intent.putExtra(DynamicVideoPlayActivity.PLAYING_KEY, true);
        }
        intent.putExtra(DynamicVideoPlayActivity.BEAN_KEY, dynamicBean);
        intent.putExtra(DynamicVideoPlayActivity.FROM_DETAIL_KEY, isFromDetail);
        ActivityCompat.startActivity(activity,intent,options.toBundle());
    }

    /**
     * Does the same as start, but takes the animation from the fragment's activity and the intent
     * context from the fragment.
     */
    public static void startFromFragment(Fragment fragment, DynamicBean dynamicBean,
                                         boolean isFromDetail, int position, View img) {
        if (DynamicPublishManager.videoPlayManager == null){
            return;
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(fragment.getActivity(), R.anim.slide_right_in, R.anim.slide_left_out);
        Intent intent = new Intent(fragment.getContext(), DynamicVideoPlayActivity.class);
        if (DynamicPublishManager.videoPlayManager.getVodPlayer() != null &&
                DynamicPublishManager.videoPlayManager.getVodPlayer().isPlaying()) {
            intent.putExtra(DynamicVideoPlayActivity.PLAYING_KEY, true);
        }
        intent.putExtra(DynamicVideoPlayActivity.BEAN_KEY, dynamicBean);
        intent.putExtra(DynamicVideoPlayActivity.FROM_DETAIL_KEY, isFromDetail);
        ActivityCompat.startActivity(fragment.getContext(),intent,options.toBundle());
    }


    /**
     * Set in onStop and never cleared, so any later onResume skips reattaching the player.
     */
    private boolean isStopped = false;
    /**
     * Holds the PLAYING_KEY extra read in initData.
     */
    private boolean wasPlaying;
    private boolean fromDetail;//是否是从动态详情进来的
    /**
     * Local handle to the shared player. finishPlayback sets it to null, so callbacks that run
     * after finishing, such as onPause, do nothing.
     */
    @Nullable
    private DynamicVideoPlayer player;
    //top
    protected RelativeLayout backLayout;
    protected ImageView leftImage;
    protected TextView hintText;
    protected RelativeLayout rightTextLayout;
    protected TextView rightText;
    //contents
    private TextView contentText;
    private LinearLayout commentLayout;
    private TextView contentAllText;
    private DynamicBean dynamicBean;
    //user info
    private CornerImageView avatar;
    private TextView nickName;
    private ImageView authIcon;
    private TextView genderText;
    private TextView constellationText;
    private ImageView flavorIcon;
    private ImageView hiIcon;
    private FrameLayout videoLayout;
    //player controller
    private ImageView playPauseIcon;
    private ImageView statusIcon;
    private TextView progressText;
    private TextView durationText;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb under the
     * finger.
     */
    private boolean isSeeking;
    private LinearLayout controllerLayout;
    private ImageView loadFailIcon;
    private ProgressBar loadingBar;
    /**
     * Set by the player-event branch that hides the loading views. After that, buffering events no
     * longer show the loading bar.
     */
    private boolean playStarted;
    private ITXVodPlayListener playListener;
    /**
     * Receives pickup results that handleResult forwards from the greet stream.
     */
    private PickupViewImpl greetCallback;//招呼回调

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_video_play;
    }

    @Override
    public void initViews() {
        // The guard stops a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contentText = (TextView) findViewById(R.id.tv_content);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        contentAllText = (TextView) findViewById(R.id.tvContentAll);
        backLayout = (RelativeLayout) findViewById(R.id.rlBack);
        leftImage = (ImageView) findViewById(R.id.ivLeftImage);
        rightTextLayout = (RelativeLayout) findViewById(R.id.rlRightText);
        rightText = (TextView) findViewById(R.id.tvRightText);


        avatar = (CornerImageView) findViewById(R.id.civAvatar);
        nickName = (TextView) findViewById(R.id.tvNickName);
        authIcon = (ImageView) findViewById(R.id.ivIsAuth);
        genderText = (TextView) findViewById(R.id.tvGender);
        constellationText = (TextView) findViewById(R.id.tvConstellation);
        flavorIcon = (ImageView) findViewById(R.id.iv_flavor);
        hiIcon = (ImageView) findViewById(R.id.iv_hi);
        videoLayout = (FrameLayout) findViewById(R.id.flVideo);
        playPauseIcon = (ImageView) findViewById(R.id.ivPlayOrPause);
        statusIcon = (ImageView) findViewById(R.id.ivStatus);
        progressText = (TextView) findViewById(R.id.tvProgress);
        durationText = (TextView) findViewById(R.id.tvDuration);
        seekBar = (SeekBar) findViewById(R.id.seek_bar_video_progress);
        controllerLayout = (LinearLayout) findViewById(R.id.llController);
        loadFailIcon = findViewById(R.id.ivLoadFail);
        loadingBar = findViewById(R.id.loading);

        // 获取招呼回调
        greetCallback = new PickupViewImpl(this) {
            @Override
            public void showPickupResult(@NotNull String[] uids, @NotNull List userList, long totalMfCoin) {
                // After the base handling, marks the post as greeted and posts a type 3 state for
                // its id. This activity's own onMainEvent also receives that event and sets the
                // same greet state again.
                super.showPickupResult(uids, userList, totalMfCoin);
                dynamicBean.setManualGreet(true);
                hiIcon.setSelected(true);
                EventBus.getDefault().post(new DynamicCommentState(3)
                        .withDynamicId(dynamicBean.getId())
                        .withEnabled(true));
            }
        };
        // 获取动态播放器
        player = DynamicPublishManager.videoPlayManager;
        // 监听打招呼成功回调
        GreetEventHub.getInstance().observeGreets()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<GreetResultModel>() {
                    @Override
                    public void onNext(GreetResultModel result) {
                        // Passes this activity's hashCode, the same value that sendHi gives to
                        // pickUp, together with the greet callback. The subscription is disposed
                        // at ON_DESTROY.
                        Logger.d("mmmm", "RxGreet onNext");
                        PickupHelper.Companion.handleResult(activity, result, greetCallback, null,
                                DynamicVideoPlayActivity.this.hashCode());
                    }
                });
    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void bindListeners() {
        // All of these clicks go through onClick, which first drops fast repeated clicks.
        commentLayout.setOnClickListener(this);
        findViewById(R.id.rlUserInfo).setOnClickListener(this);
        backLayout.setOnClickListener(this);
        rightTextLayout.setOnClickListener(this);
        contentAllText.setOnClickListener(this);
        findViewById(R.id.ll_chat).setOnClickListener(this);
        // 招呼点击
        findViewById(R.id.ll_hi).setOnClickListener(this::sendHi);
        // 点赞点击
        findViewById(R.id.ll_flavor).setOnClickListener(this::toggleFlavor);
        /**
         * 更新进度
         */
        playListener = new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                // Progress and duration arrive in seconds and are multiplied by 1000 for
                // formatTime. The bar position is the played fraction times 1000, so 15 s of 60 s
                // gives 250. On N and later the animated setProgress overload is used.
                if (event == 2005) {  // 进度更新
                    int progress = param.getInt("EVT_PLAY_PROGRESS"); // 当前播放进度，单位为秒
                    int duration = param.getInt("EVT_PLAY_DURATION"); // 视频总时长，单位为秒
                    durationText.setText(TimeUtils.formatTime(duration * 1000, "mm:ss"));
                    progressText.setText(TimeUtils.formatTime(progress * 1000, "mm:ss"));
                    if (!isSeeking && seekBar != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            seekBar.setProgress((int) ((float) progress / duration * 1000), true);
                        } else {
                            seekBar.setProgress((int) ((float) progress / duration * 1000));
                        }
                    }
                } else if (event == 2004) {
                    //隐藏加载失败
                    loadFailIcon.setVisibility(View.GONE);
                    //隐藏加载菊花
                    loadingBar.setVisibility(View.GONE);
                    //标志出可以播放了
                    playStarted = true;
                    // Hiding the status overlay and showing the stop image puts the controls in
                    // their playing state, as a tap on statusIcon does.
                    statusIcon.setVisibility(View.GONE);
                    playPauseIcon.setImageResource(R.drawable.btn_video_jdt_stop);
                } else if (event == -2301
                        || event == -2305
                        || event == -2303
                        || event == -2307) {  // 播放出错，直接提示错误
                    //显示加载失败
                    loadFailIcon.setVisibility(View.VISIBLE);
                    //暂时隐藏加载菊花
                    loadingBar.setVisibility(View.GONE);

                } else if (event == 2007) {  // 缓冲开始
                    // The spinner shows only before playback first starts, so buffering in
                    // mid-play leaves the video uncovered.
                    if (!playStarted) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                } else if (event == 2014) {
                    //隐藏加载失败
                    loadFailIcon.setVisibility(View.GONE);
                    //隐藏加载菊花
                    loadingBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle bundle) {

            }
        };

        // Tapping the video toggles the controller bar between visible and gone.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controllerLayout.getVisibility() == View.VISIBLE) {
                    controllerLayout.setVisibility(View.GONE);
                    updateLayout();
                } else {
                    controllerLayout.setVisibility(View.VISIBLE);
                    updateLayout();
                }
            }
        });

        // A visible statusIcon means playback is paused. Tapping it resumes playback and restores
        // the stop image.
        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null)
                    player.resume(true);
                statusIcon.setVisibility(View.GONE);
                playPauseIcon.setImageResource(R.drawable.btn_video_jdt_stop);
            }
        });
        playPauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses statusIcon's visibility as the paused flag: visible means resume, otherwise
                // pause through pausePlayback.
                if (statusIcon.getVisibility() == View.VISIBLE) {
                    if (player != null)
                        player.resume(true);
                    statusIcon.setVisibility(View.GONE);
                    playPauseIcon.setImageResource(R.drawable.btn_video_jdt_stop);
                } else {
                    pausePlayback();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null && player.getVodPlayer() != null) {
                    // Turns the thumb's fraction of the bar into a position within the player's
                    // duration, rounded up. For example, 250 of a max of 1000 with a duration of
                    // 60 gives ceil(15.0) = 15. isSeeking is cleared afterwards so progress
                    // updates move the thumb again.
                    int seekTo = (int) Math.ceil(((float) seekBar.getProgress() / seekBar.getMax()) * player.getVodPlayer().getDuration());
                    player.getVodPlayer().seek(seekTo);
                }
                isSeeking = false;
            }
        });

        controllerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Forwards touches on the controller bar to the seek bar over an enlarged area: 13
                // dp above and below it, or 7 dp left and right of it. The handler returns false
                // only when the touch is outside both bands, and a false on the down event means
                // the rest of that gesture is not delivered here.
                Rect rect = new Rect();
                seekBar.getHitRect(rect);
                if (motionEvent.getY() < rect.top - DensityUtil.dp2px(13)
                        || motionEvent.getY() > rect.bottom + DensityUtil.dp2px(13)) { // 得放大touch区域
                    if (motionEvent.getX() < rect.left - DensityUtil.dp2px(7)
                            || motionEvent.getX() > rect.right + DensityUtil.dp2px(7)) {
                        return false; // 坐标不在附近，回复为false, 后续事件将不再传递给它
                    }
                }

                // The new event is placed on the bar's vertical centre, and x is made relative to
                // the bar and clamped to [0, width]. For example, with left 40 and width 600, a
                // touch at x 20 becomes -20, is clamped to 0, and lands at the start of the bar.
                float y = rect.top + rect.height() / 2;
                float x = motionEvent.getX() - rect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > rect.width()) {
                    x = rect.width();
                }

                MotionEvent event = MotionEvent.obtain(motionEvent.getDownTime(),
                        motionEvent.getEventTime(),
                        motionEvent.getAction(),
                        x,
                        y,
                        motionEvent.getMetaState());
                return seekBar.onTouchEvent(event);
            }
        });
    }
    //打招呼
    private void sendHi(View view) {
        // Fast repeated taps are ignored. The greet targets only this post's author and carries
        // the post id and this activity's hashCode.
        if (ToastUtils.isFastClick()){
            return;
        }
        PickupHelper.Companion.pickUp(
                new String[]{dynamicBean.getUid()},
                dynamicBean.getId(),
                hashCode()
        );
    }
    // 切换点赞
    private void toggleFlavor(View view) {
        if (ToastUtils.isFastClick()){
            return;
        }
        // Sends type 2 when the post is already liked and type 1 otherwise.
        int type;
        if (dynamicBean.isLiked()) {
            type = 2;
        } else {
            type = 1;
        }
        // 点赞
        DynamicApi
                .getInstance()
                .likeDynamic(dynamicBean.getId(), type)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<LikeResult>() {
                    @Override
                    public void onNext(LikeResult likeResult) {
                        // 结果
                        if (likeResult.status == 1) {
                            dynamicBean.setLiked(true);
                            flavorIcon.setSelected(true);
                            EventBus.getDefault().post(new DynamicCommentState(1).withDynamicId(dynamicBean.getId()).withCountAndChecked(dynamicBean.getLikeNum() + 1, true));
                        } else {
                            dynamicBean.setLiked(false);
                            flavorIcon.setSelected(false);
                            EventBus.getDefault().post(new DynamicCommentState(1).withDynamicId(dynamicBean.getId()).withCountAndChecked(dynamicBean.getLikeNum() - 1, false));
                        }
                    }
                });
    }

    private void updateLayout() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The bean must be present with a non-null uid, because getUid().equals below dereferences
        // both. Both launchers always put the bean in the intent.
        dynamicBean = getIntent().getParcelableExtra(BEAN_KEY);
        fromDetail = getIntent().getBooleanExtra(FROM_DETAIL_KEY, false);
        wasPlaying = getIntent().getBooleanExtra(PLAYING_KEY, false);
        // The greet and chat actions are hidden on the user's own post, and check mode also hides
        // greet.
        if (dynamicBean.getUid().equals(UserInfoConfig.getInstance().id)) {
            activity.findViewById(R.id.ll_hi).setVisibility(View.GONE);
            activity.findViewById(R.id.ll_chat).setVisibility(View.GONE);
        }
        if (AppConfig.getInstance().isCheckMode()) {// 审核隐藏
            activity.findViewById(R.id.ll_hi).setVisibility(View.GONE);
        }
        // A sex of 1 selects one greet selector, and any other value selects the other.
        if (UserInfoConfig.getInstance().sex == 1) {
            hiIcon.setImageDrawable(ToastUtils.getResources().getDrawable(R.drawable.selector_hello_without_chat));
        } else {
            hiIcon.setImageDrawable(ToastUtils.getResources().getDrawable(R.drawable.selector_hi_without_chat));
        }

        // 初始化内容
        if (TextUtils.isEmpty(dynamicBean.getContent())) {
            contentText.setVisibility(View.GONE);
            contentAllText.setVisibility(View.GONE);
            updateLayout();
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(dynamicBean.getContent());
            // Posted so that the check runs after contentText is laid out, because
            // refreshContentAllVisibility reads its Layout.
            contentText.post(() -> refreshContentAllVisibility());
            updateLayout();
        }

        // 赞 招呼 当前状态
        flavorIcon.setSelected(dynamicBean.isLiked());
        hiIcon.setSelected(dynamicBean.isManualGreet());

        // 绑定数据
        bindDynamicInfo();

        // Clears the shared player's suspended flag before playback is attached in onResume.
        if (player != null) {
            player.setSuspended(false);
        }
    }

    private void refreshContentAllVisibility() {
        // An ellipsis on the last visible line means the text is cut off, so the show-all link
        // appears. Otherwise the link stays hidden.
        int ellipsisCount = contentText.getLayout().getEllipsisCount(contentText.getLineCount() - 1);
        if (ellipsisCount > 0) {
            contentAllText.setVisibility(View.VISIBLE);
        } else {
            contentAllText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定数据
     */
    private void bindDynamicInfo() {
        // The default avatar serves as both the placeholder and the error image.
        ImageLoader.getInstance().loadImage(activity, avatar, dynamicBean.getHeadPic(), R.drawable.bg_user_default, R.drawable.bg_user_default);
        nickName.setText(dynamicBean.getNickname());
        if (dynamicBean.isTpAuth()) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }
        int sex;
        int bg;
        // A sex of 1 selects the male icon and background, and any other value selects the female
        // ones.
        if (dynamicBean.getSex() == 1) {
            sex = R.drawable.icon_boy_social;
            bg = R.drawable.bg_chat_male;
        } else {
            sex = R.drawable.icon_girl_social;
            bg = R.drawable.bg_chat_female;
        }
        Drawable drawable = getResources().getDrawable(sex);
        Drawable bgDrawable = getResources().getDrawable(bg);
        // setCompoundDrawables uses the drawable's existing bounds, so they must be set first or
        // the icon draws at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genderText.setCompoundDrawables(drawable, null, null, null);
        genderText.setBackgroundDrawable(bgDrawable);
        // The empty-string prefix turns the int age into text. This avoids setText(int), which
        // would treat the number as a resource id.
        genderText.setText("" + dynamicBean.getAge());
        if (TextUtils.isEmpty(dynamicBean.getConstellation())) {
            constellationText.setVisibility(View.GONE);
        } else {
            constellationText.setVisibility(View.VISIBLE);
            constellationText.setText(dynamicBean.getConstellation());
        }

    }

    @Override
    public void onClick(View view) {
        // Fast repeated clicks are dropped before any action is taken.
        if (ToastUtils.isFastClick()){
            return;
        }
        int id = view.getId();
        if (id == R.id.rlBack) {
            onBackPressed();
        } else if (id == R.id.ll_comment) {
            // When this screen was opened from the detail screen, going back returns there instead
            // of opening another detail screen. Otherwise the detail screen opens for a result
            // with true for the comment area and false for the content link.
            if (fromDetail) {
                onBackPressed();
            } else {
                DynamicDetailActivity.Companion.launchForResult(activity, dynamicBean, true, REQUEST_CODE);
            }
        } else if (id == R.id.rlUserInfo) {
            OtherInfoActivity.start(activity, dynamicBean.getUid());
        } else if (id == R.id.tvContentAll) {
            if (fromDetail) {
                onBackPressed();
            } else {
                DynamicDetailActivity.Companion.launchForResult(activity, dynamicBean, false, REQUEST_CODE);
            }
        } else if (id == R.id.ll_chat) {
            //私信
            openChat();
        }

    }

    private void openChat() {
        // Opens a private chat with the post author's uid, nickname and avatar.
        RongConversationActivity.startChat(activity, dynamicBean.getUid(), dynamicBean.getNickname(),
                dynamicBean.getHeadPic(), false);
    }



    @Override
    public void onBackPressed() {
        // Does not call super. finishPlayback both finishes the activity and releases the player.
        finishPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After 250 ms the player is attached to videoLayout, given this listener, unmuted,
        // started on the post's video URL and set to render mode 1. All of this is skipped once
        // the activity has been stopped.
        if (!isStopped) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.attachToLayout(videoLayout);
                        player.setPlayListener(playListener);
                        player.getVodPlayer().setMute(false);
                        player.play(dynamicBean.getVideo().getUrl(), true, true);
                        player.getVodPlayer().setRenderMode(1);
                    }
                }
            }, 250);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscriber and then asks the runtime to collect garbage before
        // the base teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.gc();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DynamicCommentState event) {
        // Runs on the main thread. Type 3 marks the post as greeted, and type 1 moves likeNum by
        // one in the direction of isChecked and syncs the like flag and icon. Other types are
        // ignored.
        if (event.getType() == 3) {
            dynamicBean.setManualGreet(true);
            hiIcon.setSelected(true);
        } else if (event.getType() == 1) {
            if (event.isChecked()) {
                dynamicBean.setLikeNum(dynamicBean.getLikeNum() + 1);
                dynamicBean.setLiked(true);
                flavorIcon.setSelected(true);
            } else {
                dynamicBean.setLikeNum(dynamicBean.getLikeNum() - 1);
                dynamicBean.setLiked(false);
                flavorIcon.setSelected(false);
            }
        }
    }

    public void finishPlayback() {
        if (player != null) {
            // When detach returns true, the shared manager is cleared, so later launches return
            // early until a new one is set. The local reference is always dropped, and the close
            // uses the reverse slide animation.
            if (player.detach()) {
                DynamicPublishManager.videoPlayManager = null;
            }
            player = null;
        }
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shows the paused controls first, then lets the player run its own pause handling.
        pausePlayback();
        if (player != null) {
            player.onPause();
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        // Does nothing without a player. Otherwise the visible statusIcon it sets becomes the
        // paused flag that the play/pause button reads.
        if (player != null) {
            player.pause(true);
            statusIcon.setVisibility(View.VISIBLE);
            playPauseIcon.setImageResource(R.drawable.btn_video_jdt_play);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Blocks playback from being reattached on any later resume.
        isStopped = true;
    }

}
