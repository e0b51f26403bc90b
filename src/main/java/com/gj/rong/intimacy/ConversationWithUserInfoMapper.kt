package com.gj.rong.intimacy

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import io.reactivex.functions.Function
import io.rong.imlib.model.Conversation

/**
 * function: 装载亲密值的映射
 */
internal class ConversationWithUserInfoMapper(
    private val info: IMUserInfo
) : Function<Conversation, RongModel> {

    override fun apply(it: Conversation): RongModel {
        return RongModel(it, info)
    }
}
