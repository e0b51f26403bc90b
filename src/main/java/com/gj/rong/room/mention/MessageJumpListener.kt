/*
 * Callback invoked with a MessageJumpInfo when a message is clicked.
 */
package com.gj.rong.room.mention

import com.gj.rong.message.MessageJumpInfo

/**
 * 点击消息跳转监听器
 */
interface MessageJumpListener {
    fun onClick(jumpInfo : MessageJumpInfo)
}
