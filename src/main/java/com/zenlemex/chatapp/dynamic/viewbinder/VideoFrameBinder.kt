/*
 * Shows video frames as fixed-width image tiles. The width given to the constructor is applied
 * once to each holder when it is created, and each bind only swaps in the frame's bitmap.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.dynamic.model.VideoFrame
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class VideoFrameBinder(val width: Int) : ItemViewBinder<VideoFrame, VideoFrameBinder.ViewHolder>() {
    protected override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.video_item, parent, false), width)
    }

    protected override fun onBindViewHolder(holder: ViewHolder, frame: VideoFrame) {
        holder.imageView.setImageBitmap(frame.bitmap)
    }

    class ViewHolder(override val containerView: View, val width: Int) : RecyclerView.ViewHolder(containerView), LayoutContainer{
        val imageView: ImageView

        init {
            // The root view of video_item must itself be an ImageView, or this cast throws
            // ClassCastException.
            this.imageView = containerView as ImageView
            // layoutParams is non-null here because the view was inflated against the parent,
            // which supplies them.
            this.itemView.layoutParams.width = width
        }
    }
}
