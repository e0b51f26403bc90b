/*
 * Binds friend search results into rows showing the avatar, nickname, signature and a gender badge
 * that also carries the age. onCreateViewHolder inflates the row. onBindViewHolder fills it
 * through bind and then installs a click handler. That handler passes the record to the detail
 * callback unless ToastUtils reports a fast repeated tap.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.model.FriendSearchModel
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

class FriendSearchItemBinder(private val toDetailBlock: (FriendSearchModel) -> Unit) : ItemViewBinder<FriendSearchModel, FriendSearchItemBinder.ViewHolder>() {

    class ViewHolder(
            final override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: FriendSearchModel) {
            ImageLoaderManager.getInstance().newBuilder()
                    .placeholder(R.drawable.user_default_round)
                    .error(R.drawable.user_default_round)
                    .load(data.headPic)
                    .into(containerView.context, containerView.findViewById<CornerImageView>(R.id.ivAvatar))
            containerView.findViewById<TextView>(R.id.tvNickName).text = data.nickname
            containerView.findViewById<TextView>(R.id.tvSignature).text = data.signature
            // A sex of 1 picks the boy icon and the male background. Every other value, including
            // 0 or unknown codes, picks the girl icon and the female background.
            val sexDrawableRes = if (data.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val sexbg = if (data.sex == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
            val res = containerView.context.resources
            val sexDrawable = res.getDrawable(sexDrawableRes)
            val bgDrawable = res.getDrawable(sexbg)
            // setCompoundDrawables draws nothing for a drawable without bounds, so the icon's
            // bounds are first set to its minimum size.
            sexDrawable.setBounds(0, 0, sexDrawable.minimumWidth, sexDrawable.minimumHeight)
            containerView.findViewById<TextView>(R.id.tvGender).setCompoundDrawables(sexDrawable, null, null, null)
            containerView.findViewById<TextView>(R.id.tvGender).setBackgroundDrawable(bgDrawable)
            // The badge text is just the age number, so an age of 25 shows "25" beside the gender
            // icon.
            containerView.findViewById<TextView>(R.id.tvGender).text = data.age.toString()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_friend_search, parent, false)
        return ViewHolder(
                view
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FriendSearchModel) {
        holder.bind(item)
        // The listener is set on every bind and replaces the previous one, so a recycled row opens
        // the record it now shows.
        holder.containerView.setOnClickListener {
            // 使用防双击
            if (ToastUtils.isFastDoubleClick()) return@setOnClickListener
            toDetailBlock(item)
        }
    }

}
