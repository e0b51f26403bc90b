package com.gj.rong.intimacy

import com.gj.rong.intimacy2.intimacy
import io.reactivex.functions.Predicate
import io.rong.imlib.model.Conversation

/**
 * function:约定会话类型 - 保留匹配亲密值规则的会话 过滤掉不在规则内的 - 请注意亲密值的取值
 */
internal object ConversationTypeFilter : Predicate<Conversation> {

    override fun test(it: Conversation): Boolean {
        val intimacy = it.intimacy()
        return (intimacy == Int.MIN_VALUE) || (IntimacyUpdater.isIntimacyReached(intimacy)) || (intimacy == 0)
    }
}
