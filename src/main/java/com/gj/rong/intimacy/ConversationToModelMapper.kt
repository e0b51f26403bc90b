package com.gj.rong.intimacy

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.intimacy2.intimacy
import com.gj.rong.bean.RongModel
import io.reactivex.functions.Function
import io.rong.imlib.model.Conversation

/**
 * function: 将会话转换成model
 */
internal object ConversationToModelMapper : Function<Conversation, RongModel> {
    override fun apply(it: Conversation): RongModel {
        val info = IMUserInfo()
        val intimacy = it.intimacy()
        info.intimacy = intimacy
        info.lastMsgTimeMills = it.sentTime
        return RongModel(it, info)
    }
}
