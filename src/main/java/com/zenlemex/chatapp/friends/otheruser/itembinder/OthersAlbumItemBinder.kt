/*
 * Shows album images, one per AlbumBean, and reports taps through a callback supplied by whoever
 * creates the binder. The binder passes its context and callback to each holder it inflates. On
 * bind, the holder sets the click listener and loads the image URL into ivAvatar.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.AlbumBean
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_other_user_album.view.*
import me.drakeet.multitype.ItemViewBinder

class OthersAlbumItemBinder(val context: Context, val onItemClick: (Int) -> Unit) : ItemViewBinder<AlbumBean, OthersAlbumItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_other_user_album, parent, false)
        return ViewHolder(root, context, onItemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AlbumBean) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View,
                     val context: Context,
                     val onItemClick: (Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: AlbumBean) {
            // adapterPosition is read at tap time, not at bind, so it reflects inserts and
            // removals since binding. RecyclerView returns NO_POSITION (-1) when the holder is no
            // longer backed by an adapter item, and that value reaches onItemClick unchanged.
            containerView.setOnClickListener { onItemClick(adapterPosition) }
            ImageLoader.getInstance().loadImage(context, containerView.ivAvatar, data.url)
        }
    }
}
