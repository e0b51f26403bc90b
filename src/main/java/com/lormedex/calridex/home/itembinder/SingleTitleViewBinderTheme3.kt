/*
 * Shows a String item as a title row using the item_simple_title_theme_3 layout. The holder is a
 * plain RecyclerView.ViewHolder, and the text is written during onBindViewHolder.
 */
package com.lormedex.calridex.home.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import kotlinx.android.synthetic.main.item_simple_title_theme_3.view.*
import me.drakeet.multitype.ItemViewBinder

class SingleTitleViewBinderTheme3 : ItemViewBinder<String, SingleTitleViewBinderTheme3.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_simple_title_theme_3, parent, false)
        return SingleTitleViewBinderTheme3.ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // The view-level synthetic import works on itemView without a LayoutContainer cache, so
        // tvTitle is looked up in the view tree on each bind.
        holder.itemView.tvTitle.text = item
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
