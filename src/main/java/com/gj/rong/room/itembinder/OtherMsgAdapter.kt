/*
 * Binds messages from other users into RoomOtherMsgHolder rows. It works like the "me" adapter but
 * inflates the "others" layout and builds the holder from the listener and layoutIndex. Each bind
 * passes isOther true and the preceding entry from the list stored by setMessages.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gj.rong.R
import io.rong.imlib.model.Message
import me.drakeet.multitype.ItemViewBinder

class OtherMsgAdapter(
    listener: RoomMessageHolderBase.OnMessageActionListener?,
    private val layoutIndex: Int,
    private val mActivity: Activity
) :
    ItemViewBinder<Message, RoomOtherMsgHolder>() {

   fun getListener(): RoomMessageHolderBase.OnMessageActionListener? {
        return listener
    }

    fun getLayoutIndex(): Int {
        return layoutIndex
    }

    /**
     * The constructor argument is stored here, below the getters. getListener still returns it,
     * because property initializers run during construction, before any method can be called.
     */
    private val listener: RoomMessageHolderBase.OnMessageActionListener? = listener
    private var messages: List<Message?>? = null

    fun getActivity(): Activity {
        return mActivity
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoomOtherMsgHolder {
        val itemView: View = inflater.inflate(R.layout.rong_item_room_message_others, parent, false)
        return RoomOtherMsgHolder(itemView, listener, layoutIndex)
    }

    override fun onBindViewHolder(holder: RoomOtherMsgHolder, message: Message) {
        val position = getPosition(holder)
        // Position 0, an unset list, or a list with fewer items than the position gives a null
        // previous message. Otherwise the item at position - 1 is used, so position 4 reads index
        // 3.
        if (position > 0 && messages != null && messages!!.size >= position) {
            holder.bindMessage(message, messages!![position - 1], true, mActivity)
        } else {
            holder.bindMessage(message, null, true, mActivity)
        }

    }

    fun setMessages(messages: List<Message?>?) {
        this.messages = messages
    }

}
