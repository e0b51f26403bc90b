/*
 * Supplies the MultiType row for AnchorBean items: onCreateViewHolder inflates item_channel_anchor
 * and wraps it in a ViewHolder, and onBindViewHolder passes each item to that holder's bind. The
 * holder keeps no reference to the item it shows.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.model.AnchorBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class ChannelAnchorItemBinder() : ItemViewBinder<AnchorBean, ChannelAnchorItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: AnchorBean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself, and a view
        // that already has a parent cannot be added again.
        val view = inflater.inflate(R.layout.item_channel_anchor, parent, false)
        return ViewHolder(view)
    }

    /**
     * Kotlin Android Extensions caches the views it finds in this holder in a SparseArray.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: AnchorBean) {

        }
    }
}
