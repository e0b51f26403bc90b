/*
 * Fills the gift wall: each ReceiveGift row inflates item_live_gift_wall, and bind loads the
 * gift's img into ivImage through the shared ImageLoader. No other field of the gift is shown.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.live.model.ReceiveGift
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class GiftWallItemBinder : ItemViewBinder<ReceiveGift, GiftWallItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, gift: ReceiveGift) {
        holder.bind(gift)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_live_gift_wall, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: ReceiveGift) {
            // Holders are recycled, so every bind starts a fresh load into the same ImageView.
            // Unlike the receiver rows, this call passes no drawable arguments.
            ImageLoader.getInstance().load(containerView.context, containerView.findViewById<ImageView>(R.id.ivImage), data.img)
        }
    }
}
