package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

/**
 * A group conversation row and its place in the list (-1 when unknown); isLoaded tells that its
 * group info was already asked for.
 */
class GroupConversationItem(val rongModel: RongModel, val position: Int, val isLoaded: Boolean = false) {
    val conversation get() = rongModel.conversation
    val userInfo get() = rongModel.userInfo
}
