/*
 * Binds the current user's own room messages into RoomMeMsgHolder rows for a multitype list.
 * onCreateViewHolder inflates the "me" layout and passes both listeners and windowSize to the
 * holder. onBindViewHolder gives each holder its message, the entry before it from the list stored
 * by setMessages, and isOther false.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gj.rong.R
import io.rong.imlib.model.Message
import me.drakeet.multitype.ItemViewBinder

class MeMsgAdapter(
    private val listener: RoomMessageHolderBase.OnMessageActionListener?,
    private val errorIconClickListener: RoomMeMsgHolder.ErrorIconClickListener,
    private val windowSize: Int,
    private val mActivity: Activity
) : ItemViewBinder<Message, RoomMeMsgHolder>() {

    private var messages: List<Message?>? = null

    fun getActivity(): Activity {
        return mActivity
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoomMeMsgHolder {
        val itemView: View = inflater.inflate(R.layout.rong_item_room_message_me, parent, false)
        return RoomMeMsgHolder(itemView, errorIconClickListener, listener, windowSize)
    }

    override fun onBindViewHolder(holder: RoomMeMsgHolder, message: Message) {
        val position = getPosition(holder)
        // The previous message is found by the holder's position in the list passed to
        // setMessages, so that list has to follow the adapter's order. For example, position 3
        // with a list of size 5 passes element 2. Position 0, a null list, or a list shorter than
        // the position passes null.
        if (position > 0 && messages != null && messages!!.size >= position) {
            holder.bindMessage(message, messages!![position - 1], false, mActivity)
        } else {
            holder.bindMessage(message, null, false, mActivity)
        }
    }

    fun setMessages(messages: List<Message?>?) {
        this.messages = messages
    }
}
