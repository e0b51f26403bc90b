/*
 * Takes the RoomGroupInfo payload out of its ApiResponse envelope. apply forwards to
 * extractRoomInfo, so the object can be handed directly to an RxJava map.
 */
package com.gj.rong.room

import com.gj.rong.room.model.RoomGroupInfo
import io.reactivex.functions.Function
import tv.zenlemex.core.network.response.ApiResponse

internal object RoomInfoMapper : Function<ApiResponse<RoomGroupInfo>, RoomGroupInfo> {

    override fun apply(it: ApiResponse<RoomGroupInfo>): RoomGroupInfo {
        return extractRoomInfo(it)
    }

    fun extractRoomInfo(mapper: ApiResponse<RoomGroupInfo>) = mapper.data

}
