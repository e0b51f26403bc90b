/*
 * Each call builds a new RoomIdTypeRequest for the chat-room joinOrQuit endpoint. The request
 * carries the roomId given at construction and a type that is always 1.
 */
package com.gj.rong.room

import com.gj.basemodule.api.ApiUrls
import com.gj.rong.room.model.RoomIdTypeRequest
import java.util.concurrent.Callable

internal class JoinRequestFactory(private val roomId: String) : Callable<RoomIdTypeRequest> {

    override fun call(): RoomIdTypeRequest {
        return buildJoinRequest()
    }

    fun buildJoinRequest() = RoomIdTypeRequest().apply {
        url = ApiUrls.buildServerUrl("/mf/chatRoom/joinOrQuit")
        this.roomId = this@JoinRequestFactory.roomId
        type = 1
    }

}
