/*
 * Hosts a FullScreenGiftAnimator on the layout's effect view and gives subclasses methods to feed
 * it single gifts or queues of gifts. setupAnimation builds the animator from the open hooks
 * isQueueEnabled and getAnimationMode. Overriding those hooks changes how gifts play without
 * touching the animator. The shown subclasses call super.setupAnimation before they read their
 * view models. The animator is released in onDestroyView. Avatar clicks in a combo banner go
 * through navigateToUser unless isJumpDisabled returns true.
 */
package com.gj.rong.gift

import android.view.View
import android.view.ViewStub
import com.alibaba.android.arouter.launcher.ARouter
import tv.zenlemex.core.log.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.effect.GJEffectView
import com.gj.rong.R
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue

/**
 *
 * @Description:     播放礼物动画的 Fragment，子类通过下面的 open 方法调整行为
 */
open class ChatGiftPlayFragment : BaseKotlinFragment() {
    private lateinit var animator: FullScreenGiftAnimator
    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_gift_play
    }

    override fun setupAnimation() {
        animator = FullScreenGiftAnimator(isQueueEnabled(), getAnimationMode())
        animator.setEffectView(view!!.findViewById<GJEffectView>(R.id.effectView))
        // Making the ViewStub visible inflates it and removes the stub from the hierarchy, so the
        // null check lets this block run only once.
        animator.init3BatterTemplateUI = {
            if (view!!.findViewById<ViewStub>(R.id.viewStubThreeGiftBatter) != null) {
                view!!.findViewById<ViewStub>(R.id.viewStubThreeGiftBatter).visibility = View.VISIBLE
                animator.initViews(mRootView)
            }
        }
        animator.clickBatterAvatarListener = { uid -> navigateToUser(uid) }
    }

    private fun navigateToUser(uid: String){
        if (isJumpDisabled()) {
            return
        }
        Logger.log("点击礼物弹幕准备跳转 ... $uid")
        ARouter.getInstance()
                .build("/chat/OtherInfoActivity")
                .withString("USER_ID", uid)
                .navigation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        animator.release()
    }

    protected fun showGift(gift: GiftPlayData) {
        animator.sendGift(gift)
    }

    /**
     * Before setupAnimation has built an animator, callers get a new empty queue instead of an
     * exception.
     */
    val giftQueue: PriorityBlockingQueue<GiftPlayData>
        get() = if (!this::animator.isInitialized) {
            PriorityBlockingQueue()
        } else animator.giftQueue

    protected fun showGiftQueue(queue: LinkedBlockingQueue<GiftPlayData>) {
        animator.addGifts(queue)
    }

    fun stopGiftAnimation() {
        animator.clearQueue()
    }

    /**
     * should override this method when necessary
     */
    open fun isQueueEnabled(): Boolean {
        return true
    }

    /**
     * should override this method when necessary
     */
    open fun isJumpDisabled(): Boolean {
        return false
    }

    open fun getAnimationMode(): Int {
        return 0
    }
}
