/*
 * Fills the profile header for one viewed user: nickname, gender and age badge, constellation,
 * follow counts, voice intro, media banner, verification, online and host status, guardian
 * ("angel") slot and level icons. The host supplies data through setUserId, bindUser, bindAngel
 * and bindLevel, and the base-class hooks handle setup: initViews finds the views, initAudioPlayer
 * creates the player, initData attaches its listener, and bindListeners wires the taps. Methods
 * share otherUser, currentAngel, isSelf and the audio player. Whether imageView or the SVGA
 * animation is showing acts as the play/stop flag for the voice intro, and angelRequested records
 * that chat was opened from the angel dialog.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.android.util.Navigator;
import com.lormedex.calridex.common.CommonExtensionsKt;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.player.PlayerPool;
import com.lormedex.calridex.common.player.PlayerWrapper;
import com.lormedex.calridex.common.player.VideoPlayer2;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.live.activities.LiveBaseActivity;
import com.lormedex.calridex.live.model.event.JumpLiveEvent;
import com.lormedex.calridex.ui.widget.banner.BannerView;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.LiveStatusHelper;
import com.gj.basemodule.ui.dialog.MessageDialog2;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.ScreenUtils;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.dynamic.model.UserDetailBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.util.ToastUtils;

public class OtherUserHeaderFragment extends OtherUserBaseFragment {

    private View levelGroup;
    private ImageView wealthIcon;
    private ImageView charmIcon;
    private TextView angelNameView;
    private TextView intimacyLevelNameView;
    private LinearLayout infoLayout;
    private LinearLayout followContainer;
    private ViewGroup playingLayout;
    private View moderatorGroup;
    private ImageView moderatorIcon;
    /**
     * Container whose bottom margin updateBottomMargin adjusts to match the visibility of
     * levelGroup and moderatorGroup.
     */
    private View allLevelGroup;

    TextView followersCountView;
    TextView followingCountView;
    TextView genderView;
    TextView constellationView;
    TextView nicknameView;
    LinearLayout soundLayout;
    ImageView imageView;
    SVGAImageView svgaView;
    TextView timeView;
    View angelGroup;
    ImageView angelBorderIcon;
    ImageView angelIcon;

    /**
     * Null until bindUser is called; the click handlers and playSound return early while it is
     * null.
     */
    private OtherUserBean otherUser;
    private String userId;
    /**
     * Computed in setUserId and passed unchanged to the followers and following screens.
     */
    private boolean isSelf;
    /**
     * Created in initAudioPlayer, stopped in onPause and onStop, released in onDestroy.
     */
    private PlayerWrapper audioPlayer;
    private SVGAParser svgaParser;
    private BannerView bannerView;
    private ImageView authIcon;
    private TextView authText;
    private TextView onlineText;
    /**
     * The last model passed to bindAngel, which may be null. In check mode bindAngel returns
     * before assigning it, so it stays null and showAngelDialog does nothing.
     */
    private Angel currentAngel;
    /**
     * Set to true by openChat and exposed through the accessors below; nothing in this class
     * clears it.
     */
    private boolean angelRequested;

    /**
     * Trims the string, then returns false as soon as any remaining char is neither '\n' nor the
     * code point 8237. An empty or whitespace-only string gives "" after trimming, skips the loop
     * and returns true. A null string returns false.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return false;
        } else {
            String trim = str.trim();
            for (int i = 0; i < trim.length(); i++) {
                char c = trim.charAt(i);
                if (c != '\n' && c != 8237) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * UserInfoConfig's id must be non-null because equals is called on it; a null userId simply
     * makes isSelf false.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        isSelf = UserInfoConfig.getInstance().id.equals(this.userId);
    }

    /**
     * A null model leaves every view as it was, because renderUserInfo returns at once.
     */
    void bindUser(OtherUserBean model) {
        this.otherUser = model;
        renderUserInfo();
    }

    /**
     * Check mode returns before any view changes; initViews has already hidden angelGroup for that
     * case. A null model or one reporting isNull hides the slot.
     */
    void bindAngel(Angel model) {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        currentAngel = model;
        if (model == null || model.isNull()) {
            angelGroup.setVisibility(View.GONE);
            return;
        }
        angelGroup.setVisibility(View.VISIBLE);
        // A uid of "0" marks a vacant slot. It shows the generic angel label, the default border
        // and no intimacy tag, and angelIcon is not reloaded.
        if ("0".equals(model.getUid())) {
            angelNameView.setText(R.string.angel);
            angelNameView.setBackgroundResource(R.drawable.bg_others_guade_name);
            angelBorderIcon.setImageResource(R.drawable.btn_others_guade);
            intimacyLevelNameView.setVisibility(View.GONE);
        } else {
            angelNameView.setText(model.getNickname());
            ImageLoader.getInstance().load(this.context, angelIcon, model.getHeadPic(), R.drawable.bg_user_default, R.drawable.bg_user_default);
            int intimacyLevel = model.getIntimacyLevel();
            // An intimacy level of 0 keeps the plain name background and border. Any other level
            // switches to the per-level resources below.
            if (intimacyLevel == 0) {
                intimacyLevelNameView.setVisibility(View.GONE);
                angelNameView.setBackgroundResource(R.drawable.bg_others_guade_name);
                angelBorderIcon.setImageResource(R.drawable.img_others_angle);
            } else {
                intimacyLevelNameView.setVisibility(View.VISIBLE);
                intimacyLevelNameView.setText(model.getLevelName());
                // Resources are looked up by name, so the app must define one color and two
                // drawables for each levelId that clamp can return. For example, levelId 3 gives
                // "color_intimacy_level_3", "bg_others_guade_name_lv3" and "img_others_angle_lv3".
                int levelId = CommonExtensionsKt.clamp(intimacyLevel, 1, 8);
                intimacyLevelNameView.setTextColor(ToastUtils.getColorByName("color_intimacy_level_" + levelId));
                angelNameView.setBackgroundResource(ToastUtils.getDrawableIdByName("bg_others_guade_name_lv" + levelId));
                angelBorderIcon.setImageResource(ToastUtils.getDrawableIdByName("img_others_angle_lv" + levelId));
            }
        }
    }

    private void renderUserInfo() {
        if (otherUser == null) return;

        final String username = otherUser.nickname;
        final String icon = otherUser.headPic;
        final String verifyInfo = otherUser.verifyInfo;
        final String birthday = otherUser.birthday;
        final String signature = otherUser.signature;
        String fansNum = otherUser.fansNum;
        final String level = otherUser.level;
        // Empty or null counts become "0", so when the follow row is shown both count views always
        // receive text.
        fansNum = TextUtils.isEmpty(fansNum) ? "0" : fansNum;
        String attentionNum = otherUser.attentionNum;
        attentionNum = TextUtils.isEmpty(attentionNum) ? "0" : attentionNum;
        String moderatorLevel = otherUser.moderatorLevel;
        List<String> medalsRes = otherUser.medals;
        String guardNum = otherUser.guardNum;
        String igFansMedal = otherUser.fansMedal;
        String vip = otherUser.vip;
        // Defaults to 1 when sex is null or not numeric, because Integer.parseInt then throws
        // NumberFormatException, which is swallowed. Any parsed value other than 1, such as 2 or
        // 0, selects the female drawables.
        int sex = 1;
        try {
            sex = Integer.parseInt(otherUser.sex);
        } catch (NumberFormatException e) {
        }
        if (!TextUtils.isEmpty(icon) && icon.indexOf("://") == -1) {
            String iconPath = "file://" + icon;
        }

        nicknameView.setText(username);

        // 性别
        int drawableId = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int drawableBgId = sex == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        Drawable drawable = getResources().getDrawable(drawableId);
        Drawable drawableBg = getResources().getDrawable(drawableBgId);
        int w = drawable.getMinimumWidth();
        int h = drawable.getMinimumHeight();
        // setCompoundDrawables draws only within the bounds already set on the drawable, so the
        // bounds are set to its minimum size first.
        drawable.setBounds(0, 0, w, h);

        // 设置性别和年龄显示
        genderView.setCompoundDrawables(drawable, null, null, null);
        genderView.setBackgroundDrawable(drawableBg);

        // Expects "year-month-day". For "1998-07-15" the age is the current year minus 1998, using
        // the year only and ignoring month and day, and getConstellation receives 7 and 15. A
        // non-numeric part makes Integer.valueOf throw out of this method, and a negative age
        // leaves the previous badge text in place.
        String[] birthdays = birthday == null ? null : birthday.split("-");

        if (birthdays != null && birthdays.length == 3) {
            int age = DateUtils.getCurrentYear() - Integer.valueOf(birthdays[0]).intValue();
            if (age >= 0) {
                genderView.setText(String.valueOf(age));
            }

            int constellation = DateUtils.getConstellation(Integer.valueOf(birthdays[1]).intValue(), Integer.valueOf(birthdays[2]).intValue());
            constellationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            // The int overload of setText treats the value as a string resource id, so
            // getConstellation must return one.
            constellationView.setText(constellation);
            constellationView.setVisibility(View.VISIBLE);
        } else {
            constellationView.setVisibility(View.GONE);
        }
        String bio = isBlank(signature) ? getString(R.string.empty_bio) : signature;

        // 关注信息
        if (!otherUser.focus) {
            followContainer.setVisibility(View.GONE);
            infoLayout.setPadding(0, 0, 0, ToastUtils.dpToPx(20));
        } else {
            followContainer.setVisibility(View.VISIBLE);
            infoLayout.setPadding(0, 0, 0, ToastUtils.dpToPx(13));
            if (!TextUtils.isEmpty(fansNum)) {
                followersCountView.setText(fansNum + "");
            }
            if (!TextUtils.isEmpty(attentionNum)) {
                followingCountView.setText(attentionNum + "");
            }
        }

        //声音
        if (TextUtils.isEmpty(otherUser.audioUrl)) {

            soundLayout.setVisibility(View.GONE);
        } else {

            soundLayout.setVisibility(View.VISIBLE);
            timeView.setText(otherUser.audioLength + "''");
            if (!isLiveActivityRunning()) {
                playSound();
            }
        }

        //相册
        ArrayList<AlbumBean> albums = new ArrayList<>();
        if (!TextUtils.isEmpty(otherUser.dvUrl)) {
            albums.add(new AlbumBean(-1, otherUser.headPic, otherUser.dvUrl, null, 1));
        } else {
            albums.add(new AlbumBean(0, otherUser.headPic, null, 1, 1));
        }
        for (AlbumBean album : otherUser.gallery) {
            albums.add(album);
            if (albums.size() >= 11) {
                break;
            }
        }

        // Every render builds a new album list and view holder. The click lambda below captures
        // that same list, so taps always index the current data.
        bannerView.setViewHolder(new BannerView.ViewHolder() {
            @Override
            public View createView(int viewType) {
                return LayoutInflater.from(requireContext()).inflate(R.layout.item_banner_user_info_header, null);
            }

            @Override
            public void bindView(View view, int position) {
                ImageView vPicture = view.findViewById(R.id.vPicture);
                ImageView vPlay = view.findViewById(R.id.vPlay);
                AlbumBean album = albums.get(position);
                // Items with media type 2 show the play overlay. Glide loads getUrl with the
                // default avatar as its error image and a 150 ms cross-fade; context must be an
                // Activity because of the cast.
                vPlay.setVisibility(album.getMediaType() == 2 ? View.VISIBLE : View.GONE);
                RequestOptions options = new RequestOptions().error(R.drawable.bg_user_default);
                Glide.with((Activity) context)
                        .load(album.getUrl())
                        .apply(options)
                        .transition(new DrawableTransitionOptions().crossFade(150))
                        .into(vPicture);
            }
        });

        bannerView.setOnItemClickListener(position -> {
            openAlbum(albums, position);
        });
        bannerView.setAutoPlayable(false);
        bannerView.setData(albums);

        // 审核
        if (otherUser.status == -1) {
            authIcon.setVisibility(View.GONE);
            authText.setText("账号已被禁用");
        } else if (otherUser.isTPAuth == 2) {
            authIcon.setImageResource(R.drawable.icon_me_sf_ok);
            authText.setText(R.string.real_verify_other_yes);
        } else {
            authIcon.setImageResource(R.drawable.icon_me_sf_no);
            authText.setText(R.string.real_verify_other_no);
        }

        // 在线状态
        if (otherUser.isOnline()) {
            onlineText.setVisibility(View.VISIBLE);
        } else {
            onlineText.setVisibility(View.GONE);
        }

        // Host features are suppressed in check mode. The live-now row also requires isPlaying. A
        // missing or non-numeric moderatorLevel falls back to level 0 for the icon URL.
        boolean isModerator = !AppConfig.getInstance().isCheckMode() && otherUser.isModerator;
        playingLayout.setVisibility(isModerator && otherUser.isPlaying ? View.VISIBLE : View.GONE);
        moderatorGroup.setVisibility(isModerator ? View.VISIBLE : View.GONE);
        if (isModerator) {
            int level1 = 0;
            try {
                level1 = Integer.parseInt(moderatorLevel);
            } catch (NumberFormatException e) {
            }
            ImageLoader.getInstance().load(this.context, moderatorIcon, Utils.getModeratorLevelUrl(level1));
        }

        // Called last because it reads isShown on the groups whose visibility this method just
        // set.
        updateBottomMargin();
    }

    private void openAlbum(ArrayList<AlbumBean> albums, int position) {
        if (position == 0 && albums.get(position).getMediaType() == 2) {
            OperationHelper.build().onTargetUserEvent("EnterIntroductionvideoPageOfPersonalHomepage", userId);
            startActivity(new Intent(requireContext(), VideoPlayerActivity.class)
                    .putExtra("key_video_url", albums.get(position).getVideoUrl()));
        } else {
            ArrayList<String> mAlbums = new ArrayList<>();
            for (AlbumBean album : albums) {
                String path = album.getUrl();
                if (!TextUtils.isEmpty(path)) {
                    if (path.indexOf("://") == -1) {
                        path = "file://" + path;
                    }
                    mAlbums.add(path);
                }
            }

            OperationHelper.build().onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage", userId);
            ImageBrowserActivity.start(getActivity(), mAlbums, position, false);
        }
    }

    @Override
    protected void initAudioPlayer() {
        // Built from the application context rather than the fragment's context.
        audioPlayer = PlayerPool.INSTANCE.createPlayer(context.getApplicationContext(), true);
    }

    @Override
    protected void initViews() {
        followersCountView = rootView.findViewById(R.id.tv_followers_count);
        followingCountView = rootView.findViewById(R.id.tv_following_count);
        genderView = rootView.findViewById(R.id.tv_gender);
        constellationView = rootView.findViewById(R.id.tv_constellation);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        soundLayout = rootView.findViewById(R.id.lySound);
        imageView = rootView.findViewById(R.id.ivImg);
        svgaView = rootView.findViewById(R.id.ivSvga);
        timeView = rootView.findViewById(R.id.tvTime);
        bannerView = rootView.findViewById(R.id.banner_view);
        authText = rootView.findViewById(R.id.tvAuth);
        authIcon = rootView.findViewById(R.id.ivAuth);
        angelGroup = rootView.findViewById(R.id.groupAngel);
        angelBorderIcon = rootView.findViewById(R.id.ivAngelBorder);
        angelIcon = rootView.findViewById(R.id.ivAngel);
        onlineText = rootView.findViewById(R.id.tv_online);
        levelGroup = rootView.findViewById(R.id.group_level);
        wealthIcon = rootView.findViewById(R.id.ivWealth);
        charmIcon = rootView.findViewById(R.id.ivCharm);
        angelNameView = rootView.findViewById(R.id.tvAngelName);
        intimacyLevelNameView = rootView.findViewById(R.id.tvIntimacyLevelName);
        infoLayout = rootView.findViewById(R.id.llInfo);
        followContainer = rootView.findViewById(R.id.ll_container);
        playingLayout = rootView.findViewById(R.id.llPlaying);
        moderatorGroup = rootView.findViewById(R.id.groupModerator);
        moderatorIcon = rootView.findViewById(R.id.ivModerator);
        allLevelGroup = rootView.findViewById(R.id.group_all_level);
        // Hidden here because bindAngel returns early in check mode and never changes this group.
        if (AppConfig.getInstance().isCheckMode()) {
            angelGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListeners() {
        // The count and its label both open the same list, for followers and again for following.
        followersCountView.setOnClickListener(view -> {
            openFollowers();
        });
        rootView.findViewById(R.id.tv_followers).setOnClickListener(view -> {
            openFollowers();
        });
        followingCountView.setOnClickListener(view -> {
            openFollowing();
        });
        rootView.findViewById(R.id.tv_following).setOnClickListener(view -> {
            openFollowing();
        });
        soundLayout.setOnClickListener(view -> {
            playSound();
        });
        angelBorderIcon.setOnClickListener(view -> {
            showAngelDialog();
        });
        playingLayout.setOnClickListener(view -> {
            enterLiveRoom();
        });
    }

    /**
     * Ignores rapid repeat taps and taps before the user is bound. If the current room id equals
     * the host's rid it shows an "already in room" toast, and if LiveStatusHelper.isLiving() is
     * true it shows a different toast. Otherwise it posts JumpLiveEvent on EventBus before
     * navigating to that rid.
     */
    private void enterLiveRoom() {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (otherUser == null) {
            return;
        }
        if (LiveStatusHelper.getCurrentRoomId() != null && TextUtils.equals(LiveStatusHelper.getCurrentRoomId(), otherUser.rid)) {
            ToastUtils.showToast(R.string.you_have_in_this_room);
        } else if (LiveStatusHelper.isLiving()) {
            ToastUtils.showToast(R.string.you_are_in_living);
        } else {
            EventBus.getDefault().post(new JumpLiveEvent());
            Navigator.startLiveMediaPlayerForRid(getContext(), otherUser.rid);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_header;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // audioPlayer must already exist, so initAudioPlayer has to run before this hook.
        // onStopped reads otherUser.audioLength; playSound starts playback only after otherUser is
        // non-null.
        svgaParser = new SVGAParser(context);
        audioPlayer.setListener(new VideoPlayer2.EmptyListener() {
            @Override
            public void onStopped() {
                imageView.setVisibility(View.VISIBLE);
                svgaView.stopAnimation();
                timeView.setText(otherUser.audioLength + "''");
            }

            @Override
            public void onError(@NotNull Exception e) {
                ToastUtils.showToast(R.string.record_play_fail);
            }
        });
    }

    /**
     * 播放录音
     */
    private void playSound() {
        // The hidden static icon serves as the "playing" flag. A tap while it is hidden stops
        // playback and restores the icon; a tap while it is visible starts playback.
        if (!imageView.isShown()) {
            audioPlayer.stop();
            imageView.setVisibility(View.VISIBLE);
            svgaView.stopAnimation();
        } else {
            if (otherUser == null) return;
            if (isLiveActivityRunning()) {
                ToastUtils.showToast(R.string.record_play_is_playing);
                return;
            }
            // Stops any earlier clip before loading the URL. The animation is parsed
            // asynchronously and swaps the views only when parsing completes. If parsing fails the
            // static icon stays visible, so the next tap starts playback again instead of stopping
            // it.
            audioPlayer.stop();
            audioPlayer.load(otherUser.audioUrl);
            svgaParser.parse("sound_card_play.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity mVideoItem) {
                    svgaView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    SVGADrawable drawable = new SVGADrawable(mVideoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                }

            });
        }
    }

    /**
     * Scans every activity CalridexApp currently tracks and returns true on the first
     * LiveBaseActivity found.
     */
    private boolean isLiveActivityRunning() {
        for (Activity activity : CalridexApp.getActivities()) {
            if (activity instanceof LiveBaseActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback and resets the animation whenever the fragment leaves the screen, so the
        // voice intro never keeps playing in the background. onPause does the same.
        audioPlayer.stop();
        imageView.setVisibility(View.VISIBLE);
        svgaView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.stop();
        imageView.setVisibility(View.VISIBLE);
        svgaView.stopAnimation();
    }

    /**
     * 打开粉丝列表
     */
    public void openFollowers() {
        // Needs a bound user, and uses userId and isSelf as last set by setUserId. openFollowing
        // follows the same rule.
        if (otherUser == null) {
            return;
        }
        FollowersActivity.start(mActivity, this.userId, this.isSelf, BaseMFragmentActivity.REQUEST_CODE);
    }

    /**
     * 打开关注列表
     */
    public void openFollowing() {
        if (otherUser == null) {
            return;
        }
        FollowingActivity.start(mActivity, this.userId, this.isSelf, BaseMFragmentActivity.REQUEST_CODE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player created in initAudioPlayer. The stop calls in onPause and onStop
        // only halt it.
        audioPlayer.release();
    }

    private void showAngelDialog() {
        // Viewing your own profile shows a toast and no dialog, and a missing or null angel shows
        // nothing.
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            ToastUtils.showToast(R.string.can_not_be_own_angel);
            return;
        }
        if (currentAngel == null || currentAngel.isNull()) {
            return;
        }
        // A vacant slot (uid "0") opens an invitation dialog showing the required and the current
        // intimacy.
        if ("0".equals(currentAngel.getUid())) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_to_other_angel, null);
            CornerImageView ivAvatar = contentView.findViewById(R.id.ivAvatar);
            TextView tvRequire = contentView.findViewById(R.id.tvRequire);
            TextView tvCurrentValue = contentView.findViewById(R.id.tvCurrentValue);
            TextView tvCancel = contentView.findViewById(R.id.tvCancel);
            TextView tvConfirm = contentView.findViewById(R.id.tvConfirm);
            if (this.otherUser != null) {
                ImageLoader.getInstance().load(getContext(), ivAvatar, otherUser.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
            } else {
                ivAvatar.setImageResource(R.drawable.bg_user_default);
            }
            tvRequire.setText(ToastUtils.formatString(R.string.familiar_value, currentAngel.getMinIntimacy()));
            tvCurrentValue.setText(ToastUtils.formatString(R.string.current_familiar_value_is, currentAngel.getMyIntimacy()));

            MessageDialog2.Builder builder = new MessageDialog2.Builder(getContext()).setHorizonMargin(19f);
            // The computed width is used as the dialog's content height. On a 1080 px screen with
            // density 3, 60dp is 180 px, so (1080 - 180) * 1.08 = 972.
            int width = (int) ((ScreenUtils.getScreenWidth(getContext()) - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60f)) * 1.08);
            MessageDialog2 dialog = builder.setContentHeight(width)
                    .setContentView(contentView)
                    .create();

            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
            });
            tvConfirm.setOnClickListener(v -> {
                dialog.dismiss();
                openChat();
            });
            dialog.show();
        } else {
            // If the viewer already holds the slot, a toast is shown instead of the dialog.
            if (TextUtils.equals(UserInfoConfig.getInstance().id, currentAngel.getUid())) {
                ToastUtils.showToast(R.string.you_are_angel);
                return;
            }
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_other_angel, null);
            CornerImageView ivAvatar = contentView.findViewById(R.id.ivAvatar);
            CornerImageView ivAvatarAngel = contentView.findViewById(R.id.ivAvatarAngel);
            TextView tvRequire = contentView.findViewById(R.id.tvRequire);
            TextView tvCurrentValue = contentView.findViewById(R.id.tvCurrentValue);
            TextView tvCancel = contentView.findViewById(R.id.tvCancel);
            TextView tvConfirm = contentView.findViewById(R.id.tvConfirm);
            TextView tvAngelNickname = contentView.findViewById(R.id.tvAngelNickname);
            tvAngelNickname.setText(ToastUtils.formatString(R.string.angel_nickname, currentAngel.getNickname()));
            if (this.otherUser != null) {
                ImageLoader.getInstance().load(getContext(), ivAvatar, otherUser.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
            } else {
                ivAvatar.setImageResource(R.drawable.bg_user_default);
            }
            ImageLoader.getInstance().load(getContext(), ivAvatarAngel, currentAngel.getHeadPic(), R.drawable.bg_user_default, R.drawable.bg_user_default);
            tvRequire.setText(ToastUtils.formatString(R.string.familiar_value, currentAngel.getMinIntimacy()));
            tvCurrentValue.setText(ToastUtils.formatString(R.string.current_familiar_value_is, currentAngel.getMyIntimacy()));

            MessageDialog2.Builder builder = new MessageDialog2.Builder(getContext()).setHorizonMargin(19f);
            // With the same 1080 px, density-3 screen, 45dp is 135 px, so (1080 - 135) * 1.1 =
            // 1039.5, which truncates to 1039.
            int width = (int) ((ScreenUtils.getScreenWidth(getContext()) - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(45f)) * 1.1);
            MessageDialog2 dialog = builder.setContentHeight(width)
                    .setContentView(contentView)
                    .create();

            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
            });
            // Both dialogs dismiss before opening chat, so the dialog is not left on top of the
            // conversation screen.
            tvConfirm.setOnClickListener(v -> {
                dialog.dismiss();
                openChat();
            });
            dialog.show();
        }
    }

    private void openChat() {
        if (otherUser == null) {
            return;
        }
        // Set before launching, so the flag is true even if the chat screen is closed right away.
        // The chat target falls back to beautyId when id is empty.
        angelRequested = true;
        String targetId = otherUser.id;
        if (TextUtils.isEmpty(targetId)) {
            targetId = otherUser.beautyId;
        }
        RongConversationActivity.startChatWithOptions(context, targetId,
                otherUser.nickname,
                otherUser.headPic,
                true,
                false,
                2,
                "1");
    }

    public boolean isAngelRequested() {
        return angelRequested;
    }

    public void setAngelRequested(boolean angelRequested) {
        this.angelRequested = angelRequested;
    }

    public void bindLevel(UserDetailBean plebInfo) {
        // Wealth and charm icons appear only when plebInfo is non-null and reports levels;
        // otherwise the group is hidden.
        if (plebInfo != null && plebInfo.hasLevels()) {
            levelGroup.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(this.context, wealthIcon, Utils.getWealthLevelUrl(plebInfo.getWealthLevel()));
            ImageLoader.getInstance().load(context, charmIcon, Utils.getCharmLevelUrl(plebInfo.getCharmLevel()));
        } else {
            levelGroup.setVisibility(View.GONE);
        }
        updateBottomMargin();
    }

    private void updateBottomMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) allLevelGroup.getLayoutParams();
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window. The margin is 0 when neither group is shown and 14dp when either one is.
        boolean bottomMargin = !levelGroup.isShown() && !moderatorGroup.isShown();
        layoutParams.bottomMargin = bottomMargin ? 0 : ToastUtils.dpToPx(14);
        allLevelGroup.setLayoutParams(layoutParams);
    }
}
