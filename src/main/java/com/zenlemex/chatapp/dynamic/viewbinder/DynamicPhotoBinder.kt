/*
 * Renders each album entry either as a photo tile or, when its path is null, as an "add" tile, and
 * forwards taps to the PhotoActionListener passed to the constructor. onCreateViewHolder inflates
 * one tile layout for both cases, and onBindViewHolder decides which views show, loads the image
 * and sets click handlers.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.friends.model.AlbumBean
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_photo.*
import kotlinx.android.synthetic.main.item_dynamic_photo.view.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class DynamicPhotoBinder : ItemViewBinder<AlbumBean, DynamicPhotoBinder.ViewHolder> {
    private var listener: PhotoActionListener? = null

    constructor(listener: PhotoActionListener) : super(){
        this.listener = listener
    }
    interface PhotoActionListener{

        fun onAddClick()
        fun onPhotoDelete(position: Int)

        fun onPhotoClick(postion:Int)
    }

    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_dynamic_photo, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Holders are recycled, so every visibility is set in both branches; otherwise a photo tile
     * could reappear with the add view still showing.
     */
    protected override fun onBindViewHolder(viewHolder: ViewHolder, albumBean: AlbumBean) {
        if (albumBean.path != null) {
            viewHolder.ivPhoto.visibility = View.VISIBLE
            viewHolder.ivPhotoAdd.visibility = View.GONE
            viewHolder.btnPhotoDelete.visibility = View.VISIBLE
            ImageLoader.getInstance().display(ToastUtils.getContext(), viewHolder.itemView.ivPhoto, albumBean.path, 10);

        } else {
            viewHolder.ivPhoto.visibility = View.GONE
            viewHolder.ivPhotoAdd.visibility = View.VISIBLE
            viewHolder.btnPhotoDelete.visibility = View.GONE

            // The add listener is only set in the null-path branch, so a recycled holder keeps it
            // while its add view is hidden.
            viewHolder.ivPhotoAdd.setOnClickListener { listener?.onAddClick() }
        }
        // Delete and photo listeners are set on every bind. getPosition runs inside the lambda, so
        // the position reported is the holder's position at click time, not at bind time.
        viewHolder.btnPhotoDelete.setOnClickListener {
            listener?.onPhotoDelete(getPosition(viewHolder))
        }

        viewHolder.ivPhoto.setOnClickListener { listener?.onPhotoClick(getPosition(viewHolder)) }

    }

    /**
     * LayoutContainer lets synthetic properties such as ivPhoto resolve against containerView.
     */
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
