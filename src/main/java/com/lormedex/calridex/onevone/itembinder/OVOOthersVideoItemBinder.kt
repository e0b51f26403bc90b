/*
 * Shows one personal video cover per list row and reports taps by position. onCreateViewHolder
 * inflates item_ovo_others_video into a ViewHolder that carries the binder's context and block.
 * onBindViewHolder casts both the holder and the item, then the holder sets the click and loads
 * the video's cover into ivVideoPic.
 */
package com.lormedex.calridex.onevone.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.social.model.http.PersonVideo
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class OVOOthersVideoItemBinder(
    val context: Context, val block: (Int) -> Unit
) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // A holder not built by createViewHolder, or an item that is not a PersonVideo, throws
        // ClassCastException here.
        bindVideoItem(holder as ViewHolder, item as PersonVideo)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    class ViewHolder(
        override val containerView: View, val context: Context,
        val block: (Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindVideo(data: PersonVideo) {
            containerView.setOnClickListener {
                // adapterPosition is taken at tap time, so a recycled or shifted row still reports
                // where it sits now.
                block.invoke(adapterPosition)
            }

            ImageLoader.getInstance().loadImage(
                context, containerView.findViewById<ImageView>(R.id.ivVideoPic), data.cover
            )
        }
    }

    // 视频相关
    protected fun bindVideoItem(holder: ViewHolder, item: PersonVideo) {
        holder.bindVideo(item)
    }

    protected fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_ovo_others_video, parent, false)
        return ViewHolder(view, context, block)
    }

}
