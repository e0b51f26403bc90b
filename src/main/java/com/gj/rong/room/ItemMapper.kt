/*
 * Removes the ApiResponse envelope from a RoomInfoWrapper response by returning its data field.
 * apply forwards to extractItem, so the object can serve directly as an RxJava map function.
 */
package com.gj.rong.room

import com.gj.rong.room.model.RoomInfoWrapper
import io.reactivex.functions.Function
import tv.zenlemex.core.network.response.ApiResponse

internal object ItemMapper : Function<ApiResponse<RoomInfoWrapper>, RoomInfoWrapper> {

    override fun apply(it: ApiResponse<RoomInfoWrapper>): RoomInfoWrapper {
        return extractItem(it)
    }

    fun extractItem(it: ApiResponse<RoomInfoWrapper>): RoomInfoWrapper {
        return it.data
    }

}
