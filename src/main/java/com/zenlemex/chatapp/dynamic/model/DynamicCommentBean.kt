/*
 * containsReplyTo matches on commentId, not id. Take a comment with commentId 10 whose replies
 * hold commentId 12: a reply with replyId 10 or 12 belongs under it, and one with replyId 15 does
 * not. addReply then appends the reply and keeps totalReply in step.
 */
package com.zenlemex.chatapp.dynamic.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A comment on a moment. A first-level comment has replyId 0 and carries its replies; a reply names
 * the comment it answers in replyId and that comment's author in replyUser.
 */
@Parcelize
class DynamicCommentBean(
    @SerializedName("id") var id: Long = 0,
    @SerializedName("commentId") var commentId: Long = 0,
    @SerializedName("uid") var uid: String = "",
    @SerializedName("nickname") var nickname: String = "",
    @SerializedName("headPic") var headPic: String? = null,
    @SerializedName("sex") var sex: Int = 0,
    @SerializedName("age") var age: Int = 0,
    @SerializedName("content") var content: String = "",
    @SerializedName("addTime") var addTime: String? = null,
    @SerializedName("replyId") var replyId: Long = 0,
    @SerializedName("replyUser") var replyUser: String = "",
    @SerializedName("totalReply") var totalReply: Int = 0,
    @SerializedName("isGreeted") var isGreeted: Boolean = false,
    @SerializedName("replies") var replies: MutableList<DynamicCommentBean> = ArrayList()
) : Parcelable {

    /** True when the reply answers this comment or one of its replies. */
    fun containsReplyTo(reply: DynamicCommentBean): Boolean =
        reply.replyId == commentId || replies.any { it.commentId == reply.replyId }

    /**
     * Nothing checks for duplicates, so adding the same reply twice lists it and counts it twice.
     */
    fun addReply(reply: DynamicCommentBean) {
        replies.add(reply)
        totalReply++
    }
}
