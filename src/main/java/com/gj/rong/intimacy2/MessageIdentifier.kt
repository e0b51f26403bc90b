/*
 * Derives an intimacy value and an update flag from the extra data of three custom Rong message
 * types. Both intimacy extensions pass their message content and the target id to computeIntimacy,
 * which returns Int.MIN_VALUE when it gives no value. updateIntimacy only reports the extra's own
 * flag.
 */
package com.gj.rong.intimacy2

import com.gj.rong.message.CustomAutoGreetMessage
import com.gj.rong.message.CustomNotifMessage
import com.gj.rong.message.CustomerMessage
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

/**
 * 计算指定会话亲密度
 * @return 会话的亲密度
 */
fun Conversation.intimacy(): Int {
    val latestMessage = latestMessage
    val uid = targetId
    return computeIntimacy(latestMessage, uid)
}

/**
 * 计算指定消息的亲密度
 * @return 消息的亲密度
 */
fun Message.intimacy(): Int {
    val content = content
    val uid = targetId
    return computeIntimacy(content, uid)
}

/**
 * 消息是否需要更新亲密度
 * @return true 需要更新亲密度；false 不需要
 */
fun Message.updateIntimacy(): Boolean {
    return when (val content = this.content) {
        is CustomerMessage -> {
            // A missing extra or a null flag both yield false, as does any other content type.
            content.extra?.updateIntimacy?:false
        }
        is CustomAutoGreetMessage -> {
            content.extra?.updateIntimacy?:false
        }
        is CustomNotifMessage -> {
            content.extra?.updateIntimacy?:false
        }
        else -> {
            false
        }
    }
}

/**
 * 计算消息的亲密度
 * @param content 消息内容
 * @param uid 会话对方的 id
 * @return 消息体content的亲密度，无法得出时为 Int.MIN_VALUE
 */
private fun computeIntimacy(content: MessageContent?, uid: String): Int {
    val result: Int? = when (content) {
        is CustomerMessage -> {
            // A missing extra gives 0 here, and since updateIntimacy is then not true, such a
            // message yields 0 rather than Int.MIN_VALUE.
            val intimacy: Int = content.extra?.intimacy?:0
            // A message whose msgInfo uid equals the target id always reports its intimacy, even 0
            // or below. Example: intimacy 0, a different uid and updateIntimacy true give null,
            // and so Int.MIN_VALUE.
            if (content.extra?.msgInfo?.uid == uid) {
                intimacy
            } else if (intimacy <= 0 && content.extra?.updateIntimacy == true) {
                // 亲密度不大于 0 且需要更新亲密度时，不给出亲密度
                null
            } else {
                intimacy
            }
        }
        is CustomAutoGreetMessage -> {
            // 自动问候消息
            val intimacy: Int = content.extra?.intimacy?:0
            if (content.extra?.msgInfo?.uid == uid) {
                intimacy
            } else if (intimacy <= 0 && content.extra?.updateIntimacy == true) {
                // 亲密度不大于 0 且需要更新亲密度时，不给出亲密度
                null
            } else {
                intimacy
            }
        }
        is CustomNotifMessage -> {
            // 通知消息
            val intimacy: Int = content.extra?.intimacy?:0
            // Unlike the other two types, notification messages have no uid check.
            if (intimacy <= 0 && content.extra?.updateIntimacy == true) {
                // 亲密度不大于 0 且需要更新亲密度时，不给出亲密度
                null
            } else {
                intimacy
            }
        }
        else -> {
            // 其他消息没有亲密度
            null
        }
    }
    // Int.MIN_VALUE marks "no value", so callers must tell it apart from a real 0.
    return result ?: Int.MIN_VALUE
}
