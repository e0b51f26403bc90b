/*
 * Reduces a ListResponse of room members to its list field. apply forwards to extractMembers, so
 * the object can act directly as an RxJava map function.
 */
package com.gj.rong.room

import com.gj.rong.room.model.RoomMember
import io.reactivex.functions.Function
import tv.zenlemex.core.network.response.ListResponse

internal object MemberListMapper : Function<ListResponse<RoomMember>, List<RoomMember>> {

    override fun apply(it: ListResponse<RoomMember>): List<RoomMember> {
        return extractMembers(it)
    }

    fun extractMembers(it: ListResponse<RoomMember>) = it.list

}
