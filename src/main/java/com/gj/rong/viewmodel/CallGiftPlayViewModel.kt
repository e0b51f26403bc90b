/*
 * Turns gift events for one call partner, identified by toUid, into GiftPlayData and republishes
 * them through relays. It also forwards that partner's gift queues. The instance registers with
 * EventBus on construction, and every handler runs on the main thread. Incoming chat messages,
 * locally sent gifts and queue holders each end in a relay accept call. PublishRelay keeps
 * nothing, so only observers already subscribed to giftPlays or giftQueues receive a value.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.event.GiftQueueHolder
import com.gj.rong.event.GiftSendEvent
import com.gj.rong.event.RongCloudNewMsgEvent
import com.gj.rong.gift.GiftPlayData
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.MsgUserInfo
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.rong.imlib.model.Conversation
import java.util.concurrent.LinkedBlockingQueue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallGiftPlayViewModel(private val toUid:String) : ViewModel() {
    private val giftRelay = PublishRelay.create<GiftPlayData>()
    val giftPlays: Observable<GiftPlayData> = giftRelay
    private val queueRelay = PublishRelay.create<LinkedBlockingQueue<GiftPlayData>>()
    val giftQueues: Observable<LinkedBlockingQueue<GiftPlayData>> = queueRelay

    init {
        // Registering here pairs with unregister in onCleared; without it EventBus would keep
        // calling a cleared ViewModel.
        EventBus.getDefault().register(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RongCloudNewMsgEvent) {
        event.message?.apply {
            // Messages from group or other conversation types are ignored.
            if(conversationType != Conversation.ConversationType.PRIVATE ){
                return
            }
            // Private chats with anyone other than toUid are dropped as well.
            if (targetId != toUid) return
            (content as? CustomerMessage)?.let { msg ->
                msg.extra?.let { extra ->
                    msg.user?.let { user ->
                        // show type 11 carries a gift effect
                        if (extra.msgInfo.messageType == 11) {
                            // A type-11 message that carries no gift emits nothing.
                            extra.gift?.let {
                                buildGiftPlayData(it, user).let {
                                    giftRelay.accept(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun buildGiftPlayData(
        gift: GiftInfo,
        user: MsgUserInfo,
    ): GiftPlayData {
        return GiftPlayData(
            gift.num.toInt(),
            gift.androidEffect ?: "",
            gift.comboNum.toInt(),
            gift.id.toInt(),
            gift.name ?: "",
            gift.price.toDouble().toInt(),
            gift.imgPreview ?: "",
            user.id ?: "",
            user.name ?: "",
            user.icon ?: "",
            UserInfoConfig.getInstance().nickname,
            toUid,
            gift.showType,
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: GiftSendEvent) {
        // The sender is the current user, taken from UserInfoConfig. No toUid check is made here,
        // so every GiftSendEvent is emitted.
        val gift = event.giftResponse.gift
        val userInfo = MsgUserInfo().apply {
            icon = UserInfoConfig.getInstance().headPic
            name = UserInfoConfig.getInstance().nickname
            id = UserInfoConfig.getInstance().id
        }
        buildGiftPlayData(gift, userInfo).let {
            giftRelay.accept(it)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GiftQueueHolder) {
        event.let {
            // A queue is forwarded only when its targetId equals toUid.
            if(it.targetId == toUid){
                queueRelay.accept(it.queen)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }
}
