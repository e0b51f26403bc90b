/*
 * Binds `AlbumBean` items in a multitype list of album photos. The binder inflates the item layout
 * and hands each holder the context and the click callback. Each bind loads the photo URL into
 * `ivAvatar` and reports the clicked item's position through the callback.
 */
package com.zenlemex.chatapp.match.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.AlbumBean
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * 相册图片列表项，点击时回调所在位置
 */
class GalleryItemBinder(
        val context: Context,
        private val onItemClick: ((position: Int) -> Unit)
) : ItemViewBinder<AlbumBean, GalleryItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_other_user_album, parent, false)
        return ViewHolder(view, context, onItemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AlbumBean) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View,
                     val context: Context,
                     val clickBlock: ((position: Int) -> Unit)
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: AlbumBean) {
            containerView.setOnClickListener {
                // Reads `adapterPosition` when the click happens rather than capturing it at bind
                // time, so it reflects moves. While a layout is pending it can be
                // `RecyclerView.NO_POSITION` (-1).
                this.clickBlock.invoke(this.adapterPosition)
            }
            // The holder is recycled across items, so each bind reloads the image and replaces the
            // click listener. The loading icon is passed for both drawable arguments.
            ImageLoader.getInstance().loadImage(
                    context, containerView.findViewById(R.id.ivAvatar),
                    data.getUrl(),
                    R.drawable.icon_loading_mini,
                    R.drawable.icon_loading_mini
            )
        }
    }
}
