/*
 * Links a big-gift AnimatorSet to the slot's star Lottie animation: stars start with the set and
 * are cancelled when it ends.
 */
package com.gj.rong.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import com.lormedex.calridex.model.GiftEffectViewHolder

internal class StarsAnimatorListener(private val holder: GiftEffectViewHolder,
                                     private val set: AnimatorSet) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        holder.starsImg.playAnimation()
    }

    override fun onAnimationEnd(animation: Animator) {
        holder ?: return
        holder.starsImg.cancelAnimation()
        // This also removes this listener, so a restarted set no longer drives the stars.
        set.removeAllListeners()
    }
}
