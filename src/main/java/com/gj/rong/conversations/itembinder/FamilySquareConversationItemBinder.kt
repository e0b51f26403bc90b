/*
 * Shows one family-square row in the conversation list with a fixed layout, and runs the callback
 * given to the binder when the row is tapped.
 */
package com.gj.rong.conversations.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.room.model.RoomGroupInfo
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * 描述：家族广场会话的item binder
 */
class FamilySquareConversationItemBinder(private val block: () -> Unit) : ItemViewBinder<RoomGroupInfo.FamilyInfo, FamilySquareConversationItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_conversation_family_square, parent, false), block)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RoomGroupInfo.FamilyInfo) {

    }

    class ViewHolder(override val containerView: View, block: () -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // The listener is attached once per holder in init, so the same callback serves every
            // later bind without being registered again.
            containerView.setOnClickListener { block() }
        }
    }
}
