/*
 * Shows each MedalData as one image in a list row: the binder inflates item_medal, and bind loads
 * data.url into ivImage and sizes it to the data's width and height.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.model.MedalData
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class MedalItemBinder : ItemViewBinder<MedalData, MedalItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_medal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: MedalData) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: MedalData) {
            // The image load starts first and the size is applied afterwards. Reassigning
            // layoutParams makes the view lay out again at data.width by data.height.
            ImageLoader.getInstance().loadImage(containerView.context, containerView.findViewById<ImageView>(R.id.ivImage), data.url)
            // The cast requires ivImage's parent to give it MarginLayoutParams. Only width and
            // height change here, so the margins stay as inflated.
            val layoutParams = containerView.findViewById<ImageView>(R.id.ivImage).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = data.width
            layoutParams.height = data.height
            containerView.findViewById<ImageView>(R.id.ivImage).layoutParams = layoutParams
        }


    }


}
