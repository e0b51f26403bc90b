/*
 * Shows one online room member per RecyclerView row: nickname, age and sex, avatar, an identity
 * badge and signature. The binder inflates the row, fills it through OnlineHolder.bind and reports
 * taps to the AdapterView.OnItemClickListener given to it, so one listener serves the whole list.
 */
package com.gj.rong.room.itembinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.gj.rong.room.model.RoomMember
import com.gj.rong.widget.GenderAgeTextView
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageLoaderManager

/**
 * 房间在线成员的 item
 */
class RoomOnlineBinder(val itemClickListener: AdapterView.OnItemClickListener) :
    ItemViewBinder<RoomMember, RoomOnlineBinder.OnlineHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OnlineHolder {
        val view = inflater.inflate(R.layout.item_room_online_member, parent, false)
        return OnlineHolder(view)
    }

    override fun onBindViewHolder(holder: OnlineHolder, member: RoomMember) {
        holder.bind(member)
        // The listener is set on every bind and reads the position only when tapped, so a row that
        // moved since binding reports its current place. The AdapterView argument is null and the
        // id is 0, so the receiver gets only the view and position.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(
                null,
                holder.itemView,
                getPosition(holder),
                0
            )
        }
    }

    class OnlineHolder(override val containerView: View) :
        RecyclerView.ViewHolder(
            containerView
        ), LayoutContainer {
        fun bind(member: RoomMember) {
            val name = containerView.findViewById<TextView>(R.id.tvNickname)
            name.text = member.nickname
            val gender =
                containerView.findViewById<GenderAgeTextView>(R.id.tvAge)
            gender.setAge(member.age, member.sex)
            // An empty headPic skips the loader and shows the default picture, which also replaces
            // whatever the recycled row showed before.
            if (TextUtils.isEmpty(member.headPic)) {
                containerView.findViewById<CornerImageView>(R.id.ivAvatar)
                    .setImageResource(R.drawable.bg_user_default)
            } else {
                // For a non-empty url the default picture is shown while loading and kept if
                // loading fails.
                ImageLoaderManager.getInstance().newBuilder().setErrorRes(R.drawable.bg_user_default)
                    .setPlaceholderRes(R.drawable.bg_user_default).setModel(member.headPic)
                    .into(
                        itemView.context,
                        containerView.findViewById<CornerImageView>(R.id.ivAvatar)
                    )
            }
            // Only identities 1, 4 and 5 show a badge; any other value hides it.
            when (member.identity) {
                // Each badge branch sets VISIBLE itself, since the recycled view may have been
                // hidden for a previous member.
                1 -> {
                    containerView.findViewById<ImageView>(R.id.ivIsPatriarch).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivIsPatriarch)
                        .setImageResource(R.drawable.icon_family_zz)
                }
                4 -> {
                    containerView.findViewById<ImageView>(R.id.ivIsPatriarch).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivIsPatriarch)
                        .setImageResource(R.drawable.icon_family_sf_fzz)
                }
                5 -> {
                    containerView.findViewById<ImageView>(R.id.ivIsPatriarch).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivIsPatriarch)
                        .setImageResource(R.drawable.icon_family_sf_zl)
                }
                else -> containerView.findViewById<ImageView>(R.id.ivIsPatriarch).visibility = View.GONE
            }
            // Assigned on every bind, so text from the row's previous member is always replaced.
            containerView.findViewById<TextView>(R.id.tvSign).text = member.signature
        }
    }
}
