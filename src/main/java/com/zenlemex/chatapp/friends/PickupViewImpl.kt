/*
 * Implements GreetView for one activity. Failure codes go to the recharge manager, the auth dialog
 * helper, a toast, or an EventBus reward event. Success plays gift animations: playGiftAnimations
 * loads each gift image and, as each load finishes, posts a message to a PickupHandler with a
 * growing delay. The handler calls showGiftImage, which adds an ImageView to a shared full-screen
 * overlay in the content root and runs a 2750 ms animation on it. animCount tracks running
 * animations: it caps them at 20, and the overlay is detached when the count drops back to zero.
 */
package com.zenlemex.chatapp.friends

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import cn.lormedex.calridex.ui.dialog.AuthDialogHelper
import com.lormedex.calridex.call.RewardShow
import com.lormedex.calridex.ext.dpToPx
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoadListener
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.friends.fragments.PickupAnimFragment
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.zenlemex.login.LoginScreenUtil
import com.scwang.smartrefresh.layout.util.DensityUtil
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.ToastUtils

/**
 * @Description 打招呼
 */
open class PickupViewImpl<T>(open val activity: BaseMFragmentActivity): GreetView<T> {

    private var dialog: MessageDialog2? = null
    /**
     * One manager per view instance, shared by the no-coin and first-recharge dialogs.
     */
    private val rewardHelper = RechargeDialogManager()
    override fun getLifecycleOwner():LifecycleOwner{
        return activity as LifecycleOwner
    }

    fun onResult(data: T) {
    }

    override fun showPickupResult(ids: Array<String>, messages: List<PickupResult.MessageBean>, totalMfCoin: Long) {
        playGiftAnimations(activity as BaseMFragmentActivity, messages)
        ToastUtils.showToast("打招呼成功")
    }

    override fun showFirstRechargeDialog(img: String) {
        rewardHelper.showFirstRechargeDialog(activity, img)
    }

    @Synchronized
    override fun showNoCoinDialog(url: String) {
        rewardHelper.showNoCoinDialog(activity)
    }

    @Synchronized
    override fun showEditInfoDialog(msg: String) {
        AuthDialogHelper.showEditInfoDialog(activity, msg, "editInpersonalPage")
    }

    @Synchronized
    override fun showAvatarAuditDialog() {
        AuthDialogHelper.showAvatarAuditDialog(activity, ToastUtils.getString(R.string.audit_avatar_before_operate))
    }

    @Synchronized
    override fun showVerifyDialog() {
        AuthDialogHelper.showTipDialog(activity)
    }

    override fun showError(errorCode: Int, msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Wraps the id as the taskIds of a RewardShowBean and posts a RewardShow flagged true on the
     * default EventBus for whatever subscriber shows it.
     */
    override fun showRedPacketReward(id: String) {
        val rewardShowBean = RewardShowBean()
        rewardShowBean.taskIds = id
        EventBus.getDefault().post(RewardShow(rewardShowBean,true))
    }


    open var animFragment: PickupAnimFragment? = null
    /**
     * Number of gift animations currently running: incremented after each start, decremented on
     * each end; the overlay is removed when it returns to 0.
     */
    open var animCount = 0
    /**
     * Created once and reused across batches; it is re-added to the root when a previous batch
     * detached it.
     */
    open var overlayLayout: FrameLayout? = null

    /**
     * Replaced on every playGiftAnimations call; messages already queued on an earlier handler are
     * still delivered through that handler.
     */
    open var handler: PickupHandler? = null

    fun playGiftAnimations(context: BaseMFragmentActivity, messages: List<PickupResult.MessageBean>){
        // Plays only when this activity is the current top activity and is still alive.
        if (context != ChatApp.getTopActivity().get() || context.isFinishing || context.isDestroyed) {
            // 已销毁的Act不再播放动效
            return
        }
        @Suppress("UNCHECKED_CAST")
        handler = PickupHandler(this as PickupViewImpl<Any>)

        if (!messages.isNullOrEmpty()) {
            // Both values are shared by every load callback and change in the order the loads
            // complete, not in index order.
            var lastTime: Long = 0
            var delayTime: Long = 0
            for (i in messages.indices) {
                ImageLoader.getInstance().loadDrawable(context, messages[i].gift.imgPreview, object : ImageLoadListener {
                    override fun onResourceReady(resource: Drawable?) {
                        // Delays accumulate by i*i*10+100, so callbacks for i = 0, 1, 2 in that
                        // order give 100, 210 and 350 ms.
                        delayTime += (i * i * 10 + 100).toLong()
                        // Because lastTime starts at 0, the first callback always sends at once.
                        // Later, if only 50 ms passed since the previous callback while delayTime
                        // is 210, the message waits 160 ms.
                        if (delayTime > System.currentTimeMillis() - lastTime) {
                            val message = Message.obtain()
                            message.what = 1
                            message.obj = messages[i].gift.imgPreview
                            handler?.sendMessageDelayed(message, delayTime - (System.currentTimeMillis() - lastTime))

                        } else {
                            val message = Message.obtain()
                            message.what = 1
                            message.obj = messages[i].gift.imgPreview
                            handler?.sendMessage(message)
                        }
                        // Marks when this image was scheduled, so the next callback measures its
                        // wait from here.
                        lastTime = System.currentTimeMillis()
                    }

                    // A failed load schedules nothing, so that gift is skipped and delayTime does
                    // not grow.
                    override fun onLoadFailed(e: Exception?, resource: Drawable?) {

                    }

                    override fun onLoadStarted(resource: Drawable?) {

                    }

                    override fun onLoadCleared(resource: Drawable?) {

                    }


                })
            }
        }

    }


    @Synchronized
    fun showGiftImage(context: BaseMFragmentActivity, giftImg: String?) {
        // At most 20 animations run at once; extra calls do nothing and are not queued.
        if (animCount < 20) {

            val content = context.findViewById(android.R.id.content) as ViewGroup
            // Assumes the content view's first child is a ViewGroup, which hosts the overlay.
            val rootView = content.getChildAt(0) as ViewGroup
            if (null == overlayLayout) {
                overlayLayout = FrameLayout(context)
                rootView.addView(overlayLayout, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            } else {
                if (overlayLayout?.parent == null) {
                    rootView.addView(overlayLayout, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                }
            }

            val animView = ImageView(context)
            val layoutParams = FrameLayout.LayoutParams(DensityUtil.dp2px(96f), DensityUtil.dp2px(96f))

            // Starts transparent; alphaAnim fades the image in.
            animView.imageAlpha = 0
            if (null == giftImg) {
                animView.setImageResource(R.drawable.icon_main_gift)
            } else {
                ImageLoader.getInstance().loadImage(context, animView, giftImg)
            }
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

            overlayLayout!!.addView(animView, layoutParams)

            // Exposes a "size" property for ObjectAnimator; the setter writes the width and height
            // together and requests layout.
            class ViewSizeHolder(private val view: View) {
                var size: Int
                    get() = view.layoutParams.width
                    set(size) {
                        view.layoutParams.width = size
                        view.layoutParams.height = size
                        view.requestLayout()
                    }
            }

            val xAnim = ObjectAnimator.ofInt(ViewSizeHolder(animView), "size", *intArrayOf(dpToPx(96), dpToPx(100), dpToPx(104),
                    dpToPx(109), dpToPx(113), dpToPx(116),dpToPx(120), dpToPx(132), dpToPx(144),dpToPx(128), dpToPx(112), dpToPx(96),
                    dpToPx(108), dpToPx(120), dpToPx(132), dpToPx(123), dpToPx(116), dpToPx(108),
                    dpToPx(103), dpToPx(98), dpToPx(93), dpToPx(89), dpToPx(84), dpToPx(78), dpToPx(75), dpToPx(72)))//添加关键帧
            xAnim.duration = 2750L
            xAnim.repeatCount = 0


            // Scale keyframes are relative to 96: they peak at 24/16 = 1.5 and end at 72/96 =
            // 0.75. The 26 values span 2750 ms, about 110 ms per step.
            val scaleXAnim = ObjectAnimator.ofFloat(animView,"scaleX",
                    1f, 17f / 16, 18f / 16, 19f / 16, 20f / 16, 21f / 16, 22f / 16, 23f / 16, 24f / 16, 1.3333f, 1.1666f,
                    1f, 108f / 96, 120f / 96, 132f / 96, 123f / 96, 116f / 96, 108f / 96, 103f / 96, 98f / 96,
                    93f / 96, 89f / 96, 84f / 96, 78f / 96, 75f / 96, 72f / 96)
            scaleXAnim.duration = 2750L
            scaleXAnim.repeatCount = 0

            val scaleYAnim = ObjectAnimator.ofFloat(animView, "scaleY",
                    1f, 17f / 16, 18f / 16, 19f / 16, 20f / 16, 21f / 16, 22f / 16, 23f / 16, 24f / 16, 1.3333f, 1.1666f,
                    1f, 108f / 96, 120f / 96, 132f / 96, 123f / 96, 116f / 96, 108f / 96, 103f / 96, 98f / 96,
                    93f / 96, 89f / 96, 84f / 96, 78f / 96, 75f / 96, 72f / 96)
            scaleYAnim.duration = 2750L
            scaleYAnim.repeatCount = 0

            // The 10 values give steps of about 306 ms, so the image fades in during the first
            // step, holds, then drops to 120 by about 2444 ms and to 0 at 2750 ms.
            val alphaAnim = ObjectAnimator.ofInt(animView, "alpha", 0, 255, 255, 255, 255, 255, 255, 255,
                    120, 0)
            alphaAnim.duration = 2750L
            alphaAnim.repeatCount = 0

            val height = LoginScreenUtil.getScreenHeight(context).toFloat()
            val initialTop = 0f
            // Uses raw pixels, not dp; with a screen height of 1920 this is -864, halfway up from
            // the bottom-anchored start.
            val quickGetIn = (initialTop - height / 2 + 96).toFloat()

            //第一个关键帧
            val intialQuickGetInAnim = ObjectAnimator.ofFloat(animView, "translationY", initialTop, quickGetIn)
            // A quick 670 ms rise, after which the view holds at quickGetIn until mTranYAnim
            // starts.
            intialQuickGetInAnim.duration = (670 * 1).toLong()
            intialQuickGetInAnim.repeatCount = 0

            //持续上浮
            val tranY = FloatArray(2)
            tranY[0] = quickGetIn
            tranY[1] = (initialTop - height / 2 - dpToPx(90)).toFloat()
            val mTranYAnim = ObjectAnimator.ofFloat(animView, "translationY", *tranY)
            mTranYAnim.duration = (450).toLong()
            mTranYAnim.repeatCount = 0
            // The 2300 ms delay plus 450 ms duration ends at 2750 ms, together with the other
            // animators in the set.
            mTranYAnim.startDelay = 2300

            val animatorSet = AnimatorSet()
            animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim).with(intialQuickGetInAnim).with(mTranYAnim)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                }

                // Removes only this gift's view; the last one to finish also detaches the overlay
                // but keeps the reference for reuse.
                override fun onAnimationEnd(animation: Animator) {
                    overlayLayout?.removeView(animView)
                    animCount--

                    if (animCount == 0) {
                        try {

                            rootView?.removeView(overlayLayout)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
            // Applied to every child animator, so the keyframes advance at an even pace.
            animatorSet.interpolator = LinearInterpolator()
            animatorSet.start()

            // Counted after start, so the 20 cap counts only started animations.
            animCount++
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that runs playGiftAnimations.
     */
    class PickupHandler(pickup: PickupViewImpl<Any>): Handler(){

        /**
         * Held weakly, so queued messages do not keep the view alive; if it has been collected,
         * the message is ignored.
         */
        private val pickup = WeakReference<PickupViewImpl<Any>>(pickup)
        fun getPickup(): WeakReference<PickupViewImpl<Any>> {
            return pickup
        }

        /**
         * Only what == 1 is handled; obj is the gift image URL, and null falls back to the default
         * gift icon.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val p = pickup.get()
            p?.run {
                if ( msg.what ==  1){
                    if (msg.obj != null){
                        p.showGiftImage(p.activity, msg.obj as String)}else{
                        p.showGiftImage(p.activity, null)
                    }
                }
            }

        }
    }

    companion object

}
