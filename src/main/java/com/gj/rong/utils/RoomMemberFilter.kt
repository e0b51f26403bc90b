/*
 * Keeps one set of uids across calls. A member passes filter only the first time its uid is added,
 * so duplicates within one page are dropped too.
 */
package com.gj.rong.utils

import com.gj.rong.room.model.RoomMember

/**
 * Drops room members already seen (same uid) while pages of members are loaded.
 */
class RoomMemberFilter {
    private val seenUids = HashSet<String?>()

    fun reset() = seenUids.clear()

    fun resetSeen(keep: Boolean) {
        if (!keep) {
            seenUids.clear()
        }
    }

    /**
     * A null uid counts as a value: the first one passes and later ones are dropped.
     */
    fun filter(members: List<RoomMember>): List<RoomMember> = members.filter { seenUids.add(it.uid) }

    fun filterNew(members: List<RoomMember>): MutableList<RoomMember> = filter(members).toMutableList()
}
