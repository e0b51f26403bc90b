/*
 * Picks the item view binder class for each Rong IM message in the room chat list as a multitype
 * ClassLinker: sent messages use MeMsgAdapter, received chat messages use OtherMsgAdapter, and
 * every other received message uses RoomNotifyMessageBinder.
 */
package com.gj.rong.room

import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.room.itembinder.MeMsgAdapter
import com.gj.rong.room.itembinder.OtherMsgAdapter
import com.gj.rong.room.itembinder.RoomNotifyMessageBinder
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomCustomerWelComeMessage
import io.rong.imlib.model.Message
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

/**
 * 房间聊天item
 */
internal object MessageBinderRouter : ClassLinker<Message> {

    override fun index(position: Int, message: Message): Class<out ItemViewBinder<Message, *>> {
        return getItemBinderClass(position, message)
    }

    private fun getItemBinderClass(
        position: Int,
        t: Message
    ): Class<out ItemViewBinder<Message, out RecyclerView.ViewHolder>> {
        // Identity comparison works because MessageDirection is an enum, and every direction other
        // than RECEIVE falls through to MeMsgAdapter.
        return if (t.messageDirection ===
            Message.MessageDirection.RECEIVE
        ) {
            // A match on either the content class or the objectName is enough; for example, a
            // received message with objectName MF:ChatMsg gets OtherMsgAdapter whatever its
            // content type.
            if (t.content is RoomCustomerAtMessage ||
                t.content is RoomCustomerMessage ||
                t.content is RoomCustomerLowMessage ||
                t.content is RoomCustomerWelComeMessage ||
                t.objectName == "MF:ChatMentionMsg" ||
                t.objectName == "MF:ChatMsg" ||
                t.objectName == "MF:ChatCommonMsg" ||
                t.objectName == "MF:ChatWelMsg"
            ) {
                OtherMsgAdapter::class.java
            } else {
                RoomNotifyMessageBinder::class.java
            }
        } else {
            MeMsgAdapter::class.java
        }
    }

}
