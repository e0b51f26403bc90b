/*
 * Drives a two-stage red envelope popup. showRewardList shows the closed envelope with up to three
 * reward lines, shakes it and, after a delay, starts a looping SVGA animation on the open button.
 * A debounced tap disables that button and reports onOpen to the listener. showResult switches to
 * the open envelope, fills and positions the coin and cash amounts, spins the light, plays a star
 * effect and asks the listener to close after three seconds. Every timed step goes through
 * EnvelopeHandler messages, which stopAllAnimations clears along with the SVGA playback.
 */
package com.zenlemex.chatapp.redenvelope

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.model.RewardResultBean
import com.zenlemex.chatapp.model.RewardShowBean
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.math.BigDecimal
import kotlinx.android.synthetic.main.view_multi_red_envelope.view.*
import tv.zenlemex.core.util.ToastUtils

// 多人红包动画
class RedMultiEnvelopeDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs every delayed step; it holds the view only weakly, so queued messages do not keep a
     * discarded view alive.
     */
    private   val handler = EnvelopeHandler(this)
    private  var listener: com.zenlemex.chatapp.redenvelope.RedEnvelopeListener? = null
    private  val  svgaParser = SVGAParser(context)
    /**
     * Set once button_light.svga is parsed; message 1 checks this to decide whether the button
     * animation can start now or must wait.
     */
    private var videoItem: SVGAVideoEntity? = null
    private var svgaDrawable: SVGADrawable? = null
    /**
     * Set when message 1 arrives before parsing has finished, so the parse callback starts the
     * button animation instead; it is never cleared.
     */
    private  var pendingAnimation = false
    private  val openDrawable: Drawable? = resources.getDrawable(R.drawable.btn_open)

    fun setListener(listener: com.zenlemex.chatapp.redenvelope.RedEnvelopeListener) {
        this.listener = listener
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_multi_red_envelope, this)
        // Parsing is asynchronous and may finish before or after showRewardList schedules the
        // button animation; either order ends in applyButtonDrawable.
        svgaParser.parse("button_light.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                this@RedMultiEnvelopeDialogView.videoItem = videoItem
                svgaDrawable = SVGADrawable(this@RedMultiEnvelopeDialogView.videoItem!!)
                if (pendingAnimation) {
                    applyButtonDrawable()
                }
            }

            override fun onError() {

            }
        })
        btnOpenSvg.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // Taps within 1000 ms of the previous tap are ignored. Because lastClickTime is
                // updated on every tap, ignored ones included, steady tapping keeps extending that
                // window. The button stays disabled until enableOpenButton or showRewardList turns
                // it back on.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    btnOpenSvg.setEnabled(false)
                    listener?.onOpen()
                }
                lastClickTime = System.currentTimeMillis()
            }
        })
    }

    fun enableOpenButton() {
        btnOpenSvg.setEnabled(true)
    }

    private var lastClickTime: Long = 0
    @SuppressLint("WrongConstant")
    fun showResult(data: RewardResultBean) {
        flEnvelopeOpen.setVisibility(View.VISIBLE)
        flEnvelopeClose.setVisibility(View.INVISIBLE)
        llCoin.setVisibility(View.GONE)
        llCash.setVisibility(View.GONE)
        // Only rtype 1 and 3 are shown and other types are skipped; a later entry of the same type
        // overwrites the earlier text.
        for (reward in data.reward) {
            if (reward.rtype === 1) { //钻石
                llCoin.setVisibility(View.VISIBLE)
                // stripTrailingZeros followed by toPlainString turns 12.50 into "12.5" and 100.0
                // into "100" rather than "1E+2".
                val amount: String = BigDecimal(reward.mount.toString()).stripTrailingZeros().toPlainString()
                tvCoin.setText(amount)
            } else if (reward.rtype === 3) { //余额
                llCash.setVisibility(View.VISIBLE)
                val amount: String = BigDecimal(reward.mount.toString()).stripTrailingZeros().toPlainString()
                tvCash.setText(amount)
            }
        }
        //居中
        if (llCoin.getVisibility() === View.VISIBLE && llCash.getVisibility() !== View.VISIBLE) {
            // With only one amount row visible, that row is centred horizontally. If neither row
            // is visible, no layout rule is changed.
            val params = rlCoin.getLayoutParams() as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            rlCoin.setLayoutParams(params)
        } else if (llCoin.getVisibility() !== View.VISIBLE && llCash.getVisibility() === View.VISIBLE) {
            val params = rlCash.getLayoutParams() as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            rlCash.setLayoutParams(params)
        } else if (llCoin.getVisibility() === View.VISIBLE && llCash.getVisibility() === View.VISIBLE) {
            // With both rows visible, the coin row is pinned to the parent's right edge.
            val params = rlCoin.getLayoutParams() as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            rlCoin.setLayoutParams(params)
        }

        //播放图标转动动画
        val animator =ObjectAnimator.ofFloat(ivOpenLight, "rotation", 90f)
        animator.setRepeatMode(ObjectAnimator.INFINITE)
        animator.setRepeatCount(ObjectAnimator.INFINITE)
        animator.setDuration(3000)
        animator.start()

        //播放开奖星星光效
        playOpenStarSvg()
        //3秒之后通知自动关闭
        handler.sendEmptyMessageDelayed(4, 3000)
    }

    private fun playOpenStarSvg() {
        svgaParser.parse("open_star.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // The callback runs after an asynchronous parse, so this checks the star view
                // before using it.
                if (ivOpenStar == null) return
                val drawable = SVGADrawable(videoItem)
                ivOpenStar.setImageDrawable(drawable)
                ivOpenStar.startAnimation()
            }

            override fun onError() {

            }
        })
    }

    @SuppressLint("WrongConstant")
    fun showRewardList(rewardLists: List<com.zenlemex.chatapp.model.RewardShowBean.RewardList>) {

        btnOpenSvg.setEnabled(true)
        if (rewardLists.size === 1) {
            // Each shown row copies this view's own current visibility. Only the first three
            // rewards are shown, and an empty list leaves every row as it was.
            tvItem1!!.visibility = this.visibility
            tvItem1!!.text = ToastUtils.getString(R.string.envelope_gift, rewardLists[0].name, rewardLists[0].num)
        } else if (rewardLists.size === 2) {
            tvItem1!!.visibility = this.visibility
            tvItem2!!.visibility = this.visibility
            tvItem1!!.text = ToastUtils.getString(R.string.envelope_gift, rewardLists[0].name, rewardLists[0].num)
            tvItem2!!.text = ToastUtils.getString(R.string.envelope_gift, rewardLists[1].name, rewardLists[1].num)
        } else if (rewardLists.size > 2) {
            tvItem1!!.visibility = this.visibility
            tvItem2!!.visibility = this.visibility
            tvItem3!!.visibility = this.visibility
            tvItem1!!.text = ToastUtils.getString(R.string.envelope_gift, rewardLists[0].name, rewardLists[0].num)
            tvItem2!!.text = ToastUtils.getString(R.string.envelope_gift, rewardLists[1].name, rewardLists[1].num)
            tvItem3!!.text = ToastUtils.getString(R.string.envelope_gift, rewardLists[2].name, rewardLists[2].num)
        }
        flEnvelopeOpen.setVisibility(View.INVISIBLE)
        flEnvelopeClose.setVisibility(View.VISIBLE)

        // The first nine keyframes swing the envelope: -10 to 10 degrees, then -5 to 5, then back
        // to 0. The other fifteen hold it at 0. The 24 values give 23 segments over 1610 ms, so
        // each segment lasts 70 ms. That makes about 560 ms of shaking and 1050 ms of rest per
        // cycle, which matches the handler delays.
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            flEnvelopeClose, "rotation",
            -10f, 10f, 10f, -10f, -5f, 5f, 5f, -5f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
        )
        animator.setDuration(1610)
        animator.setRepeatCount(ObjectAnimator.INFINITE)
        animator.setRepeatMode(ObjectAnimator.INFINITE)
        animator.start()

        //延迟560毫秒开始显示领取按钮
        handler.sendEmptyMessageDelayed(1, 560)
    }

    /**
     * Starts the button clip and schedules a pause after 1050 ms. Message 2 pauses it for 560 ms
     * and message 3 restarts it, so the button repeats a 1050 ms play and 560 ms pause, the same
     * 1610 ms period as the shake.
     */
    private fun applyButtonDrawable() {
        if (svgaDrawable != null) {
            btnOpenSvg.setImageDrawable(svgaDrawable)
            btnOpenSvg.startAnimation()
            handler.sendEmptyMessageDelayed(2, 1050)
        }
    }

    private fun pauseButtonSvg() {
        btnOpenSvg.pauseAnimation()
        handler.sendEmptyMessageDelayed(3, 560)
    }

    private fun loopButtonSvg() {
        if (svgaDrawable != null) {
            btnOpenSvg.startAnimation()
            // Rewinds to frame 0 and keeps playing, so each loop replays the clip from its start.
            btnOpenSvg.stepToFrame(0, true)
            handler.sendEmptyMessageDelayed(2, 1050)
        }
    }

    /**
     * Removes every message code this view posts, so after stopping, neither the button loop nor
     * the delayed onClose can fire again.
     */
    fun stopAllAnimations() {
        btnOpenSvg.stopAnimation(true)
        ivOpenStar.stopAnimation(true)
        handler.removeMessages(1)
        handler.removeMessages(2)
        handler.removeMessages(3)
        handler.removeMessages(4)
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, normally
     * the main thread, so every step runs where views may be changed.
     */
    class EnvelopeHandler(view: RedMultiEnvelopeDialogView) :
        android.os.Handler() {
        val viewRef = WeakReference<RedMultiEnvelopeDialogView>(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val view = viewRef.get()
            // If the view has already been collected, the message is dropped.
            if (view != null) {
                if (msg.what === Companion.SHOW_BUTTON_WHAT) {
                    if (view.videoItem != null) {
                        view.applyButtonDrawable()
                    } else {
                        view.pendingAnimation = true
                    }
                } else if (msg.what === Companion.PAUSE_BUTTON_WHAT) {
                    view.pauseButtonSvg()
                } else if (msg.what === Companion.PLAY_BUTTON_WHAT) {
                    view.loopButtonSvg()
                } else {
                    if (view.listener != null) {
                        view.listener!!.onClose()
                    }
                }
            }
        }
    }

    /**
     * Message codes for the button steps; the close step posts the literal 4 and is handled by the
     * fallback branch.
     */
    companion object {
        private const val SHOW_BUTTON_WHAT = 1
        private const val PAUSE_BUTTON_WHAT = 2
        private const val PLAY_BUTTON_WHAT = 3
    }
}
