package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.ConversationDiff
import io.reactivex.functions.Function

/**
 * function: 这里将信息保存起来 始终返回保存的结果
 */
internal class ReturnCapturedListMapper(
    private val diff: ConversationDiff
) : Function<List<RongModel>, ConversationDiff> {

    override fun apply(it: List<RongModel>): ConversationDiff = diff
}
