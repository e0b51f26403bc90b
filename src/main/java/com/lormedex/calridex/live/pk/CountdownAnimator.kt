/*
 * Plays a countdown digit on one ImageView. Each showNumber call loads that digit's bitmap by name
 * and makes the view visible at alpha 0. It then starts one shared AnimatorSet that fades the
 * digit in while growing it to 1.2x, and afterwards shrinks it back to 1x. hide cancels a running
 * set and removes the view from layout.
 */
package com.lormedex.calridex.live.pk

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.lormedex.calridex.common.Utils

/**
 * <b>Title</b>倒计时动画<br>
 */
class CountdownAnimator(private val imageView: ImageView) {

    private val animatorSet: AnimatorSet = AnimatorSet()

    init {
        val alphaTm: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f))
        alphaTm.duration = 450
        val animatorTm: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f))
        animatorTm.duration = 450
        // The shrink step starts only after the 450 ms fade-in ends, so one digit takes about 900
        // ms.
        animatorSet.play(animatorTm).after(alphaTm)
    }

    fun showNumber(number: Int) {
        val bitmap: Bitmap? = Utils.getBitmapByName("pk_cd_$number")
        imageView.setImageBitmap(bitmap)
        imageView.alpha = 0f
        imageView.visibility = View.VISIBLE

        animatorSet.start()
    }

    fun hide() {
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }
        imageView.visibility = View.GONE
    }
}
