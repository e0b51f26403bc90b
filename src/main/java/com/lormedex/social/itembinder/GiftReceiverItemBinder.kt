/*
 * Shows one RoomMember row in the gift receiver list: the holder inflates the receiver layout,
 * writes the nickname, and shows either a fixed gift icon when the member is selected or the
 * member's avatar from headPic. The click listener is installed once per holder and reads the
 * member from the latest bind, so a recycled holder reports the member it currently shows. The
 * block given to the binder passes unchanged to every holder.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.gj.rong.room.model.RoomMember

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

class GiftReceiverItemBinder(private val block: (RoomMember) -> Unit) : ItemViewBinder<RoomMember, GiftReceiverItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_room_gift_receiver, parent, false)
        return ViewHolder(view, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RoomMember) {
        holder.bind(data)
    }

    /**
     * The block is not stored as a field; only the click listener set in init captures it.
     */
    class ViewHolder(override val containerView: View, block: (RoomMember) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set by bind; a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var data: RoomMember

        init {
            containerView.setOnClickListener {
                block(data)
            }
        }

        fun bind(data: RoomMember) {
            this.data = data
            val nickName = containerView.findViewById<TextView>(R.id.tvNickname)
            nickName.text = data.nickname

            // Selected members show the local gift icon instead of their avatar; otherwise the
            // same default round drawable is passed for both fallback images while headPic loads.
            if (data.isSelected) {
                ImageLoader.getInstance().loadResource(containerView.context,
                        containerView.findViewById<CornerImageView>(R.id.ivAvatar),
                        R.drawable.icon_talk_square_gift)
            } else {
                ImageLoader.getInstance().loadUrl(containerView.context, containerView.findViewById<CornerImageView>(R.id.ivAvatar), data.headPic,
                        R.drawable.user_default_round, R.drawable.user_default_round)
            }
        }
    }

}
