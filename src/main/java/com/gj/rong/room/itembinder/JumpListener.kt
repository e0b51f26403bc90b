/*
 * Forwards every jump, whatever its key, to ClickDispatcher as a ClickMessage built from the jump
 * key and uid plus two empty strings.
 */
package com.gj.rong.room.itembinder

import com.gj.rong.bean.ClickMessage
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.room.mention.MessageJumpListener
import com.gj.rong.utils.ClickDispatcher

/**
 * 按跳转类型分发点击事件
 */
class JumpListener : MessageJumpListener {
    override fun onClick(jumpInfo: MessageJumpInfo) {
        val message = ClickMessage(jumpInfo.jumpKey, jumpInfo.uid, "", "")
        ClickDispatcher.getInstance().dispatch(message)
    }
}
