/*
 * Binds EmptyAnchorData items in a MultiType list to a fixed placeholder layout.
 * onCreateViewHolder inflates item_main_empty_anchor. Binding sets nothing, so every placeholder
 * row looks the same.
 */
package com.lormedex.calridex.main.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.main.model.EmptyAnchorData
import com.calridex.videolive.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

/**
 * 主页主播占位item
 */
class MainEmptyAnchorItemBinder : ItemViewBinder<EmptyAnchorData, MainEmptyAnchorItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false for attachToRoot lets the parent's layout params apply while the
        // RecyclerView adds the view itself.
        val itemView = inflater.inflate(R.layout.item_main_empty_anchor, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: EmptyAnchorData) {
        // 该方法会在onBindViewHolder里被调用

    }


    class ViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer {

    }
}
