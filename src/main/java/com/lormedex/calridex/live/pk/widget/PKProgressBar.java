/*
 * Draws a two-sided score bar: a left container for our side and a right container for the other,
 * whose LinearLayout weights follow each side's share of the total score. setProgress(long,long)
 * stores the scores, and each later change of mode, level or margin calls it again with the stored
 * values so the split is recomputed. In PK mode each side also has a level from 0 to 4. The level
 * icon changes at once, while levels above 0 load an SVGA head animation, and only when it arrives
 * are the tail and body backgrounds and the margin swapped. setPKMode(false) restores the plain
 * bar, hiding the heads and icons and stopping their animations.
 */
package com.lormedex.calridex.live.pk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.lormedex.calridex.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import tv.zenlemex.core.util.ToastUtils;

public class PKProgressBar extends LinearLayout {

    private ViewGroup leftContainer, rightContainer;
    private View leftTail, leftBody, rightTail, rightBody;
    private SVGAImageView leftHead, rightHead;
    private ImageView leftLevelIcon, rightLevelIcon;
    /**
     * These are the last levels passed in. The animation callback compares against them to drop
     * results for a level that has since changed, and setProgress(float) reads them to decide on
     * minimum widths.
     */
    private int otherLevel, meLevel;
    /**
     * Chooses between a plain weight split and the level-aware split in setProgress(float).
     */
    private boolean pkMode;
    private LinearLayout progressLayout;
    private TextView meLabel, otherLabel;
    /**
     * Minimum width in pixels for a side at level 2 or higher, computed once from 60dp when the
     * view is built.
     */
    private int minSegmentWidth = ToastUtils.dp2px(60);
    private View.OnClickListener leftLevelClickListener;
    private View.OnClickListener rightLevelClickListener;

    public PKProgressBar(Context context) {
        this(context, null);
    }

    public PKProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout this view's own children, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.pk_progress_bar, this, true);
        leftContainer = (ViewGroup) findViewById(R.id.pb_left);
        leftTail = findViewById(R.id.v_left_tail);
        leftBody = findViewById(R.id.v_left_body);
        leftHead = ((SVGAImageView) findViewById(R.id.svg_left_head));
        leftLevelIcon = ((ImageView) findViewById(R.id.ivLeftLevel));

        rightContainer = (ViewGroup) findViewById(R.id.pb_right);
        rightTail = findViewById(R.id.v_right_tail);
        rightBody = findViewById(R.id.v_right_body);
        rightHead = ((SVGAImageView) findViewById(R.id.svg_right_head));
        rightLevelIcon = ((ImageView) findViewById(R.id.ivRightLevel));

        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        meLabel = ((TextView) findViewById(R.id.tv_pb_team_me));
        otherLabel = ((TextView) findViewById(R.id.tv_pb_team_other));
    }

    /**
     * INVISIBLE keeps the views' space in the layout, so hiding them does not move the heads or
     * containers.
     */
    public void hideTeamViews() {
        meLabel.setVisibility(View.INVISIBLE);
        otherLabel.setVisibility(View.INVISIBLE);
        leftTail.setVisibility(View.INVISIBLE);
        rightTail.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
    }

    public void showTeamViews() {
        meLabel.setVisibility(View.VISIBLE);
        otherLabel.setVisibility(View.VISIBLE);
        leftTail.setVisibility(View.VISIBLE);
        rightTail.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showTeamViews except that the two labels are left as they are.
     */
    public void showProgressTails() {
        leftTail.setVisibility(VISIBLE);
        rightTail.setVisibility(VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    public int getMeLevel() {
        return meLevel;
    }

    public int getOtherLevel() {
        return otherLevel;
    }

    /**
     * 设置我方或对方的PK等级
     *
     * @param level 等级
     * @param isMe  是否为我方
     */
    public void setTeamPKLevel(@IntRange(from = 0, to = 4) int level, boolean isMe) {
        // Dispatches by side. Both paths record the level before any animation loading starts.
        if (isMe)
            setTeamPKMeLevel(level);
        else
            setTeamPKOtherLevel(level);
    }

    public void setLeftLevelIconClickListener(View.OnClickListener listener){
        leftLevelClickListener = listener;
        leftLevelIcon.setOnClickListener(leftLevelClickListener);
    }

    public void setRightLevelIconClickListener(View.OnClickListener listener){
        rightLevelClickListener = listener;
        rightLevelIcon.setOnClickListener(rightLevelClickListener);
    }

    /**
     * Level 0 resets the left side at once: base backgrounds, no body margin, a recomputed split
     * and the base icon. Levels 1 to 4 only change the icon here, and the backgrounds and margin
     * follow once the animation has loaded. Values above 4 take the default branch and are handled
     * like 4.
     */
    private void setTeamPKMeLevel(@IntRange(from = 0, to = 4) int level) {

        this.meLevel = level;
        switch (level) {
            case 0:
                leftTail.setBackgroundResource(R.drawable.bg_jdt_lv0_left);
                leftBody.setBackgroundResource(R.drawable.bg_jdt_lv0_left_body);
                setMeProgressMargin(0);
                setProgress(meValue, otherValue);
                leftLevelIcon.setImageResource(R.drawable.pk_0);
                break;
            case 1:
                leftLevelIcon.setImageResource(R.drawable.pk_1);
                break;
            case 2:
                leftLevelIcon.setImageResource(R.drawable.pk_2);
                break;
            case 3:
                leftLevelIcon.setImageResource(R.drawable.pk_3);
                break;
            default:
                leftLevelIcon.setImageResource(R.drawable.pk_4);
                break;
        }
        // Dropping to level 0 stops a running head animation; any level from 1 up loads a new one.
        if (level < 1) {
            // reset
            if (leftHead.isAnimating()) {
                leftHead.stopAnimation(true);
            }
        } else {
            loadLevelAnimation(leftHead, level, true);
        }
    }

    /**
     * Mirrors setTeamPKMeLevel for the right side, writing otherLevel and the right-hand views.
     */
    private void setTeamPKOtherLevel(@IntRange(from = 0, to = 4) int level) {

        this.otherLevel = level;
        switch (level) {
            case 0:
                rightTail.setBackgroundResource(R.drawable.bg_jdt_lv0_right);
                rightBody.setBackgroundResource(R.drawable.bg_jdt_lv0_right_body);
                setOtherProgressMargin(0);
                setProgress(meValue, otherValue);
                rightLevelIcon.setImageResource(R.drawable.pk_0);
                break;
            case 1:
                rightLevelIcon.setImageResource(R.drawable.pk_1);
                break;
            case 2:
                rightLevelIcon.setImageResource(R.drawable.pk_2);
                break;
            case 3:
                rightLevelIcon.setImageResource(R.drawable.pk_3);
                break;
            default:
                rightLevelIcon.setImageResource(R.drawable.pk_4);
                break;
        }
        if (level < 1) {
            // reset
            if (rightHead.isAnimating()) {
                rightHead.stopAnimation(true);
            }
        } else {
            loadLevelAnimation(rightHead, level, false);
        }
    }

    /**
     * The argument is in dp, so 20 becomes ToastUtils.dp2px(20) pixels on the right body's left
     * margin.
     */
    private void setOtherProgressMargin(int left) {
        RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) rightBody.getLayoutParams();
        bodyParams.leftMargin = ToastUtils.dp2px(left);
        rightBody.setLayoutParams(bodyParams);
    }

    /**
     * Left-side counterpart: sets the left body's right margin from a dp value.
     */
    private void setMeProgressMargin(int right) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftBody.getLayoutParams();
        lp.rightMargin = ToastUtils.dp2px(right);
        leftBody.setLayoutParams(lp);
    }

    /**
     * Picks the asset name by level. Levels 1, 2 and 3 each have their own file, and every other
     * level keeps the initial name, so 4 and anything higher share one animation.
     */
    private void loadLevelAnimation(SVGAImageView view, int level, boolean isMe) {
        String animUrl = "long00000.svga";

        if (level == 1) {
            animUrl = "huo00000.svga";
        } else if (level == 2) {
            animUrl = "quanji00000.svga";
        } else if (level == 3) {
            animUrl = "huojian00000.svga";
        }

        // A new parser is made for each call. The view and backgrounds are changed only inside the
        // completion callback, never directly here.
        SVGAParser parser = new SVGAParser(getContext());
        parser.parse(animUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {

                // Guards against stale results. If this side's level changed while the file was
                // parsing (for example 2 requested, then 3), the late result for 2 is dropped so
                // it cannot overwrite the newer state.
                if ((isMe && level != meLevel) || (!isMe && level != otherLevel)) {
                    return;
                }

                SVGADrawable drawable = new SVGADrawable(videoItem);
                view.setImageDrawable(drawable);
                view.startAnimation();

                // Once a head animation shows, the body gets a 20dp margin on the side facing the
                // centre, and setProgress then reapplies the stored scores.
                if (isMe)
                    setMeProgressMargin(20);
                else
                    setOtherProgressMargin(20);

                setProgress(meValue, otherValue);

                if (isMe) {
                    switch (level) {
                        case 1:
                            leftTail.setBackgroundResource(R.drawable.bg_jdt_lv1_left);
                            leftBody.setBackgroundResource(R.drawable.bg_jdt_lv1_body);
                            break;
                        case 2:
                            leftTail.setBackgroundResource(R.drawable.bg_jdt_lv2_left);
                            // Levels 2 and 4 build the body background from a bitmap set to repeat
                            // in both directions, so it tiles across the body instead of
                            // stretching.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_jdt_lv2_body_left);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            drawable.setDither(true);
                            leftBody.setBackground(bitmapDrawable);
                            break;
                        case 3:
                            leftTail.setBackgroundResource(R.drawable.bg_jdt_lv3_left);
                            leftBody.setBackgroundResource(R.drawable.bg_jdt_lv3_body);

                            break;
                        default:
                            leftTail.setBackgroundResource(R.drawable.bg_jdt_lv4_left);
                            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_jdt_lv4_body_left);
                            BitmapDrawable bitmapDrawable1 = new BitmapDrawable(getResources(), bitmap1);
                            bitmapDrawable1.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            drawable.setDither(true);
                            leftBody.setBackground(bitmapDrawable1);
                            break;
                    }
                } else {
                    switch (level) {
                        case 1:
                            rightTail.setBackgroundResource(R.drawable.bg_jdt_lv1_right);
                            rightBody.setBackgroundResource(R.drawable.bg_jdt_lv1_body);
                            break;
                        case 2:
                            rightTail.setBackgroundResource(R.drawable.bg_jdt_lv2_right);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_jdt_lv2_body_right);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            drawable.setDither(true);
                            rightBody.setBackground(bitmapDrawable);
                            break;
                        case 3:
                            rightTail.setBackgroundResource(R.drawable.bg_jdt_lv3_right);
                            rightBody.setBackgroundResource(R.drawable.bg_jdt_lv3_body);
                            break;
                        default:
                            rightTail.setBackgroundResource(R.drawable.bg_jdt_lv4_right);
                            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_jdt_lv4_body_right);
                            BitmapDrawable bitmapDrawable1 = new BitmapDrawable(getResources(), bitmap1);
                            bitmapDrawable1.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            drawable.setDither(true);
                            rightBody.setBackground(bitmapDrawable1);
                            break;

                    }
                }

            }

            // A parse failure leaves the side as it was: the new icon stays, but the previous
            // backgrounds, margin and head remain.
            @Override
            public void onError() {
                // ignore
            }
        });
    }

    /**
     * Both branches give all four bar views the same height: 15dp in PK mode and 18dp otherwise.
     */
    public void setPKMode(boolean pkMode) {
        this.pkMode = pkMode;

        if (pkMode) {
            ViewGroup.LayoutParams leftParams = leftTail.getLayoutParams();
            leftParams.height = ToastUtils.dp2px(15);
            leftTail.setLayoutParams(leftParams);

            ViewGroup.LayoutParams leftMParams = leftBody.getLayoutParams();
            leftMParams.height = ToastUtils.dp2px(15);
            leftBody.setLayoutParams(leftMParams);

            ViewGroup.LayoutParams rightParams = rightTail.getLayoutParams();
            rightParams.height = ToastUtils.dp2px(15);
            rightTail.setLayoutParams(rightParams);

            ViewGroup.LayoutParams rightMParams = rightBody.getLayoutParams();
            rightMParams.height = ToastUtils.dp2px(15);
            rightBody.setLayoutParams(rightMParams);

            leftHead.setVisibility(View.VISIBLE);
            rightHead.setVisibility(View.VISIBLE);
            leftLevelIcon.setVisibility(View.VISIBLE);
            rightLevelIcon.setVisibility(View.VISIBLE);
            // Passing 0 removes the ALIGN_PARENT_RIGHT rule, so the right tail is placed by its
            // remaining rules.
            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) rightTail.getLayoutParams();
            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);//不靠父布局右侧对齐
            rightTail.setLayoutParams(rParams);
        } else {
            ViewGroup.LayoutParams leftParams = leftTail.getLayoutParams();
            leftParams.height = ToastUtils.dp2px(18);
            leftTail.setLayoutParams(leftParams);

            ViewGroup.LayoutParams leftMParams = leftBody.getLayoutParams();
            leftMParams.height = ToastUtils.dp2px(18);
            leftBody.setLayoutParams(leftMParams);

            ViewGroup.LayoutParams rightParams = rightTail.getLayoutParams();
            rightParams.height = ToastUtils.dp2px(18);
            rightTail.setLayoutParams(rightParams);

            ViewGroup.LayoutParams rightMParams = rightBody.getLayoutParams();
            rightMParams.height = ToastUtils.dp2px(18);
            rightBody.setLayoutParams(rightMParams);

            leftHead.setVisibility(View.GONE);
            rightHead.setVisibility(View.GONE);
            leftLevelIcon.setVisibility(View.GONE);
            rightLevelIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) rightTail.getLayoutParams();
            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);//靠父布局右侧对齐
            rightTail.setLayoutParams(rParams);


            // Leaving PK mode fully resets the visuals (plain backgrounds, stopped heads, zero
            // margins) and then recomputes the split. meLevel and otherLevel keep their values.
            leftTail.setBackgroundResource(R.drawable.bg_live_pk_schedule_me_01);
            rightTail.setBackgroundResource(R.drawable.bg_live_pk_schedule_other_02);
            leftBody.setBackgroundResource(R.drawable.bg_live_pk_schedule_me_02);
            rightBody.setBackgroundResource(R.drawable.bg_live_pk_schedule_other_01);
            resetLevelAnimations();
            setMeProgressMargin(0);
            setOtherProgressMargin(0);
            setProgress(meValue, otherValue);
        }
    }

    public void resetLevelAnimations() {
        if (leftHead.isAnimating()) {
            leftHead.stopAnimation(true);
        }

        if (rightHead.isAnimating()) {
            rightHead.stopAnimation(true);
        }
    }

    /**
     * These are the last scores given to setProgress(long,long). Level, margin and mode changes
     * reuse them to redo the split.
     */
    private long meValue;
    private long otherValue;

    public void setProgress(long meScore, long otherScore) {
        meValue = meScore;
        otherValue = otherScore;
        // When both scores are zero, an even 0.5 split is used instead of dividing 0 by 0.
        // Otherwise the left share is meScore/(meScore+otherScore); for example, 30 and 10 give
        // 0.75, so the left weight is 0.75 and the right weight 0.25.
        if (meValue == 0 && otherValue == 0) {
            setProgress(0.5f);
        } else {
            setProgress(meValue * 1.0f / (meValue + otherValue));
        }
    }

    /**
     * 设置进度
     *
     * @param leftP sets the progress left side value
     */
    public void setProgress(float leftP) {
        // In PK mode, the measured width of progressLayout decides whether a side at level 2 or
        // higher is too narrow. Before the first measure that width is 0, so such a side always
        // gets the minimum width.
        if (pkMode) {
            // 当左侧到达等级2(含)，渐变太狭窄，显示最小宽度分段
            int pbWidth = progressLayout.getMeasuredWidth();
            if(meLevel < 2){
                setLeftWeight(leftP);
            } else {
                // Example: a measured width of 600px, a minSegmentWidth of 180px and a leftP of
                // 0.2 give 120, which is at most 180. The left container therefore gets a fixed
                // 180px and weight 0, and the right container, still weighted, takes all the
                // remaining space in the LinearLayout.
                if (pbWidth * leftP <= minSegmentWidth) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftContainer.getLayoutParams();
                    lp.weight = 0;
                    lp.width = minSegmentWidth;
                    leftContainer.setLayoutParams(lp);
                } else {
                    setLeftWeight(leftP);
                }
            }

            // 当右侧到达等级2(含)，渐变太狭窄，显示最小宽度分段
            if(otherLevel < 2){
                setRightWeight(1 - leftP);
            } else {
                // The right side follows the same rule with share 1 - leftP. While the width is
                // still 0 and both levels are 2 or higher, both sides get the fixed width.
                float p = 1 - leftP;
                if (pbWidth * p <= minSegmentWidth) {
                    LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) rightContainer.getLayoutParams();
                    rp.weight = 0;
                    rp.width = minSegmentWidth;
                    rightContainer.setLayoutParams(rp);
                } else {
                    setRightWeight(p);
                }
            }
        } else {
            // Outside PK mode, levels are ignored and the weights are exactly the two shares.
            setLeftWeight(leftP);
            setRightWeight(1 - leftP);
        }
    }

    /**
     * A width of 0 together with a weight lets the LinearLayout divide space by weight, and it
     * also undoes a fixed minimum width set earlier.
     */
    private void setLeftWeight(float leftWeight) {
        LinearLayout.LayoutParams leftLp = (LinearLayout.LayoutParams) leftContainer.getLayoutParams();
        leftLp.weight = leftWeight;
        leftLp.width = 0;//宽度由 weight 决定
        leftContainer.setLayoutParams(leftLp);
    }

    /**
     * Right-side counterpart of setLeftWeight. Resetting the width to 0 likewise clears a fixed
     * minimum width.
     */
    private void setRightWeight(float rightWeight) {
        LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) rightContainer.getLayoutParams();
        rightLp.weight = rightWeight;
        rightLp.width = 0;
        rightContainer.setLayoutParams(rightLp);
    }
}
