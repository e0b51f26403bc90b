/*
 * Runs a list of reminder lines through a sliding banner one at a time. Each line fades in while
 * sliding from the right over one second, waits two seconds, then starts its text scroll. Two
 * seconds after startScroll calls back, the banner fades out while sliding left over one second.
 * When that slide-out ends, the next line starts, so the caller's list is used up from the front.
 */
package com.calridex.audiochat.onevone.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.LinearInterpolator
import com.gj.basemodule.ui.widget.MarqueeTextView
import tv.zenlemex.core.util.ToastUtils

/**
 * 视频聊天提示语的滚动
 */
class CallRemindMarquee {

    private lateinit var marqueeLayout: View
    private lateinit var marqueeTextView: MarqueeTextView
    private lateinit var callRemind: MutableList<String>

    /**
     * The list must not be empty, because callRemind[0] throws on an empty list.
     */
    fun bind(marqueeLayout: View, marqueeTextView: MarqueeTextView, list: MutableList<String>) {
        this.marqueeLayout = marqueeLayout
        this.marqueeTextView = marqueeTextView
        this.callRemind = list
        showRemindText(callRemind[0])
    }

    private fun showRemindText(text: String) {
        marqueeTextView.text = text
        marqueeTextView.offset = 0f
        // Index 0 is removed whatever text was passed, so callers must pass the current head.
        callRemind.removeAt(0)

        var anim = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        // The banner starts 360dp right of its laid-out place and slides back to 0.
        var tranX = PropertyValuesHolder.ofFloat("translationX", ToastUtils.dp2px(360f), 0f);
        var anim1 = ObjectAnimator.ofPropertyValuesHolder(marqueeLayout, anim, tranX);
        anim1.duration = 1000
        anim1.interpolator = LinearInterpolator()
        anim1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                marqueeLayout.postDelayed(::scheduleFadeOut, 2000)
            }
        })
        anim1.start()
    }

    private fun scheduleFadeOut() {
        marqueeTextView.startScroll {
            marqueeLayout.postDelayed({
                var anim = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                var tranX = PropertyValuesHolder.ofFloat("translationX", 0f, -ToastUtils.dp2px(360f));
                var anim1 = ObjectAnimator.ofPropertyValuesHolder(marqueeLayout, anim, tranX);
                anim1.duration = 1000
                anim1.interpolator = LinearInterpolator()
                anim1.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The chain stops once the list is empty, so a three-line list runs three
                        // cycles.
                        if (callRemind.isNotEmpty()) {
                            showRemindText(callRemind[0])
                        }
                    }
                })
                anim1.start()
            }, 2000)
        }
    }
}
