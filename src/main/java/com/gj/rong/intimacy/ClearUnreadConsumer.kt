package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Consumer

/**
 * function:清空会话的未读消息数
 */
internal object ClearUnreadConsumer : Consumer<RongModel> {
    override fun accept(t: RongModel) {
        t.conversation.unreadMessageCount = 0
    }
}
