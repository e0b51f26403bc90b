/*
 * Ties the stars animation in a GiftEffectViewHolder to an AnimatorSet's run, playing it when the
 * set starts and cancelling it when the set ends.
 */
package com.gj.rong.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet

import com.lormedex.calridex.model.GiftEffectViewHolder

class GiftEffectAnimatorListener(private val holder: GiftEffectViewHolder, private val set: AnimatorSet) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        holder.starsImg.playAnimation()
    }

    override fun onAnimationEnd(animation: Animator) {
        holder.starsImg.cancelAnimation()
        // Detaches every listener on the set, this one included, so a restarted set no longer
        // calls back here.
        set.removeAllListeners()
    }
}
