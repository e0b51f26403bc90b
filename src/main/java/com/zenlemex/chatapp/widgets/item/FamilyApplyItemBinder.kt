/*
 * Binds a join-request row for a multitype adapter: the binder hands the accept callback to each
 * holder, and bind fills in avatar, nickname and reason and sets the button from status.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.model.FamilyMemberModel
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * One request to join the family: who asks and why, with a button that accepts it. An accepted
 * (status 1) or ignored (status 2) request shows its state instead of the button.
 */
class FamilyApplyItemBinder(private val block: (FamilyMemberModel) -> Unit) :
    ItemViewBinder<FamilyMemberModel, FamilyApplyItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_family_apply, parent, false), block)

    override fun onBindViewHolder(holder: ViewHolder, item: FamilyMemberModel) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View, private val block: (FamilyMemberModel) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: FamilyMemberModel) {
            ImageLoader.getInstance().displayImage(containerView.context,
                containerView.findViewById<ImageView>(R.id.ivAvatar), item.headPic)
            containerView.findViewById<TextView>(R.id.tvNickname).text = item.nickname
            containerView.findViewById<TextView>(R.id.tvReason).text = item.reason
            val accept = containerView.findViewById<TextView>(R.id.tvAccept)
            // Only status 0 is clickable; a disabled view drops clicks, so block never runs for
            // other statuses even though the listener is set.
            accept.isEnabled = item.status == 0
            // Values other than 1 and 2 show the accept label, so an unknown status such as 3
            // reads as accept but stays disabled.
            accept.setText(when (item.status) {
                1 -> R.string.family_apply_accepted
                2 -> R.string.family_apply_ignored
                else -> R.string.family_apply_accept
            })
            // Reset on every bind because holders are reused; the lambda captures this row's item.
            accept.setOnClickListener { block(item) }
        }
    }
}
