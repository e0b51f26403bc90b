/*
 * Binds the chat square entry of a multitype list. Each row shows the online count and hands its
 * PlazaInfo to block when tapped. The binder inflates the row layout and passes block to each
 * holder it creates.
 */
package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.room.model.RoomGroupInfo
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

/**
 * 描述：聊天广场会话的 item binder，显示在线人数，点击进入广场
 */
class ChatSquareConversationItemBinder(private val block: (RoomGroupInfo.PlazaInfo) -> Unit) :
    ItemViewBinder<RoomGroupInfo.PlazaInfo, ChatSquareConversationItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_conversation_chat_square, parent, false), block)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RoomGroupInfo.PlazaInfo) {
        holder.bind(data)
    }

    class ViewHolder(containerView: View, block: (RoomGroupInfo.PlazaInfo) -> Unit) : RecyclerView.ViewHolder(containerView) {
        private val tvContent: TextView = containerView.findViewById(R.id.tvContent)
        private lateinit var data: RoomGroupInfo.PlazaInfo

        init {
            // The listener is set once per holder and reads data at tap time, so a recycled holder
            // reports the item it was last bound to.
            containerView.setOnClickListener { block(data) }
        }

        fun bind(data: RoomGroupInfo.PlazaInfo) {
            this.data = data
            // The online count num is filled into the chat_square_online string.
            tvContent.text = ToastUtils.getFormatString(R.string.chat_square_online, data.num)
        }
    }
}
