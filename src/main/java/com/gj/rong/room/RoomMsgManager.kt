/*
 * Singleton that keeps the current room's data and processes incoming RongIM messages.
 * onMessageReceived first stores @-mentions of the current user, either by handing them to
 * registered listeners or by inserting them into the local chat message table. It then removes a
 * group conversation when a CustomerMessage carries a kick flag. The query and delete methods read
 * and remove those stored rows by target id and the current user's id. setRoomData fills roomData
 * and the derived fields that the permission checks below read.
 */
package com.gj.rong.room

import android.text.TextUtils
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.ChatMessageEntity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.RongCloudDelegate
import com.gj.rong.event.ConnectEvent
import com.gj.rong.message.CustomerMessage
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.model.SimpleRoomData
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import java.util.ArrayList

/**
 * @description 房间消息管理器, 包含:<br/>
 * 1. 群组At消息本地保存<br/>
 * 2. 群消息增删改查<br/>
 * 3. 存储房间信息<br/>
 */
class RoomMsgManager private constructor() {

    companion object {

        const val TAG = "RoomMsgManager"

        @JvmStatic
        fun getInstance() = SingletonHolder.instance
    }

    private object SingletonHolder {
        /**
         * Created lazily on the first getInstance call, because Kotlin initializes an object on
         * first access.
         */
        val instance = RoomMsgManager()
    }

    /**
     * 传入的房间信息
     */
    var roomData: SimpleRoomData? = null
        /**
         * The private setter means roomData changes only through setRoomData or clearRoomData.
         */
        private set

    var roomLevel: Int = 0

    var roomStatus = 0

    /**
     * Holds 3 until setRoomData overwrites it with roomData.identity.
     */
    var roomType = 3

    fun clearRoomData() {
        // Only roomData is reset; roomType, roomLevel and roomStatus keep their last values.
        roomData = null
    }

    fun hasMessage(targetId: String?): Boolean {
        // A null or empty id returns false without querying the database.
        if (targetId.isNullOrEmpty()) {
            return false
        }
        var time = System.currentTimeMillis()
        val messages = AppDatabase.getAppDataBase().chatMessageDao().queryMessages(targetId, UserInfoConfig.getInstance().id)
        Logger.d(TAG, "find time is ${System.currentTimeMillis() - time}ms")
        // A null query result counts the same as an empty one.
        return messages?.isNotEmpty() == true
    }

    /**
     * 收到消息时, 消息暂存本地
     */
    fun onMessageReceived(message: Message?) {
        // The mention is saved before the kick check runs, so a kick message still goes through
        // the save step first.
        saveAtMessage(message)
        removeConversationIfNeeded(message)
    }

    /**
     * 被移出群聊时就从融云数据源删除对应的 conversation
     */
    private fun removeConversationIfNeeded(message: Message?) {
        if (message == null || message.content !is CustomerMessage) {
            return
        }
        try {
            val extra = (message.content as CustomerMessage).extra
            // Acts only when extra is non-null and isKick is true, using fid as the group id. Any
            // exception here is swallowed.
            if (extra?.isKick == true) {
                RongIMClient.getInstance()
                    .removeConversation(
                        Conversation.ConversationType.GROUP,
                        (message.content as CustomerMessage).extra!!.fid,
                        null
                    )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * At消息保存到本地作通用处理,做本地化记录
     */
    private fun saveAtMessage(message: Message?) {
        // Because && binds tighter than ||, this returns for a null message or for any type other
        // than GROUP and CHATROOM.
        if (message == null || message.conversationType != Conversation.ConversationType.GROUP && message.conversationType != Conversation.ConversationType.CHATROOM) {
            return
        }
        if (message.content is RoomCustomerAtMessage) {
            val extra = (message.content as RoomCustomerAtMessage).extra
            val msgInfo = extra.msgInfo
            // A null jumpInfos ends processing, and only the "TxtMsg" content type goes on.
            val jumps = msgInfo.jumpInfos ?: return
            if (!jumps.isEmpty() && "TxtMsg" == msgInfo.contentType) {
                for (info in jumps) {
                    // Entries whose uid is not the current user's id are skipped.
                    if (!TextUtils.equals(info.uid, UserInfoConfig.getInstance().id)) {
                        continue
                    }
                    Logger.d("RoomAtMsgManager", "有@我的消息，添加到数据库")
                    val entity = ChatMessageEntity()
                    entity.conversationType = message.conversationType.value
                    entity.messageId = message.messageId.toString() + ""
                    // Milliseconds are converted to whole seconds; for example, 12345678 becomes
                    // 12345.
                    entity.sentTime = (message.sentTime / 1000).toInt()
                    entity.targetId = message.targetId
                    entity.uid = UserInfoConfig.getInstance().id
                    entity.content = msgInfo.content
                    // When any listener is registered, listeners receive the entity and nothing is
                    // inserted here. With no listeners, only GROUP messages are inserted, so
                    // CHATROOM mentions are dropped.
                    if (mMessageSavedListeners != null && mMessageSavedListeners!!.size > 0) {
                        for (listener in mMessageSavedListeners!!) {
                            listener.onMessageSaved(entity)
                        }
                    } else if (message.conversationType == Conversation.ConversationType.GROUP /* 群聊 */) {
                        val database: AppDatabase = AppDatabase.getAppDataBase()
                        database.chatMessageDao().insert(entity)
                    }

                    //只找到一个，就不继续找了
                    return
                }
            }
        }
    }

    /**
     * 查询房间的@消息
     */
    fun queryMessages(targetId: String?): MutableList<ChatMessageEntity>? {
        if (targetId != null) {
            val messages =
                AppDatabase.getAppDataBase().chatMessageDao().queryMessages(targetId, UserInfoConfig.getInstance().id)
            if (messages?.isNotEmpty() == true) {
                // The list is reversed in place, which inverts the order the DAO returned.
                messages.reverse()
            }
            return messages
        }

        // A null id yields null rather than an empty list.
        return null
    }

    /**
     * 删除房间的@消息
     */
    fun deleteMessage(targetId: String?, msgId: String?) {
        // Both ids must be non-empty before the delete runs.
        if (targetId.isNullOrEmpty()) {
            return
        }
        if (msgId.isNullOrEmpty()) {
            return
        }
        val database = AppDatabase.getAppDataBase()
        database.chatMessageDao().delete(targetId, msgId)
    }

    interface NewMsgListener {
        fun onMessageSaved(message: ChatMessageEntity)
    }

    /**
     * Created on the first addNewMsgListener call. A listener added twice is notified twice.
     */
    private var mMessageSavedListeners: MutableList<NewMsgListener>? = null

    fun addNewMsgListener(listener: NewMsgListener) {
        Logger.d(TAG, "addOnNewMsgListener $listener")
        if (mMessageSavedListeners == null) {
            mMessageSavedListeners = ArrayList()
        }
        mMessageSavedListeners!!.add(listener)
    }

    fun removeNewMsgListener(listener: NewMsgListener) {
        Logger.d(TAG, "removeNewMsgListener $listener")
        // Calling this before any add does nothing.
        mMessageSavedListeners?.remove(listener)
    }

    /**
     * 清空聊天室聊天内容, 删除会话，包括数据库里面的数据
     */
    fun clearConversation(roomId: String?) {
        if (roomId != null) {
            // Clears the room in three steps: the RongIM conversation, its RongIM messages, and
            // the local rows matched by roomId and the current user's id.
            RongIMClient.getInstance().removeConversation(
                Conversation.ConversationType.GROUP,
                roomId,
                ConversationRemoveCallback()
            )
            RongIMClient.getInstance().deleteMessages(
                Conversation.ConversationType.GROUP, roomId, null
            )
            AppDatabase.getAppDataBase().chatMessageDao()
                .delete(roomId, UserInfoConfig.getInstance().id)
        }
    }

    class ConversationRemoveCallback : RongIMClient.ResultCallback<Boolean>() {

        override fun onSuccess(removed: Boolean?) {
            handleRemoveSuccess(removed)
        }

        /**
         * On failure the unread count is not refreshed and no event is posted.
         */
        override fun onError(errorCode: RongIMClient.ErrorCode?) {
            // do nothing
        }

        /**
         * The removed flag is ignored, so the refresh and the ConnectEvent also happen when it is
         * false.
         */
        fun handleRemoveSuccess(removed: Boolean?) {
            RongCloudDelegate.getInstance().updateUnreadCount()
            EventBus.getDefault()
                .post(ConnectEvent())
        }
    }

    /**
     * 设置房间信息
     */
    fun setRoomData(roomData: SimpleRoomData) {
        this.roomData = roomData
        // Copies identity, vipLevel and mbId into roomType, roomLevel and roomStatus.
        this.roomType = roomData.identity
        this.roomLevel = roomData.vipLevel
        this.roomStatus = roomData.mbId
    }

    fun isRoomAdmin(roomId: String?): Boolean {
        // Returns false when no room is set or when the id belongs to another room; otherwise
        // isOwner decides.
        if (roomData == null || roomData!!.roomId != roomId) {
            return false
        }
        return roomData!!.isOwner
    }

    fun isLocked(): Boolean {
        // Returns false when no room data is set.
        return roomData?.isSign ?: false
    }

    fun isLargeRoom(): Boolean {
        // An id that is missing or not numeric returns false; "10000" gives true and "9999" gives
        // false.
        return (roomData?.roomId?.toLongOrNull() ?: return false) >= 10000
    }

    fun canEnterRoom(roomId: String?): Boolean {
        if (roomData == null || roomData!!.roomId != roomId) {
            return false
        }
        try {
            if (roomData == null) {
                return false
            }
            // Entry is allowed for the owner or for a user listed in adminUids. Exceptions are
            // printed and the method returns false.
            if (roomData!!.isOwner || roomData!!.adminUids.contains(UserInfoConfig.getInstance().id)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

}
