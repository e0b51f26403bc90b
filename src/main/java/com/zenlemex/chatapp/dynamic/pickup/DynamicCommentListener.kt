/*
 * The contract a comment row calls on its page. Three methods must be implemented; onCommentClick
 * has an empty default.
 */
package com.zenlemex.chatapp.dynamic.pickup

import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean

/**
 * What a comment row reports to its page: a long press (the actions sheet), the author's avatar,
 * a tap that makes the comment the reply target, and "all replies" of a comment.
 */
interface DynamicCommentListener {
    fun showCommentActions(commentId: Long, uid: String?, nickname: String?, parentId: Long?)

    fun openUserProfile(uid: String?)

    /**
     * replyId is the comment that the next comment sent will answer.
     */
    fun onReplyTargetSet(replyId: Long, uid: String?, nickname: String?)

    /** Only pages that list top-level comments with their replies open all replies. */
    fun onCommentClick(bean: DynamicCommentBean?) {
    }
}
