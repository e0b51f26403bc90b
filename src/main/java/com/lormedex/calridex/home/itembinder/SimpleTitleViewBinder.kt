/*
 * Shows a String item as a title row. onCreateViewHolder inflates item_simple_title, and
 * onBindViewHolder passes the string to the holder's bindTitle, which writes it into tvTitle.
 */
package com.lormedex.calridex.home.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_simple_title.*
import me.drakeet.multitype.ItemViewBinder

class SimpleTitleViewBinder : ItemViewBinder<String, SimpleTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_simple_title, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.bindTitle(item)
    }

    /**
     * With the SPARSE_ARRAY cache, views found through the synthetic ids are stored per holder in
     * a SparseArray. Later binds then reuse tvTitle instead of searching the view tree again.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindTitle(item: String) {
            tvTitle.text = item
        }
    }

}
