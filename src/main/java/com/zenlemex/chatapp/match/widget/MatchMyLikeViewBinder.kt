/*
 * Binds MatchUser items into "my like" rows: a both-like badge, avatar, nickname, signature and
 * online marker. Tapping a row opens the user's profile screen through ARouter, passing the uid.
 * The activity given to the binder is handed to each ViewHolder.
 */
package com.zenlemex.chatapp.match.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.match.model.MatchUser
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class MatchMyLikeViewBinder(private val activity: BaseMFragmentActivity) :
    ItemViewBinder<MatchUser, MatchMyLikeViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_match_my_like, parent, false)
        return ViewHolder(root, activity)
    }

    override fun onBindViewHolder(holder: ViewHolder, user: MatchUser) {
        holder.bind(user)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, val activity: BaseMFragmentActivity) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(user: MatchUser) {
            // Both branches set visibility explicitly, so a recycled row never keeps the badge
            // from the previous user.
            if (user.isLoveTogether) {
                itemView.findViewById<ImageView>(R.id.ivBothLike).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.ivBothLike).visibility = View.GONE
            }

            // The same default drawable is passed for both resource arguments of loadImage.
            ImageLoader.getInstance().loadImage(
                itemView.context, itemView.findViewById<CornerImageView>(R.id.ivAvatar), user.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default
            )

            itemView.findViewById<TextView>(R.id.tvNickname).text = user.nickname
            itemView.findViewById<TextView>(R.id.tvBio).text = user.signature

            // GONE rather than INVISIBLE, so a hidden online marker takes no space in the row
            // layout.
            itemView.findViewById<TextView>(R.id.tvOnline).visibility = if (user.isOnline) View.VISIBLE else View.GONE

            // The listener captures this bind's user. Rebinding a recycled row replaces it, so a
            // tap always opens the user currently shown.
            itemView.setOnClickListener {
                // Taps that ToastUtils.isFastClick flags are dropped, so a quick double tap does
                // not open the profile twice. It is called with an empty vararg array.
                if (ToastUtils.isFastClick(*LongArray(0))) {
                    return@setOnClickListener
                }
                // The route path and the "USER_ID" key must match what the target activity reads.
                // Otherwise navigation fails or opens without a user.
                ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", user.uid)
                    .navigation()
            }
        }
    }

}
