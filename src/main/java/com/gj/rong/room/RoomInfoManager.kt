/*
 * A process-wide singleton that keeps no state. Each getter reads RoomMsgManager's current
 * instance, and updateLevel writes back to it.
 */
package com.gj.rong.room

import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.AtUserMessage

/**
 * The current user's standing in the open room, read from the room data that RoomMsgManager
 * keeps (owner or admin, identity, vip level, member flag), and the room's stored @-mentions.
 */
class RoomInfoManager private constructor() {

    companion object {
        private val instance = RoomInfoManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private val rooms: RoomMsgManager
        get() = RoomMsgManager.getInstance()

    /**
     * A null from the query becomes an empty list, so callers can iterate without checking.
     */
    fun getAtMessages(targetId: String?): List<AtUserMessage> = rooms.queryMessages(targetId) ?: emptyList()

    fun clearAtMessages(targetId: String?, uid: String) {
        // A null targetId does nothing; otherwise the delete runs on the calling thread.
        if (targetId != null) AppDatabase.getAppDataBase().chatMessageDao().delete(targetId, uid)
    }

    fun getMemberRole(targetId: String?): Boolean = rooms.isRoomAdmin(targetId)

    /**
     * Mind the mapping: the user level lives in roomType, the fans medal in roomLevel and the vip
     * level in roomStatus.
     */
    fun getUserLevel(): Int = rooms.roomType

    /** The server answers a message, gift or red packet with the sender's new identity. */
    fun updateLevel(level: Int) {
        rooms.roomType = level
    }

    fun getFansMedal(): Int = rooms.roomLevel

    fun getVipLevel(): Int = rooms.roomStatus
}
