/*
 * Orders Rong messages by messageId, smallest first. For example, ids 5 and 9 compare negative, so
 * 5 sorts first; compareTo avoids the overflow that subtraction could cause.
 */
package com.gj.rong.room

import io.rong.imlib.model.Message
import java.util.Comparator

internal object MessageIdComparator : Comparator<Message> {

    override fun compare(o1: Message, o2: Message): Int {
        return compareMessageId(o1, o2)
    }

    private fun compareMessageId(o1: Message, o2: Message): Int {
        return o1.messageId.compareTo(o2.messageId)
    }
}
