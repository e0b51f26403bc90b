/*
 * Binds gallery entries into a RecyclerView through a MultiType item binder. Each row shows a
 * picture with default placeholders, a stroke when the entry is selected and a play icon for
 * videos. A row click passes its adapter position and bound bean to the block handed to the
 * binder, which every created ViewHolder shares.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.GalleryBean

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_video_date_gallery.view.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.ToastUtils

class VideoDateGalleryBinder(val block: (Int, GalleryBean) -> Unit) : ItemViewBinder<GalleryBean, VideoDateGalleryBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_video_date_gallery, parent, false)
        return ViewHolder(root, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GalleryBean) {
        holder.bind(item)
    }


    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, block: (Int, GalleryBean) -> Unit) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        /**
         * Assigned by bind, and the click listener reads it, so a holder must be bound before it
         * is clicked.
         */
        lateinit var item: GalleryBean

        /**
         * The listener is attached once per holder and reads item and adapterPosition at click
         * time, so a recycled holder reports its current entry.
         */
        init {
            containerView.setOnClickListener {
                block(adapterPosition, item)
            }
        }

        fun bind(item: GalleryBean) {
            this.item = item

            ImageLoader.getInstance().loadImageWithPlaceholders(containerView.vPicture.context, containerView.vPicture, item.imgUrl, R.drawable.bg_head_default, R.drawable.bg_head_default)
            containerView.vPictureParent.showStroke = item.isSelected
            containerView.vPlay.visibility = if (item.isVideo) View.VISIBLE else View.GONE

            // Only adapter position 0 gets no left padding; every later row gets a 6 dp left inset
            // that spaces the items apart.
            if (adapterPosition == 0) {
                containerView.setPadding(0, 0, 0, 0)
            } else {
                containerView.setPadding(ToastUtils.dp2px(6), 0, 0, 0)
            }
        }

    }
}
