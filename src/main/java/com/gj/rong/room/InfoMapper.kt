/*
 * Unwraps the data field of a room-stats ApiResponse. apply and extractInfo return the same value,
 * so the object can be passed directly as an RxJava map step.
 */
package com.gj.rong.room

import com.gj.rong.room.model.UserRoomStats
import io.reactivex.functions.Function
import tv.zenlemex.core.network.response.ApiResponse

internal object InfoMapper : Function<ApiResponse<UserRoomStats>, UserRoomStats> {

    override fun apply(it: ApiResponse<UserRoomStats>): UserRoomStats {
        return extractInfo(it)
    }

    fun extractInfo(mapper: ApiResponse<UserRoomStats>) = mapper.data

}
