/*
 * Mutable state built from a fixed type code and filled in through chained with-methods. Each
 * with-method sets its fields and returns the same object, so calls can follow the constructor in
 * any order. Fields not set keep their defaults: zero, false or null.
 */
package com.zenlemex.chatapp.holders

import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean

class DynamicCommentState(val type: Int) {
    var dynamicId: Long = 0L
    /**
     * The getter is exposed to Java as isChecked rather than getChecked.
     */
    @get:JvmName("isChecked")
    var checked: Boolean = false
    var replyCount: Int = 0
    var count: Int = 0
    var enabled: Boolean = false
    var comment: DynamicCommentBean? = null
    var hidden: Boolean = false

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
    }

    fun withDynamicId(dynamicId: Long): DynamicCommentState {
        this.dynamicId = dynamicId
        return this
    }

    fun withCountAndChecked(count: Int, checked: Boolean): DynamicCommentState {
        this.checked = checked
        this.count = count
        return this
    }

    fun withReplyCount(replyCount: Int): DynamicCommentState {
        this.replyCount = replyCount
        return this
    }

    fun withEnabled(enabled: Boolean): DynamicCommentState {
        this.enabled = enabled
        return this
    }

    fun withComment(comment: DynamicCommentBean): DynamicCommentState {
        this.comment = comment
        return this
    }

    fun withHidden(hidden: Boolean): DynamicCommentState {
        this.hidden = hidden
        return this
    }
}
