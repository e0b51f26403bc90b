/*
 * Shows gift feedback in two ways: full-screen effects played one at a time from a priority queue,
 * and combo banners in three preset slots that hide themselves. sendGift posts to the handler, and
 * enqueueGift uses playType to send the gift to giftQueue, to showGiftInSlot, or to both.
 * playNextGift loads one effect asynchronously, and its end listener calls resetEffectView, which
 * posts the next play message, so effects run in a chain. Before any gifts arrive, call
 * setEffectView and initViews once and assign both lambda properties; release stops the chain.
 */
package com.gj.rong.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import tv.zenlemex.core.log.Logger
import com.lormedex.calridex.live.ui.ViewAnimations
import com.lormedex.calridex.model.GiftEffectViewData
import com.lormedex.calridex.model.GiftEffectViewHolder
import com.lormedex.calridex.ui.ShadowGradientTextView
import com.gj.soload.CacheStrategyFactory
import com.gj.soload.DefaultEffectConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.effect.EffectComposition
import com.gj.effect.EffectLoadListener
import com.gj.effect.EffectLoader
import com.gj.effect.GJEffectView
import com.gj.rong.R
import com.umeng.analytics.MobclickAgent
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import tv.zenlemex.core.util.ToastUtils

/**
 * 全屏动画的礼物显示器
 */
class FullScreenGiftAnimator(private val isInRoom: Boolean, private val playType: Int = PLAY_TYPE_BOTH) {
    companion object {
        private const val TAG = "FullScreenAnimation"

        private const val MSG_SEND_GIFT = 0x1106
        private const val MSG_SHOW_GIFT_EFFECT = 0x1107

        /**
         * The three hide codes are consecutive, so initViewData can derive each slot's message as
         * index plus MSG_HIDE_SLOT_0: slot 0 gets 0X1101 and slot 2 gets 0X1103.
         */
        private const val MSG_HIDE_SLOT_0 = 0X1101
        private const val MSG_HIDE_SLOT_1 = 0X1102
        private const val MSG_HIDE_SLOT_2 = 0X1103

        /**
         * Delay of each slot's hide message; every update re-arms it, so a slot stays up 3500 ms
         * after its latest combo.
         */
        private const val VISIBLE_DURATION_MS = 3500

        /**
         * PLAY_TYPE_TEMPLATE_ONLY turns off the effect queue and PLAY_TYPE_QUEUE_ONLY turns off
         * the slot banners; PLAY_TYPE_BOTH keeps both.
         */
        const val PLAY_TYPE_BOTH = 0
        const val PLAY_TYPE_TEMPLATE_ONLY = 1
        const val PLAY_TYPE_QUEUE_ONLY = 2
    }

    /**
     * 礼物动画播放队列
     */
    val giftQueue = PriorityBlockingQueue<GiftPlayData>()

    /**
     * Must be set through setEffectView before an effect plays or release is called, or the
     * lateinit access throws.
     */
    private lateinit var effectView: GJEffectView

    /**
     * 特效是否正在播放
     * */
    private var isPlaying = false
    /**
     * Once true, load callbacks are ignored and resetEffectView no longer chains to the next
     * effect.
     */
    private var isReleased = false

    //特效礼物
    private var itemLayouts: MutableList<RelativeLayout> = ArrayList()
    /**
     * Parallel to itemLayouts: entry n holds what slot n shows, plus its hide message code.
     */
    private val viewDataList = mutableListOf<GiftEffectViewData>()

    /**
     * Built with no explicit looper, so it runs on the looper of the thread that constructs this
     * object; all queue and view work happens there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Posted by updateSlotView with a VISIBLE_DURATION_MS delay.
                MSG_HIDE_SLOT_0 -> hideView(itemLayouts[0])
                MSG_HIDE_SLOT_1 -> hideView(itemLayouts[1])
                MSG_HIDE_SLOT_2 -> hideView(itemLayouts[2])
                MSG_SEND_GIFT -> {
                    enqueueGift(msg.obj as GiftPlayData)
                }
                //播放礼物动效
                MSG_SHOW_GIFT_EFFECT -> {
                    playNextGift()
                }
            }
        }
    }

    /**
     * Takes the head entry, spends one of its repeats, and starts loading its effect; the chain
     * continues from the end listener or the failure branch.
     */
    private fun playNextGift() {
        if (isPlaying) {
            Logger.tag(TAG).warn("正在显示动画...")
            return
        }
        Logger.tag(TAG).debug("showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS")

        // An empty queue returns with isPlaying still false, so a later play message can start
        // again.
        val playData = giftQueue.peek() ?: return
        // Example: giftNum 3 plays three times; after the third decrement it reaches 0 and the
        // entry is polled.
        playData.giftNum -= 1
        isPlaying = true
        if (playData.giftNum < 1) {
            giftQueue.poll()
        }

        // Passed to effectView.play, so the end of each effect resets the view and asks for the
        // next one.
        val endListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                resetEffectView()
            }
        }
        EffectLoader.with(ToastUtils.getContext())
                .cacheStrategy(CacheStrategyFactory.create())
                .config(DefaultEffectConfig())
                .load(playData.giftEffect,
                        null,
                        object : EffectLoadListener {
                            override fun onLoadComplete(composition: EffectComposition?) {
                                // A load that finishes after release must not touch the view or
                                // restart the chain.
                                if (isReleased) {
                                    return
                                }
                                Logger.tag(TAG).debug("showGifEffect...loading EffectComposition：$composition")
                                if (composition != null) {
                                    effectView.setConfig(composition)
                                    effectView.visibility = View.VISIBLE
                                    effectView.play(endListener)
                                } else {
                                    Logger.tag(TAG).warn("showGifEffect...礼物动效播放失败，播放下一个")
                                    //失败的时候，播放下一个
                                    isPlaying = false
                                    handler.sendEmptyMessage(MSG_SHOW_GIFT_EFFECT)
                                }
                            }

                        }
                )
    }

    /**
     * 将礼物放入队列等待
     */
    private fun enqueueGift(playData: GiftPlayData) {
        //添加到特效队列
        if (!TextUtils.isEmpty(playData.giftEffect) && playType != PLAY_TYPE_TEMPLATE_ONLY && playData.giftNum > 0) {
            giftQueue.offer(playData)
            //通知播放
            handler.sendEmptyMessage(MSG_SHOW_GIFT_EFFECT)
        }
        // 添加到全屏礼物模板
        if (playData.giftComboNum > 0 && playType != PLAY_TYPE_QUEUE_ONLY) {
            showGiftInSlot(playData)
        }
    }

    /**
     * Only posts a message, so callers on any thread have their work done on the handler's thread.
     */
    fun sendGift(gift: GiftPlayData) {
        Logger.tag(TAG).debug("onSendGift-------androidEffect : ${gift.giftEffect}", true)
        val message = Message.obtain()
        message.what = MSG_SEND_GIFT
        message.obj = gift
        handler.sendMessage(message)
    }

    /**
     * Stops and clears the effect view, then hides it; isPlaying is cleared first so the posted
     * play message can proceed.
     */
    private fun resetEffectView() {
        isPlaying = false
        effectView.stop()
        effectView.removeAllViews()
        effectView.visibility = View.GONE

        if (isReleased) {
            return
        }
        Logger.tag(TAG).debug("准备去播放下一个...")
        handler.sendEmptyMessage(MSG_SHOW_GIFT_EFFECT)
    }

    /**
     * 释放：清除所有消息并重置动效view
     */
    fun release() {
        // Set before resetEffectView so that reset does not post another play message.
        isReleased = true
        // Drops pending play, send and slot-hide messages alike.
        handler.removeCallbacksAndMessages(null)
        resetEffectView()
    }

    /**
     * Removes only waiting entries; an effect already playing finishes and then finds an empty
     * queue.
     */
    fun clearQueue() {
        giftQueue.clear()
    }

    fun setEffectView(effectView: GJEffectView) {
        this.effectView = effectView
    }

    //region 全屏礼物方法

    /**
     * 设置礼物信息到预置的槽中，如果当前所有的槽都被填充，则顶替价格最低的槽位
     * （即一个槽最多显示3.5秒, 用slot来存储禮物信息）
     */
    private fun showGiftInSlot(playData: GiftPlayData) {
        // Lateinit callback; it must be assigned before any combo gift arrives, and it runs on
        // every call.
        init3BatterTemplateUI()

        // 价格最低的组件，当所有组件都被占用时，使用该组件
        var minIndex = itemLayouts.size - 1
        var minPrice = Int.MAX_VALUE
        // 找到空闲的或者匹配的widget
        for (n in 0 until itemLayouts.size) {
            val slotView = itemLayouts[n]
            if (slotView.visibility == View.VISIBLE) {
                val viewData = viewDataList[n]
                if (viewData.giftPrice <= minPrice) {
                    minPrice = viewData.giftPrice
                    minIndex = n
                }
                // 找到相同礼物属于相同用户的组件
                if (playData.fromUid == viewData.uid && playData.giftId.toString() == viewData.giftId) {
                    fillViewData(playData, viewData)
                    updateSlotView(itemLayouts[n], viewData)
                    return
                }
            }
        }
        // 如果没有，使用一个空闲的(用slot装礼物信息)
        var n = itemLayouts.size
        while (--n >= 0) {
            val slotView = itemLayouts[n]
            if (slotView.visibility != View.VISIBLE) {
                val viewData = viewDataList[n]
                fillViewData(playData, viewData)
                updateSlotView(itemLayouts[n], viewData)
                return
            }
        }
        // 所有的位置都被占满了，改变最小值的内容后，刷新最小值
        val viewData = viewDataList[minIndex]
        handler.removeMessages(viewData.msgWhat)
        itemLayouts[minIndex].visibility = View.INVISIBLE
        fillViewData(playData, viewData)
        updateSlotView(itemLayouts[minIndex], viewData)
    }

    /**
     * 更新（最多）3个模板view中的一个
     */
    private fun updateSlotView(item: RelativeLayout, viewData: GiftEffectViewData) {
        // The holder comes from bindViewHolder's tag. A visible slot gets only a count refresh and
        // pulse; a hidden slot gets a full entry.
        val holder = item.tag as GiftEffectViewHolder
        if (item.visibility == View.VISIBLE) {
            holder.tvGiftGroupCount.text = ToastUtils.getString(R.string.group_gift_num, viewData.groupCount)
            // A count of 1 is not shown.
            holder.tvGroupGiftNum.visibility = if (viewData.giftNum == 1) View.GONE else View.VISIBLE
            holder.tvGroupGiftNum.text = ToastUtils.getString(R.string.group_gift_num, viewData.giftNum)
            holder.ivActivityIcon.visibility = if (viewData.isActivityFlag) View.VISIBLE else View.GONE
            holder.background.setBackgroundResource(ViewAnimations.getBackgroundRes(viewData))
            val animatorSet = AnimatorSet()
            val showContinue = viewData.groupCount > 1 && viewData.giftNum > 1
            holder.tvContinue.visibility = if (showContinue) View.VISIBLE else View.GONE
            // The threshold is inclusive: giftNum 66 adds the highlight float and star listener,
            // while 65 gets only the pulse.
            val bigGift = viewData.giftNum >= 66 //是否是大礼物(65格子以上)
            val groupCountAnimation = ViewAnimations.pulse(holder.tvGiftGroupCount)//闪动
            if (!bigGift) {
                animatorSet.play(groupCountAnimation)
            } else {
                val floatFadeAnimations = ViewAnimations.floatAndFade(holder.bgHighLight)
                animatorSet.play(groupCountAnimation).with(floatFadeAnimations)
            }

            if (viewData.showType == 2) {
                holder.tvGiftName.text = ToastUtils.getString(if (isInRoom) R.string.send_to_lucky_box else R.string.send_lucky_box_gift, viewData.giftName)
            } else {
                holder.tvGiftName.text = ToastUtils.getString(if (isInRoom) R.string.send_to else R.string.send_gift, viewData.giftName)
            }
            animatorSet.start()
            if (bigGift) {
                animatorSet.addListener(StarsAnimatorListener(holder, animatorSet))
            }

        } else {//未出现状态
            // Entry path: avatar and icon load with the default drawable as placeholder and error
            // image.
            ImageLoader.getInstance().loadImage(holder.ivAvatar.context, holder.ivAvatar, viewData.avatar, R.drawable.bg_user_default, R.drawable.bg_user_default)
            ImageLoader.getInstance().loadImage(holder.ivAvatar.context, holder.ivGiftIcon, viewData.giftIcon, R.drawable.bg_user_default, R.drawable.bg_user_default)
            holder.ivAvatar.setTag(R.id.tag_first, viewData.nickname)
            // tag_second is read back by the avatar click listener, which fires only when this
            // value is a String.
            holder.ivAvatar.setTag(R.id.tag_second, viewData.uid)
            holder.ivAvatar.setTag(R.id.tag_three, viewData.avatar)
            holder.tvNickname.text = viewData.nickname
            if (viewData.showType == 2) {
                holder.tvLuckyBox.visibility = View.VISIBLE
            } else {
                holder.tvLuckyBox.visibility = View.GONE
            }
            if (viewData.showType == 2) {
                holder.tvGiftName.text = ToastUtils.getString(if (isInRoom) R.string.send_to_lucky_box else R.string.send_lucky_box_gift, viewData.giftName)
            } else {
                holder.tvGiftName.text = ToastUtils.getString(if (isInRoom) R.string.send_to else R.string.send_gift, viewData.giftName)
            }
            holder.tvGroupGiftNum.visibility = if (viewData.giftNum == 1) View.GONE else View.VISIBLE
            holder.tvGroupGiftNum.text = ToastUtils.getString(R.string.group_gift_num, viewData.giftNum)
            holder.tvGiftGroupCount.text = ToastUtils.getString(R.string.group_gift_num, viewData.groupCount)
            holder.ivActivityIcon.visibility = if (viewData.isActivityFlag) View.VISIBLE else View.GONE
            holder.background.setBackgroundResource(ViewAnimations.getBackgroundRes(viewData))
            val iconRes = ViewAnimations.getIconRes(viewData)
            if (iconRes != -1) {
                holder.bgHighLight.setBackgroundResource(iconRes)
            }
            val animationSlideIn = ViewAnimations.slideIn(holder.content)
            val animationNickname = ViewAnimations.fadeIn(holder.tvNickname)
            val animationGiftName = ViewAnimations.fadeIn(holder.tvGiftName)
            val animationGiftIcon = ViewAnimations.fadeIn(holder.ivGiftIcon)
            val animationGiftGroupCount = ViewAnimations.fadeIn(holder.tvGiftGroupCount)
            val animationAvatar = ViewAnimations.fadeIn(holder.ivAvatar)
            val groupCountAnimation = ViewAnimations.pulse(holder.tvGiftGroupCount)
            val animatorSet = AnimatorSet()
            val showContinue = viewData.groupCount > 1 && viewData.giftNum > 1
            holder.tvContinue.visibility = if (showContinue) View.VISIBLE else View.GONE
            val bigGift = viewData.giftNum >= 66 //是否是大礼物(65格子以上)
            // with() attaches to the play() anchor, so the pulse and all fade-ins start together
            // after the slide-in ends.
            if (!bigGift) {
                animatorSet
                        .play(groupCountAnimation)
                        .after(animationSlideIn)
                        .with(animationNickname)
                        .with(animationGiftName)
                        .with(animationGiftIcon)
                        .with(animationGiftGroupCount)
                        .with(animationAvatar)
            } else {
                val floatFadeAnimations = ViewAnimations.floatAndFade(holder.bgHighLight)
                animatorSet
                        .play(groupCountAnimation)
                        .with(floatFadeAnimations)
                        .after(animationSlideIn)
                        .with(animationNickname)
                        .with(animationGiftName)
                        .with(animationGiftIcon)
                        .with(animationGiftGroupCount)
                        .with(animationAvatar)
            }
            animatorSet.start()
            if (bigGift) {
                animatorSet.addListener(GiftEffectAnimatorListener(holder, animatorSet))
            }

            // Made visible only here, so the next update for this slot takes the combo branch.
            item.visibility = View.VISIBLE
        }

        // Removing before re-posting keeps one hide per slot: an update at 3000 ms into display
        // pushes the hide to 6500 ms.
        handler.removeMessages(viewData.msgWhat)
        handler.sendEmptyMessageDelayed(viewData.msgWhat, VISIBLE_DURATION_MS.toLong())
    }

    /**
     * 将礼物信息填充到数据data中
     */
    private fun fillViewData(playData: GiftPlayData, viewData: GiftEffectViewData) {
        // Overwrites every field, so a reused slot keeps nothing from its previous gift. In a
        // room, giftName holds the recipient's nickname; a null showType becomes 0.
        viewData.isVisible = true
        viewData.giftNum = playData.giftNum
        viewData.groupCount = playData.giftComboNum
        viewData.giftId = playData.giftId.toString()
        viewData.giftPrice = playData.giftPrice
        viewData.giftName = if (isInRoom) playData.toNickname else playData.giftName
        viewData.giftIcon = playData.giftIcon
        viewData.nickname = playData.fromNickname
        viewData.avatar = playData.fromAvatar
        viewData.uid = playData.fromUid
        viewData.visibleTime = VISIBLE_DURATION_MS
        viewData.showType = playData.showType ?: 0
    }

    /**
     * 初始化预配置的view
     */
    fun initViews(rootView: View) {
        val layout1 = rootView.findViewById<RelativeLayout>(R.id.item_gift_group1)
        val layout2 = rootView.findViewById<RelativeLayout>(R.id.item_gift_group2)
        val layout3 = rootView.findViewById<RelativeLayout>(R.id.item_gift_group3)

        itemLayouts.add(layout1)
        itemLayouts.add(layout2)
        itemLayouts.add(layout3)

        bindViewHolder(layout1)
        bindViewHolder(layout2)
        bindViewHolder(layout3)

        initViewData()
    }

    /**
     * Bind ViewHolder
     */
    private fun bindViewHolder(content: View) {
        // The holder is stored as the layout's tag, which updateSlotView casts back.
        val vh = GiftEffectViewHolder()

        // User nickname
        vh.tvNickname = content.findViewById(R.id.tv_nickname)
        //幸运礼物(LUCKY BOX)
        vh.tvLuckyBox=content.findViewById(R.id.tvLuckyBox)

        // Gift name
        vh.tvGiftName = content.findViewById(R.id.tv_gift_name) as TextView
        // link number gift name
        val tvGroupGiftNum = content.findViewById(R.id.tv_group_gift_num) as TextView
        vh.tvGroupGiftNum = tvGroupGiftNum
        // Group gift number
        vh.tvGiftGroupCount = content.findViewById<View>(R.id.tv_gift_group_count) as ShadowGradientTextView

        // Avatar
        vh.ivAvatar = content.findViewById<View>(R.id.iv_avatar) as ImageView
        vh.ivAvatar.setOnClickListener {
            MobclickAgent.onEvent(ToastUtils.getContext(), "clickHeadInGift")
            // The click is always counted as an analytics event, but the callback runs only when a
            // String uid was tagged by updateSlotView.
            val uid = it.getTag(R.id.tag_second)
            if (uid is String)
                clickBatterAvatarListener(uid)
        }
        // Gift icon
        vh.ivGiftIcon = content.findViewById(R.id.iv_gift_icon) as ImageView
        // Gift background
        vh.background = content.findViewById(R.id.rl_bg_gift)
        // continue icon
        vh.tvContinue = content.findViewById(R.id.tv_continue)
        //高亮背景
        vh.bgHighLight = content.findViewById(R.id.bg_high_light)
        //星星图片
        vh.starsImg = content.findViewById<View>(R.id.iv_stars) as LottieAnimationView
        //活动信息
        vh.ivActivityIcon = content.findViewById(R.id.iv_activity_icon)
        // The root view
        vh.content = content

        content.tag = vh
    }

    /**
     * Slot n gets hide code n + MSG_HIDE_SLOT_0, matching the handler's three cases.
     */
    private fun initViewData() {
        for (n in itemLayouts.indices) {
            viewDataList.add(GiftEffectViewData(n + MSG_HIDE_SLOT_0))
        }
    }

    /**
     * 隐藏该view
     */
    private fun hideView(view: View) {
        // INVISIBLE, not GONE, keeps the layout's space. showGiftInSlot treats any non-VISIBLE
        // slot as free, so its stale view data is simply overwritten later.
        view.clearAnimation()
        view.visibility = View.INVISIBLE
    }

    /**
     * Adds in bulk and posts one play message; the chain then plays the entries in priority order.
     */
    fun addGifts(queue: LinkedBlockingQueue<GiftPlayData>) {
        giftQueue.addAll(queue)
        handler.sendEmptyMessage(MSG_SHOW_GIFT_EFFECT)
    }

    /**
     * Both must be assigned before use: the first runs on every banner update, the second on
     * tagged avatar clicks.
     */
    lateinit var init3BatterTemplateUI: () -> Unit
    lateinit var clickBatterAvatarListener: (String) -> Unit

//endregion
}
