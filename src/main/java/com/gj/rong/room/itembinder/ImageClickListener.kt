/*
 * Turns a tap on an image chat message into an "image" ClickMessage sent through ClickDispatcher,
 * carrying the image's address. It accepts the SDK's ImageMessage and four room message types that
 * keep the address in extra.msgInfo.imageUri. Any address containing ".gif" ends the click without
 * dispatching. Content of none of these types is still dispatched, with the url left at its
 * initial value.
 */
package com.gj.rong.room.itembinder

import android.view.View
import com.gj.rong.bean.ClickMessage
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomCustomerWelComeMessage
import com.gj.rong.utils.ClickDispatcher
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage

/**
 * 点击图片消息时分发查看图片的事件，gif 图片不处理
 */
internal class ImageClickListener(private val message: Message) : View.OnClickListener {
    override fun onClick(v: View) {
        var uri: String? = ""
        // Each gif test is a case-sensitive substring match, so ".gif" anywhere in the string
        // counts, not just at its end.
        if (message.content is ImageMessage) {
            val imageMessage = message.content as ImageMessage
            if (imageMessage.extra != null) {
                if (imageMessage.extra.contains(".gif")) {
                    return
                }
            }
            if (imageMessage.remoteUri != null) {
                if (imageMessage.remoteUri.toString().contains(".gif")) {
                    return
                }
            }
            // mediaUrl only vetoes gifs; it is never used as the dispatched address.
            if (imageMessage.mediaUrl != null) {
                if (imageMessage.mediaUrl.toString().contains(".gif")) {
                    return
                }
            }
            // The local file wins over the remote one; with both null the dispatched url is null.
            uri = (imageMessage.localUri ?: imageMessage.remoteUri)?.toString()
        } else if (message.content is RoomCustomerMessage) {
            val imageMessage = message.content as RoomCustomerMessage
            if (imageMessage.extra.msgInfo.imageUri.contains(".gif")) {
                return
            }
            uri = imageMessage.extra.msgInfo.imageUri
        } else if (message.content is RoomCustomerLowMessage) {
            val imageMessage = message.content as RoomCustomerLowMessage
            if (imageMessage.extra.msgInfo.imageUri.contains(".gif")) {
                return
            }
            uri = imageMessage.extra.msgInfo.imageUri
        } else if (message.content is RoomCustomerAtMessage) {
            val imageMessage = message.content as RoomCustomerAtMessage
            if (imageMessage.extra.msgInfo.imageUri.contains(".gif")) {
                return
            }
            uri = imageMessage.extra.msgInfo.imageUri
        } else if (message.content is RoomCustomerWelComeMessage) {
            val imageMessage = message.content as RoomCustomerWelComeMessage
            if (imageMessage.extra.msgInfo.imageUri.contains(".gif")) {
                return
            }
            uri = imageMessage.extra.msgInfo.imageUri
        }
        // From here message is the new ClickMessage, shadowing the Message passed to the
        // constructor.
        val message = ClickMessage("image")
        message.imgMessageUrl = uri
        ClickDispatcher.getInstance().dispatch(message)
    }
}
