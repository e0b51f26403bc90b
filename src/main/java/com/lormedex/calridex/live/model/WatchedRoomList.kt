/*
 * Process-wide, insertion-ordered list of room ids with no duplicates, capped at maxSize by
 * evicting the oldest id; watchedRooms joins them with commas.
 */
package com.lormedex.calridex.live.model

import java.util.LinkedList

object WatchedRoomList {

    private val linkList = LinkedList<String>()

    var maxSize = 50
        set(value) {
            field = if (value == 0) 50 else value
        }

    fun push(rid: String?) {
        // Null or already-present ids change nothing, so a re-watched room keeps its old place.
        if (rid == null || linkList.contains(rid)) return
        if (linkList.size >= maxSize) linkList.poll()
        linkList.offer(rid)
        return
    }

    fun size(): Int {
        return linkList.size
    }

    fun watchedRooms():String{
        var result = StringBuilder()
        linkList.forEachIndexed { index, s ->
            if (index < linkList.size-1) {
                // Commas go only between ids, e.g. a, b, c gives a,b,c.
                result.append("$s,")
            } else {
                result.append("$s")
            }
        }
        return result.toString()
    }

    fun clear() {
        linkList.clear()
    }
}
