/*
 * Binds one followed user in the invite list: the binder passes its invite callback into each
 * holder, and bind fills in avatar and nickname and wires the invite button to that callback.
 */
package com.zenlemex.chatapp.widgets.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.model.FamilyInviteModel
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * One followed user in the invite list, with a button that invites them into the family.
 */
class FamilyInviteFollowingViewBinder(
    private val context: Context?,
    private val block: (FamilyInviteModel) -> Unit
) : ItemViewBinder<FamilyInviteModel, FamilyInviteFollowingViewBinder.ViewHolder>() {

    /**
     * Every holder gets the same block, so all rows report to one handler.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_family_invite_following, parent, false), block)

    override fun onBindViewHolder(holder: ViewHolder, item: FamilyInviteModel) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View, private val block: (FamilyInviteModel) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: FamilyInviteModel) {
            ImageLoader.getInstance().displayImage(containerView.context,
                containerView.findViewById<ImageView>(R.id.ivAvatar), item.headPic)
            containerView.findViewById<TextView>(R.id.tvNickname).text = item.nickname
            // Rebound on each bind since holders are recycled, so a tap always reports the item
            // now shown; the button is never disabled here, so each tap calls block again.
            containerView.findViewById<TextView>(R.id.tvInvite).setOnClickListener { block(item) }
        }
    }
}
