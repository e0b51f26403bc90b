/*
 * Alternates two rank labels by sliding one out to the left and the other in from the right,
 * driven by a Handler that reposts itself. updateRank, updateVisibleFlag, start and resume all go
 * through flipOnce, which clears pending posts and decides whether to keep cycling. Each run
 * toggles currentRankView and plays the two shared animators. Tapping the new-rank label pauses
 * the cycle and opens a dialog; dismissing the dialog resumes it.
 */
package com.lormedex.calridex.live.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.live.model.OnNewRank
import com.lormedex.calridex.ui.CommonDialog
import com.calridex.videolive.R
import tv.zenlemex.core.util.ToastUtils

/**
 * 新旧排行榜滚动
 * 依赖 hotRankUI, newRankUI
 */
class NewRankBanner(private val hotRankUI: TextView, private val newRankUI: TextView) {
    /**
     * Set by a tap on the new label and cleared by resume. While it is true, flipOnce and run
     * return without posting or animating.
     */
    private var isPaused = false
    /**
     * True after updateRank receives rank -1. The cycle then halts whenever the hot label would be
     * faded out.
     */
    private var noNewRank: Boolean = false
    /**
     * When true, the cycle halts with the new label on screen instead of flipping it away.
     */
    private var visibleFlag = false
    /**
     * Holds the end listener attached to the shared fade-out animator, so it can be removed before
     * the next target is set.
     */
    private var showListener: Animator.AnimatorListener? = null
    private var dismissListener: Animator.AnimatorListener? = null
    private var newRank: OnNewRank? = null
    private var fadeOutAnimator: ObjectAnimator? = null
    private var fadeInAnimator: ObjectAnimator? = null
    /**
     * At the start of run this names the label that is off screen; after run toggles it, it names
     * the label to fade out. Because it starts as newRankUI, the first flip fades hot out and new
     * in.
     */
    private var currentRankView = newRankUI
    private val rankFlipper = RankFlipper()

    init {
        newRankUI.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pause()
                showRankDialog()
            }
        })
    }

    @SuppressLint("HandlerLeak")
    private inner class RankFlipper : Handler(), Runnable {
        fun flipOnce() {
            // Clears any pending flip, so repeated triggers never stack two cycles.
            removeCallbacksAndMessages(null)
            if (isPaused) {
                return
            }
            if (visibleFlag && !noNewRank) {
                if (newRankUI.text.toString().trim().isNotEmpty()) {
                    newRankUI.visibility = View.VISIBLE
                    currentRankView = hotRankUI
                }
                return
            }
            // Cycling starts only when both labels have non-blank text.
            if (hotRankUI.text.toString().trim().isNotEmpty() && newRankUI.text.toString().trim().isNotEmpty()) {
                postDelayed(this, FLIP_DELAY_MILLIS)
            }

        }

        override fun run() {
            if (isPaused) {
                return
            }
            currentRankView = if (currentRankView === hotRankUI) newRankUI else hotRankUI
            // With no new rank, fading the hot label out is refused. Hot stays visible, and new is
            // recorded as the off-screen label.
            if (noNewRank && currentRankView === hotRankUI) {
                stop()
                currentRankView = newRankUI
                return
            }
            // With the visible flag set, the new label is kept on screen, and hot is recorded as
            // off screen.
            if (visibleFlag && currentRankView === newRankUI) {
                stop()
                currentRankView = hotRankUI
                return
            }
            val currentView = currentRankView
            val newView = if (currentRankView === hotRankUI) newRankUI else hotRankUI
            val fadeInAnimator = fadeInAnimator(newView)
            val fadeOutAnimator = fadeOutAnimator(currentView)
            Logger.d("出的动画，是热门不 : " + (currentView === hotRankUI))
            Logger.d("进的动画，是热门不：" + (newView === hotRankUI))
            fadeOutAnimator.start()
            // Both start together, but the fade-in has a 500 ms start delay, so the incoming label
            // appears halfway through the 1000 ms fade-out.
            fadeInAnimator.start()
            // 6500 ms: 1500 ms of animation (500 ms delay plus 1000 ms duration), followed by the
            // 5000 ms pause.
            postDelayed(this, FLIP_DELAY_MILLIS + 1500)
        }
    }

    /**
     * 显示排名弹窗
     */
    private fun showRankDialog() {
        if (null == newRank) {
            return
        }
        val AreaColor = newRank?.rank.toString()
        val HighLightLength: Int = AreaColor.length
        val string: String? = newRank?.msg ?: return
        // For example, rank 3 with msg "You are No.3 today" gives position 11, and only character
        // 11 is coloured. Only the first match is highlighted, and nothing is highlighted if the
        // digits are absent.
        val position = string!!.indexOf(AreaColor)
        val span = SpannableString(string)
        val color = ToastUtils.getColor(R.color.a_text_color_ff0071)
        if (position >= 0) {
            span.setSpan(ForegroundColorSpan(color), position, position + HighLightLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val commonDialog = CommonDialog.Builder(newRankUI.context)
                .setContent(span)
                .setCancelable(true)
                .build()
        commonDialog.show()
        commonDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                resume()
            }
        })
    }

    private fun scheduleFlip() {
        rankFlipper.flipOnce()
    }

    fun start() {
        scheduleFlip()
    }

    fun stop() {
        fadeInAnimator?.cancel()
        fadeOutAnimator?.cancel()
        rankFlipper.removeCallbacksAndMessages(null)
    }

    fun fadeOutAnimator(target: View): ObjectAnimator {
        // Each animator is built once and retargeted on every flip, so only one fade-out and one
        // fade-in exist at a time.
        if (fadeOutAnimator == null) {
            val pvhTranslateX = PropertyValuesHolder.ofFloat("translationX", 0f, (-40.dpToPx()).toFloat())
            val pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
            fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhTranslateX, pvhAlpha)
            fadeOutAnimator?.duration = 1000
        }
        fadeOutAnimator?.setTarget(target)
        target.visibility = View.VISIBLE
        if (showListener != null) {
            // The previous listener is removed, so the end of a fade-out hides only the label it
            // just animated.
            fadeOutAnimator?.removeListener(showListener)
        }
        showListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                target.visibility = View.GONE
            }
        }
        fadeOutAnimator?.addListener(showListener)
        return fadeOutAnimator!!
    }

    fun fadeInAnimator(target: View): ObjectAnimator {
        if (fadeInAnimator == null) {
            val pvhTranslateX = PropertyValuesHolder.ofFloat("translationX", 40.dpToPx().toFloat(), 0f)
            val pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhTranslateX, pvhAlpha)
            fadeInAnimator?.duration = 1000
            fadeInAnimator?.startDelay = 500
        }
        // Start values are set by hand so the label does not show at full opacity during the 500
        // ms start delay.
        target.alpha = 0f
        target.translationX = 40.dpToPx().toFloat()
        target.visibility = View.VISIBLE
        fadeInAnimator?.setTarget(target)
        return fadeInAnimator!!
    }

    fun updateRank(newRank: OnNewRank) {
        this.newRank = newRank
        noNewRank = newRank.rank == -1
        if (!noNewRank) {
            newRankUI.text = ToastUtils.getString(R.string.new_rank, newRank.rank)
        } else if (visibleFlag) {
            newRankUI.visibility = View.GONE
            return
        }

        scheduleFlip()
    }

    fun resume() {
        isPaused = false
        scheduleFlip()
    }

    fun pause() {
        isPaused = true
        rankFlipper.removeCallbacksAndMessages(null)
    }

    fun updateVisibleFlag(visibleFlag: Boolean) {
        this.visibleFlag = visibleFlag
        scheduleFlip()
    }

    companion object {
        private const val FLIP_DELAY_MILLIS = 5000L
    }
}
