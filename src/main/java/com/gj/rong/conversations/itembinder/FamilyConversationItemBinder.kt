/*
 * Binds a RongModel into a conversation row by reusing the normal binder's ViewHolder and
 * item_conversation_normal layout, so the row looks like an ordinary one. The click and long-click
 * lambdas given to this binder are handed to each holder when it is created.
 */
package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import me.drakeet.multitype.ItemViewBinder

/**
 * 描述：家族群聊会话的 item binder；行的样子与普通会话相同，点击时先查询房间
 */
class FamilyConversationItemBinder(private val clickListener: (RongModel) -> Unit,
                                   private val longClickListener: (RongModel) -> Unit) :
    ItemViewBinder<RongModel, NormalConversationItemBinder.ViewHolder>() {

    /**
     * The row is inflated with attachToRoot false, because the list adds the row to the parent
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NormalConversationItemBinder.ViewHolder {
        return NormalConversationItemBinder.ViewHolder(inflater.inflate(R.layout.item_conversation_normal, parent, false),
            clickListener, longClickListener)
    }

    override fun onBindViewHolder(holder: NormalConversationItemBinder.ViewHolder, data: RongModel) {
        holder.bindModel(data)
    }
}
