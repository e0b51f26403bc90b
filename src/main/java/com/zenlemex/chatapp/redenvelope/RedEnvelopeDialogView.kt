/*
 * Shows a dialog-style red envelope in two states: a closed envelope that shakes while an SVGA
 * open button plays, and an opened one showing the reward amount. A Handler keyed by four message
 * ids drives the timing. The start message begins the button animation, which then alternates
 * playing for 1050 ms and pausing for 560 ms through the loop and complete messages. The close
 * message calls onClose 3000 ms after showReward. The button's SVGA parses asynchronously, so a
 * start message that arrives before parsing finishes sets pendingOpen and the parse callback
 * starts the animation.
 */
package com.zenlemex.chatapp.redenvelope

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.model.RewardResultBean
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.math.BigDecimal
import kotlinx.android.synthetic.main.view_red_envelope.view.*
import tv.zenlemex.core.util.ToastUtils

/**
 * 弹框红包样式
 */
class RedEnvelopeDialogView : FrameLayout {

    /**
     * Holds the view only weakly, so queued messages do not keep a detached view alive.
     */
    private val handler = RedEnvelopeHandler(this)

    private var videoItem: SVGAVideoEntity? = null
    private var svgaParser: SVGAParser? = null
    private var openDrawable: SVGADrawable? = null
    private var openIcon: Drawable? = null
    private var listener: RedEnvelopeListener? = null
    /**
     * Updated on every click, including ignored ones.
     */
    private var lastClickTime = 0L
    /**
     * Set when the start message arrives before button_light.svga has parsed.
     */
    private var pendingOpen = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        svgaParser = SVGAParser(context)
        openIcon = resources.getDrawable(R.drawable.btn_open)
        LayoutInflater.from(context).inflate(R.layout.view_red_envelope, this)
        // Parsing completes later; videoItem and openDrawable stay null until then.
        svgaParser?.parse("button_light.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                this@RedEnvelopeDialogView.videoItem = videoItem
                openDrawable =
                    SVGADrawable(videoItem)
                if (pendingOpen) {
                    playOpenAnimation()
                }
            }

            override fun onError() {}
        })
        btnOpenSvg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A click is ignored within 1000 ms of the previous click, and ignored clicks
                // still reset the window. With taps at 0, 800 and 1600 ms, the first tap passes if
                // it comes long after any earlier one, and the other two are ignored because each
                // gap is 800 ms.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    // Stays disabled until enableOpenButton or showClosedEnvelope turns it back
                    // on.
                    btnOpenSvg.isEnabled = false
                    listener?.onOpen()
                }
                lastClickTime = System.currentTimeMillis()
            }
        })
    }

    /**
     * 设置点击动作监听
     * @param listener
     */
    fun setListener(listener: RedEnvelopeListener) {
        this.listener = listener
    }

    fun enableOpenButton() {
        btnOpenSvg.isEnabled = true
    }

    /**
     * 显示奖励内容
     * @param data
     */
    @SuppressLint("WrongConstant")
    fun showReward(data: RewardResultBean) {
        flEnvelopeOpen.visibility = View.VISIBLE
        flEnvelopeClose.visibility = View.INVISIBLE
        // Requires at least one reward, because first() throws on an empty list.
        val onlyReward = data.reward.first()
        // Going through BigDecimal trims decimals: 5.0 prints as 5 and 12.50 as 12.5.
        // toPlainString keeps 100 from showing as 1E+2 after the zeros are stripped.
        val strCoin: String = BigDecimal(onlyReward.mount.toString())
            .stripTrailingZeros().toPlainString()
        tvCoin.text = strCoin
        // An rtype of 3 selects the cash texts; any other value selects the coin texts.
        if (data.reward.first().rtype == 3) {
            textView.text = ToastUtils.getString(R.string.gold_cash)
            tvDesc.text = ToastUtils.getString(R.string.cash_have_send_to_you)
        } else {
            textView.text = ToastUtils.getString(R.string.gold_coin)
            tvDesc.text = ToastUtils.getString(R.string.coin_have_send_to_you)
        }
        tvType.text =
            ToastUtils.getString(R.string.envelope_only_one, data.reward.first().name)
        val objectAnimator = ObjectAnimator.ofFloat(ivOpenLight, "rotation", 90f)
        objectAnimator.repeatMode = ObjectAnimator.INFINITE
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        objectAnimator.duration = RED_ENVELOPE_REPEAT_TIME
        objectAnimator.start()
        playStarAnimation()
        // After 3000 ms the handler's fallback branch calls onClose.
        handler.sendEmptyMessageDelayed(MSG_ID_RED_ENVELOPE_CLOSE, RED_ENVELOPE_REPEAT_TIME)
    }

    private fun playStarAnimation() {
        svgaParser?.parse("open_star.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                ivOpenStar ?: return
                val openStar =
                    SVGADrawable(videoItem)
                ivOpenStar.setImageDrawable(openStar)
                ivOpenStar.startAnimation()
            }

            override fun onError() {}
        })
    }

    @SuppressLint("WrongConstant")
    fun showClosedEnvelope(msg: String) {
        btnOpenSvg.isEnabled = true
        tvEnvelopeType.text = msg
        flEnvelopeOpen.visibility = View.INVISIBLE
        flEnvelopeClose.visibility = View.VISIBLE
        // The 24 keyframes span 23 steps of 70 ms each over 1610 ms. The eight shaking values end
        // at 560 ms, and the envelope then rests at 0 for 1050 ms.
        val objectAnimator = ObjectAnimator.ofFloat(
            flEnvelopeClose, "rotation",
            -10f, 10f, 10f, -10f, -5f, 5f, 5f, -5f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f, 0f
        )
        objectAnimator.duration = 1610
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        objectAnimator.repeatMode = ObjectAnimator.INFINITE
        objectAnimator.start()
        // 560 ms matches the moment the shake ends, so the button starts playing as the envelope
        // goes still.
        handler.sendEmptyMessageDelayed(MSG_ID_START_OPEN, 560)
    }

    private fun playOpenAnimation() {
        if (openDrawable != null) {
            btnOpenSvg.setImageDrawable(openDrawable)
            btnOpenSvg.startAnimation()
            // A 1050 ms play plus a 560 ms pause gives 1610 ms, the same length as one shake
            // cycle.
            handler.sendEmptyMessageDelayed(MSG_ID_LOOP_OPEN, 1050)
        }
    }

    private fun stopOpenAnimation() {
        btnOpenSvg.pauseAnimation()
        handler.sendEmptyMessageDelayed(MSG_ID_COMPLETE_OPEN, 560)
    }

    private fun resetOpenAnimation() {
        if (openDrawable != null) {
            btnOpenSvg.startAnimation()
            // Rewinds to frame 0 so each loop replays the animation from its start.
            btnOpenSvg.stepToFrame(0, true)
            handler.sendEmptyMessageDelayed(MSG_ID_LOOP_OPEN, 1050)
        }
    }

    /**
     * Clearing all four ids ends the play and pause cycle and cancels any pending onClose.
     */
    fun stopAllAnimations() {
        btnOpenSvg.stopAnimation(true)
        ivOpenStar.stopAnimation(true)
        handler.removeMessages(MSG_ID_START_OPEN)
        handler.removeMessages(MSG_ID_LOOP_OPEN)
        handler.removeMessages(MSG_ID_COMPLETE_OPEN)
        handler.removeMessages(MSG_ID_RED_ENVELOPE_CLOSE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the pending close, so onClose is not called after detach.
        handler.removeMessages(MSG_ID_RED_ENVELOPE_CLOSE)
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view.
     */
    class RedEnvelopeHandler(view: RedEnvelopeDialogView) : Handler() {
        val viewRef: WeakReference<RedEnvelopeDialogView> = WeakReference(view)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val view = viewRef.get() ?: return
            if (msg.what == MSG_ID_START_OPEN) {
                if (view.videoItem == null) {
                    view.pendingOpen = true
                } else {
                    view.playOpenAnimation()
                }
            } else if (msg.what == MSG_ID_LOOP_OPEN) {
                view.stopOpenAnimation()
            } else if (msg.what == MSG_ID_COMPLETE_OPEN) {
                view.resetOpenAnimation()
            } else {
                view.listener?.onClose()
            }
        }

    }

    companion object {
        const val MSG_ID_START_OPEN = 1
        const val MSG_ID_LOOP_OPEN = 2
        const val MSG_ID_COMPLETE_OPEN = 3
        const val MSG_ID_RED_ENVELOPE_CLOSE = 4
        /**
         * Used both as the light's rotation duration and as the delay before closing.
         */
        const val RED_ENVELOPE_REPEAT_TIME = 3000L
    }
}
