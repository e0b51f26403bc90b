/*
 * Requests a pickup of one or more users for a dynamic item, reports the outcome through
 * GreetEventHub and writes the returned messages into local private conversations. A single shared
 * instance lives in the companion object. getInstance creates it on demand. bindLifecycle ties it
 * to an owner whose ON_DESTROY clears that shared reference and disposes the pending request.
 * Successful responses flow from pickUp to insertMessages, whose insert callbacks post a
 * CommonMessageEvent on the default EventBus for each stored message.
 */
package com.zenlemex.chatapp.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.gj.basemodule.observer.BaseObserver
import com.gj.rong.event.CommonMessageEvent
import com.gj.rong.message.CustomNotifMessage
import com.gj.rong.message.CustomerMessage
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.PickupResult
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse

class PickupHttpHelper : LifecycleObserver {

    companion object {

        /**
         * Null until getInstance first runs, and null again once onDestroy clears it.
         */
        private var instance: PickupHttpHelper? = null

        fun setInstance(instance: PickupHttpHelper?) {
            Companion.instance = instance
        }

        @JvmStatic
        fun getInstance(): PickupHttpHelper {
            return instance ?: PickupHttpHelper().also {
                setInstance(it)
            }
        }

        /**
         * Returns the current instance without creating one, so it yields null before the first
         * getInstance call or after onDestroy.
         */
        fun peekInstance(): PickupHttpHelper? {
            return instance
        }
    }

    /**
     * Subscription of the latest pickUp request; each call replaces it, so onDestroy disposes only
     * the most recent one.
     */
    private var pickupCall: Disposable? = null

    /**
     * ON_DESTROY cleanup runs only after this is called; otherwise nothing in this class disposes
     * the subscription or clears the companion reference.
     */
    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Logger.info("mmmm", "ChatHttpHelper onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // 清空单例引用
        setInstance(null)
        // Disposing stops delivery to the observer, so no result is published and no messages are
        // inserted after the owner is destroyed.
        pickupCall?.takeIf { !it.isDisposed }?.dispose()
        Logger.info("mmmm", "ChatHttpHelper onDestroy")
    }

    /**
     * The ids, dynamicId and hash go back unchanged in the GreetResultModel, together with the
     * response on success or the exception on failure.
     */
    fun pickUp(ids: Array<String>, dynamicId: Long, hash: Int) {
        Logger.info("mmm", "pickUp start")
        FriendsRepository.getInstance().pickupUsers(ids, dynamicId)
                .doOnSubscribe(Consumer<Disposable> { pickupCall = it })
                .subscribe(object : BaseObserver<ApiResponse<PickupResult>>() {

                    override fun onNext(response: ApiResponse<PickupResult>) {
                        Logger.info("mmm", "pickUp end success")
                        // Publishes before inserting, so subscribers get the result even when
                        // msgList is empty.
                        GreetEventHub.getInstance().publish(GreetResultModel(response, null, ids, dynamicId, hash))
                        insertMessages(response.data.msgList)
                    }

                    override fun onApiFailed(exception: ApiException?): Boolean {
                        Logger.info("mmm", "pickUp end failure")
                        GreetEventHub.getInstance().publish(GreetResultModel(null, exception, ids, dynamicId, hash))
                        // Returns false only when the exception carries code 50203; a null
                        // exception or any other code returns true.
                        return exception == null
                                || exception.code != 50203
                    }
                })
    }

    /**
     * For each entry, inserts its gift message first and then each sessCustomMsgList item, all as
     * already-sent outgoing messages in the private conversation with msgInfo.targetId; an empty
     * list inserts nothing.
     */
    private fun insertMessages(list: List<PickupResult.MessageBean>) {
        list.forEach {
            CustomerMessage.obtainGift(it.gift, it.msgInfo).also { message ->
                RongIMClient.getInstance().insertOutgoingMessage(
                        Conversation.ConversationType.PRIVATE,
                        it.msgInfo.targetId,
                        Message.SentStatus.SENT,
                        message, OutgoingMessageCallback()
                )
            }
            it.sessCustomMsgList.forEach { model ->
                CustomNotifMessage.obtainMsg(model.content, model.jumpKey).also { message ->
                    RongIMClient.getInstance().insertOutgoingMessage(
                            Conversation.ConversationType.PRIVATE, it.msgInfo.targetId,
                            Message.SentStatus.SENT, message, CustomNotifCallback()
                    )
                }
            }
        }
    }

    /**
     * After a successful insert, logs the message and posts a CommonMessageEvent with it; onError
     * is empty, so a failed insert posts no event.
     */
    class OutgoingMessageCallback : RongIMClient.ResultCallback<Message>() {
        override fun onSuccess(message: Message?) {
            onMessageInserted(message)
        }

        override fun onError(errorCode: RongIMClient.ErrorCode?) {
        }

        fun onMessageInserted(message: Message?) {
            Logger.debug("PickupMsg", "insert success message.status = ${message?.sentStatus}")
            EventBus.getDefault().post(CommonMessageEvent(message))
        }
    }

    /**
     * Behaves like OutgoingMessageCallback but serves the notification messages.
     */
    class CustomNotifCallback : RongIMClient.ResultCallback<Message>() {
        override fun onSuccess(message: Message?) {
            onMessageInserted(message)
        }

        override fun onError(errorCode: RongIMClient.ErrorCode?) {
        }

        fun onMessageInserted(message: Message?) {
            Logger.debug("PickupMsg", "insert success message.status = ${message?.sentStatus}")
            EventBus.getDefault().post(CommonMessageEvent(message))
        }
    }
}
