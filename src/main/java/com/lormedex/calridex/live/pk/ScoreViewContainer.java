/*
 * Plays score pop-ups for PK gift events, one gift at a time. addGift queues gifts with a positive
 * score and, if nothing is running, sends a message to a handler on the thread that built the
 * container. Each message takes one gift, adds one or two ScoreViews chosen by gift type and by
 * whether myMid equals toMid, and starts their animation. It then schedules the next message 500
 * ms later, until the queue runs dry. Views come from two pools, left-side and right-aligned, and
 * go back to their pool when their animation stops.
 */
package com.lormedex.calridex.live.pk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.lormedex.calridex.live.model.OnPKGift;
import com.github.florent37.viewanimator.ViewAnimator;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ScoreViewContainer extends RelativeLayout {

    private static final int MESSAGE_NEXT = 1;

    /**
     * True from the first queued message until a handler pass finds the queue empty; it stops
     * addGift from starting a second message chain.
     */
    private boolean busy = false;

    private BlockingQueue<OnPKGift> giftQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<ScoreView> positivePool = new LinkedBlockingQueue<>();
    private BlockingQueue<ScoreView> negativePool = new LinkedBlockingQueue<>();

    /**
     * Built with Handler's no-argument constructor, so messages run on the looper of the thread
     * that constructs the container.
     */
    private ScoreViewContainerHandler handler = new ScoreViewContainerHandler(this);


    public ScoreViewContainer(Context context) {
        this(context, null);
    }

    public ScoreViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addGift(OnPKGift gift){
        // Gifts with a zero or negative score are dropped without being shown.
        if(gift.weapon.score > 0) {
            giftQueue.offer(gift);
            if (!busy) {
                busy = true;
                handler.sendEmptyMessage(MESSAGE_NEXT);
            }
        }
    }

    public void clear(){
        busy = false;
        // Drops only this handler's pending messages, so the chain stops. Views already posted or
        // animating still run to their end and are recycled.
        handler.removeCallbacksAndMessages(null);
        giftQueue.clear();
    }

    private void processGiftMessage(Message msg) {
        if(msg.what == MESSAGE_NEXT) {
            OnPKGift weapon = giftQueue.poll();
            // An empty poll ends the chain; the next addGift restarts it.
            if(weapon == null){
                busy = false;
                return;
            }else{
                busy = true;
            }
            // Type 100 shows a left-side "额外 +" label only when myMid equals toMid. Otherwise
            // nothing is added, yet the 500 ms delay below still applies.
            if(weapon.weapon.type == 100){ //加分
                if(weapon.myMid.equals(weapon.toMid)){
                    final ScoreView scoreView = obtainScoreView(true);
                    addView(scoreView);
                    scoreView.setText("额外 +" + weapon.weapon.score);
                    // Posting defers the animation until the current message has finished and the
                    // new view has been added with its text.
                    scoreView.post(new Runnable() {
                        @Override
                        public void run() {
                            animateScore(scoreView, positivePool);
                        }
                    });
                }
            }else if(weapon.weapon.type == 101){ //扣分
                // Type 101 on the own side uses a right-aligned view; for any other toMid, the
                // same "-score" text goes in a left-side view.
                if(weapon.myMid.equals(weapon.toMid)){
                    final ScoreView scoreView = obtainScoreView(false);
                    addView(scoreView);
                    scoreView.setText("-" + weapon.weapon.score);
                    scoreView.post(new Runnable() {
                        @Override
                        public void run() {
                            animateScore(scoreView, negativePool);
                        }
                    });
                }else{
                    final ScoreView scoreView = obtainScoreView(true);
                    addView(scoreView);
                    scoreView.setText("-" + weapon.weapon.score);
                    scoreView.post(new Runnable() {
                        @Override
                        public void run() {
                            animateScore(scoreView, positivePool);
                        }
                    });
                }
            }else if(weapon.weapon.type == 102){ //一方加一方扣
                // Type 102 adds two views at once, one per side. Which side gets the plus label
                // and which gets the minus flips with whether myMid equals toMid.
                if(weapon.myMid.equals(weapon.toMid)){
                    final ScoreView scoreView1 = obtainScoreView(true);
                    addView(scoreView1);
                    scoreView1.setText("额外 +" + weapon.weapon.score);
                    scoreView1.post(new Runnable() {
                        @Override
                        public void run() {
                            animateScore(scoreView1, positivePool);
                        }
                    });

                    final ScoreView scoreView2 = obtainScoreView(false);
                    addView(scoreView2);
                    scoreView2.setText("-" + weapon.weapon.score);
                    scoreView2.post(new Runnable() {
                        @Override
                        public void run() {
                            animateScore(scoreView2, negativePool);
                        }
                    });
                }else{
                    final ScoreView scoreView1 = obtainScoreView(true);
                    addView(scoreView1);
                    scoreView1.setText("-" + weapon.weapon.score);
                    scoreView1.post(new Runnable() {
                        @Override
                        public void run() {
                            animateScore(scoreView1, positivePool);
                        }
                    });

                    final ScoreView scoreView2 = obtainScoreView(false);
                    addView(scoreView2);
                    scoreView2.setText("额外 +" + weapon.weapon.score);
                    scoreView2.post(new Runnable() {
                        @Override
                        public void run() {
                            animateScore(scoreView2, negativePool);
                        }
                    });
                }
            }
            // Gifts of other types also wait here. Example: three queued gifts show at 0, 500 and
            // 1000 ms, and the pass at 1500 ms finds the queue empty and clears busy.
            handler.sendEmptyMessageDelayed(MESSAGE_NEXT, 500);
        }
    }

    /**
     * With a measured height of 200 px, the view jumps to translationY 200 and full opacity within
     * 1 ms, then rises to 60 over 500 ms with accelerate-decelerate easing. It then moves to 0
     * while fading out over another 500 ms, and the stop callback hands it back to the pool passed
     * in.
     */
    private void animateScore(final ScoreView scoreView, final BlockingQueue<ScoreView> pool) {
        scoreView.setAlpha(0);
        ViewAnimator
                .animate(new View[]{scoreView}).translationY(getMeasuredHeight()).alpha(1)
                .duration(1L)
                .thenAnimate(new View[]{scoreView}).translationY(getMeasuredHeight(), getMeasuredHeight() * 0.3f).duration(500L)
                .interpolator(new AccelerateDecelerateInterpolator())
                .thenAnimate(new View[]{scoreView}).translationY(getMeasuredHeight() * 0.3f, 0).alpha(1, 0).duration(500L)
                .onStop((com.github.florent37.viewanimator.AnimationListener.Stop) () -> recycleView(scoreView, pool)).start();
    }

    private void recycleView(ScoreView scoreView, BlockingQueue pool) {
        removeView(scoreView);
        pool.offer(scoreView);
        scoreView.setAlpha(0);
    }

    /**
     * true selects the left pool, false the right-aligned one; the pools are unbounded. New views
     * get their style and layout params once, and pooled views are returned as they are.
     */
    private ScoreView obtainScoreView(boolean positive){
        if(positive){
            ScoreView scoreView = positivePool.poll();
            if(scoreView == null){
                scoreView = new ScoreView(getContext());
                // Twenty in scaled pixels, the unit the one-argument setTextSize uses.
                scoreView.setTextSize(20);
                scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                scoreView.setTextColor(Color.WHITE);
                // No rules, so RelativeLayout places positive views at the top-left.
                scoreView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                scoreView.setAlpha(0);
            }
            return scoreView;
        }else{
            ScoreView scoreView = negativePool.poll();
            if(scoreView == null){
                scoreView = new ScoreView(getContext());
                scoreView.setTextSize(20);
                scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                scoreView.setTextColor(Color.WHITE);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Negative views sit against the right edge, and this rule stays with the view
                // when it goes back into its pool.
                lp.addRule(ALIGN_PARENT_RIGHT);
                scoreView.setLayoutParams(lp);
                scoreView.setAlpha(0);
            }
            return scoreView;
        }
    }

    private static class ScoreViewContainerHandler extends Handler{
        /**
         * A weak reference lets the container be collected while a delayed message is still
         * pending; such a message is then ignored.
         */
        private WeakReference<ScoreViewContainer> containerRef;

        public ScoreViewContainerHandler(ScoreViewContainer container) {
            containerRef = new WeakReference<ScoreViewContainer>(container);
        }

        @Override
        public void handleMessage(Message msg) {
            ScoreViewContainer container = containerRef.get();
            if(container != null){
                container.processGiftMessage(msg);
            }
        }
    }
}
