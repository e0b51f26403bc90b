/*
 * Binds RankUser rows of the angel list for a multitype RecyclerView adapter. The adapter passes
 * untyped holders and items, which are cast to AngelListHolder and RankUser. Each bound row shows
 * the avatar, the nickname and an exclusive-days line, and tapping the row opens that user's
 * profile by uid.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.mine.rank.RankUser
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_angel_list.view.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

/**
 * 我的天使 item view binder.
 */
class AngelListBinder(val context: Context) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw if this binder is registered for a class other than RankUser or paired
        // with another holder type.
        bindItem(holder as AngelListHolder, item as RankUser)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, parent)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): AngelListHolder {
        val inflaterView = inflater.inflate(R.layout.item_angel_list, parent, false)
        return AngelListHolder(inflaterView, context)
    }

    protected fun bindItem(holder: AngelListHolder, item: RankUser) {
        holder.bind(item)
        // The listener is set on every bind, so a recycled row opens the profile of the item it
        // shows now.
        holder.itemView.setOnClickListener {
            OtherInfoActivity.start(context, item.uid)
        }
    }

    class AngelListHolder(override val containerView: View, val context: Context) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: RankUser) {
            ImageLoader.getInstance().loadImage(context, containerView.ivAvatar, item.headPic)
            containerView.tvNickName.text = item.nickname
            // The exclusive_days template gets three arguments in order: the user's value, the
            // have_exclusive text and the day count.
            containerView.tvValue.text = ToastUtils.getString(R.string.exclusive_days, item.value, ToastUtils.getString(R.string.have_exclusive), item.days)
        }
    }
}
