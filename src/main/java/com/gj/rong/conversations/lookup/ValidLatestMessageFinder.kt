/*
 * Fetches the recent history of each conversation from the RongIM client and sets each
 * conversation's latestMessage from it. Each conversation gets its own ReplayProcessor that the
 * callback fills. The per-conversation streams are merged into one list. A failed or empty fetch
 * completes without a value, so that conversation drops out of the list and no error reaches the
 * subscriber.
 */
package com.gj.rong.conversations.lookup

import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import com.gj.rong.message.CustomMessageTypes
import com.gj.rong.message.CustomerMessage
import com.gj.rong.message.IMVoiceMsgRepository
import com.gj.rong.utils.MessageTypeChecker
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import tv.zenlemex.core.log.Logger

/**
 * 独立的刷新会话列表的时候的拉取消息操作
 */
class ValidLatestMessageFinder {

    private companion object {
        private const val TAG = "ValidLatestMessageFinder"

        private const val MESSAGE_COUNT = 30
    }

    fun findValidLatestMessages(conversations: List<Conversation>): Observable<List<Conversation>> {
        // flatMap merges the inner streams, so the list follows completion order, not input order.
        // 20 is only the list's initial capacity.
        return Observable.fromIterable(conversations)
                .filter { conversations.isNotEmpty() }
                .flatMap { findLatestMessage(it) }
                .toList(20)
                .toObservable()
    }

    /**
     * 需要留意不需要吐出失败的结果
     */
    fun findLatestMessage(conversation: Conversation): Observable<Conversation> {
        // A replay processor keeps the result even if the callback fires before anyone subscribes.
        val publisher = ReplayProcessor.create<List<Message>>()
        RongIMClient.getInstance().getHistoryMessages(
                conversation.conversationType, conversation.targetId,
                9999999, MESSAGE_COUNT,
                object : RongIMClient.ResultCallback<List<Message>>() {
                    override fun onSuccess(messages: List<Message>?) {
                        Logger.info(TAG, "加载到了 ${conversation.targetId} 的最近 ${messages?.size} 条消息")
                        // A null result emits nothing, and the stream just completes.
                        messages?.run { publisher.onNext(this) }
                        publisher.onComplete()
                    }

                    override fun onError(error: RongIMClient.ErrorCode?) {
                        Logger.error(TAG, "加载  ${conversation.targetId}  最近的消息失败，${error?.value}, ${error?.message}")
                        publisher.onComplete()
                    }
                })
        // The repository lookup in applyLatestMessage runs on the io scheduler, not the callback
        // thread. The conversation is changed in place and the same object is emitted.
        return publisher
                .toObservable()
                .observeOn(RxSchedulers.io())
                .map { applyLatestMessage(it, conversation) }
                .map { conversation }
    }

    private fun applyLatestMessage(messages: List<Message>, conversation: Conversation) {
        // Picks the valid message with the highest messageId. The index starts at 0, so with ids
        // [12 invalid, 10, 11] index 2 is used, and if no message is valid, messages[0] is used.
        var theMsgId = 0
        var theMsgIdx = 0
        messages.forEachIndexed { index, it ->
            if (!MessageTypeChecker.isValid(it)) return@forEachIndexed
            if (it.messageId > theMsgId) {
                theMsgId = it.messageId
                theMsgIdx = index
            }
        }
        if (messages.isNotEmpty()) {
            val message = messages[theMsgIdx]
            // For media messages it attaches the stored voice record. If none is stored, it builds
            // one with id -1, the target id, or the sender when the target is null, and audioUri,
            // or audioData when that is null.
            if (CustomMessageTypes.hasMediaUrlMessage(message)) {
                val customerMessage = message.content as? CustomerMessage
                val extra = customerMessage?.extra
                extra?.msgInfo?.let {
                    it.voiceMsgCmp = IMVoiceMsgRepository().getById(message.messageId)
                            ?: IMVoiceMsgCompanion(
                                    -1, message.messageId, message.targetId
                                    ?: message.senderUserId, "",
                                    it.audioUri ?: it.audioData, 0, -1L)
                }
            }
            // latestMessage is left unchanged when no messages came back.
            conversation.latestMessage = message.content
        }
    }
}
