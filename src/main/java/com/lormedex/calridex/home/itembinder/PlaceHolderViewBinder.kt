/*
 * Fills a list position whose item is an Int with a bare, empty View. onBindViewHolder does
 * nothing, so the Int value itself is never read.
 */
package com.lormedex.calridex.home.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

class PlaceHolderViewBinder : ItemViewBinder<Int, PlaceHolderViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(View(inflater.context))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Int) {
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root)
}
