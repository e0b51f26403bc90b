/*
 * Shows one album picture per list row and reports taps by position. onCreateViewHolder inflates
 * item_ovo_other_album into a ViewHolder that holds the binder's context and block.
 * onBindViewHolder casts the holder and the item to their concrete types, and the holder then
 * wires the click and loads the bean's url into ivAvatar.
 */
package com.lormedex.calridex.onevone.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class OVOOthersAlbumItemBinder(val context: Context, val block: (Int)->Unit) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        bindAlbumItem(holder as ViewHolder, item as AlbumBean)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    class ViewHolder(override val containerView: View, val context: Context,
                     val block: (Int) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindAlbum(data: AlbumBean) {
             // adapterPosition is read when the row is tapped, not when it is bound, so block gets
             // the row's current position even after items move.
             containerView.setOnClickListener {
                 block.invoke(adapterPosition)
             }
             ImageLoader.getInstance().loadImage(context, containerView.findViewById<ImageView>(R.id.ivAvatar), data.url)
        }
    }
    // 相册相关
    protected fun bindAlbumItem(holder: ViewHolder, item: AlbumBean) {
        holder.bindAlbum(item)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_ovo_other_album, parent, false)
        return ViewHolder(view, context, block)
    }

}
