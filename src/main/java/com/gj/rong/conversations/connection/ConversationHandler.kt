/*
 * Keeps the list's record of unread conversations in step with the IM client and turns the
 * client's callback calls into Observables. Each asynchronous call writes to a ReplayProcessor
 * that is returned as an Observable, so a subscriber that arrives after the callback still gets
 * the result. unreadIds is shared state: NewMessageHandler adds to it through addUnreadId, and
 * marking read, removal and cacheConversations take ids out. countUnread keeps lastUnreadIndex
 * between calls, so repeated calls step through the unread rows in turn.
 */
package com.gj.rong.conversations.connection

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.RongConversationException
import com.gj.rong.conversations.RongModelUpdate
import com.gj.rong.conversations.lookup.ValidLatestMessageFinder
import com.gj.rong.conversations.provider.DbUserInfoProvider
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * The conversation operations of a list on the IM client: pin, unpin, remove, mark read, unread
 * tracking, and the latest valid message of each conversation.
 */
class ConversationHandler {

    private val latestMessageFinder = ValidLatestMessageFinder()
    private val userInfoStore = DbUserInfoProvider()

    /** Conversations seen with unread messages, until they are marked read. */
    private val unreadIds = LinkedHashSet<String>()
    private var topCount = 0
    /**
     * Index found by the last countUnread call; -1 makes the next search start at row 0.
     */
    private var lastUnreadIndex = -1

    fun addUnreadId(targetId: String) {
        unreadIds.add(targetId)
    }

    fun setTopCountValue(count: Int) {
        topCount = count
    }

    /**
     * True while any id is held in unreadIds. addUnreadId fills it, and marking rows read or
     * removing them empties it.
     */
    fun hasConversations(): Boolean = unreadIds.isNotEmpty()

    fun replaceLatestMessage(conversation: Conversation): Observable<Conversation> =
        latestMessageFinder.findLatestMessage(conversation)

    fun replaceLatestMessages(conversations: List<Conversation>): Observable<List<Conversation>> =
        latestMessageFinder.findValidLatestMessages(conversations)

    /** Marks every given conversation read. */
    fun cacheConversations(conversations: List<Conversation>) {
        // Each one goes through updateConversation, so its local count is zeroed and the IM client
        // clears its unread state.
        conversations.forEach { updateConversation(it, true) }
        // The set is then emptied entirely, which also drops ids that were not in the given list.
        unreadIds.clear()
    }

    /** Keeps the opened conversation's state; with clearUnread its messages are marked read. */
    fun updateConversation(conversation: Conversation, clearUnread: Boolean) {
        // Without clearUnread nothing is changed.
        if (!clearUnread) return
        // The count is zeroed locally at once, and the IM call below passes no callback, so
        // nothing here waits on it.
        conversation.unreadMessageCount = 0
        unreadIds.remove(conversation.targetId)
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.conversationType, conversation.targetId, null)
    }

    fun setTop(rongModel: RongModel): Observable<RongModel> = setTop(rongModel, true)

    fun cancelTop(rongModel: RongModel): Observable<RongModel> = setTop(rongModel, false)

    private fun setTop(rongModel: RongModel, isTop: Boolean): Observable<RongModel> {
        val conversation = rongModel.conversation
        // ReplayProcessor keeps the result, so subscribing after the callback has fired still
        // delivers it.
        val publisher = ReplayProcessor.create<RongModel>()
        RongIMClient.getInstance().setConversationToTop(conversation.conversationType, conversation.targetId, isTop,
            object : RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(t: Boolean?) {
                    // The local pin flag changes only after the IM client confirms.
                    conversation.isTop = isTop
                    publisher.onNext(rongModel)
                    publisher.onComplete()
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    // The error code's message, which may be null, becomes a
                    // RongConversationException.
                    publisher.onError(RongConversationException(errorCode?.message))
                }
            })
        return publisher.toObservable()
    }

    fun removeConversation(rongModel: RongModel): Observable<RongModel> {
        val conversation = rongModel.conversation
        val publisher = ReplayProcessor.create<RongModel>()
        RongIMClient.getInstance().removeConversation(conversation.conversationType, conversation.targetId,
            object : RongIMClient.ResultCallback<Boolean>() {
                override fun onSuccess(t: Boolean?) {
                    // The id leaves unreadIds only once the removal has succeeded.
                    unreadIds.remove(conversation.targetId)
                    publisher.onNext(rongModel)
                    publisher.onComplete()
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    publisher.onError(RongConversationException(errorCode?.message))
                }
            })
        return publisher.toObservable()
    }

    /** Deletes the messages of a group conversation. */
    fun removeGroupConversation(conversation: Conversation) {
        // Only the messages are deleted, with no callback; the conversation entry itself stays.
        RongIMClient.getInstance().deleteMessages(conversation.conversationType, conversation.targetId, null)
    }

    /**
     * Removes the conversations that are to go: with all every unpinned private one, else those
     * without a message in the last 30 days. Emits each removed conversation.
     */
    fun findExpiredConversations(conversations: List<Conversation>, all: Boolean): Observable<Conversation> {
        // Cut-off time: a conversation last sent more than 30 days before now, that is more than
        // 2,592,000,000 ms before now, counts as expired.
        val expiry = System.currentTimeMillis() - EXPIRY_MILLIS
        return Observable.fromIterable(conversations)
            .filter { it.conversationType == Conversation.ConversationType.PRIVATE && !it.isTop && (all || it.sentTime < expiry) }
            .flatMap { conversation ->
                removeConversation(RongModel(conversation, null)).map {
                    // Messages are deleted only after the conversation has been removed; a failed
                    // removal ends the whole stream with its error.
                    RongIMClient.getInstance().deleteMessages(conversation.conversationType, conversation.targetId, null)
                    conversation
                }
            }
    }

    /** Copies the state of a conversation that came back from the chat screen into its row. */
    fun updateModel(target: RongModel, copied: RongModel): Observable<RongModelUpdate> {
        val old = target.conversation
        val new = copied.conversation
        // True only for two different objects with the same sentTime and latestMessageId, meaning
        // no new message came in; the same object counts as a full change.
        val onlyUnread = target !== copied && old.sentTime == new.sentTime && old.latestMessageId == new.latestMessageId
        if (target !== copied) {
            // The row keeps its own object but takes the new conversation; its user info is
            // replaced only when the copy has one.
            target.conversation = new
            copied.userInfo?.let { target.userInfo = it }
        }
        return Observable.just(RongModelUpdate(target, onlyUnread))
    }

    /** Reads the row's unread count again from the IM client. */
    fun refreshUnread(update: RongModelUpdate): Observable<RongModelUpdate> {
        val model = update.rongModel
        val conversation = model.conversation
        val publisher = ReplayProcessor.create<RongModelUpdate>()
        RongIMClient.getInstance().getConversation(conversation.conversationType, conversation.targetId,
            object : RongIMClient.ResultCallback<Conversation>() {
                override fun onSuccess(t: Conversation?) {
                    // A null conversation leaves the count unchanged, but the update is still
                    // emitted.
                    if (t != null) {
                        conversation.unreadMessageCount = t.unreadMessageCount
                    }
                    publisher.onNext(update)
                    publisher.onComplete()
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    // On error nothing is emitted, so later steps such as the one in
                    // attachIntimacy do not run for this row.
                    publisher.onComplete()
                }
            })
        return publisher.toObservable()
    }

    /** Reads the row's unread count again, and its intimacy from the stored user info. */
    fun attachIntimacy(update: RongModelUpdate): Observable<RongModelUpdate> =
        refreshUnread(update).doOnNext {
            // Rows without user info get only the unread refresh.
            val userInfo = it.rongModel.userInfo ?: return@doOnNext
            val stored = userInfoStore.queryUserInfo(it.rongModel.conversation.targetId)
            // The stored intimacy is copied unless the stored record is flagged as ignored.
            if (!stored.ignoredFlag) {
                userInfo.intimacy = stored.intimacy
            }
        }

    fun updateUserInfos(models: List<RongModel>) {
        // Models without user info are skipped.
        userInfoStore.saveUserInfoList(models.mapNotNull { it.userInfo })
    }

    /**
     * The position of the next row with unread messages after the last one found, going round;
     * -1 when no row has any.
     */
    fun countUnread(items: List<Any>): Observable<Int> = Observable.fromCallable {
        val size = items.size
        var found = -1
        // Each row is checked once, starting just after lastUnreadIndex and wrapping round with
        // the modulo; for size 5 and lastUnreadIndex 3 the order is 4, 0, 1, 2, 3. An empty list
        // runs no step and gives -1, so the modulo never divides by zero.
        for (step in 1..size) {
            val index = (lastUnreadIndex + step) % size
            val item = items[index]
            if (item is RongModel && item.conversation.unreadMessageCount > 0) {
                found = index
                break
            }
        }
        // Kept for the next call; -1 restarts the search from row 0.
        lastUnreadIndex = found
        found
    }

    /** Hands the stored private conversation with targetId to block, or null when there is none. */
    fun loadPrivateConversation(targetId: String, block: (Conversation?) -> Unit) {
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId,
            object : RongIMClient.ResultCallback<Conversation>() {
                override fun onSuccess(t: Conversation?) {
                    block(t)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    // An error is also passed on as null, so block cannot tell it from a missing
                    // conversation.
                    block(null)
                }
            })
    }

    companion object {
        /**
         * 30 days in milliseconds. The 30L keeps the product, 2,592,000,000, in Long, since it is
         * above Int's maximum.
         */
        private const val EXPIRY_MILLIS = 30L * 24 * 60 * 60 * 1000
    }
}
