/*
 * Keeps one nullable user info in memory for callers to set and read, and fetches group info anew
 * on each loadGroupInfo call.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.room.ChatRoomRepository
import com.gj.rong.room.model.RoomGroupInfo
import io.reactivex.Observable

/**
 * The user info shown on the group conversation row, taken from the group info of the server.
 */
class CurrentUserInfoHolder {
    private var userInfo: IMUserInfo? = null

    fun getUserInfo(): IMUserInfo? = userInfo

    fun setUserInfo(userInfo: IMUserInfo?) {
        this.userInfo = userInfo
    }

    /**
     * Nothing is cached here, and userInfo is never filled from this result.
     */
    fun loadGroupInfo(): Observable<RoomGroupInfo> = ChatRoomRepository.getInstance().getRoomOnlineCount()
}
