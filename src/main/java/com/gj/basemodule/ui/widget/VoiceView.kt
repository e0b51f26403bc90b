/*
 * Shows the voice-recording panel: each assignment to status picks a tip string, a tint and a pair
 * of SVGA ripple animations, shows or hides the panel, and starts or stops a seconds counter. The
 * status constants come from VoiceTextView. textColor carries over between assignments and is
 * applied to the three ripple views and the counter at the end of every assignment.
 * connectionTimer holds the running counter so the end statuses, timeout and detaching can dispose
 * it.
 */
package com.gj.basemodule.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import tv.zenlemex.core.util.ToastUtils

class VoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Two parsers, one per animation slot: playRippleAnimations parses its first file with
     * svgaParser and its second with svgaParser1.
     */
    private val svgaParser by lazy { SVGAParser(context) }
    private val svgaParser1 by lazy { SVGAParser(context) }
    /**
     * Tint for the ripples and the counter; statuses that do not set it, such as STATUS_SHORT,
     * keep the previous value.
     */
    private var textColor = ToastUtils.getColor(R.color.a_text_color_333333)
    /**
     * Null until the first STATUS_PREPARE; disposed on STATUS_TIMEOUT, on the hiding statuses and
     * in onDetachedFromWindow.
     */
    private var connectionTimer: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_im_voice_record_panel, this)
    }

    var status: Int = VoiceTextView.STATUS_NONE
        set(value) {
            field = value
            val ivRecord = findViewById<ImageView>(R.id.vRecord)
            // The record icon takes its selected look only for the two warning statuses.
            ivRecord.isSelected = (value == VoiceTextView.STATUS_WILL_CANCEL || value == VoiceTextView.STATUS_TIMEOUT)

            when (value) {
                VoiceTextView.STATUS_PREPARE -> {
                    textColor = ToastUtils.getColor(R.color.a_text_color_333333)
                    visibility = View.VISIBLE
                    // Only STATUS_PREPARE starts the counter; STATUS_RECORDING shows the same tips
                    // and animations but leaves any running counter alone.
                    startTimer()
                    findViewById<TextView>(R.id.vStatusTips).setText(R.string.im_voice_pannel_tips_normal)
                    playRippleAnimations("voice_playing_auto_pickup.svga", "im_voice_msg_record_start.svga")
                }
                VoiceTextView.STATUS_WILL_CANCEL -> {
                    textColor = ToastUtils.getColor(R.color.color_f95644)
                    findViewById<TextView>(R.id.vStatusTips).setText(R.string.im_voice_pannel_tips_pre_cancel)
                    playRippleAnimations("im_voice_msg_record_btn_red.svga", "im_voice_msg_record_pre_cancel.svga")
                }
                VoiceTextView.STATUS_TIMEOUT -> {
                    textColor = ToastUtils.getColor(R.color.color_f95644)
                    // The counter stops at its last shown value while the panel stays visible with
                    // the timeout tip.
                    connectionTimer?.dispose()
                    findViewById<TextView>(R.id.vStatusTips).setText(R.string.im_voice_pannel_tips_timeout)
                    playRippleAnimations("im_voice_msg_record_btn_red.svga", "im_voice_msg_record_pre_cancel.svga")
                }
                VoiceTextView.STATUS_RECORDING -> {
                    textColor = ToastUtils.getColor(R.color.a_text_color_333333)
                    visibility = View.VISIBLE
                    findViewById<TextView>(R.id.vStatusTips).setText(R.string.im_voice_pannel_tips_normal)
                    playRippleAnimations("voice_playing_auto_pickup.svga", "im_voice_msg_record_start.svga")
                }
                VoiceTextView.STATUS_SHORT,
                VoiceTextView.STATUS_FINISHED,
                VoiceTextView.STATUS_CLICK -> {
                    visibility = View.GONE
                    connectionTimer?.dispose()
                }
                else -> {
                    textColor = ToastUtils.getColor(R.color.a_text_color_333333)
                }
            }

            // Runs for every status, so the hiding statuses also re-tint the views with the
            // current textColor.
            findViewById<SVGAImageView>(R.id.vRippleLeft).setColorFilter(textColor)
            findViewById<SVGAImageView>(R.id.vRippleRight).setColorFilter(textColor)
            findViewById<SVGAImageView>(R.id.vRippleBottom).setColorFilter(textColor)
            findViewById<TextView>(R.id.vTimes).setTextColor(textColor)
        }

    @SuppressLint("CheckResult")
    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun startTimer() {
        // Emits 0 through 30 at one-second steps starting at once, so vTimes reads 0'' immediately
        // and 30'' after thirty seconds; then the stream completes and the text stays.
        connectionTimer = Observable.intervalRange(0, 31, 0, 1, TimeUnit.SECONDS)
            .observeOn(RxSchedulers.mainThread())
            .doOnNext { t: Long ->
                findViewById<TextView>(R.id.vTimes).text = "$t''"
            }
            .doOnComplete { }
            .subscribe()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops and clears all three ripples and disposes the counter, so neither keeps running
        // after the view leaves the window.
        findViewById<SVGAImageView>(R.id.vRippleBottom).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.vRippleLeft).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.vRippleRight).stopAnimation(true)
        connectionTimer?.dispose()
    }

    private fun playRippleAnimations(first: String, second: String) {
        // All three ripples are stopped first, so the old animation does not keep playing while
        // the new files are parsed.
        findViewById<SVGAImageView>(R.id.vRippleBottom).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.vRippleLeft).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.vRippleRight).stopAnimation(true)

        svgaParser.parse(first, object : SVGAParser.ParseCompletion {
            // A parse failure is ignored, leaving the bottom ripple stopped.
            override fun onError() {
            }

            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                findViewById<SVGAImageView>(R.id.vRippleBottom).visibility = View.VISIBLE
                val drawable = SVGADrawable(svgaVideoEntity)
                findViewById<SVGAImageView>(R.id.vRippleBottom).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.vRippleBottom).startAnimation()
            }

        })

        // The second file is parsed once, and its entity backs two separate drawables, one for the
        // left ripple and one for the right, which start together.
        svgaParser1.parse(second, object : SVGAParser.ParseCompletion {
            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                findViewById<SVGAImageView>(R.id.vRippleLeft).visibility = View.VISIBLE
                val drawable1 = SVGADrawable(svgaVideoEntity)
                findViewById<SVGAImageView>(R.id.vRippleLeft).setImageDrawable(drawable1)
                findViewById<SVGAImageView>(R.id.vRippleLeft).startAnimation()

                findViewById<SVGAImageView>(R.id.vRippleRight).visibility = View.VISIBLE
                val drawable2 = SVGADrawable(svgaVideoEntity)
                findViewById<SVGAImageView>(R.id.vRippleRight).setImageDrawable(drawable2)
                findViewById<SVGAImageView>(R.id.vRippleRight).startAnimation()
            }

            override fun onError() {
            }

        })
    }

    companion object {
        private const val TAG = "VoiceView"
    }

}
