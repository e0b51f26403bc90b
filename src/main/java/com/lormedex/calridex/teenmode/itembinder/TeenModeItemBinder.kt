/*
 * MultiType binder for teen mode video cells: it sets the name, loads the cover with Glide and
 * forwards a click as the cell's adapter position.
 */
package com.lormedex.calridex.teenmode.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calridex.videolive.R
import com.lormedex.calridex.teenmode.model.TeenModeVideo
import me.drakeet.multitype.ItemViewBinder

/**
 * A teen mode video cell: cover and name; a click passes the cell's position to onItemClick.
 */
class TeenModeItemBinder(private val onItemClick: (Int) -> Unit) : ItemViewBinder<TeenModeVideo, TeenModeItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_teen_mode_video, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: TeenModeVideo) {
        holder.name.text = item.name
        // Glide.with(view) ties the load to the view's lifecycle, and into replaces any earlier
        // load on a recycled cover.
        Glide.with(holder.cover).load(item.image).into(holder.cover)
        // The position is looked up when the click happens, not at bind time, so it stays right
        // after items move. The listener is replaced on every bind.
        holder.itemView.setOnClickListener { onItemClick(getPosition(holder)) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.ivCover)
        val name: TextView = itemView.findViewById(R.id.tvName)
    }
}
