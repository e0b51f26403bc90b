/*
 * MultiType binder for the row at the end of the list. It inflates a fixed layout and binds
 * nothing, since the Int item only marks where the footer goes.
 */
package com.lormedex.calridex.teenmode.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calridex.videolive.R
import me.drakeet.multitype.ItemViewBinder

/**
 * The footer under the last teen mode video; the Int item carries nothing.
 */
class NoMoreViewBinder : ItemViewBinder<Int, NoMoreViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_teen_mode_no_more, parent, false))

    /**
     * Empty because the footer layout has no data to show.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Int) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
