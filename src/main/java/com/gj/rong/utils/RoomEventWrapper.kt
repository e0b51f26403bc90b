/*
 * Flattens wrapper.info through MessageExtraUtils.toMap, so a null or non-object info gives null.
 */
package com.gj.rong.utils

import com.gj.rong.room.model.RoomInfoWrapper

/**
 * The entering user's mount, from the join answer, as the map the entry effect reads.
 */
object RoomEventWrapper {

    @JvmStatic
    fun toMap(wrapper: RoomInfoWrapper): Map<String, String>? = MessageExtraUtils.toMap(wrapper.info)
}
