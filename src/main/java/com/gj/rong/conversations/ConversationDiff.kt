package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

/**
 * Conversations turned into rows: all rows, the rows whose user info must still be fetched, and the
 * group row if any.
 */
open class ConversationDiff(
    val models: List<RongModel>,
    val noUserInfoModels: List<RongModel>?,
    val groupItem: GroupConversationItem?
) {
    /** The sent time of the last row, the paging cursor of the next page; 0 when there is none. */
    val lastSentTime: Long get() = models.lastOrNull()?.conversation?.sentTime ?: 0L
}
