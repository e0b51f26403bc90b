/*
 * Shows room messages in two reusable floating bubbles stacked in a LinearLayout. Bus messages
 * whose target matches the room id are queued after an 800 ms delay, then shown in whichever
 * bubble reports itself expired; when neither is free, the message stays queued. When a bubble
 * invokes onItemClick, it is removed and the next queued message is pulled, while action taps go
 * back onto the bus as a RoomClickEvent. A LayoutTransition slides added bubbles in from the left
 * and removed ones out, so initViews must run before messages arrive.
 */
package com.gj.rong.room

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.rong.event.RoomClickEvent
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.utils.dpToPx
import com.gj.rong.widget.TopMsgFloat
import com.uber.autodispose.android.lifecycle.autoDispose
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import java.util.concurrent.LinkedBlockingQueue
import tv.zenlemex.core.log.LogUtils

/**
 * <p>
 *  房间内置顶消息气泡，包含两个气泡view
 * </p>
 */
class TopMsgFloatFragment : BaseKotlinFragment(), ChatItemListener {

    /**
     * Unbounded FIFO of contents waiting for a free bubble, filled only by the delayed handler
     * callback and drained by at most one item per showFloatMessage call.
     */
    private val pendingMessages = LinkedBlockingQueue<MessageContent>()

    private lateinit var viewModel: RoomViewModel
    private lateinit var firstFloat: TopMsgFloat
    private lateinit var secondFloat: TopMsgFloat
    /**
     * Set from the SHOW_TAG argument and passed to both bubbles when initViews creates them.
     */
    private var showTag = false
    /**
     * Log tag, null until a RoomCustomerMessage is queued.
     */
    private var tag: String? = null

    companion object {

        /**
         * Arguments are set only here, and onViewCreated reads them back under the same "SHOW_TAG"
         * key.
         */
        fun newInstance(showTag: Boolean): TopMsgFloatFragment {
            val fragment = TopMsgFloatFragment()
            val args = Bundle()
            args.putBoolean("SHOW_TAG", showTag)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.run {
            showTag = getBoolean("SHOW_TAG")
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayoutId(): Int = com.gj.rong.R.layout.fragment_top_msg_float

    /**
     * The animators are built with a null target, since LayoutTransition binds each animator to
     * the view being added or removed; both bubbles report back to this fragment.
     */
    override fun initViews() {
        super.initViews()
        val transition = LayoutTransition()
        transition.setAnimator(LayoutTransition.APPEARING, createShowAnimator())
        transition.setDuration(LayoutTransition.APPEARING, 300L)
        transition.setStartDelay(LayoutTransition.APPEARING, 0)
        transition.setAnimator(LayoutTransition.DISAPPEARING, createHideAnimator())
        transition.setDuration(LayoutTransition.DISAPPEARING, 300L)
        val llContent = requireView().findViewById<LinearLayout>(com.gj.rong.R.id.llContent)
        llContent.layoutTransition = transition
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
        firstFloat = TopMsgFloat(context!!, showTag)
        firstFloat.setNextMsgListener(this);
        secondFloat = TopMsgFloat(context!!, showTag)
        secondFloat.setNextMsgListener(this);
    }

    override fun subscribeMessages() {
        RxBus.getInstance().toObservable(Message::class.java)
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe({
                    handleRoomMessage(it)
                }, {
                    it.printStackTrace()
                })
    }

    private var handler: Handler = Handler()

    private fun handleRoomMessage(message: Message?) {
        message?.run {
            // Only messages for the room id held by the activity-scoped RoomViewModel are queued,
            // and others are dropped.
            if (TextUtils.equals(targetId, viewModel.roomId)) {
                LogUtils.d(tag, "有新置顶消息，添加到轮询队列")
                // Runs 800 ms later on the main looper; put() never blocks because the queue has
                // no capacity bound, and the tag below is only taken from a RoomCustomerMessage.
                handler.postDelayed({
                    pendingMessages.put(content)
                   (content as? RoomCustomerMessage)?.run {
                       val gto = targetId
                       tag = gto
                    }
                    // Each queued message triggers one show attempt, so with both bubbles busy the
                    // message waits for a later attempt from onItemClick.
                    showFloatMessage(0)
                }, 800)

            }
        }
    }

    /**
     * The bubble is removed and re-added so that the appearing transition replays and the newest
     * message sits at the bottom. For example, if firstFloat is busy and secondFloat is expired,
     * secondFloat is filled and appended below firstFloat.
     */
    private fun showFloatMessage(position:Int) {
        getAvailableFloat()?.run {
            LogUtils.d(this@TopMsgFloatFragment.tag, "有空闲view，显示新消息")
            val message = pendingMessages.poll()
            message?.run {
                val tmf = getAvailableFloat() as TopMsgFloat
                val llContent = requireView().findViewById<LinearLayout>(com.gj.rong.R.id.llContent)
                llContent.removeView(tmf)
                when (this) {
                    is RoomCustomerMessage -> {
                        tmf.showMessage(extra)
                    }
                    is RoomCustomerLowMessage -> {
                        tmf.showMessage(extra)
                    }
                    is RoomCustomerAtMessage -> {
                        tmf.showMessage(extra)
                    }
                }
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Leaves an 8 dp gap above each bubble.
                layoutParams.topMargin = 8.dpToPx()
                llContent.addView(tmf,layoutParams)
            }
        }
    }

    /**
     * An expired bubble counts as free, and firstFloat is preferred when both are.
     */
    private fun getAvailableFloat(): TopMsgFloat? {
        return if (firstFloat.isExpired()) {
            firstFloat
        } else if (secondFloat.isExpired()) {
            secondFloat
        } else {
            null//都没有空闲的，等待下一次机会吧
        }
    }

    override fun onMessageAction(linkType: String?, linkAction: String?, linkJson: String?) {
       RxBus.getInstance().send(RoomClickEvent(linkType,linkAction,linkJson))
    }

    /**
     * Removing the view plays the disappearing slide, then the freed slot is offered the next
     * queued message.
     */
    override fun onItemClick(view: View, position: Int) {
        val llContent = requireView().findViewById<LinearLayout>(com.gj.rong.R.id.llContent)
        llContent.removeView(view)
        showFloatMessage(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending delayed callbacks so that none touches the cleared bubbles or requireView
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        firstFloat.clear()
        secondFloat.clear()
    }


    /***************  View Animations start   ********************/

    @SuppressLint("ObjectAnimatorBinding")
    private fun createShowAnimator(): Animator {
        val animator = AnimatorSet().apply {
            val llContent = requireView().findViewById<LinearLayout>(com.gj.rong.R.id.llContent)
            llContent.translationX
            // Slides in from 360 dp left of its place while fading in, over the 300 ms set in
            // initViews.
            playTogether(ObjectAnimator.ofFloat(null, "translationX", (-360).dpToPx().toFloat(), 0F),
                    ObjectAnimator.ofFloat(null, "Alpha", 0F, 1F))
        }
        return animator
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun createHideAnimator(): Animator {
        val animator = AnimatorSet().apply {
            // Mirrors the show animation, sliding out 360 dp to the left while fading to
            // transparent.
            playTogether(ObjectAnimator.ofFloat(null, "translationX", 0F, (-360).dpToPx().toFloat()),
                    ObjectAnimator.ofFloat(null, "Alpha", 1F, 0F))
        }
        return animator
    }


    /***************  View Animations end   ********************/

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
