/*
 * Draws a two-sided team PK seat board with up to four slots per side, each slot having a position
 * icon, avatar, index label and a swinging weapon icon. Seat data arrives either as a full
 * UserSeat through setSeats or as a socket update through setSocketSeats. Both fill leftUids and
 * rightUids, cache person info by uid, store the MVP uid and both scores, then call refreshSeats,
 * which updates weapons, avatars and the MVP badge in that order. The three show*Style methods
 * each set every index, position, lost-badge and avatar-filter view they touch, so any one fully
 * replaces the others. startArmAnimations and stopArmAnimations share the animators list, so a
 * restart cancels the running rotations first.
 */
package com.lormedex.calridex.live.pk;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.SocketUseSeat;
import com.lormedex.calridex.live.model.UserSeat;
import com.lormedex.calridex.live.model.UserSeatPersonInfo;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;

import java.util.ArrayList;
import java.util.HashMap;

import tv.zenlemex.core.util.DisplayUtils;

/**
 * Slots are numbered 0 to 3 on each side, with the digit in each field name matching the slot and
 * Left or Right naming the side.
 */
public class TeamPKPositionView extends FrameLayout {

    /**
     * Layout root returned by inflate with attachToRoot true, which is this FrameLayout itself;
     * view lookups and the posted pivot setup go through it.
     */
    private View rootView;

    /**
     * Position background icons per slot; showNeutralStyle and the lost styles swap their images,
     * and slot 0 always gets the _1 variant.
     */
    public ImageView position3LeftIcon;
    public ImageView position2LeftIcon;
    public ImageView position1LeftIcon;
    public ImageView position0LeftIcon;
    public ImageView position3RightIcon;
    public ImageView position2RightIcon;
    public ImageView position1RightIcon;
    public ImageView position0RightIcon;

    /**
     * Avatars per slot; loadSeatAvatars sets their visibility and image, and the lost styles put
     * the gray filter on one side.
     */
    public CornerImageView avatar3LeftView;
    public CornerImageView avatar2LeftView;
    public CornerImageView avatar1LeftView;
    public CornerImageView avatar0LeftView;
    public CornerImageView avatar3RightView;
    public CornerImageView avatar2RightView;
    public CornerImageView avatar1RightView;
    public CornerImageView avatar0RightView;

    /**
     * Index labels per slot, whose backgrounds the three style methods switch between the me,
     * other and lose shapes.
     */
    public TextView index3LeftText;
    public TextView index2LeftText;
    public TextView index1LeftText;
    public TextView index0LeftText;
    public TextView index3RightText;
    public TextView index2RightText;
    public TextView index1RightText;
    public TextView index0RightText;

    /**
     * Weapon icons per slot, shown by updateWeapons and rotated by the arm animators around the
     * bottom-center pivot.
     */
    public ImageView weapon3LeftIcon;
    public ImageView weapon2LeftIcon;
    public ImageView weapon1LeftIcon;
    public ImageView weapon0LeftIcon;
    public ImageView weapon3RightIcon;
    public ImageView weapon2RightIcon;
    public ImageView weapon1RightIcon;
    public ImageView weapon0RightIcon;

    /**
     * At most one of these two badges is visible after updateMvp.
     */
    public ImageView mvpLeftIcon;
    public ImageView mvpRightIcon;

    /**
     * Lost badges; exactly one is shown by a lost style and both are hidden by showNeutralStyle.
     */
    public ImageView lostLeftIcon;
    public ImageView lostRightIcon;

    /**
     * Only the value 4 changes the layout; any other value is stored but leaves the inflated
     * layout as it was.
     */
    private int seatCount;
    /**
     * Person info cached by uid and never cleared in this class, so entries from earlier updates
     * stay. setSocketSeats depends on that, since it brings uids plus at most one new user's info.
     */
    private final HashMap<String, UserSeatPersonInfo> seatUserInfos;
    /**
     * Uids of the left (us) side in slot order: the entry at index i feeds avatar i, and the list
     * size decides how many weapons and avatars show.
     */
    private ArrayList<String> leftUids = new ArrayList<>();
    private ArrayList<String> rightUids = new ArrayList<>();
    /**
     * Rotators started by startArmAnimations, kept so stopArmAnimations can cancel them before a
     * restart.
     */
    private ArrayList<ObjectAnimator> animators = new ArrayList<>();
    /**
     * Uid that may earn an MVP badge; an empty or null value shows no badge.
     */
    private String mvpUid;
    /**
     * The two scores are used only by updateMvp to pick which side may show the badge.
     */
    private long leftScore;
    private long rightScore;
    /**
     * Zero-saturation filter built once and shared by all four avatars of whichever side lost.
     */
    private ColorMatrixColorFilter grayFilter;

    public TeamPKPositionView(Context context) {
        this(context, null);
    }

    public TeamPKPositionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, binds every slot view, creates the uid cache and the
     * gray filter; the weapon pivots are set later by a posted runnable.
     */
    public TeamPKPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_team_pk_position, this, true);
        position3LeftIcon = rootView.findViewById(R.id.iv_team_po_3_left);
        position2LeftIcon = rootView.findViewById(R.id.iv_team_po_2_left);
        position1LeftIcon = rootView.findViewById(R.id.iv_team_po_1_left);
        position0LeftIcon = rootView.findViewById(R.id.iv_team_po_0_left);
        position3RightIcon = rootView.findViewById(R.id.iv_team_po_3_right);
        position2RightIcon = rootView.findViewById(R.id.iv_team_po_2_right);
        position1RightIcon = rootView.findViewById(R.id.iv_team_po_1_right);
        position0RightIcon = rootView.findViewById(R.id.iv_team_po_0_right);

        avatar3LeftView = rootView.findViewById(R.id.civ_team_pic_3_left);
        avatar2LeftView = rootView.findViewById(R.id.civ_team_pic_2_left);
        avatar1LeftView = rootView.findViewById(R.id.civ_team_pic_1_left);
        avatar0LeftView = rootView.findViewById(R.id.civ_team_pic_0_left);
        avatar3RightView = rootView.findViewById(R.id.civ_team_pic_3_right);
        avatar2RightView = rootView.findViewById(R.id.civ_team_pic_2_right);
        avatar1RightView = rootView.findViewById(R.id.civ_team_pic_1_right);
        avatar0RightView = rootView.findViewById(R.id.civ_team_pic_0_right);

        index3LeftText = rootView.findViewById(R.id.tv_team_index_3_left);
        index2LeftText = rootView.findViewById(R.id.tv_team_index_2_left);
        index1LeftText = rootView.findViewById(R.id.tv_team_index_1_left);
        index0LeftText = rootView.findViewById(R.id.tv_team_index_0_left);
        index3RightText = rootView.findViewById(R.id.tv_team_index_3_right);
        index2RightText = rootView.findViewById(R.id.tv_team_index_2_right);
        index1RightText = rootView.findViewById(R.id.tv_team_index_1_right);
        index0RightText = rootView.findViewById(R.id.tv_team_index_0_right);

        weapon3LeftIcon = rootView.findViewById(R.id.iv_team_weapon_3_left);
        weapon2LeftIcon = rootView.findViewById(R.id.iv_team_weapon_2_left);
        weapon1LeftIcon = rootView.findViewById(R.id.iv_team_weapon_1_left);
        weapon0LeftIcon = rootView.findViewById(R.id.iv_team_weapon_0_left);
        weapon3RightIcon = rootView.findViewById(R.id.iv_team_weapon_3_right);
        weapon2RightIcon = rootView.findViewById(R.id.iv_team_weapon_2_right);
        weapon1RightIcon = rootView.findViewById(R.id.iv_team_weapon_1_right);
        weapon0RightIcon = rootView.findViewById(R.id.iv_team_weapon_0_right);

        mvpLeftIcon = rootView.findViewById(R.id.iv_mvp_left);
        mvpRightIcon = rootView.findViewById(R.id.iv_mvp_right);

        lostLeftIcon = rootView.findViewById(R.id.iv_lost_left);
        lostRightIcon = rootView.findViewById(R.id.iv_lost_right);

        // Must exist before any setSeats or setSocketSeats call, since both write to it.
        seatUserInfos = new HashMap<>();

        // Runs after all weapon icons are bound, because the runnable it posts reads them.
        initGrayFilter();
    }

    /**
     * Stores the count and applies its layout at once; calling it again with 4 repeats the same
     * changes with the same result.
     */
    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
        layoutForSeatCount();
    }

    /**
     * Only case 4 acts: it shows slot 3's position icon, avatar and index on both sides and
     * detaches slot 2's right icon from the parent's right edge. Other counts leave every view
     * unchanged.
     */
    private void layoutForSeatCount() {
        switch (this.seatCount) {
            case 4:
                position3LeftIcon.setVisibility(VISIBLE);
                avatar3LeftView.setVisibility(VISIBLE);
                index3LeftText.setVisibility(VISIBLE);
                position3RightIcon.setVisibility(VISIBLE);
                avatar3RightView.setVisibility(VISIBLE);
                index3RightText.setVisibility(VISIBLE);
                // The cast requires this icon's parent to be a RelativeLayout. addRule with 0
                // removes ALIGN_PARENT_RIGHT, and setLayoutParams makes the change take effect in
                // the next layout pass.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) position2RightIcon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                position2RightIcon.setLayoutParams(layoutParams);
                break;
        }
    }

    private void initGrayFilter() {
        // Posting defers setRotationPivots until the message queue runs it, after the constructor
        // has returned.
        rootView.post(this::setRotationPivots);
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every pixel to its luminance, so filtered avatars render in gray.
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);
    }

    // 武器以底部中点为旋转中心
    private void setRotationPivots() {
        // Every weapon icon is taken as a 19dp box, with its pivot at (h/2, h); for example, if
        // dpToPx(19) returns 38, the pivot is (19, 38) px.
        int h = DisplayUtils.dpToPx(19);
        weapon0LeftIcon.setPivotX(h * .5f);
        weapon0LeftIcon.setPivotY(h);
        weapon1LeftIcon.setPivotX(h * .5f);
        weapon1LeftIcon.setPivotY(h);
        weapon2LeftIcon.setPivotX(h * .5f);
        weapon2LeftIcon.setPivotY(h);
        weapon3LeftIcon.setPivotX(h * .5f);
        weapon3LeftIcon.setPivotY(h);
        weapon0RightIcon.setPivotX(h * .5f);
        weapon0RightIcon.setPivotY(h);
        weapon1RightIcon.setPivotX(h * .5f);
        weapon1RightIcon.setPivotY(h);
        weapon2RightIcon.setPivotX(h * .5f);
        weapon2RightIcon.setPivotY(h);
        weapon3RightIcon.setPivotX(h * .5f);
        weapon3RightIcon.setPivotY(h);
    }

    /**
     * Resets both sides to the normal look. The left side gets the me drawables and the right side
     * the other drawables. Both lost badges are hidden and all avatar filters cleared, undoing
     * either lost style.
     */
    public void showNeutralStyle() {
        // 0. 左右序列号
        index0LeftText.setBackgroundResource(R.drawable.shape_team_index_me);
        index1LeftText.setBackgroundResource(R.drawable.shape_team_index_me);
        index2LeftText.setBackgroundResource(R.drawable.shape_team_index_me);
        index3LeftText.setBackgroundResource(R.drawable.shape_team_index_me);
        index0RightText.setBackgroundResource(R.drawable.shape_team_index_other);
        index1RightText.setBackgroundResource(R.drawable.shape_team_index_other);
        index2RightText.setBackgroundResource(R.drawable.shape_team_index_other);
        index3RightText.setBackgroundResource(R.drawable.shape_team_index_other);

        //  1. 左右位置
        position0LeftIcon.setImageResource(R.drawable.btn_teampk_me_1);
        position1LeftIcon.setImageResource(R.drawable.btn_teampk_me_2);
        position2LeftIcon.setImageResource(R.drawable.btn_teampk_me_2);
        position3LeftIcon.setImageResource(R.drawable.btn_teampk_me_2);
        position0RightIcon.setImageResource(R.drawable.btn_teampk_other_1);
        position1RightIcon.setImageResource(R.drawable.btn_teampk_other_2);
        position2RightIcon.setImageResource(R.drawable.btn_teampk_other_2);
        position3RightIcon.setImageResource(R.drawable.btn_teampk_other_2);

        //  2. 失败标识、头像灰度
        lostLeftIcon.setVisibility(GONE);
        lostRightIcon.setVisibility(GONE);
        // Null removes any gray filter a lost style put on this avatar.
        avatar0LeftView.setColorFilter(null);
        avatar1LeftView.setColorFilter(null);
        avatar2LeftView.setColorFilter(null);
        avatar3LeftView.setColorFilter(null);
        avatar0RightView.setColorFilter(null);
        avatar1RightView.setColorFilter(null);
        avatar2RightView.setColorFilter(null);
        avatar3RightView.setColorFilter(null);
    }

    /**
     * Same structure as showNeutralStyle, but the right side gets the lose index shape, lose
     * position images, its lost badge and the gray filter on all four avatars; the left side keeps
     * the neutral look.
     */
    public void showRightLostStyle() {
        // 0. 左右序列号
        index0LeftText.setBackgroundResource(R.drawable.shape_team_index_me);
        index1LeftText.setBackgroundResource(R.drawable.shape_team_index_me);
        index2LeftText.setBackgroundResource(R.drawable.shape_team_index_me);
        index3LeftText.setBackgroundResource(R.drawable.shape_team_index_me);
        index0RightText.setBackgroundResource(R.drawable.shape_team_index_lose);
        index1RightText.setBackgroundResource(R.drawable.shape_team_index_lose);
        index2RightText.setBackgroundResource(R.drawable.shape_team_index_lose);
        index3RightText.setBackgroundResource(R.drawable.shape_team_index_lose);

        //  1. 左右位置
        position0LeftIcon.setImageResource(R.drawable.btn_teampk_me_1);
        position1LeftIcon.setImageResource(R.drawable.btn_teampk_me_2);
        position2LeftIcon.setImageResource(R.drawable.btn_teampk_me_2);
        position3LeftIcon.setImageResource(R.drawable.btn_teampk_me_2);
        position0RightIcon.setImageResource(R.drawable.btn_teampk_lose_1);
        position1RightIcon.setImageResource(R.drawable.btn_teampk_lose_2);
        position2RightIcon.setImageResource(R.drawable.btn_teampk_lose_2);
        position3RightIcon.setImageResource(R.drawable.btn_teampk_lose_2);

        //  2. 失败标识、头像灰度
        lostLeftIcon.setVisibility(GONE);
        lostRightIcon.setVisibility(VISIBLE);
        avatar0LeftView.setColorFilter(null);
        avatar1LeftView.setColorFilter(null);
        avatar2LeftView.setColorFilter(null);
        avatar3LeftView.setColorFilter(null);
        avatar0RightView.setColorFilter(grayFilter);
        avatar1RightView.setColorFilter(grayFilter);
        avatar2RightView.setColorFilter(grayFilter);
        avatar3RightView.setColorFilter(grayFilter);
    }

    /**
     * Mirror of showRightLostStyle: the left side gets the lose shapes, images, lost badge and
     * gray avatars, while the right side keeps the other drawables.
     */
    public void showLeftLostStyle() {
        // 0. 左右序列号
        index0LeftText.setBackgroundResource(R.drawable.shape_team_index_lose);
        index1LeftText.setBackgroundResource(R.drawable.shape_team_index_lose);
        index2LeftText.setBackgroundResource(R.drawable.shape_team_index_lose);
        index3LeftText.setBackgroundResource(R.drawable.shape_team_index_lose);
        index0RightText.setBackgroundResource(R.drawable.shape_team_index_other);
        index1RightText.setBackgroundResource(R.drawable.shape_team_index_other);
        index2RightText.setBackgroundResource(R.drawable.shape_team_index_other);
        index3RightText.setBackgroundResource(R.drawable.shape_team_index_other);

        //  1. 左右位置
        position0LeftIcon.setImageResource(R.drawable.btn_teampk_lose_1);
        position1LeftIcon.setImageResource(R.drawable.btn_teampk_lose_2);
        position2LeftIcon.setImageResource(R.drawable.btn_teampk_lose_2);
        position3LeftIcon.setImageResource(R.drawable.btn_teampk_lose_2);
        position0RightIcon.setImageResource(R.drawable.btn_teampk_other_1);
        position1RightIcon.setImageResource(R.drawable.btn_teampk_other_2);
        position2RightIcon.setImageResource(R.drawable.btn_teampk_other_2);
        position3RightIcon.setImageResource(R.drawable.btn_teampk_other_2);

        //  2. 失败标识、头像灰度
        lostLeftIcon.setVisibility(VISIBLE);
        lostRightIcon.setVisibility(GONE);
        avatar0LeftView.setColorFilter(grayFilter);
        avatar1LeftView.setColorFilter(grayFilter);
        avatar2LeftView.setColorFilter(grayFilter);
        avatar3LeftView.setColorFilter(grayFilter);
        avatar0RightView.setColorFilter(null);
        avatar1RightView.setColorFilter(null);
        avatar2RightView.setColorFilter(null);
        avatar3RightView.setColorFilter(null);
    }

    /**
     * Rebuilds both uid lists from a full snapshot: us fills the left side and other the right, in
     * list order, and each info is cached by uid. A null seat empties both lists and refreshes,
     * hiding all avatars, weapons and MVP badges, while mvpUid and the scores keep their previous
     * values.
     */
    public void setSeats(UserSeat seat, long leftScore, long rightScore) {
        leftUids.clear();
        rightUids.clear();

        if (seat == null) {
            refreshSeats();
            return;
        }
        // A uid that appears twice is added to the list twice but holds one cache entry, and the
        // later info wins.
        if (seat.us != null && seat.us.size() > 0) {
            for (UserSeatPersonInfo info : seat.us) {
                seatUserInfos.put(info.uid, info);
                leftUids.add(info.uid);
            }
        }

        if (seat.other != null && seat.other.size() > 0) {
            for (UserSeatPersonInfo info : seat.other) {
                seatUserInfos.put(info.uid, info);
                rightUids.add(info.uid);
            }
        }

        // The scores come from the caller, not from the seat; an empty seat.mvp hides both MVP
        // badges.
        this.mvpUid = seat.mvp;
        this.leftScore = leftScore;
        this.rightScore = rightScore;

        refreshSeats();
    }

    /**
     * Applies a socket update that carries only uid lists plus at most one newUser's info. Avatars
     * for the other uids come from seatUserInfos filled by earlier calls, and a uid with no cached
     * info keeps its slot visible but loads no image. Unlike setSeats, a null seat returns before
     * refreshSeats, so the views keep showing the old seats while getLeftSiteCount already reports
     * 0.
     */
    public void setSocketSeats(SocketUseSeat seat, String mvpUid, long leftScore, long rightScore) {
        leftUids.clear();
        rightUids.clear();

        if (seat == null) {
            return;
        }
        if (seat.us != null) {
            leftUids.addAll(seat.us);
        }

        if (seat.other != null) {
            rightUids.addAll(seat.other);
        }

        // Cached before refreshSeats, so the new user's avatar loads in the same pass.
        if (seat.newUser != null) {
            seatUserInfos.put(seat.newUser.uid, seat.newUser);
        }

        this.mvpUid = mvpUid;
        this.leftScore = leftScore;
        this.rightScore = rightScore;

        refreshSeats();
    }

    /**
     * stopArmAnimations cancels old rotators and hides all weapons, then updateWeapons shows one
     * weapon per seated uid on each side. All eight icons get a rotator, including hidden ones.
     */
    public void startArmAnimations() {
        stopArmAnimations();
        updateWeapons();
        rotateLeftArm(weapon0LeftIcon);
        rotateLeftArm(weapon1LeftIcon);
        rotateLeftArm(weapon2LeftIcon);
        rotateLeftArm(weapon3LeftIcon);
        rotateRightArm(weapon0RightIcon);
        rotateRightArm(weapon1RightIcon);
        rotateRightArm(weapon2RightIcon);
        rotateRightArm(weapon3RightIcon);
    }

    /**
     * Cancels each stored rotator and empties the list, then hides all eight weapons. Cancel
     * leaves each icon at whatever angle it had reached.
     */
    public void stopArmAnimations() {
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();

        weapon0LeftIcon.setVisibility(GONE);
        weapon1LeftIcon.setVisibility(GONE);
        weapon2LeftIcon.setVisibility(GONE);
        weapon3LeftIcon.setVisibility(GONE);
        weapon0RightIcon.setVisibility(GONE);
        weapon1RightIcon.setVisibility(GONE);
        weapon2RightIcon.setVisibility(GONE);
        weapon3RightIcon.setVisibility(GONE);
    }

    /**
     * Left uid count as of the last setSeats or setSocketSeats call; a null seat in either call
     * makes it 0.
     */
    public int getLeftSiteCount() {
        return leftUids.size();
    }

    /**
     * The eleven values are spread evenly over 4000 ms as ten 400 ms segments. The arm swings to
     * 50 degrees and back three times in the first 2400 ms, rests at 0 for the last 1600 ms, then
     * repeats. Positive rotation turns the arm clockwise about its bottom-center pivot.
     */
    private void rotateLeftArm(View arm) {
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(arm, "rotation", 0f, 50f, 0f, 50f, 0f, 50f, 0, 0, 0, 0, 0);
        // -1 is ValueAnimator.INFINITE, so the animation runs until stopArmAnimations cancels it.
        rotationAnim.setRepeatCount(-1);
        rotationAnim.setDuration(4000);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.start();
        animators.add(rotationAnim);
    }

    /**
     * Mirror of rotateLeftArm using -50 degrees, so right arms turn counterclockwise on the same
     * 4000 ms timing.
     */
    private void rotateRightArm(View arm) {
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(arm, "rotation", 0f, -50f, 0f, -50f, 0f, -50f, 0, 0, 0, 0, 0);
        rotationAnim.setRepeatCount(-1);
        rotationAnim.setDuration(4000);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.start();
        animators.add(rotationAnim);
    }

    /**
     * Each of the three steps reads only the uid lists, seatUserInfos, mvpUid and the scores, so
     * callers must set all of these first.
     */
    private void refreshSeats() {
        updateWeapons();
        loadSeatAvatars();
        updateMvp();
    }

    /**
     * Hides both badges, then shows at most one: only on the side with the higher score, and only
     * when that side's list contains mvpUid. Equal scores show none. For example, left 120 and
     * right 80 with mvpUid in leftUids shows the left badge; with mvpUid on the right, no badge
     * shows.
     */
    private void updateMvp() {
        mvpLeftIcon.setVisibility(GONE);
        mvpRightIcon.setVisibility(GONE);

        if (leftScore > rightScore) {
            if (leftUids != null && !TextUtils.isEmpty(mvpUid) && leftUids.contains(mvpUid)) {
                mvpLeftIcon.setVisibility(VISIBLE);
            }
        } else if (leftScore < rightScore) {
            if (rightUids != null && !TextUtils.isEmpty(mvpUid) && rightUids.contains(mvpUid)) {
                mvpRightIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Per side, this shows the first min(size, 4) avatars and hides the rest, loading into slot i
     * the head picture cached for the uid at index i. A shown slot whose uid has no cached info
     * keeps whatever image it had before.
     */
    private void loadSeatAvatars() {
        switch (leftUids.size()) {
            case 0:
                avatar0LeftView.setVisibility(GONE);
                avatar1LeftView.setVisibility(GONE);
                avatar2LeftView.setVisibility(GONE);
                avatar3LeftView.setVisibility(GONE);
                break;
            case 1:
                avatar0LeftView.setVisibility(VISIBLE);
                avatar1LeftView.setVisibility(GONE);
                avatar2LeftView.setVisibility(GONE);
                avatar3LeftView.setVisibility(GONE);

                UserSeatPersonInfo personInfo0 = seatUserInfos.get(leftUids.get(0));
                if (personInfo0 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar0LeftView, personInfo0.headPic);
                }
                break;
            case 2:
                avatar0LeftView.setVisibility(VISIBLE);
                avatar1LeftView.setVisibility(VISIBLE);
                avatar2LeftView.setVisibility(GONE);
                avatar3LeftView.setVisibility(GONE);

                UserSeatPersonInfo personInfo01 = seatUserInfos.get(leftUids.get(0));
                if (personInfo01 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar0LeftView, personInfo01.headPic);
                }
                UserSeatPersonInfo personInfo02 = seatUserInfos.get(leftUids.get(1));
                if (personInfo02 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar1LeftView, personInfo02.headPic);
                }
                break;
            case 3:
                avatar0LeftView.setVisibility(VISIBLE);
                avatar1LeftView.setVisibility(VISIBLE);
                avatar2LeftView.setVisibility(VISIBLE);
                avatar3LeftView.setVisibility(GONE);

                UserSeatPersonInfo personInfo03 = seatUserInfos.get(leftUids.get(0));
                if (personInfo03 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar0LeftView, personInfo03.headPic);
                }
                UserSeatPersonInfo personInfo04 = seatUserInfos.get(leftUids.get(1));
                if (personInfo04 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar1LeftView, personInfo04.headPic);
                }
                UserSeatPersonInfo personInfo05 = seatUserInfos.get(leftUids.get(2));
                if (personInfo05 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar2LeftView, personInfo05.headPic);
                }
                break;
            // Reached for four or more uids; only indices 0 to 3 are drawn and later uids are
            // ignored.
            default:
                avatar0LeftView.setVisibility(VISIBLE);
                avatar1LeftView.setVisibility(VISIBLE);
                avatar2LeftView.setVisibility(VISIBLE);
                avatar3LeftView.setVisibility(VISIBLE);
                UserSeatPersonInfo personInfo06 = seatUserInfos.get(leftUids.get(0));
                if (personInfo06 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar0LeftView, personInfo06.headPic);
                }
                UserSeatPersonInfo personInfo07 = seatUserInfos.get(leftUids.get(1));
                if (personInfo07 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar1LeftView, personInfo07.headPic);
                }
                UserSeatPersonInfo personInfo08 = seatUserInfos.get(leftUids.get(2));
                if (personInfo08 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar2LeftView, personInfo08.headPic);
                }
                UserSeatPersonInfo personInfo09 = seatUserInfos.get(leftUids.get(3));
                if (personInfo09 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar3LeftView, personInfo09.headPic);
                }
        }

        // The right side follows the same rules using rightUids and the right avatars.
        switch (rightUids.size()) {
            case 0:
                avatar0RightView.setVisibility(GONE);
                avatar1RightView.setVisibility(GONE);
                avatar2RightView.setVisibility(GONE);
                avatar3RightView.setVisibility(GONE);
                break;
            case 1:
                avatar0RightView.setVisibility(VISIBLE);
                avatar1RightView.setVisibility(GONE);
                avatar2RightView.setVisibility(GONE);
                avatar3RightView.setVisibility(GONE);

                UserSeatPersonInfo personInfo10 = seatUserInfos.get(rightUids.get(0));
                if (personInfo10 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar0RightView, personInfo10.headPic);
                }
                break;
            case 2:
                avatar0RightView.setVisibility(VISIBLE);
                avatar1RightView.setVisibility(VISIBLE);
                avatar2RightView.setVisibility(GONE);
                avatar3RightView.setVisibility(GONE);

                UserSeatPersonInfo personInfo11 = seatUserInfos.get(rightUids.get(0));
                if (personInfo11 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar0RightView, personInfo11.headPic);
                }
                UserSeatPersonInfo personInfo12 = seatUserInfos.get(rightUids.get(1));
                if (personInfo12 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar1RightView, personInfo12.headPic);
                }
                break;
            case 3:
                avatar0RightView.setVisibility(VISIBLE);
                avatar1RightView.setVisibility(VISIBLE);
                avatar2RightView.setVisibility(VISIBLE);
                avatar3RightView.setVisibility(GONE);

                UserSeatPersonInfo personInfo13 = seatUserInfos.get(rightUids.get(0));
                if (personInfo13 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar0RightView, personInfo13.headPic);
                }
                UserSeatPersonInfo personInfo14 = seatUserInfos.get(rightUids.get(1));
                if (personInfo14 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar1RightView, personInfo14.headPic);
                }
                UserSeatPersonInfo personInfo15 = seatUserInfos.get(rightUids.get(2));
                if (personInfo15 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar2RightView, personInfo15.headPic);
                }
                break;
            default:
                avatar0RightView.setVisibility(VISIBLE);
                avatar1RightView.setVisibility(VISIBLE);
                avatar2RightView.setVisibility(VISIBLE);
                avatar3RightView.setVisibility(VISIBLE);
                UserSeatPersonInfo personInfo16 = seatUserInfos.get(rightUids.get(0));
                if (personInfo16 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar0RightView, personInfo16.headPic);
                }
                UserSeatPersonInfo personInfo17 = seatUserInfos.get(rightUids.get(1));
                if (personInfo17 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar1RightView, personInfo17.headPic);
                }
                UserSeatPersonInfo personInfo18 = seatUserInfos.get(rightUids.get(2));
                if (personInfo18 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar2RightView, personInfo18.headPic);
                }
                UserSeatPersonInfo personInfo19 = seatUserInfos.get(rightUids.get(3));
                if (personInfo19 != null) {
                    ImageLoader.getInstance().loadImage(getContext(), avatar3RightView, personInfo19.headPic);
                }
        }
    }

    /**
     * Per side, a size of 0 to 4 shows that many weapons, all using one drawable chosen by the
     * count. For example, three left uids show slots 0 to 2 with icon_teampk_arms_3 and hide slot
     * 3. A size of 0 hides all four icons.
     */
    private void updateWeapons() {
        int setSize = leftUids.size();
        switch (setSize) {
            case 0:
                weapon0LeftIcon.setVisibility(GONE);
                weapon1LeftIcon.setVisibility(GONE);
                weapon2LeftIcon.setVisibility(GONE);
                weapon3LeftIcon.setVisibility(GONE);
                break;
            case 1:
                weapon0LeftIcon.setVisibility(VISIBLE);
                weapon1LeftIcon.setVisibility(GONE);
                weapon2LeftIcon.setVisibility(GONE);
                weapon3LeftIcon.setVisibility(GONE);

                weapon0LeftIcon.setImageResource(R.drawable.icon_teampk_arms_1);
                break;
            case 2:
                weapon0LeftIcon.setVisibility(VISIBLE);
                weapon1LeftIcon.setVisibility(VISIBLE);
                weapon2LeftIcon.setVisibility(GONE);
                weapon3LeftIcon.setVisibility(GONE);

                weapon0LeftIcon.setImageResource(R.drawable.icon_teampk_arms_2);
                weapon1LeftIcon.setImageResource(R.drawable.icon_teampk_arms_2);
                break;
            case 3:
                weapon0LeftIcon.setVisibility(VISIBLE);
                weapon1LeftIcon.setVisibility(VISIBLE);
                weapon2LeftIcon.setVisibility(VISIBLE);
                weapon3LeftIcon.setVisibility(GONE);
                weapon0LeftIcon.setImageResource(R.drawable.icon_teampk_arms_3);
                weapon1LeftIcon.setImageResource(R.drawable.icon_teampk_arms_3);
                weapon2LeftIcon.setImageResource(R.drawable.icon_teampk_arms_3);
                break;
            case 4:
                weapon0LeftIcon.setVisibility(VISIBLE);
                weapon1LeftIcon.setVisibility(VISIBLE);
                weapon2LeftIcon.setVisibility(VISIBLE);
                weapon3LeftIcon.setVisibility(VISIBLE);

                weapon0LeftIcon.setImageResource(R.drawable.icon_teampk_arms_4);
                weapon1LeftIcon.setImageResource(R.drawable.icon_teampk_arms_4);
                weapon2LeftIcon.setImageResource(R.drawable.icon_teampk_arms_4);
                weapon3LeftIcon.setImageResource(R.drawable.icon_teampk_arms_4);
                break;
            // More than four uids changes nothing here, so visibility and images stay as they
            // were; after stopArmAnimations, that means all four stay hidden.
            default:
                break;
        }

        // The right side repeats the mapping with its own drawables; for example, two right uids
        // show slots 0 and 1 with icon_teampk_arms_22.
        setSize = rightUids.size();
        switch (setSize) {
            case 0:
                weapon0RightIcon.setVisibility(GONE);
                weapon1RightIcon.setVisibility(GONE);
                weapon2RightIcon.setVisibility(GONE);
                weapon3RightIcon.setVisibility(GONE);
                break;
            case 1:
                weapon0RightIcon.setVisibility(VISIBLE);
                weapon1RightIcon.setVisibility(GONE);
                weapon2RightIcon.setVisibility(GONE);
                weapon3RightIcon.setVisibility(GONE);

                weapon0RightIcon.setImageResource(R.drawable.icon_teampk_arms_11);
                break;
            case 2:
                weapon0RightIcon.setVisibility(VISIBLE);
                weapon1RightIcon.setVisibility(VISIBLE);
                weapon2RightIcon.setVisibility(GONE);
                weapon3RightIcon.setVisibility(GONE);

                weapon0RightIcon.setImageResource(R.drawable.icon_teampk_arms_22);
                weapon1RightIcon.setImageResource(R.drawable.icon_teampk_arms_22);
                break;
            case 3:
                weapon0RightIcon.setVisibility(VISIBLE);
                weapon1RightIcon.setVisibility(VISIBLE);
                weapon2RightIcon.setVisibility(VISIBLE);
                weapon3RightIcon.setVisibility(GONE);

                weapon0RightIcon.setImageResource(R.drawable.icon_teampk_arms_33);
                weapon1RightIcon.setImageResource(R.drawable.icon_teampk_arms_33);
                weapon2RightIcon.setImageResource(R.drawable.icon_teampk_arms_33);
                break;
            case 4:
                weapon0RightIcon.setVisibility(VISIBLE);
                weapon1RightIcon.setVisibility(VISIBLE);
                weapon2RightIcon.setVisibility(VISIBLE);
                weapon3RightIcon.setVisibility(VISIBLE);

                weapon0RightIcon.setImageResource(R.drawable.icon_teampk_arms_44);
                weapon1RightIcon.setImageResource(R.drawable.icon_teampk_arms_44);
                weapon2RightIcon.setImageResource(R.drawable.icon_teampk_arms_44);
                weapon3RightIcon.setImageResource(R.drawable.icon_teampk_arms_44);
                break;
            default:
                break;
        }
    }
}
