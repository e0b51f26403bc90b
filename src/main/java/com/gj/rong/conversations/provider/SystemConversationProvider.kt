/*
 * Fetches system messages from IMRepository and stores each one as an incoming DISCUSSION message
 * from the sender named in the response. saveSystemMessage saves that sender's profile, reverses
 * the items and starts one insert per item. Each insert's Observable is fed by
 * SystemMessageInsertCallback, and every stored message refreshes the unread count. The
 * conversation-loading methods make one getConversation request for a fixed target.
 */
package com.gj.rong.conversations.provider

import android.net.Uri
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.MessageListResult
import com.gj.rong.chat2.IMRepository
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.CustomExtra
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import tv.zenlemex.core.log.Logger

class SystemConversationProvider : ConversationProvider2 {
    companion object {
            private const val TAG = "SystemConversationProvider"
            @JvmStatic
            val conversationType = Conversation.ConversationType.DISCUSSION
            val targetId = "3034310"
        }

    @Deprecated("invalid load method, conversation was loaded in RongNormalConversationProvider#provide")
    override fun loadConversationPage(page: Long): Observable<List<Conversation>> {
        val publisher = ReplayProcessor.create<List<Conversation>>()
        RongIMClient.getInstance()
                .getConversation(
                        conversationType,
                        targetId,
                        SystemConversationCallback(
                                publisher
                        )
                )
        return publisher.toObservable()
    }

    @Deprecated("invalid load method, conversation was loaded in RongNormalConversationProvider#provide")
    override fun loadConversations(): Observable<List<Conversation>> {
        return loadConversationPage(0)
    }

    private val userInfoStore = DbUserInfoProvider()
    fun loadSystemMessages(): Observable<Message> {
        // Each fetched batch is flatMapped, so messages from different batches may interleave in
        // the output.
        return IMRepository.getInstance().fetchMessages()
                .flatMap { messageListResult: MessageListResult -> saveSystemMessage(messageListResult) }
    }

    private fun saveSystemMessage(messages: MessageListResult): Observable<Message> {
        Logger.debug(TAG, "系统消息加载成功，一共有：" + messages.list?.size + " 条，如果有则会存到数据库中", true)
        // Without sender info nothing is saved or inserted, and the stream completes empty even
        // when items exist.
        return if (messages.userInfo != null) {
            val sysMsgList = messages.list
            val nickName = messages.userInfo!!.nickname
            val headIcon = Uri.parse(messages.userInfo!!.headPic)
            val uid = messages.userInfo!!.uid
            val rongUserInfo = UserInfo(
                    uid,
                    nickName,
                    headIcon
            )
            val zenlemexUserInfo: IMUserInfo = IMUserInfo()
            zenlemexUserInfo.uid = uid
            zenlemexUserInfo.nickname = nickName
            zenlemexUserInfo.headPic = messages.userInfo!!.headPic
            // The profile is saved before the null-list check, so a batch with a sender but no
            // items still updates the stored profile.
            userInfoStore.saveUserInfos(zenlemexUserInfo)
            if (sysMsgList == null) {
                Observable.empty<Message>()
            } else {
                // Reverses in place, changing the list held by the result, so inserts start in
                // reversed order; for example, items [a, b, c] are inserted c, b, a.
                sysMsgList.reverse()
                Observable
                        .just(Unit)
                        .flatMap(MessageListEmitter(sysMsgList))
                        .flatMap { messageItem: MessageListResult.MessageItem -> insertSystemMessage(rongUserInfo, messageItem) }
                        .doOnNext(ClearUnreadConsumer)
            }
        } else {
            Observable.empty<Message>()
        }
    }

    private fun insertSystemMessage(info: UserInfo, item: MessageListResult.MessageItem): Observable<Message> {
        // There is one processor per item, and the insert callback completes it; replay keeps the
        // message even if the callback fires before subscription.
        val masSubject: ReplayProcessor<Message> = ReplayProcessor.create<Message>()
        val rongMessage = CustomerMessage.obtain(item.content)
        rongMessage.userInfo = info
        //extra
        val customExtra: CustomExtra = CustomExtra()
        // Items without extra still get an empty CustomExtra attached.
        if (item.extra != null) {
            customExtra.jumpKey = item.extra.jumpKey
            customExtra.url = item.extra.url
        }
        rongMessage.extra = customExtra
        // The sender's userId is passed as both target id and sender id, so the messages land in
        // the DISCUSSION conversation keyed by that uid.
        RongIMClient.getInstance().insertIncomingMessage(
                conversationType,
                info.userId,
                info.userId,
                Message.ReceivedStatus(0),
                rongMessage,
                SystemMessageInsertCallback(item, masSubject)
        )
        return masSubject.toObservable()
    }
}
