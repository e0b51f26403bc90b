/*
 * Dispatches a "user" ClickMessage carrying the uid only when the jump key is exactly "user"; any
 * other key is dropped and nothing is dispatched. RoomNotifyMessageBinder uses it for the links in
 * type 6 rich-text notices.
 */
package com.gj.rong.room.itembinder

import com.gj.rong.bean.ClickMessage
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.room.mention.MessageJumpListener
import com.gj.rong.utils.ClickDispatcher

/**
 * 只处理跳转到用户的点击
 */
class RoomNotifyJumpListener : MessageJumpListener {
    override fun onClick(jumpInfo: MessageJumpInfo) {
        var message: ClickMessage? = null
        if (jumpInfo.jumpKey == "user") {
            message = ClickMessage("user", null, jumpInfo.uid, false)
        }
        if (message != null) {
            ClickDispatcher.getInstance().dispatch(message)
        }
    }
}
