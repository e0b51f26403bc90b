/*
 * Copies the conversation's send time and intimacy onto each user record whose uid matches a
 * conversation target id. Records with no matching model are left unchanged.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo
import com.gj.rong.bean.RongModel
import com.gj.rong.intimacy2.intimacy
import io.reactivex.functions.Consumer

internal class ConversationInfoApplier(private val modelsByTargetId: HashMap<String, RongModel>) : Consumer<IMUserInfo> {
    override fun accept(info: IMUserInfo) {
        modelsByTargetId[info.uid]?.let {
            val conversation = it.conversation
            info.lastMsgTimeMills = conversation.sentTime
            // An intimacy() of Int.MIN_VALUE counts as unset, so the model's own user info
            // intimacy is used instead, or 0 when that is null.
            info.intimacy = if (conversation.intimacy() == Int.MIN_VALUE) it.userInfo?.intimacy
                    ?: 0
                    else conversation.intimacy()
        }
    }
}
