/*
 * Binds gift records into rows showing the gift image, name and owned count. The binder takes no
 * callbacks and sets no click listeners, so the rows are display-only.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.model.MyGiftModel
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class MyGiftItemBinder : ItemViewBinder<MyGiftModel, MyGiftItemBinder.ViewHolder>() {
    class ViewHolder(
        final override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: MyGiftModel) {
            // The image goes through the basemodule ImageLoader, and no placeholder or error image
            // is set here.
            ImageLoader.getInstance().loadImage(containerView.context, containerView.findViewById(R.id.ivIcon), data.img)
            containerView.findViewById<TextView>(R.id.tvName).text = data.name
            // The count is prefixed with "x", so a num of 3 reads "x3".
            containerView.findViewById<TextView>(R.id.tvCount).text = "x" + data.num
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_my_gift, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MyGiftModel) {
        holder.bind(item)
    }

}
