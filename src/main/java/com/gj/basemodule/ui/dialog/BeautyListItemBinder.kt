/*
 * Binds each BeautyItem to an item_beauty_list row and forwards taps on its text to block with the
 * row's adapter position.
 */
package com.gj.basemodule.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_beauty_list.*

import me.drakeet.multitype.ItemViewBinder

class BeautyListItemBinder(
    val block: (Int) -> Unit
) : ItemViewBinder<BeautyItem, BeautyListItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_beauty_list, parent, false)
        return BeautyListItemBinder.ViewHolder(itemView, block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BeautyItem) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View, block: (Int) -> Unit) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        init {
            // Set once per holder, the listener reads adapterPosition at click time, so a recycled
            // holder reports its current row, or -1 once the row is gone.
            tvMessage.setOnClickListener { block(adapterPosition) }
        }

        fun bind(data: BeautyItem) {
            tvMessage.text = data.content
            // A disabled row's text view ignores taps, so block is not called for it.
            tvMessage.isEnabled = data.enabled
        }
    }
}
