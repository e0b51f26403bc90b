/*
 * Scripted demo of the match cards. Two sample cards are shown, a "like" swipe to the right is
 * acted out, then a "no like" swipe to the left, and finally a cover appears that the user taps to
 * leave. scheduleAnimations queues every step on imageBottom at fixed offsets, and each step's
 * length (660 ms for moves, 160 ms for label fades) is chosen so the steps follow one another
 * without overlapping. Tapping the cover shows a second cover, waits 3 s, finishes, and then posts
 * CardAnimationFinishEvent, which closes CardAnimationFirstActivity, and
 * OnSerialDialogDismissEvent. Back presses are ignored.
 */
package com.zenlemex.chatapp.match.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fourwy.mlynf.R;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.holders.CardAnimationFinishEvent;
import com.zenlemex.chatapp.match.model.MatchCardModel;
import com.zenlemex.chatapp.match.model.SampleMatchCards;
import com.zenlemex.chatapp.match.widget.MatchCardUserInfoView;
import com.zenlemex.chatapp.match.widget.MatchCardView;
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class CardAnimationSecondActivity extends BaseMFragmentActivity {

    private View imageBottom;
    private View imageAbove;

    private ImageView ivLike1;
    private ImageView ivLikeDes;
    private View vBottom;

    private View rlCover;
    private View rlCover1;

    private MatchCardUserInfoView userInfoViewCover;

    private MatchCardView cardViewAbove;
    private MatchCardView cardViewBottom;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, CardAnimationSecondActivity.class));
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_animation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initViews() {
        imageBottom = findViewById(R.id.imageBottom);
        imageAbove = findViewById(R.id.imageAbove);

        ivLike1 = (ImageView) findViewById(R.id.ivLike1);
        ivLikeDes = (ImageView) findViewById(R.id.ivLikeDes);
        vBottom = findViewById(R.id.vBottom);

        rlCover = findViewById(R.id.rlCover);
        rlCover1 = findViewById(R.id.rlCover1);

        userInfoViewCover = (MatchCardUserInfoView) findViewById(R.id.userInfoViewCover);

        cardViewAbove = (MatchCardView) findViewById(R.id.cardViewAbove);
        cardViewBottom = (MatchCardView) findViewById(R.id.cardViewBottom);

        MatchCardModel aboveModel;
        MatchCardModel bottomModel;
        // When sex is 1 the female sample cards and pictures are used; any other value uses the
        // male ones.
        if (UserInfoConfig.getInstance().sex == 1) {
            aboveModel = SampleMatchCards.Companion.sample3();
            bottomModel = SampleMatchCards.Companion.sample4();
            cardViewAbove.setData(aboveModel, R.drawable.match_demo_female_1);
            cardViewBottom.setData(bottomModel, R.drawable.match_demo_female_2);
        } else {
            aboveModel = SampleMatchCards.Companion.sample1();
            bottomModel = SampleMatchCards.Companion.sample2();
            cardViewAbove.setData(aboveModel, R.drawable.match_demo_male_1);
            cardViewBottom.setData(bottomModel, R.drawable.match_demo_male_2);
        }

        // The cover's user info shows the same sample model as the top card.
        userInfoViewCover.setUserInfo(aboveModel);

        // These starting values match the "from" values of playStartAnimation (scale 0.9 to 1 and
        // 0 to 1), so the first step starts without a jump.
        imageBottom.setScaleX(0.9f);
        imageBottom.setScaleY(0.9f);
        ivLike1.setScaleX(0.0f);
        ivLike1.setScaleY(0.0f);

        // rlCover stays disabled until its fade-in ends (see showCoverButton), so this listener
        // cannot fire while the cover is still appearing.
        rlCover.setOnClickListener(v -> {
            rlCover.setVisibility(View.GONE);
            rlCover1.setVisibility(View.VISIBLE);
            // 停一番再关闭
            rlCover1.postDelayed(() -> {
                finish();
                overridePendingTransition(0, 0);
                // 通知第一个过场动画activity退出
                EventBus.getDefault().post(new CardAnimationFinishEvent());
                // 通知动画结束
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            }, 3000);
        });

        scheduleAnimations();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onBackPressed() {
    }


    private void scheduleAnimations() {
        // Timeline in ms: right swipe 0–660, like label in 500–660 and out 1330–1490, reset
        // 1490–2150, left swipe 2660–3320, label in 3160–3320 and out 4000–4160, reset 4160–4820,
        // then the cover fades in from 4820. Changing one duration or delay needs the later ones
        // checked so the steps still don't overlap.
        imageBottom.postDelayed(this::playStartAnimation, 0);
        imageBottom.postDelayed(this::animateLikeIn, 500);
        imageBottom.postDelayed(this::animateLikeOut, 1330);
        imageBottom.postDelayed(this::shrinkCardAnimation, 1490);
        imageBottom.postDelayed(this::playLeftAnimation, 2660);
        imageBottom.postDelayed(this::animateDesIn, 3160);
        imageBottom.postDelayed(this::animateDesOut, 4000);
        imageBottom.postDelayed(this::shrinkCardAnimationLater, 4160);
        imageBottom.postDelayed(this::showCoverButton, 4820);
    }

    /**
     * Right swipe: the back card grows to full size, the top card slides 103 dp right and tilts 5
     * degrees, the like icon pops from scale 0, both icons slide 78 dp, and vBottom fades in. The
     * separate translation and rotation animators on imageAbove run at the same time.
     */
    private void playStartAnimation() {
        ViewAnimator.animate(imageBottom)
                .duration(660)
                .scale(0.9f, 1.0f)
                .start();
        ViewAnimator.animate(imageAbove)
                .duration(660)
                .translationX(ToastUtils.dpToPx(103))
                .start();
        ViewAnimator.animate(imageAbove)
                .duration(660)
                .rotation(5)
                .start();
        ViewAnimator.animate(ivLike1)
                .duration(660)
                .scale(0f, 1f)
                .start();
        ViewAnimator.animate(ivLike1, ivLikeDes)
                .duration(660)
                .translationX(ToastUtils.dpToPx(78))
                .start();
        ViewAnimator.animate(vBottom)
                .duration(660)
                .alpha(0f, 1f)
                .start();
    }

    /**
     * The label fades in while the swipe is still running; this first time it shows the image set
     * in the layout.
     */
    private void animateLikeIn() {
        ViewAnimator.animate(ivLikeDes)
                .duration(160)
                .alpha(0f, 1f)
                .start();
    }

    private void animateLikeOut() {
        ViewAnimator.animate(ivLikeDes)
                .duration(160)
                .alpha(1f, 0f)
                .start();
    }

    /**
     * Reverses playStartAnimation so that every view ends where initViews put it, and the left
     * swipe starts from the same resting state.
     */
    private void shrinkCardAnimation() {
        ViewAnimator.animate(imageBottom)
                .duration(660)
                .scale(1f, 0.9f)
                .start();
        ViewAnimator.animate(imageAbove)
                .duration(660)
                .translationX(0)
                .start();
        ViewAnimator.animate(imageAbove)
                .duration(660)
                .rotation(0)
                .start();
        ViewAnimator.animate(ivLike1)
                .duration(660)
                .scale(1f, 0f)
                .start();
        ViewAnimator.animate(ivLike1, ivLikeDes)
                .duration(660)
                .translationX(0)
                .start();
        ViewAnimator.animate(vBottom)
                .duration(660)
                .alpha(1f, 0f)
                .start();
    }

    private void playLeftAnimation() {
        // The icon is swapped to the "no like" image before the mirrored swipe, which uses
        // negative offsets and a negative angle.
        ivLike1.setImageResource(R.drawable.icon_frends_match_nolike);
        ViewAnimator.animate(imageBottom)
                .duration(660)
                .scale(0.9f, 1.0f)
                .start();
        ViewAnimator.animate(imageAbove)
                .duration(660)
                .translationX(-ToastUtils.dpToPx(103))
                .start();
        ViewAnimator.animate(imageAbove)
                .duration(660)
                .rotation(-5)
                .start();
        ViewAnimator.animate(ivLike1)
                .duration(660)
                .scale(0f, 1f)
                .start();
        ViewAnimator.animate(ivLike1, ivLikeDes)
                .duration(660)
                .translationX(-ToastUtils.dpToPx(78))
                .start();
        ViewAnimator.animate(vBottom)
                .duration(660)
                .alpha(0f, 1f)
                .start();
    }

    private void animateDesIn() {
        // The label image is replaced before it fades in, so the left swipe shows the "no like"
        // text instead of the first label.
        ivLikeDes.setImageResource(R.drawable.icon_friends_match_yd_nolike);
        ViewAnimator.animate(ivLikeDes)
                .duration(160)
                .alpha(0f, 1f)
                .start();
    }

    private void animateDesOut() {
        ViewAnimator.animate(ivLikeDes)
                .duration(160)
                .alpha(1f, 0f)
                .start();
    }

    /**
     * Same reset as shrinkCardAnimation. It leaves the cards at rest, the icons hidden and vBottom
     * transparent just before the cover appears.
     */
    private void shrinkCardAnimationLater() {
        ViewAnimator.animate(imageBottom)
                .duration(660)
                .scale(1f, 0.9f)
                .start();
        ViewAnimator.animate(imageAbove)
                .duration(660)
                .translationX(0)
                .start();
        ViewAnimator.animate(imageAbove)
                .duration(660)
                .rotation(0)
                .start();
        ViewAnimator.animate(ivLike1)
                .duration(660)
                .scale(1f, 0f)
                .start();
        ViewAnimator.animate(ivLike1, ivLikeDes)
                .duration(660)
                .translationX(0)
                .start();
        ViewAnimator.animate(vBottom)
                .duration(660)
                .alpha(1f, 0f)
                .start();
    }

    /**
     * vBottom is removed and rlCover shown, kept disabled for its 1000 ms fade from alpha 0; it
     * becomes tappable only when the fade ends.
     */
    private void showCoverButton() {
        vBottom.setVisibility(View.GONE);
        rlCover.setVisibility(View.VISIBLE);

        ViewAnimator.animate(rlCover)
                .duration(1000)
                .alpha(0f, 1f)
                .onStart((AnimationListener.Start) this::disableCover)
                .onStop((AnimationListener.Stop) this::enableCover)
                .start();
    }

    private void disableCover() {
        rlCover.setEnabled(false);
    }

    private void enableCover() {
        rlCover.setEnabled(true);
    }


}
