/*
 * Wraps a RongModel; conversation and userInfo read through to it each time, so later changes to
 * the model show here.
 */
package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

/**
 * A conversation row and its place in the list (-1 when not listed), and whether its latest
 * message is one the list can show.
 */
class GroupConversationItem(val rongModel: RongModel, var position: Int, val isLatestMessageValid: Boolean = true) {
    val conversation get() = rongModel.conversation
    val userInfo get() = rongModel.userInfo
}
